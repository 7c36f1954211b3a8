/*
 * A mutable bean for one photo. The factory from getFactory creates it blank and the setters fill
 * it. Every url and the title are kept exactly as given and stay null until their setters run, and
 * nothing here checks or parses them.
 */
package com.melnofen.shared.xml.central.photos;

import com.melnofen.shared.util.BeanFactory;

/**
 * A photo: its title and the urls of its thumbnail, its image, its copyright and its detail page.
 */
public class Photo {

  private String _title;
  private String _thumbnailURL;
  private String _contentURL;
  private String _copyrightURL;
  private String _detailURL;

  public static BeanFactory getFactory() {
    return new BeanFactory() {
      // Every newBean call gives a fresh Photo, so beans filled during one parse are never shared
      // with another.
      public Object newBean() {
        return new Photo();
      }
    };
  }

  public String getTitle() {
    return _title;
  }

  public void setTitle(String title) {
    _title = title;
  }

  public void setThumbnailURL(String thumbnailURL) {
    _thumbnailURL = thumbnailURL;
  }

  public String getContentURL() {
    return _contentURL;
  }

  public void setContentURL(String contentURL) {
    _contentURL = contentURL;
  }

  public void setCopyrightURL(String copyrightURL) {
    _copyrightURL = copyrightURL;
  }

  public void setDetailURL(String detailURL) {
    _detailURL = detailURL;
  }
}
