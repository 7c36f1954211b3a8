/*
 * A transit stop whose setters turn parser text into numbers: latitude and longitude through
 * Double.parseDouble and the id through Integer.parseInt. Bad text throws NumberFormatException
 * and the field keeps its previous value, which starts at zero; the name is stored as given.
 */
package com.melnofen.shared.xml.central.maps.transit;

import com.melnofen.shared.util.BeanFactory;

public class MPTransitStop {
	
	private double _lat = 0;
	private double _lon = 0;
	private int _id = 0;
	private String _name = "";

	public static BeanFactory getFactory() {
		return new BeanFactory() {
			public Object newBean() {
				return new MPTransitStop();
			}
		};
	}
	
	public void setLat(String v) {
		_lat = Double.parseDouble(v);
	}
	
	public void setLon(String v) {
		_lon = Double.parseDouble(v);
	}
	
	public void setName(String v) {
		_name = v;
	}
	
	public void setID(String v) {
		_id = Integer.parseInt(v);
	}
	
	public double getLat() {
		return _lat;
	}
	
	public double getLon() {
		return _lon;
	}

	public String getName() {
		return _name;
	}
	
	public int getID() {
		return _id;
	}
	
}
