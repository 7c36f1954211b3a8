/*
 * Holds the starting view of a map as a latitude, a longitude and a scale, which the handler fills
 * from the lat, lng and scale children of the initial bounds element.
 */
package com.melnofen.shared.xml.central.maps.portal;

import com.melnofen.shared.util.BeanFactory;

public class MPInitialBounds
{
    private double _latitude;
    private double _longitude;
    private double _scale;

    public static BeanFactory getFactory()
    {
        return new BeanFactory()
        {
            public Object newBean()
            {
                return new MPInitialBounds();
            }
        };
    }

    /**
     * A child missing from the XML arrives as 0.
     */
    public void setAll(double latitude, double longitude, double scale)
    {
        _latitude = latitude;
        _longitude = longitude;
        _scale = scale;
    }

    public double getLatitude()
    {
        return _latitude;
    }

    public double getLongitude()
    {
        return _longitude;
    }

    public double getScale()
    {
        return _scale;
    }
}
