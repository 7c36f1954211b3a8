/*
 * Rebuilds a tree of photo categories from nested PHCategory elements. Each PHCategory start
 * pushes a new category from the factory onto a stack, and child elements fill the category on
 * top. Each PHCategory end pops its category, which becomes a subcategory of the one below or, if
 * it was the last on the stack, a top-level result.
 */
package com.melnofen.shared.xml.central.photos;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import java.util.Stack;

import org.xml.sax.Attributes;

public class PhotoCategoryResponseHandler extends AbstractXMLHandler2 {

  
  private static final String ID = "id";
  private static final String NAME = "name";
  private static final String DESCRIPTION = "description";
  private static final String THUMBNAIL_URL = "thumbnailURL";
  private static final String PH_CATEGORY = "PHCategory";

  
  private final HappyVector _photoCategories = new HappyVector();
  /**
   * Holds the open PHCategory elements with the innermost on top; it is empty between top-level
   * categories.
   */
  private final Stack _ancestors = new Stack();
  private final BeanFactory _photoCategoryFactory;
  
  public PhotoCategoryResponseHandler(BeanFactory photoCategoryFactory) {
      super();
      _photoCategoryFactory = photoCategoryFactory;
  }

    public void doStartTag(String elementName, String parentElementName,
                           Attributes attributes) {

        if (elementName.equals(PH_CATEGORY)) {
            PhotoCategory photoCategory = (PhotoCategory)_photoCategoryFactory.newBean();
            _ancestors.push(photoCategory);
        }
    }

  public void doEndTag(String elementName, String parentElementName, String elementText){
    // Fields go to the top of the stack, which is the innermost open category, since that is the
    // parent being closed into.
    if (parentElementName.equals(PH_CATEGORY))  {

      PhotoCategory currentCategory = (PhotoCategory)_ancestors.peek();

      if(elementName.equals(NAME)){
        currentCategory.setName(elementText);
      }
      else if(elementName.equals(DESCRIPTION)){
        currentCategory.setDescription(elementText);
      }
      else if (elementName.equals(ID)){
        currentCategory.setId(elementText);
      }
      else if ( elementName.equals(THUMBNAIL_URL)){
        currentCategory.setThumbnailLink(elementText);
      }
    }

    // When two or more are open, the closing category is popped and attached to the one enclosing
    // it. Example: A containing B gives the stack [A, B]; ending B leaves [A] with B as its
    // subcategory, and ending A moves A to the results. An end tag with an empty stack matches
    // neither branch and is ignored.
    if (elementName.equals(PH_CATEGORY) && _ancestors.size() > 1){

      PhotoCategory subcategory = (PhotoCategory) _ancestors.pop();
      PhotoCategory parentCategory = (PhotoCategory) _ancestors.peek();
      parentCategory.addSubcategory(subcategory);
    }
    else if (elementName.equals(PH_CATEGORY) && _ancestors.size() == 1){

      PhotoCategory category = (PhotoCategory) _ancestors.pop();
      _photoCategories.addElement(category);
    }
}

  public Object getResult() {
    return new PhotoCategoryResponse(_photoCategories);
  }

}
