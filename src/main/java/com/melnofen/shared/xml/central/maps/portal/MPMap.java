/*
 * Describes one map from the response: its id, name and type, its starting view, its outer bounds,
 * a minimum scale and optional custom parameters. The handler creates it when a map element opens
 * and sets every field at once when it closes, after all nested objects have been built.
 */
package com.melnofen.shared.xml.central.maps.portal;

import com.melnofen.shared.util.BeanFactory;

public class MPMap
{
    private String _id;
    private String _name;
    private String _type;
    private MPInitialBounds _initialBounds;
    private MPBounds _bounds;
    private float _minScale;
    private MPCustomMapParameters _customMapParameters;

    /**
     * These four capability flags return fixed values and ignore any parsed data.
     */
    public boolean isPlacesAvailable() { return false; }

    public boolean isToursAvailable() { return false; }

    public boolean isTransitAvailable() { return false; }

    public boolean isAllowSearch() { return true; }

    public static BeanFactory getFactory()
    {
        return new BeanFactory()
        {
            public Object newBean()
            {
                return new MPMap();
            }
        };
    }

    /**
     * The nested objects may be null when their elements were absent, because the handler clears
     * its references after each map.
     */
    public void setAll(String id, String name, String type, MPInitialBounds initialBounds,
            MPBounds bounds, float minScale, MPCustomMapParameters customMapParameters)
    {
        _id = id;
        _name = name;
        _type = type;
        _initialBounds = initialBounds;
        _bounds = bounds;
        _minScale = minScale;
        _customMapParameters = customMapParameters;
    }

    public String getId()
    {
        return _id;
    }

    public String getName()
    {
        return _name;
    }

    public String getType()
    {
        return _type;
    }

    public MPInitialBounds getInitialBounds()
    {
        return _initialBounds;
    }

    public MPBounds getBounds()
    {
        return _bounds;
    }

    public float getMinScale()
    {
        return _minScale;
    }

    public MPCustomMapParameters getCustomMapParameters()
    {
        return _customMapParameters;
    }
}
