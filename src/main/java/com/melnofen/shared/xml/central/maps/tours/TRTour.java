/*
 * Holds one tour: id, name and description strings that start empty, plus two Vectors that grow by
 * appending, one of GeometryPointSet path pieces and one of TRPoint stops. Parsers get instances
 * through getFactory and fill them while reading tour XML.
 */
package com.melnofen.shared.xml.central.maps.tours;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.central.maps.GeometryPointSet;

import java.util.Vector;

public class TRTour {

	private String _id = "";
	private String _name = "";
	private String _description = "";
	private Vector _geometry = new Vector();
	private Vector _points = new Vector();

	public static BeanFactory getFactory() {
		return new BeanFactory() {
			public Object newBean() {
				return new TRTour();
			}
		};
	}
	
	public void addPoint(TRPoint p) {
		_points.addElement(p);
	}
	
	public void addGeometrySet(GeometryPointSet p) {
		_geometry.addElement(p);
	}
	
	public void setDescription(String v) {
		_description = v;
	}

	public void setID(String v) {
		_id = v;
	}

	public void setName(String v) {
		_name = v;
	}
	
	public String getID() {
		return _id;
	}
	
	public String getName() {
		return _name;
	}
	
	/**
	 * Returns the field itself rather than a copy, so a caller's changes to the Vector show up in
	 * this tour.
	 */
	public Vector getGeometry() {
		return _geometry;
	}
	
	public Vector getPoints() {
		return _points;
	}
	
	public String getDescription() {
		return _description;
	}
}
