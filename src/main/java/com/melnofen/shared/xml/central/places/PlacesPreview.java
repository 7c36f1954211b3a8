/*
 * A mutable bean for one place in a list. The factory gives a blank one and the setters fill it.
 * The coordinates are kept as strings exactly as set, with no parsing or range check.
 */
package com.melnofen.shared.xml.central.places;

import com.melnofen.shared.util.BeanFactory;

/**
 * A place in a list of places: its name, where it is and whether it is open now.
 */
public class PlacesPreview {
    private String _id;
    private String _name;
    private String _location;
    private String _latitude;
    private String _longitude;
    /**
     * Stays false until setOpen runs, so a place whose open state was never set reads as closed.
     */
    private boolean _open;
    /**
     * Kept separately from the flag, and setOpen does not change this text. The two agree only
     * when both setters are called.
     */
    private String _openCloseString;

    public static BeanFactory getFactory() {
        return new BeanFactory() {
            public Object newBean() {
                return new PlacesPreview();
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

    public void setLocation(String location) {
        _location = location;
    }

    public void setLatitude(String latitude) {
        _latitude = latitude;
    }

    public void setLongitude(String longitude) {
        _longitude = longitude;
    }

    public boolean isOpen() {
        return _open;
    }

    public void setOpen(boolean open) {
        _open = open;
    }

    public String getOpenCloseString() {
        return _openCloseString;
    }

    public void setOpenCloseString(String openCloseString) {
        _openCloseString = openCloseString;
    }
}
