package com.melnofen.shared.xml.central.maps.tours;

import java.util.Vector;

/**
 * Keeps the Vector it is given without copying it, so it shares that Vector with the handler that
 * built it.
 */
public class ToursPointsResponse {

	Vector _response = null;

	/**
	 * Constructor to set the response vector into this object to make
	 * it easier to retrieve.
	 * 
	 * @param v
	 *            : Tours response
	 */
	public ToursPointsResponse(Vector v) {
		_response = v;
	}

	/**
	 * Return a vector of all the tours that include the points and geometry for
	 * each.
	 */
	public Vector getResponse() {
		return _response;
	}
}
