package com.melnofen.shared.xml.central.maps;

import com.melnofen.shared.util.LatLon;

import java.util.Vector;

public class GeometryPointSet {
	private Vector _set;

	/**
	 * Instantiates a new geometry point set.
	 */
	public GeometryPointSet(){
		_set = new Vector();
	}
	
	/**
	 * Adds a point to the set.
	 *
	 * @param point the point to be added.  
	 */
	public void addPoint(LatLon point){
		_set.addElement(point);
	}

	/**
	 * Gets the set.
	 *
	 * @return the set
	 */
	public Vector getSet() {
		// Returns the internal Vector itself, so changes made by the caller change this set.
		return _set;
	}
	
}
