/*
 * Wraps the list of photo sets built by the photos handler and returns that same list from
 * getResult.
 */
package com.melnofen.shared.xml.central.photos;

import java.util.Vector;

public class PhotosResponse {

  private Vector result = new Vector();

  public PhotosResponse(Vector v) {
    result = v;
  }

  public Vector getResult() {
    return result;
  }
}
