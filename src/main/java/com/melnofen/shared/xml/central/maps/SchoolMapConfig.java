/*
 * Defines a campus map configuration: map bounds, initial view, zoom levels and plugin names. It
 * adds a test for whether coordinates fall on the map and a single setAll call that fills every
 * setting at once. MapConfiguration implements it, and MapPlistHandler fills it.
 */
package com.melnofen.shared.xml.central.maps;

import java.util.Vector;

public interface SchoolMapConfig extends MCoordinates {

  public int getInitialZoom();
  public int getBGColor();
  public double getBottomLatitude();
  public double getInitialLatitude();
  public double getInitialLongitude();
  public double getLatitudeHeight();
  public double getLeftLongitude();
  public double getLongitudeWidth();
  public double getRightLongitude();
  public double getTopLatitude();

  public GenericZoomLevel[] getZoomLevels();
  public String[] getPlugins();

  public boolean onMap(MCoordinates coords);

  public void setAll(Vector zoomLevels, Vector plugins, String id, String name, double LAT_OF_BOTTOM_MAP, double INITIAL_LATITUDE, double INITIAL_LONGITUDE, double LON_OF_LEFT_MAP, double LON_OF_RIGHT_MAP, double LAT_OF_TOP_MAP, double xFactor, double long1, double x1, double rFactor, int MAP_HEIGHT, int MAP_WIDTH, double INITIAL_SCALE, float MIN_SCALE, boolean searchable);
}
