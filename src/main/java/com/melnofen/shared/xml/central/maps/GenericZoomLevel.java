/*
 * Mutable record of one zoom level's tile layout: tile counts, map size, tile size and tile file
 * name prefix, optionally tied to its campus configuration.
 */
package com.melnofen.shared.xml.central.maps;

public class GenericZoomLevel
{
  //this may be null
  protected SchoolMapConfig _data;

  public GenericZoomLevel(SchoolMapConfig data) {
   _data = data;
    nTiles = new GenericXYDimension();
    mapSize= new GenericXYDimension();
  }

  public GenericZoomLevel() {
    nTiles = new GenericXYDimension();
    mapSize= new GenericXYDimension();
  }

  public String filenamePrefix;
  public int tileSize;
  /**
   * Both constructors create the two dimension objects, and they are never replaced, so parsers
   * fill their fields in place.
   */
  public final GenericXYDimension nTiles;
  public final GenericXYDimension mapSize;

  public String toString() { return "GenericZoomLevel{" +
          "_data=" + _data +
          ", filenamePrefix='" + filenamePrefix + '\'' +
          ", tileSize=" + tileSize +
          ", nTiles=" + nTiles +
          ", mapSize=" + mapSize +
          '}'; }
}
