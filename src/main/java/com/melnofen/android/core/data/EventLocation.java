/*
 * A map point that also carries one calendar event's id, title, colour code, start and end dates,
 * all-day flag and display date, so an event can be placed on a map. Every value is a plain field
 * with a getter and setter. Dates and the all-day flag are kept as strings, with no parsing or
 * checks here, and unset fields stay null, or zero for the colour code.
 */
package com.melnofen.android.core.data;

import com.melnofen.shared.xml.central.maps.MapPoint;

public class EventLocation extends MapPoint {

    private String _eventId;
    private String _eventTitle;
    private int _eventColorCode;
    private String _eventStartDate;
    private String _eventEndDate;
    private String _eventIsAllDayString;
    /**
     * Stored on its own; nothing here derives it from the start and end dates.
     */
    private String _eventDateForDisplay;


    public String getEventId() {
        return _eventId;
    }

    public void setEventId(String eventId) {
        this._eventId = eventId;
    }

    public String getEventTitle() {
        return _eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this._eventTitle = eventTitle;
    }

    public int getEventColorCode() {
        return _eventColorCode;
    }

    public void setEventColorCode(int eventColorCode) {
        this._eventColorCode = eventColorCode;
    }

    public String getEventStartDate() {
        return _eventStartDate;
    }

    public void setEventStartDate(String eventStartDate) {
        this._eventStartDate = eventStartDate;
    }

    public String getEventEndDate() {
        return _eventEndDate;
    }

    public void setEventEndDate(String eventEndDate) {
        this._eventEndDate = eventEndDate;
    }

    public String getEventIsAllDayString() {
        return _eventIsAllDayString;
    }

    public void setEventIsAllDayString(String eventIsAllDayString) {
        this._eventIsAllDayString = eventIsAllDayString;
    }

    public String getEventDateForDisplay() {
        return _eventDateForDisplay;
    }

    public void setEventDateForDisplay(String eventDateForDisplay) {
        this._eventDateForDisplay = eventDateForDisplay;
    }

}
