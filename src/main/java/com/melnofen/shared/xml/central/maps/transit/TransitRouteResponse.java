/*
 * Wraps the route Vector handed over by TransitRouteHandler and returns it unchanged.
 */
package com.melnofen.shared.xml.central.maps.transit;

import java.util.Vector;

public class TransitRouteResponse {
	
	private Vector response = null;
	
	public TransitRouteResponse(Vector r) {
		response = r;
	}
	
	public Vector getResponse() {
		return response;
	}

}
