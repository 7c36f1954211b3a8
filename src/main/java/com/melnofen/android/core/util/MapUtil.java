package com.melnofen.android.core.util;

import com.melnofen.shared.xml.central.maps.MapConfiguration;
import com.melnofen.shared.xml.central.maps.portal.MPMap;

/**
 * Utility Functions for maps
 * 
 *
 */
public class MapUtil
{
  /**
   * Determine if the latitude and longitude specified is in bounds, by this map configuration.
   * @param config
   * @param lat The latitude
   * @param longitude The longitude
   * @return true if the latitude and longitude are in bounds.
   */
  public static boolean isInBounds(MapConfiguration config, double lat, double longitude)
  {
    // Bounds are inclusive on all four edges. The test needs left longitude not greater than
    // right, so a box crossing the 180th meridian matches nothing.
    return (lat >= config.getBottomLatitude() && lat <= config.getTopLatitude() &&
        longitude >= config.getLeftLongitude() && longitude <= config.getRightLongitude());
  }
  
  /**
   * Determine if the latitude and longitude specified is in bounds, by this map configuration.
   * @param configMap
   * @param lat The latitude
   * @param lng The longitude
   * @return true if the latitude and longitude are in bounds.
   */
  public static boolean isInBounds(MPMap configMap, double lat, double lng)
  {
    // Same inclusive test, using the map's south, north, west and east bounds.
    return (lat >= configMap.getBounds().getLatitudeSouth() && lat <= configMap.getBounds().getLatitudeNorth() &&
        lng >= configMap.getBounds().getLongitudeWest() && lng <= configMap.getBounds().getLongitudeEast());
  }
}
