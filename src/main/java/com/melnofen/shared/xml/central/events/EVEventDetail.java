/*
 * Plain holder for the extra text of one event: location id, description, contact name, email and
 * phone, cost and URL. Each field is set and read through its own accessor pair, and toString
 * gives the description.
 */
package com.melnofen.shared.xml.central.events;

import com.melnofen.shared.util.BeanFactory;

/**
 * This class contains data associated with detailed information about an event
 *
 */
public class EVEventDetail {

    public static final int NUM_DETAILS = 5;

    /**
     * Kept as text; nothing here parses it.
     */
    private String _locationID;
    private String _description;
    private String _contactEmail;
    private String _contactPhone;
    private String _contactName;
    private String _cost;
    private String _url;

    /**
     * Returns a factory for this bean.
     *
     * @return Bean factory
     */
    public static BeanFactory getFactory() {
        // Each call to newBean returns a new, empty detail with all fields null.
        return new BeanFactory() {
            public Object newBean() {
                return new EVEventDetail();
            }
        };
    }

    public void setLocationID(String locationID) {
        _locationID = locationID;
    }

    public String getLocationID() {
        return _locationID;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public String getDescription() {
        return _description;
    }

    public void setContactEmail(String contactEmail) {
        _contactEmail = contactEmail;
    }

    public String getContactEmail() {
        return _contactEmail;
    }

    public void setContactPhone(String contactPhone) {
        _contactPhone = contactPhone;
    }

    public String getContactPhone() {
        return _contactPhone;
    }

    public void setContactName(String contactName) {
        _contactName = contactName;
    }

    public String getContactName() {
        return _contactName;
    }

    public void setCost(String cost) {
        _cost = cost;
    }

    public String getCost() {
        return _cost;
    }

    public void setUrl(String url) {
        _url = url;
    }

    public String getUrl() {
        return _url;
    }
    
    /**
     * Returns null until setDescription is called.
     */
    public String toString() {
        return _description;
    }
}
