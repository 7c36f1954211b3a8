/*
 * Holds one campus map's settings as a bean that is created empty through the factory and then
 * filled by a single setAll call. setAll copies the zoom level and plugin vectors into arrays, and
 * the getters return the stored values. The plugin array drives the tours, places and transit
 * flags. Several interface methods return fixed values rather than stored data.
 */
package com.melnofen.shared.xml.central.maps;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.CollectionUtil;

import java.util.Vector;

/**
 * <code>MapConfiguration</code> holds the map settings of a single campus.
 *
 */
public class MapConfiguration implements SchoolMapConfig {

  /**
   * Returns a new factory on each call, and each newBean call yields a fresh, empty
   * MapConfiguration for a caller such as MapPlistHandler to fill through setAll.
   */
  public static BeanFactory getFactory() {
    return new BeanFactory() {
      public Object newBean() { return new MapConfiguration(); }
    };
  }

  /**
   * Both arrays stay null until setAll runs, and _plugins stays null if setAll gets no plugin
   * vector.
   */
  private GenericZoomLevel _zoomLevels[] = null;
  private String _plugins[] = null;
  private String _id;
  private boolean _allowSearch;

  private double _bottomLatitude                     = 0.0;
  private double _initialLatitude                    = 0.0;
  private double _initialLongitude                   = 0.0;
  private double _initialScale                       = 1.0;
  private int _mapHeight                             = 0;
  private double _leftLongitude                      = 0.0;
  private int _mapWidth                              = 0;
  private double _rightLongitude                     = 0.0;
  private double _topLatitude                        = 0.0;
  private String _name                               = "";
  //these represent the campus factoring for converting
  //from GPS corrdinates to ICE coordinates
  private double _xFactor                            = 0.0;
  /**
   * The conversion factors are stored and returned as given, and no method in this class computes
   * with them.
   */
  private double _long1                              = 0.0;
  private double _x1                                 = 0.0;
  private double _rFactor                            = 0.0;


  public MapConfiguration() {
  }

  /**
   * Overwrites the stored fields from the arguments. zoomLevels must be non-null and hold only
   * GenericZoomLevel objects, or sizing the array or copyInto throws.
   */
  public void setAll(Vector zoomLevels, Vector plugins, String id, String name,
                     double LAT_OF_BOTTOM_MAP,
                     double INITIAL_LATITUDE,
                     double INITIAL_LONGITUDE,
                     double LON_OF_LEFT_MAP,
                     double LON_OF_RIGHT_MAP,
                     double LAT_OF_TOP_MAP,
                     double xFactor,
                     double long1,
                     double x1,
                     double rFactor,
                     int MAP_HEIGHT,
                     int MAP_WIDTH,
                     double INITIAL_SCALE,
                     float MIN_SCALE,
                     boolean allowSearch) {
    _id = id;
    _allowSearch = allowSearch;
    // copyInto keeps the vector's order, so levels passed in sorted by level number stay sorted
    // here. The array holds the same zoom level objects, not copies.
    _zoomLevels = new GenericZoomLevel[zoomLevels.size()];
    zoomLevels.copyInto(_zoomLevels);
    // A null plugin vector leaves _plugins unchanged, which is null on a fresh bean, so the
    // availability checks below return false.
    if (plugins != null) {
      _plugins = new String[plugins.size()];
      plugins.copyInto(_plugins);
    }
    _bottomLatitude = LAT_OF_BOTTOM_MAP;
    _initialLatitude = INITIAL_LATITUDE;
    _initialLongitude = INITIAL_LONGITUDE;
    _initialScale = INITIAL_SCALE;
    _mapHeight = MAP_HEIGHT;
    _leftLongitude = LON_OF_LEFT_MAP;
    _mapWidth = MAP_WIDTH;
    _rightLongitude = LON_OF_RIGHT_MAP;
    _topLatitude = LAT_OF_TOP_MAP;
    _name = name;
    _xFactor = xFactor;
    _long1 = long1;
    _x1 = x1;
    _rFactor = rFactor;
  }

  public String getId() { return _id; }
  public String getName() { return _name; }

  public double getInitialScale() {
    return _initialScale;
  }
  public double getLong1() {
    return _long1;
  }
  public double getXFactor() {
    return _xFactor;
  }
  public double getX1() {
    return _x1;
  }
  public double getRFactor() {
    return _rFactor;
  }

  public int getMapHeight() {
    return _mapHeight;
  }

  public int getMapWidth() {
    return _mapWidth;
  }

  /**
   * Returns a fixed 0, since no background colour is stored.
   */
  public int getBGColor() {
    return 0;
  }

  public double getBottomLatitude() {
    return _bottomLatitude;
  }

  public double getInitialLatitude() {
    return _initialLatitude;
  }

  public double getInitialLongitude() {
    return _initialLongitude;
  }

  /**
   * Returns a fixed 0 rather than the difference between the top and bottom latitudes, and
   * getLongitudeWidth does the same.
   */
  public double getLatitudeHeight() {
    return 0;
  }

  public double getLeftLongitude() {
    return _leftLongitude;
  }

  public double getLongitudeWidth() {
    return 0;
  }

  public double getRightLongitude() {
    return _rightLongitude;
  }

  public double getTopLatitude() {
    return _topLatitude;
  }

  public GenericZoomLevel[] getZoomLevels() {
    return _zoomLevels;
  }

  public String[] getPlugins() {
    return _plugins;
  }

  /**
   * Each flag is true only when CollectionUtil finds that plugin name in the array. A null array,
   * from a campus with no plugins entry, gives false.
   */
  public boolean isToursAvailable() { return (_plugins != null) ? CollectionUtil.contains(_plugins, "tours") : false; }
  public boolean isPlacesAvailable() { return (_plugins != null) ? CollectionUtil.contains(_plugins, "places") : false; }
  public boolean isTransitAvailable() { return (_plugins != null) ? CollectionUtil.contains(_plugins, "transit") : false; }


  /**
   * Returns false for any coordinates. getLatitude, getLongitude and getInitialZoom below likewise
   * return a constant rather than stored data.
   */
  public boolean onMap(MCoordinates coords) {
    return false;
  }

  public double getLatitude() {
    return 0;
  }

  public double getLongitude() {
    return 0;
  }

  public int getInitialZoom() {
    return 0;
  }

  public boolean isAllowSearch() {
    return _allowSearch;
  }

  /**
   * Prints the zoom levels through asList, because an array's own toString shows only its
   * identity. The id and plugins are not part of the output.
   */
  public String toString() {
    return "MapConfiguration{" +
            "_zoomLevels=" + (_zoomLevels == null ? null : asList(_zoomLevels)) +
            ", _bottomLatitude=" + _bottomLatitude +
            ", _initialLatitude=" + _initialLatitude +
            ", _initialLongitude=" + _initialLongitude +
            ", _initialScale=" + _initialScale +
            ", _mapHeight=" + _mapHeight +
            ", _leftLongitude=" + _leftLongitude +
            ", _mapWidth=" + _mapWidth +
            ", _rightLongitude=" + _rightLongitude +
            ", _topLatitude=" + _topLatitude +
            ", _name='" + _name + '\'' +
            ", _xFactor=" + _xFactor +
            ", _long1=" + _long1 +
            ", _x1=" + _x1 +
            ", _rFactor=" + _rFactor +
            ", _allowSearch=" + _allowSearch +
            '}';
  }

  /**
   * Joins each level's toString with commas: two levels A and B give [A,B], and an empty array
   * gives [].
   */
  private String asList(GenericZoomLevel[] zoomLevels) {
    String buf = "[";
    for(int c=0; c<zoomLevels.length;c++) {
      if(c != 0) buf += ",";
      buf += zoomLevels[c];
    }
    buf += "]";
    return buf;
  }
}
