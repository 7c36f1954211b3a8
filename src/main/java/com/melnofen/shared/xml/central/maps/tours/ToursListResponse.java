/*
 * Collects parsed tours in the order they are added; getResponse returns the Vector itself.
 */
package com.melnofen.shared.xml.central.maps.tours;

import java.util.Vector;

public class ToursListResponse {

	private Vector response = new Vector();

	public void addTour(TRTour tour) {
		response.addElement(tour);
	}

	public Vector getResponse() {
		return response;
	}

}
