package com.melnofen.shared.xml.central.events;

import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

/**
 * This class is the response for the events calendar functionality.
 *
 */
public class EVCalendarResponse {

    private String _initialDateString;
    private HappyVector _calendars;

    /**
     * Constructor
     *
     * @param initialDateString Initial date of the current calendar
     * @param calendars Calendars
     */
    public EVCalendarResponse(String initialDateString, HappyVector calendars) {
        _initialDateString = initialDateString;
        // The calendars vector is kept as given, not copied.
        _calendars = calendars;
    }

    /**
     * Returns true if there is only one calendar; false otherwise.
     *
     * @return True if there is only one calendar
     */
    public boolean isOnlyOneCalendar() {
        // This is false for zero calendars as well as for two or more.
        return _calendars.size() == 1;
    }

    /**
     * Returns the initial date of the current calendar.
     *
     * @return Initial date
     */
    public String getInitialDateString() {
        return _initialDateString;
    }

    /**
     * Returns all calendars and their categories.
     *
     * @return All calendars and their categories
     */
    public Vector getCalendars() {
        // Returns the same vector given to the constructor, typed as a Vector.
        return _calendars;
    }
}
