/*
 * Holds a rectangle bounded by north and south latitudes and east and west longitudes. The
 * response handler creates it through getFactory and fills all four edges in one setAll call when
 * the bounds element closes.
 */
package com.melnofen.shared.xml.central.maps.portal;

import com.melnofen.shared.util.BeanFactory;

public class MPBounds
{
    private double _latitudeNorth;
    private double _longitudeEast;
    private double _latitudeSouth;
    private double _longitudeWest;

    /**
     * Each newBean call yields a fresh instance whose edges are all 0 until setAll runs, so the
     * handler can build beans without naming this class.
     */
    public static BeanFactory getFactory()
    {
        return new BeanFactory()
        {
            public Object newBean()
            {
                return new MPBounds();
            }
        };
    }

    public void setAll(double latitudeNorth, double longitudeEast, double latitudeSouth, double longitudeWest)
    {
        _latitudeNorth = latitudeNorth;
        _longitudeEast = longitudeEast;
        _latitudeSouth = latitudeSouth;
        _longitudeWest = longitudeWest;
    }

    public double getLatitudeNorth()
    {
        return _latitudeNorth;
    }

    public double getLongitudeEast()
    {
        return _longitudeEast;
    }

    public double getLatitudeSouth()
    {
        return _latitudeSouth;
    }

    public double getLongitudeWest()
    {
        return _longitudeWest;
    }
}
