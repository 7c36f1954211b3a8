/*
 * Pairs a raw date string with a TimeZone and does not parse the date. Equality and hashing
 * compare both fields and allow nulls, so two objects with null dates and equal zones are equal.
 */
package com.melnofen.shared.xml.central.utils;

import java.util.TimeZone;

public class DateObject {
    public String _date;
    public TimeZone _zone;

    public DateObject(String date, TimeZone zone)
    {
        _date = date;
        _zone = zone;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a plain DateObject.
        if (o == null || getClass() != o.getClass()) return false;

        DateObject that = (DateObject) o;

        if (_date != null ? !_date.equals(that._date) : that._date != null) return false;
        if (_zone != null ? !_zone.equals(that._zone) : that._zone != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = _date != null ? _date.hashCode() : 0;
        result = 31 * result + (_zone != null ? _zone.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // With no zone the bare date string is returned; for example, new DateObject("x", null)
        // prints as x.
        if (_zone != null) {
            return "DateObject{" +
                   "_date='" + _date + '\'' +
                   ", _zone=" + _zone +
                   '}';
        }
        else {
            return _date;
        }
    }
}
