/*
 * The result of SportListResponseHandler: the parsed sports plus the hash text from the document.
 */
package com.melnofen.shared.xml.central.athletics;

import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

public class SportListResponse {

	private HappyVector result = new HappyVector();
        /**
         * Null when the document had no hash element.
         */
        private String hashValue;

	public SportListResponse(HappyVector v, String hash) {
		result = v;
                hashValue = hash;
	}

        /**
         * Contains a vector of Sport objects
         */
	public Vector getResult() {
		return result;
	}
        public String getHashValue() {
            return hashValue;
        }

}
