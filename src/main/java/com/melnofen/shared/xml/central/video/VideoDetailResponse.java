/*
 * Built by the detail handler around its list; getResult returns that same Vector.
 */
package com.melnofen.shared.xml.central.video;

import java.util.Vector;

public class VideoDetailResponse {
    private Vector result = new Vector();

    public VideoDetailResponse(Vector v) {
        this.result = v;
    }
    
    public Vector getResult()
    {
        return result;
    }
}
