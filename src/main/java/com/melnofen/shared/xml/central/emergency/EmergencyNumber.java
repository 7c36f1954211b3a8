/*
 * A mutable bean for one emergency contact. getFactory hands out blank instances that are then
 * filled through the setters, and each field stays null until its setter runs.
 */
package com.melnofen.shared.xml.central.emergency;

import com.melnofen.shared.util.BeanFactory;

/**
 * An emergency contact: its label, its number and a url.
 */
public class EmergencyNumber {
    private String _label;
    private String _number;
    private String _url;

    public static BeanFactory getFactory() {
        // Each call returns a new factory, and each newBean call returns a new, empty
        // EmergencyNumber.
        return new BeanFactory() {
            public Object newBean() {
                return new EmergencyNumber();
            }
        };
    }

    public String getLabel() {
        return _label;
    }

    public void setLabel(String label) {
        _label = label;
    }

    public String getNumber() {
        return _number;
    }

    public void setNumber(String number) {
        _number = number;
    }

    public String getUrl() {
        return _url;
    }

    public void seturl(String url) {
        _url = url;
    }
}
