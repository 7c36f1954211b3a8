/*
 * Holds the list of parsed Info records and hands it back as a plain Vector.
 */
package com.melnofen.shared.xml.central.athletics;

import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

public class AInfoResponse {
    /**
     * Either News, Event or Score objects
     */
    private HappyVector info;

    public AInfoResponse(HappyVector v){
        info = v;
    }
    /**
     * Returns the list that was passed to the constructor.
     */
    public Vector getInfo() {
        return info;
    }
}
