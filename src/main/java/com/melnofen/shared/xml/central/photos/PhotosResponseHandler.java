/*
 * Turns a photos XML response into photo sets that hold paging data and photos. A PHCategory start
 * creates a new set and a PHPhoto start a new photo, both from the supplied factories. End tags
 * fill the current set or photo according to their parent element; a PHPhoto end adds the photo to
 * the current set, and a PHCategory end appends the set to the result. Only one set and one photo
 * are current at a time, so nested PHCategory elements are not kept as a tree.
 */
package com.melnofen.shared.xml.central.photos;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import org.xml.sax.Attributes;

public class PhotosResponseHandler extends AbstractXMLHandler2 {

  private final HappyVector _photoSets = new HappyVector();
  private final BeanFactory _photoSetFactory;
  private final BeanFactory _photoFactory;
  
  private Photo _currentPhoto;
  private PhotoSet _currentPhotoSet;

  private static final String ID = "id";
  private static final String TOTAL_RESULTS = "total_results";
  private static final String START_INDEX = "start_index";
  private static final String PAGE_SIZE = "page_size";
  private static final String HAS_MORE_PAGES = "has_more_pages";
  private static final String TITLE = "title";
  private static final String THUMBNAIL_URL = "thumbnailURL";
  private static final String CONTENT_URL = "contentURL";
  private static final String COPYRIGHT_URL = "copyrightURL";
  private static final String DETAIL_URL = "detailURL";

  private static final String PH_CATEGORY = "PHCategory";
  private static final String PH_PHOTO = "PHPhoto";
  private static final String TC_PAGING_RESULT = "TCPagingResult";

  private static final String TRUE = "true";

  public PhotosResponseHandler(BeanFactory photoSetFactory, BeanFactory photoFactory) {
    super();
    _photoSetFactory = photoSetFactory;
    _photoFactory = photoFactory;
  }

  public void doStartTag(String elementName, String parentElementName,
                         Attributes attributes) {
    // Each start replaces the current object; the previous one is kept only if its end tag already
    // stored it.
    if (elementName.equals(PH_CATEGORY)) {
        _currentPhotoSet = (PhotoSet)_photoSetFactory.newBean();
    }
    else if (elementName.equals(PH_PHOTO)) {
        _currentPhoto = (Photo)_photoFactory.newBean();
    }
  }

  public void doEndTag(String elementName, String parentElementName, String elementText) {

     // Fields are routed by parent element: id under PHCategory, paging numbers under
     // TCPagingResult, and photo details under PHPhoto; other elements are ignored.
     if (parentElementName.equals(PH_CATEGORY)) {

       if (elementName.equals(ID)) {
         _currentPhotoSet.setId(elementText);
       }

     }
     else if(parentElementName.equals(TC_PAGING_RESULT)){

         // Paging values go to whichever set is current, so TCPagingResult must come after that
         // set's PHCategory start. Integer.parseInt throws NumberFormatException on empty or
         // non-numeric text.
         if(elementName.equals(START_INDEX)) {
             _currentPhotoSet.setStartIndex(Integer.parseInt(elementText));
         }
         else if(elementName.equals(TOTAL_RESULTS)) {
             _currentPhotoSet.setTotalResults(Integer.parseInt(elementText));
         }
         else if(elementName.equals(PAGE_SIZE)) {
             _currentPhotoSet.setPageSize(Integer.parseInt(elementText));
         }
         else if(elementName.equals(HAS_MORE_PAGES)) {
             // equalsIgnoreCase makes "TRUE" or "True" count as true; any other text, including
             // empty text, counts as false.
             boolean hasMorePages = elementText.equalsIgnoreCase(TRUE);
             _currentPhotoSet.setHasMoreResults(hasMorePages);
         }

     }
     else if(parentElementName.equals(PH_PHOTO)) {
         if(elementName.equals(TITLE)) {
             _currentPhoto.setTitle(elementText);
         }
         else if(elementName.equals(THUMBNAIL_URL)) {
             _currentPhoto.setThumbnailURL(elementText);
         }
         else if(elementName.equals(CONTENT_URL)) {
             _currentPhoto.setContentURL(elementText);
         }
         else if(elementName.equals(COPYRIGHT_URL)) {
             _currentPhoto.setCopyrightURL(elementText);
         }
         else if(elementName.equals(DETAIL_URL)) {
             _currentPhoto.setDetailURL(elementText);
         }

     }

     // A set is appended when its element ends, so the result order follows closing tags.
     if(elementName.equals(PH_CATEGORY)) {
        _photoSets.addElement(_currentPhotoSet);
     }
     else if(elementName.equals(PH_PHOTO)) {
        // The photo joins the set that is current at its end tag, so a PHPhoto needs a PHCategory
        // start before it.
        _currentPhotoSet.addPhoto(_currentPhoto);
     }
   }

  /**
   * Every call wraps the same live list of sets.
   */
  public Object getResult() {
    return new PhotosResponse(_photoSets);
  }
}
