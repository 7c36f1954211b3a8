/*
 * Bundles the parsed maps in two forms: a list in document order and a table keyed by each map's
 * name.
 */
package com.melnofen.shared.xml.central.maps.portal;

import com.melnofen.shared.xml.HappyVector;

import java.util.Hashtable;

public class MPMapResponse
{
    private HappyVector _mpMaps;
    private Hashtable _campusMap;

    public MPMapResponse(HappyVector mpMaps, Hashtable campusMap)
    {
        _mpMaps = mpMaps;
        _campusMap = campusMap;
    }

    /**
     * Returns null when no table was given or when no map has that name.
     */
    public MPMap getCampusConfig(String campus)
    {
        return _campusMap != null ? (MPMap)_campusMap.get(campus) : null;
    }

    public HappyVector getPllistResult()
    {
        return _mpMaps;
    }
}
