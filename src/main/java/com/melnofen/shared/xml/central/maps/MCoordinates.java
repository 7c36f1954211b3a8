package com.melnofen.shared.xml.central.maps;

/**
 * <code>MCoordinates</code> provide an interface for an object that has a latitude and a longitude
 * The major difference between MCoordinates and LatLon is the fact that LatLon should be a "value"
 * and MCoordinates are just abstractly data types that describe a geographic point
 *
 */
public interface MCoordinates {

  /**
   * MapConfiguration returns 0 for both coordinates.
   */
  public double getLatitude();

  public double getLongitude();

}
