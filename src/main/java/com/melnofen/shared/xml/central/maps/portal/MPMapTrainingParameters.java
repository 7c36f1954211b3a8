/*
 * Holds five numbers read from the training parameters element, which the handler passes into the
 * custom map parameters. The values are stored exactly as parsed, and no calculation in this class
 * uses them.
 */
package com.melnofen.shared.xml.central.maps.portal;

import com.melnofen.shared.util.BeanFactory;

public class MPMapTrainingParameters
{
    private double _xFactor;
    private double _long1;
    private double _x1;
    private double _rFactor;
    private double _latSouth;

    public MPMapTrainingParameters() { }

    /**
     * A child element missing from the XML leaves its parameter at 0, because the handler resets
     * its pending values after each such element closes.
     */
    public void setAll(double xFactor, double long1, double x1, double rFactor, double latSouth)
    {
        _xFactor = xFactor;
        _long1 = long1;
        _x1 = x1;
        _rFactor = rFactor;
        _latSouth = latSouth;
    }

    public static BeanFactory getFactory()
    {
        return new BeanFactory()
        {
            public Object newBean()
            {
                return new MPMapTrainingParameters();
            }
        };
    }

    public double getXFactor()
    {
        return _xFactor;
    }

    public double getLong1()
    {
        return _long1;
    }

    public double getX1()
    {
        return _x1;
    }

    public double getRFactor()
    {
        return _rFactor;
    }

    public double getLatSouth()
    {
        return _latSouth;
    }
}
