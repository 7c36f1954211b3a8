/*
 * Wrapper for event records, returned by AInfoHandler for EVENTS_REQUEST.
 */
package com.melnofen.shared.xml.central.athletics;

import com.melnofen.shared.xml.HappyVector;

public class EventInfoResponse extends AInfoResponse {
    public EventInfoResponse(HappyVector v) {
        super(v);
    }
}
