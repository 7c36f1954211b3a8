/*
 * Converts dates to whole seconds since the epoch; integer division drops the milliseconds, so
 * 1999 ms gives 1.
 */
package com.melnofen.shared.util;

import java.util.Date;

public class DateUtil
{
    public static long getTimeinSeconds(Date date)
    {
        return (date.getTime() / 1000);
    }

    public static long getCurrentTimeInSeconds()
    {
        return getTimeinSeconds(new Date());
    }
}
