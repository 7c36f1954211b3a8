/*
 * Holds one calendar event as parsed data: text fields, start and end dates, a colour code, an
 * optional detail bean with its attribute list, and its categories. Other code fills it through
 * the setters. isInCategory and isAllDay derive answers from the stored values, and equals treats
 * two events as the same when their ids match.
 */
package com.melnofen.shared.xml.central.events;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.HappyVector;
import com.melnofen.shared.xml.central.utils.DateObject;

public class EVEvent {

    private String _id;
    private String _title;
    private String _location;
    private String _duration;
    private String _latitude;
    private String _longitude;

    private DateObject _startDate;
    private DateObject _endDate;

    /**
     * Starts at 0, unlike EVCategory, whose code starts at -1 to mark it unset.
     */
    private int _colorCode = 0;

    private EVEventDetail _detail;
    /**
     * Raw flag text; isAllDay reads it.
     */
    private String _allDayString;

    private HappyVector _detailTCAttributeList;

    /**
     * Categories are only ever appended, so duplicates are kept.
     */
    private final HappyVector _categories;
    private static final String TRUE = "true";
    /**
     * Both link flags default to false until set.
     */
    private boolean _linkLocation;
    private boolean _linkDirectory;

    public EVEvent() {
        _categories = new HappyVector();
    }

    /**
     * Returns a factory for this bean.
     *
     * @return Bean factory
     */
    public static BeanFactory getFactory() {
        // Lets generic parsing code create empty events without naming this class.
        return new BeanFactory() {
            public Object newBean() {
                return new EVEvent();
            }
        };
    }

    public void setId(String id) {
        _id = id;
    }

    public String getId() {
        return _id;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public String getTitle() {
        return _title;
    }

    public void setLocation(String location) {
        _location = location;
    }

    public String getLocation() {
        return _location;
    }

    public void setDuration(String duration) {
        _duration = duration;
    }

    public String getDuration() {
        return _duration;
    }

    public void setLatitude(String latitude) {
        _latitude = latitude;
    }

    public String getLatitude() {
        return _latitude;
    }

    public void setLongitude(String longitude) {
        _longitude = longitude;
    }

    public String getLongitude() {
        return _longitude;
    }

    public void setStartDate(DateObject startDate) {
        _startDate = startDate;
    }

    public DateObject getStartDate() {
        return _startDate;
    }

    public void setEndDate(DateObject endDate) {
        _endDate = endDate;
    }

    public DateObject getEndDate() {
        return _endDate;
    }

    public void setColorCode(int colorCode) {
        _colorCode = colorCode;
    }

    public int getColorCode() {
        return _colorCode;
    }

    public void setDetail(EVEventDetail detail) {
        _detail = detail;
    }

    public EVEventDetail getDetail() {
        return _detail;
    }

    public HappyVector getDetailTCAttributeList() {
        return _detailTCAttributeList;
    }

    public void setDetailTCAttributeList(HappyVector tcAttributeList) {
        _detailTCAttributeList = tcAttributeList;
    }


    public void setAllDayString(String allDayString) {
        _allDayString = allDayString;
    }

    public String getAllDayString() {
        return _allDayString;
    }

    /**
     * True only for the exact lower-case text "true"; null, "TRUE" or "yes" give false.
     */
    public boolean isAllDay() {
        return TRUE.equals(_allDayString);
    }

    /**
     * Adds a category.
     *
     * @param category Category
     */
    public void addCategory(EVCategory category) {
        _categories.addElement(category);
    }

    /**
     * Returns the categories.
     *
     * @return Categories
     */
    public HappyVector getCategories() {
        return _categories;
    }

    /**
     * Returns true if this event is in the category specified by the id;
     * false otherwise.
     *
     * @return True if this event is in the category specified by the id
     */
    public boolean isInCategory(String id) {

        // Linear scan in insertion order that returns at the first match. Each category must have
        // a non-null id, or getId().equals throws.
        for (int i=0;i<_categories.size(); ++i) {
            EVCategory category = (EVCategory)_categories.elementAt(i);

            if (category.getId().equals(id)) {
                return true;
            }
        }

        return false;
    }

    public boolean getLinkLocation() {
        return _linkLocation;
    }

    public void setLinkLocation(boolean linkLocation) {
        _linkLocation = linkLocation;
    }

    public boolean getLinkDirectory() {
        return _linkDirectory;
    }

    public void setLinkDirectory(boolean linkDirectory) {
        _linkDirectory = linkDirectory;
    }

    

    /**
     * Identity is the id alone: two events with id "42" but different titles are equal. This
     * event's id must be set before comparing it with another EVEvent.
     */
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof EVEvent)) {
            return false;
        }

        EVEvent event = (EVEvent)obj;
        return _id.equals(event.getId());
    }
    
    /**
     * Returns the title, which is null until setTitle is called.
     */
    public String toString() {
        return _title;
    }

}
