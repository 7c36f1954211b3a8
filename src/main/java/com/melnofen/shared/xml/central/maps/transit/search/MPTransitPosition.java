/*
 * Stores a named location with latitude, longitude and description. The coordinates arrive as text
 * and are converted to double when set, while the name and description stay strings.
 */
package com.melnofen.shared.xml.central.maps.transit.search;

import com.melnofen.shared.util.BeanFactory;

public class MPTransitPosition {
    public static BeanFactory getFactory() {
        return new BeanFactory() {
            public Object newBean() {
                return new MPTransitPosition();
            }
        };
    }

    private double  _lat         = 0;
    private double  _lon         = 0;
    private String  _description = "";
    private String  _name        = "";

    /**
     * Double.parseDouble throws NumberFormatException on non-numeric text and NullPointerException
     * on null; when it throws, the previous value (0 by default) is kept.
     */
    public void setLat(String lat) {
        _lat = Double.parseDouble(lat);
    }
    public void setLon(String lon) {
        _lon = Double.parseDouble(lon);
    }
    public void setDescription(String description) {
        _description = description;
    }
    public void setName(String name) {
        _name = name;
    }

    public double getLat() {
        return _lat;
    }
    public double getLon() {
        return _lon;
    }
    public String getDescrption() {
        return _description;
    }
    public String getName() {
        return _name;
    }
}
