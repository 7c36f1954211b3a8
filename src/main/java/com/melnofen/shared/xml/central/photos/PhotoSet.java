/*
 * A mutable bean for one page of photos. It holds the photos added through addPhoto, in call
 * order, plus the paging numbers stored by the setters. The numbers are kept as given, and nothing
 * here checks them against the size of the photo list.
 */
package com.melnofen.shared.xml.central.photos;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

/**
 * One page of the photos of a category, with the paging information.
 */
public class PhotoSet {

  /**
   * Final and never null, and empty until addPhoto runs. getPhotos returns this same list, not a
   * copy.
   */
  private final HappyVector _photos = new HappyVector();
  private String _id;
  /**
   * The ints default to 0 and the flag to false until they are set, so an unfilled set reads as
   * zero total results with no more results to fetch.
   */
  private int _startIndex;
  private int _totalResults;
  private int _pageSize;
  private boolean _hasMoreResults;

  public static BeanFactory getFactory() {
    return new BeanFactory() {
      public Object newBean() {
        return new PhotoSet();
      }
    };
  }

  public String getId() {
    return _id;
  }

  public void setId(String id) {
    _id = id;
  }

  public void setStartIndex(int startIndex) {
    _startIndex = startIndex;
  }

  public int getTotalResults() {
    return _totalResults;
  }

  public void setTotalResults(int totalResults) {
    _totalResults = totalResults;
  }

  public void setPageSize(int pageSize) {
    _pageSize = pageSize;
  }

  public boolean hasMoreResults() {
    return _hasMoreResults;
  }

  public void setHasMoreResults(boolean hasMoreResults) {
    _hasMoreResults = hasMoreResults;
  }

  public Vector getPhotos() {
    return _photos;
  }

  public void addPhoto(Photo photo) {
    _photos.addElement(photo);
  }
}
