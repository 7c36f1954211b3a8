/*
 * Wrapper for score records, returned by AInfoHandler for SCORES_REQUEST and for any unrecognised
 * request type.
 */
package com.melnofen.shared.xml.central.athletics;

import com.melnofen.shared.xml.HappyVector;

public class ScoresInfoResponse extends AInfoResponse {
    public ScoresInfoResponse(HappyVector v) {
        super(v);
    }
}
