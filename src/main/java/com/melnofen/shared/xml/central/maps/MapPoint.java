package com.melnofen.shared.xml.central.maps;

import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

/**
 * Defaults are empty strings, zero coordinates, a shown footer and an empty attribute list, so
 * getters return null only after a setter was passed null.
 */
public class MapPoint {
	protected String _id;
	protected String _name;
	protected double _latitude;
	protected double _longitude;
	protected String _campus_name;
	protected boolean _displayFooter;
	protected HappyVector _tcAttributes;

	public MapPoint() {
		_id 		 = "";
		_name 		 = "";
		_latitude 	 = 0.0;
		_longitude 	 = 0.0;
		_campus_name = "";
		_displayFooter = true;
		_tcAttributes = new HappyVector();
	}

	/**
	 * Returns the live list; setTCAttributeData stores the given reference without copying it.
	 */
	public  Vector getTCAttributeData() {
		return _tcAttributes;
	}

	public void setTCAttributeData( HappyVector atr ) {
		_tcAttributes = atr;
	}

	/**
	 * Sets the campus name.
	 *
	 * @param name the new campus name
	 */
	public void setCampusName(String name) {
		_campus_name = name;
	}

	/**
	 * Gets the campus name.
	 *
	 * @return the campus name
	 */
	public String getCampusName() {
		return _campus_name;
	}

	/**
	 * Sets the id.
	 *
	 * @param id the new id
	 */
	public void setID(String id){
		_id = id;
	}

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public String getID(){
		return _id;
	}

	/**
	 * Sets the name.
	 *
	 * @param name the new name
	 */
	public void setName(String name) {
		_name = name;
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Sets the lat.
	 *
	 * @param lat the new lat
	 */
	public void setLat(String lat) {
		// Double.parseDouble throws NullPointerException for null and NumberFormatException for
		// non-numeric text, and accepts surrounding whitespace.
		_latitude = Double.parseDouble( lat );
	}

	/**
	 * Sets the lat.
	 *
	 * @param lat the new lat
	 */
	public void setLat(double lat) {
		_latitude = lat;
	}


	/**
	 * Gets the lat.
	 *
	 * @return the lat
	 */
	public double getLat() {
		return _latitude;
	}

	/**
	 * Sets the lon.
	 *
	 * @param lon the new lon
	 */
	public void setLon(String lon) {
		// Throws the same exceptions as setLat(String).
		_longitude = Double.parseDouble( lon );
	}

	/**
	 * Sets the lon.
	 *
	 * @param lon the new lon
	 */
	public void setLon(double lon) {
		_longitude = lon;
	}

	/**
	 * Gets the lon.
	 *
	 * @return the lon
	 */
	public double getLon() {
		return _longitude;
	}

	/**
	 * Sets the flag for detail footer.
	 *
	 * @param display set as true if footer should be displayed
	 */
	public void setDisplayDetailFooter(boolean display){
		_displayFooter = display;
	}

	public boolean getDisplayDetailFooter() {
		return _displayFooter;
	}

	/**
	 * To string.
	 *
	 * @return the string
	 */
	public String toString(){
		// Only the name is used, so list displays show point names.
		return _name;
	}

}
