/*
 * Builds a list of PlacesPreview beans from response XML. Each PLPlace start tag asks the factory
 * for a new bean. End tags of that element's direct children copy their text onto the bean, and
 * the PLPlace end tag appends it to the list. The current bean is state shared across these calls,
 * so child tags must arrive between a PLPlace start and its end. getResult wraps the handler's own
 * list, so a call made mid-parse sees only the places finished so far.
 */
package com.melnofen.shared.xml.central.places;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import org.xml.sax.Attributes;

public class PlacesPreviewResponseHandler extends AbstractXMLHandler2 {
    private static final String OPEN = "open";
    private static final String NAME = "name";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String LOCATION = "location";
    private static final String ID = "id";
    private static final String PL_PLACE = "PLPlace";
    private static final String TRUE = "true";
    private static final String OPEN_CLOSE_STRING = "openCloseString";

    /**
     * Live list that getResult wraps; entries appear in document order.
     */
    private final HappyVector _placesPreviews = new HappyVector();

    private final BeanFactory _placesPreviewFactory;

    private PlacesPreview _currentPlacesPreview;

    public PlacesPreviewResponseHandler(BeanFactory placesPreviewFactory) {
        _placesPreviewFactory = placesPreviewFactory;
    }

    public void doStartTag(String qName, String parentName, Attributes attributes) {
        if (qName.equals(PL_PLACE)) {
            _currentPlacesPreview = (PlacesPreview) _placesPreviewFactory.newBean();
        }
    }

    public void doEndTag(String qName, String parentName, String elementText) {
        if (parentName.equals(PL_PLACE)) {
            if (qName.equals(OPEN)) {
                // The match is exact and case-sensitive: text "true" gives true, while "True", "1"
                // or empty text give false.
                boolean open = elementText.equals(TRUE);
                _currentPlacesPreview.setOpen(open);
            } else if (qName.equals(NAME)) {
                _currentPlacesPreview.setName(elementText);
            } else if (qName.equals(LATITUDE)) {
                _currentPlacesPreview.setLatitude(elementText);
            } else if (qName.equals(LONGITUDE)) {
                _currentPlacesPreview.setLongitude(elementText);
            } else if (qName.equals(LOCATION)) {
                _currentPlacesPreview.setLocation(elementText);
            } else if (qName.equals(ID)) {
                _currentPlacesPreview.setId(elementText);
            } else if (qName.equals(OPEN_CLOSE_STRING)) {
                _currentPlacesPreview.setOpenCloseString(elementText);
            }
        }

        // The PLPlace end tag arrives after all its children's end tags, so the bean appended here
        // already carries their values.
        if (qName.equals(PL_PLACE)) {
            _placesPreviews.addElement(_currentPlacesPreview);
        }
    }

    public Object getResult() {
        return new PlacesPreviewResponse(_placesPreviews);
    }
}
