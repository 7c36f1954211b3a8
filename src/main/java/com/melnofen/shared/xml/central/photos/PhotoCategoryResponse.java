/*
 * Wraps the list of top-level photo categories; the list passed in replaces the initial empty one
 * and is returned as is.
 */
package com.melnofen.shared.xml.central.photos;

import java.util.Vector;

public class PhotoCategoryResponse{

  private Vector result = new Vector();
  
  public PhotoCategoryResponse( Vector v ){
    result = v;    
  }
  
  public Vector getResult() {
    return result;
  }
}
