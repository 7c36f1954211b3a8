/*
 * Wraps the stop Vector from TransitStopsHandler and returns it as given.
 */
package com.melnofen.shared.xml.central.maps.transit;

import java.util.Vector;

public class TransitStopsResponse {
	
	private Vector response = null;
	
	public TransitStopsResponse(Vector r) {
		response = r;
	}
	
	public Vector getResponse() {
		return response;
	}

}
