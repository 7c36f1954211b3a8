/*
 * An athletics event record, which adds home or away status, image URLs and all-day or
 * to-be-announced flags to the shared Info fields.
 */
package com.melnofen.shared.xml.central.athletics;

import com.melnofen.shared.util.BeanFactory;

public class Event extends Info{
    /**
     * Set from the homeVisitor tag, and true only for "H" in either case.
     */
    public boolean isHomeGame;

    /**
     * These three flags stay false unless their tags say otherwise.
     */
    private boolean _allDay;
    private boolean _timeTBA;
    private boolean _dateTBA;

    public String homeImageURL;
    public String awayImageURL;

    /**
     * Each call builds a new factory, and each newBean call on it returns a fresh, empty Event.
     */
    public static BeanFactory getFactory() {
            return new BeanFactory() {
                public Object newBean() {
                    return new Event();
                }
            };
    }


    public void setAllDay(boolean allDay) {
        _allDay = allDay;
    }
    public boolean isAllDay() {
        return _allDay;
    }
    public void setTimeTBA(boolean timeTBA) {
        _timeTBA = timeTBA;
    }
    public boolean isTimeTBA() {
        return _timeTBA;
    }
    public void setDateTBA(boolean dateTBA) {
        _dateTBA = dateTBA;
    }
    public boolean isDateTBA() {
        return _dateTBA;
    }
    public String toString(){
        return title;
    }
}
