/*
 * Wraps the Vector built by TransitSearchHandler.getResult, which holds one TransitSearchData.
 */
package com.melnofen.shared.xml.central.maps.transit;

import java.util.Vector;

public class TransitSearchResponse {
	
	private Vector response = null;
	
	public TransitSearchResponse(Vector r) {
		response = r;
	}
	
	public Vector getResponse() {
		return response;
	}
	
}
