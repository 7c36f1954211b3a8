package com.melnofen.android.core.util;

import android.content.Context;

import com.melnofen.android.core.R;
import com.melnofen.shared.xml.central.utils.DateObject;

import java.util.Date;
import java.util.TimeZone;

/**
 * Util class that takes a Date and "fuzzifies" it, according the pre-calculated
 * intervals below. Ex: if the date is only a few minutes ago, then output will
 * be a relative description such as "5 minutes ago"
 */
public class FuzzyDateFormatter {

    private final static double MINUTE_IN_SECONDS = 60d;
    private final static double HOUR_IN_SECONDS   = MINUTE_IN_SECONDS * 60;
    private final static double DAY_IN_SECONDS    = HOUR_IN_SECONDS * 24;
    private final static double WEEK_IN_SECONDS   = DAY_IN_SECONDS * 7;
    /**
     * A month is 2,629,743.83 s (about 30.44 days) and a year about 365.24 days. So the week
     * bucket yields 1 to 4 weeks and the month bucket 1 to 11 months.
     */
    private final static double MONTH_IN_SECONDS  = 2.62974383E06;
    private final static double YEAR_IN_SECONDS   = 3.1556926E07;

    public static String format(final DateObject dateWrapper, final Context context) {

        // A null wrapper yields null, matching the Date overload.
        if (dateWrapper == null) {
            return null;
        }

        return format(dateWrapper._date, dateWrapper._zone, context);
    }

    public static String format(final String dateStr, final TimeZone zone, final Context context) {

        String output = "";

        // Any conversion or formatting exception yields the empty string, not null.
        try {

            Date date = TimestampManager.convertTimestampToDate(dateStr, zone);
            output = format(date, context);
        }
        catch (Exception e) {
        }

        return output;
    }

    public static String format(final Date date, final Context context) {

        if (date == null) {
            return null;
        }

        Date now = new Date();
        
        // calculate the time interval between now and the given date, in whole seconds
        double timeIntervalSinceDate = (double) ((now.getTime() - date.getTime()) / 1000L);

        String timeSection;

        // Only dates at least one whole second ahead count as in the future.
        if (timeIntervalSinceDate < 0d) {

            // In the future

            timeSection = context.getString(R.string.in_the_future);
        }
        else if (timeIntervalSinceDate <= 1) {

            // Moments ago

            timeSection = context.getString(R.string.moments_ago);
        }
        else if (timeIntervalSinceDate < MINUTE_IN_SECONDS) {

            // Ex: 17 seconds ago

            int nSeconds = (int) Math.floor(timeIntervalSinceDate);
            // Intervals here are whole seconds from 2 to 59, so the plural form is always chosen.
            timeSection = context.getString(R.string.blank_ago, nSeconds, pluralize(context, R.string.second, R.string.seconds, nSeconds));
        }
        else if (timeIntervalSinceDate < HOUR_IN_SECONDS) {

            // Ex: 5 minutes ago

            int nMinutes = (int) Math.floor(timeIntervalSinceDate / MINUTE_IN_SECONDS);
            timeSection = context.getString(R.string.blank_ago, nMinutes, pluralize(context, R.string.minute, R.string.minutes, nMinutes));
        }
        else if (timeIntervalSinceDate < DAY_IN_SECONDS) {

            // Ex: 10 hours ago

            int nHours = (int) Math.floor(timeIntervalSinceDate / HOUR_IN_SECONDS);
            timeSection = context.getString(R.string.blank_ago, nHours, pluralize(context, R.string.hour, R.string.hours, nHours));
        }
        else if (timeIntervalSinceDate < WEEK_IN_SECONDS) {

            // Ex: 2 days ago

            int nDays = (int) Math.floor(timeIntervalSinceDate / DAY_IN_SECONDS);
            if (nDays == 1) {
                // Yesterday
                nDays = R.string.yesterday;
                timeSection = context.getString(nDays);
            }
            else {
                timeSection = context.getString(R.string.blank_ago, nDays, pluralize(context, R.string.day, R.string.days, nDays));
            }
        }
        else if (timeIntervalSinceDate < MONTH_IN_SECONDS) {

            // Ex: 3 weeks ago

            int nWeeks = (int) Math.floor(timeIntervalSinceDate / WEEK_IN_SECONDS);
            timeSection = context.getString(R.string.blank_ago, nWeeks, pluralize(context, R.string.week, R.string.weeks, nWeeks));
        }
        else if (timeIntervalSinceDate < YEAR_IN_SECONDS) {

            // Ex: 7 months ago

            int nMonths = (int) Math.floor(timeIntervalSinceDate / MONTH_IN_SECONDS);
            timeSection = context.getString(R.string.blank_ago, nMonths, pluralize(context, R.string.month, R.string.months, nMonths));
        }
        else {

            // Ex: 3 years ago

            int nYears = (int) Math.floor(timeIntervalSinceDate / YEAR_IN_SECONDS);
            timeSection = context.getString(R.string.blank_ago, nYears, pluralize(context, R.string.year, R.string.years, nYears));
        }

        return timeSection;
    }

    /**
     * Determines whether to use the plural or singular version of a messages
     * according to the value
     * 
     * @param context
     *            The application context
     * @param singular
     *            Message if value == 1
     * @param plural
     *            Message if value != 1
     * @param value
     *            The value to use to determine plural or singular message
     * @return The message according to the value
     */
    private static String pluralize(final Context context, final int singular, final int plural, final int value) {

        // Only exactly 1 takes the singular. Zero and every other value take the plural.
        return value == 1 ? context.getString(singular) : context.getString(plural);
    }
}
