/*
 * Built by the category handler around its top-level list; getResult returns that same Vector.
 */
package com.melnofen.shared.xml.central.video;

import java.util.Vector;

public class VideoCategoryResponse {
    private Vector result = new Vector();

    public VideoCategoryResponse(Vector v) {
        this.result = v;
    }
    
    public Vector getResult()
    {
        return result;
    }
}
