/*
 * Mutable pair of integer height and width, used for a zoom level's tile counts and map size.
 */
package com.melnofen.shared.xml.central.maps;

public class GenericXYDimension
{
  public int height = 0;
  public int width = 0;
  public String toString() { return "GenericXYDimension{" +
                  "height=" + height +
                  ", width=" + width +
                  '}'; }
}
