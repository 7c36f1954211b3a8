/*
 * Wraps the list of parsed articles; the constructor replaces the initial empty list with the one
 * given, and getResult returns it as is.
 */
package com.melnofen.shared.xml.central.news;

import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

public class ArticleHandlerResponse {
  private HappyVector result = new HappyVector();

  public ArticleHandlerResponse(HappyVector v) {
    result = v;
  }

  public Vector getResult() {
    return result;
  }
}
