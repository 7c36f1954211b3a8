package com.melnofen.shared.xml.central.events;

import com.melnofen.shared.util.HappySet;

import java.util.Hashtable;

/**
 * This class is the response for the category function of the events
 * functionality.
 *
 */
public class EVCategoryResponse {

    private HappySet _days;

    private Hashtable _categoryDaysMap;

    /**
     * Constructor
     *
     * @param days Days
     * @param categoryMap Category day map
     */
    public EVCategoryResponse(HappySet days, Hashtable categoryMap) {
        _days = days;
        _categoryDaysMap = categoryMap;
    }

    /**
     * Returns the days that have events.
     *
     * @return Days
     */
    public HappySet getDays() {
        // Returns the same set given to the constructor.
        return _days;
    }

    /**
     * Returns the days that have events for a particular category.
     *
     * @return Days
     */
    public HappySet getDaysByCategory(String category) {
        // Returns null when the map has no entry for the category.
        return (HappySet)_categoryDaysMap.get(category);
    }
}
