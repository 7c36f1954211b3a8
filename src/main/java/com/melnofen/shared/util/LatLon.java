package com.melnofen.shared.util;

/**
 * A geographic point, as a value: latitude and longitude in decimal degrees, kept as given.
 */
public class LatLon {
    private final String _latitude;
    private final String _longitude;

    public LatLon(String latitude, String longitude) {
        _latitude = latitude;
        _longitude = longitude;
    }

    public String getLatitude() {
        return _latitude;
    }

    public String getLongitude() {
        return _longitude;
    }
}
