/*
 * Holds one news item in public fields that are assigned directly, plus a factory for empty
 * instances. toString returns the title, so it is null until a title is set.
 */
package com.melnofen.shared.xml.central.news;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.HappyVector;
import com.melnofen.shared.xml.central.utils.DateObject;

import java.util.Vector;

public class Article {
  public String      id;
  public String      title;
  public String      imageURL;
  public String      articleURL;
  public DateObject  date;
  public String      description;
  public String      type;
  /**
   * final fixes only the reference; entries are appended from outside, and getNewsCategories
   * returns this same list.
   */
  public final HappyVector    categories = new HappyVector();

  public static BeanFactory getFactory() {
      return new BeanFactory() {
          public Object newBean() {
              return new Article();
          }
      };
  }
  
  public Vector getNewsCategories() {
    return categories;
  }
    
  public String getNewsImageURL() {
      return imageURL;
  }
  
  public String getNewsArticleURL() {
      return articleURL;
  }
  
  public String toString() {
    return title;
  }
}
