/*
 * Wrapper for news records, returned by AInfoHandler for NEWS_REQUEST.
 */
package com.melnofen.shared.xml.central.athletics;

import com.melnofen.shared.xml.HappyVector;

public class NewsInfoResponse extends AInfoResponse {
    public NewsInfoResponse(HappyVector v) {
        super(v);
    }
}
