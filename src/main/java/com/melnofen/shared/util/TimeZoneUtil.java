/*
 * Keeps one shared time zone that defaults lazily to America/Los_Angeles until setTimezone
 * replaces it. The device's own zone is read separately from Calendar.
 */
package com.melnofen.shared.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Timezone utilities
 */
public class TimeZoneUtil
{
    private static TimeZone _tz;

    public static TimeZone getTimezone()
    {
        if (_tz == null)
        {
            _tz = TimeZone.getTimeZone("America/Los_Angeles");
        }
        return _tz;
    }

    public static void setTimezone(String tz)
    {
        // TimeZone.getTimeZone returns GMT for an unrecognised ID.
        _tz = TimeZone.getTimeZone(tz);
    }

    /**
     * Get the device's current time zone.
     */
    public static TimeZone getCurrentTimeZone()
    {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeZone();
    }

}
