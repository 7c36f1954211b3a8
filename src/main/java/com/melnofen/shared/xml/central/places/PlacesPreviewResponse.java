/*
 * Wraps a Vector passed to its constructor and returns that same Vector from getResult.
 */
package com.melnofen.shared.xml.central.places;

import java.util.Vector;

public class PlacesPreviewResponse {
    private Vector result = new Vector();

    public PlacesPreviewResponse(Vector v) {
        this.result = v;
    }
    
    public Vector getResult()
    {
        return result;
    }
}
