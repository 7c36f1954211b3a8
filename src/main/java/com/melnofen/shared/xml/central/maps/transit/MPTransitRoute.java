/*
 * A transit route with a Vector of geometry sets, a name, an integer id and a color. The setters
 * take text from parsers: the id is parsed as decimal and the color as hexadecimal, so "FF0000"
 * becomes 16711680. Malformed text throws NumberFormatException and leaves the old value in place.
 */
package com.melnofen.shared.xml.central.maps.transit;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.central.maps.GeometryPointSet;

import java.util.Vector;

public class MPTransitRoute {
	
	private Vector _geometry = new Vector();
	private String _name = "";
	private int _id = 0;
	private int _color = 0;
	
	public static BeanFactory getFactory() {
		return new BeanFactory() {
			public Object newBean() {
				return new MPTransitRoute();
			}
		};
	}
	
	public void addGeometrySet(GeometryPointSet p) {
		_geometry.addElement(p);
	}
	
	public void setName(String v) {
		_name = v;
	}
	
	public void setID(String v) {
		_id = Integer.parseInt(v);
	}
	
	public void setColor(String v) {
		_color = Integer.parseInt(v, 16);
	}
	
	public Vector getGeometry() {
		return _geometry;
	}
	
	public String getName() {
		return _name;
	}
	
	public int getID() {
		return _id;
	}
	
	public int getColor() {
		return _color;
	}

}
