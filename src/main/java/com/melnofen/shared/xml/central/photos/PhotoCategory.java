/*
 * A mutable bean for a photo category whose subcategories are PhotoCategory beans as well, so
 * categories can nest to any depth. The factory gives empty categories. The setters fill the
 * scalar fields, and addSubcategory appends children in the order it is called.
 */
package com.melnofen.shared.xml.central.photos;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

/**
 * A category of photos, which may hold subcategories.
 */
public class PhotoCategory {

  /**
   * Created along with the object and final, so the list is never null, even when no subcategory
   * is ever added.
   */
  private final HappyVector _subcategoryList = new HappyVector();
  private String _id;
  private String _name;
  private String _description;
  private String _thumbnailLink;

  public static BeanFactory getFactory() {
    return new BeanFactory() {
      public Object newBean() {
        return new PhotoCategory();
      }
    };
  }

  public void setId(String id) {
    _id = id;
  }

  public String getName() {
    return _name;
  }

  public void setName(String name) {
    _name = name;
  }

  public void setDescription(String description) {
    _description = description;
  }

  public void setThumbnailLink(String thumbnailLink) {
    _thumbnailLink = thumbnailLink;
  }

  /**
   * Returns the list itself, not a copy, so changes a caller makes show up in this category.
   */
  public Vector getSubcategories() {
    return _subcategoryList;
  }

  public void addSubcategory(PhotoCategory category) {
    _subcategoryList.addElement(category);
  }
}
