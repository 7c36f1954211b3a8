/*
 * Carries the time and date of a transit search failure as text, with a factory that hands out
 * empty instances; both fields default to an empty string until set.
 */
package com.melnofen.shared.xml.central.maps.transit.search;

import com.melnofen.shared.util.BeanFactory;

public class MPTransitFailure {
    public static BeanFactory getFactory() {
        return new BeanFactory() {
            public Object newBean() {
                return new MPTransitFailure();
            }
        };
    }

    /**
     * Stored unparsed, so the getters return exactly what the setters received.
     */
    private String _failureTime = "";
    private String _failureDate = "";

    public void setTransitFailureTime(String time) {
        _failureTime = time;
    }

    public void setTransitFailureDate(String date) {
        _failureDate = date;
    }

    public String getTransitFailureTime() {
        return _failureTime;
    }

    public String getTransitFailureDate() {
        return _failureDate;
    }
}
