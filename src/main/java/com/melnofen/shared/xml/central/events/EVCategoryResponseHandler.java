/*
 * Turns events-category XML into an EVCategoryResponse. Each day number is added both to the set
 * of all days with events and to the set of the enclosing days element. When days closes, that set
 * is stored under the most recent EVCategory id.
 */
package com.melnofen.shared.xml.central.events;

import com.melnofen.shared.util.HappySet;
import com.melnofen.shared.xml.AbstractXMLHandler2;

import java.util.Hashtable;

import org.xml.sax.Attributes;

/**
 * This class parses Xml data for the category of the events functionality.
 *
 */
public class EVCategoryResponseHandler extends AbstractXMLHandler2 {

    private static final String DAYS = "days";
    private static final String DAY = "day";

    private static final String EV_CATEGORY = "EVCategory";

    private static final String ID = "id";

    // The unique days that have events.
    private HappySet _days;

    // Maps each category id to the HappySet of its days
    private Hashtable _categoryDaysMap;

    private HappySet _currentDays;
    private String _currentDay;
    private String _currentCategoryId;

    /**
     * Constructor
     */
    public EVCategoryResponseHandler() {
        
        _days = new HappySet();
        _categoryDaysMap = new Hashtable();
    }

   
    public void doStartTag(String name, String parentName,
                           Attributes attributes) {

        if(name.equals(DAYS)) {
            // A fresh set per days element, so no two categories share one.
            _currentDays = new HappySet();
        }
    }

  

    public void doEndTag(String name, String parentName, String value) {

        if(parentName.equals(EV_CATEGORY)) {
            if(name.equals(ID)) {
                _currentCategoryId = value;
            }
        } else if(parentName.equals(DAYS)) {
            if(name.equals(DAY)) {
                _currentDay = value;
            }
        }

        if(name.equals(DAY)) {
            // The day text must be an integer string, or Integer.parseInt throws
            // NumberFormatException.
            _currentDays.add(Integer.parseInt(_currentDay));
            _days.add(Integer.parseInt(_currentDay));
            _currentDay = null;
        } else if(name.equals(DAYS)) {
            // A days block with no category id still adds to _days but is left out of the map;
            // clearing the id stops the next block from reusing it.
            if(_currentCategoryId != null) {
                _categoryDaysMap.put(_currentCategoryId, _currentDays);
            }
            _currentCategoryId = null;
        }
    }

   
    public Object getResult() {
        return new EVCategoryResponse(_days, _categoryDaysMap);
    }
}
