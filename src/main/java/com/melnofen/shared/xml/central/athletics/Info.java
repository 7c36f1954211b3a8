/*
 * Holds the title, location, date, radio and TV fields shared by news, event and score records.
 */
package com.melnofen.shared.xml.central.athletics;

import com.melnofen.shared.xml.central.utils.DateObject;

public abstract class Info  {
    public String title;
    public String location;
    /**
     * Built by AInfoHandler from the date tag text and the handler's time zone.
     */
    public DateObject date;

    private String _radio;
    private String _tv;

    public void setTV(String tv) {
        _tv = tv;
    }    
    public String getTV() {
        return _tv;
    }
    public void setRadio(String radio) {
        _radio = radio;
    }
    public String getRadio() {
        return _radio;
    }

    /**
     * Returns the title, which is null if no title tag was seen.
     */
    public String toString(){
        return title;
    }    
}
