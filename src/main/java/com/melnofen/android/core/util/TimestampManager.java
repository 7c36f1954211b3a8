/*
 * Parses machine timestamps into Dates, formats Dates and Calendars with patterns read from
 * Android string resources, and compares or measures dates. Parsing tries a fixed list of patterns
 * in order, and most formatting paths build a fresh SimpleDateFormat through getFormatter.
 * Comparison overloads turn Date and DateObject values into Calendars in the default time zone and
 * then delegate to the Calendar versions, which look only at year, month and day. Parse and format
 * failures surface as InvalidTimestampFormatException, except in the two safeFormat methods, which
 * fall back to FuzzyDateFormatter.
 */
package com.melnofen.android.core.util;

import android.content.Context;

import com.melnofen.android.core.R;
import com.melnofen.shared.Logr;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.util.TimeZoneUtil;
import com.melnofen.shared.xml.central.utils.DateObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimestampManager
{
    /**
     * 1000 * 60 * 60 = 3,600,000 ms, the divisor that turns millisecond differences into hours.
     */
    private static final int ONE_HOUR_IN_MILLISECONDS = 1000 * 60 * 60;
    /**
     * Tried in order, and the first pattern that parses wins, so order matters.
     * SimpleDateFormat.parse(String) need not consume the whole string, so "yyyy-MM-dd" must stay
     * last: placed first, it would accept "2020-01-02 10:00:00" and silently drop the time.
     * Likewise "yyyy-MM-dd HH:mm:ss" must follow the offset variant, or a trailing offset would be
     * ignored.
     */
    private static String[] _formatStrings =
    {
        "yyyy-MM-dd'T'HH:mm:ssZ",
        "yyyy-MM-dd HH:mm:ssZ",
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd" // used for parsing the All Day Events
    };

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance of this
     * single-pattern parser.
     */
    private static final ThreadLocal<SimpleDateFormat> _fullDateAndTimeFormatter = new ThreadLocal<SimpleDateFormat>()
    {
        @Override
        protected SimpleDateFormat initialValue()
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            sdf.setTimeZone(null);

            return sdf;
        }
    };

    /**
     * Attempt to parse timestamp format with all available formats
     *
     * @param timestamp   text format of date and/or time
     * @param timeZone    timeZone to use in creating the Date object
     * @return timestamp  date representation of parsed timestamp
     *
     * @throws InvalidTimestampFormatException  if timestamp does not match any expected formats
     */
    public static Date convertTimestampToDate(String timestamp, TimeZone timeZone)
        throws InvalidTimestampFormatException
    {
        // Rejects empty input up front so the caller gets a specific message instead of the last
        // parse error.
        if (StringUtil.isEmpty(timestamp))
        {
            throw new InvalidTimestampFormatException("Empty timestamp");
        }

        // Holds the most recent ParseException so it can be attached as the cause if every pattern
        // fails.
        Exception lastException = null;

        // attempt to parse using each format until success
        for (String formatString : _formatStrings)
        {
            try
            {
                // A new formatter per attempt keeps calls independent. When timeZone is null the
                // formatter keeps its default zone, which only affects patterns without Z;
                // patterns with Z take the offset from the text.
                SimpleDateFormat sdf = new SimpleDateFormat(formatString);
                if (timeZone != null)
                {
                    sdf.setTimeZone(timeZone);
                }

                // Returns on the first successful parse; any later patterns are not tried.
                return sdf.parse(timestamp);
            }
            catch (ParseException exception)
            {
                lastException = exception;
                // continue to attempt the next format option
            }
        }

        // when all formats failed...
        throw new InvalidTimestampFormatException("Invalid timestamp format: " + timestamp, lastException);
    }

    /**
     * Format a date to the machine string form
     */
    public static String convertDateToMachineString(Date date)
        throws InvalidTimestampFormatException
    {
        try
        {
            // Same pattern as the first parse pattern, so convertTimestampToDate can read this
            // output back. The formatter uses the default zone, so the Z part is written as that
            // zone's offset, e.g. "+0100".
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            return formatter.format(date);
        }
        catch (Exception exception)
        {
            throw new InvalidTimestampFormatException("Invalid date format: " + date.toString(), exception);
        }
    }

    /**
     * Convert a timestamp to a date without any timezone information.
     *
     * @param timestamp timestamp
     * @return date without any timezone information
     * @throws InvalidTimestampFormatException thrown if timestamp does not match expected format
     */
    public static Date convertTimestampToDate(String timestamp)
        throws InvalidTimestampFormatException
    {
        // Null zone leaves each parser on its default zone.
        return convertTimestampToDate(timestamp, null);
    }

    /**
     * Convert a string timestamp to a date using the shared fullDateAndTime formatter,
     * which has no time zone set.
     */
    public static Date convertTimestampToDateUsingFullDateTimeFormat(String dateStr)
        throws InvalidTimestampFormatException
    {
        if (StringUtil.isEmpty(dateStr))
        {
            throw new InvalidTimestampFormatException("Empty timestamp");
        }
        try
        {
            // Only the full "T" form with an offset is accepted here; a string such as "2020-01-02
            // 10:00:00" fails instead of falling through to other patterns.
            return _fullDateAndTimeFormatter.get().parse(dateStr);
        }
        catch (ParseException parseException)
        {
            throw new InvalidTimestampFormatException("Invalid timestamp format: " + dateStr, parseException);
        }
    }

    /**
     * Convert timestamp to Date to format using the formatter from shared resources specified by format resource id
     *
     * @param machineTime - timestamp to format
     * @param formatStrId - resource id for the desired date format
     * @return - formatted date string
     */
    public static String formatDate(Context context, String machineTime, int formatStrId)
    {
        // Null time zone means patterns without an offset are read in the default zone.
        return formatDate(context, machineTime, null, formatStrId);
    }

    public static String formatDate(Context context, DateObject dateObject, int formatStrId)
    {
        // DateObject supplies both the timestamp text and the zone used to interpret it.
        return formatDate(context, dateObject._date, dateObject._zone, formatStrId);
    }


    public static String formatDate(Context context, String machineTime, TimeZone timeZone, int formatStrId)
    {
        String formattedDate;

        // Empty input yields the "not available" string instead of an exception, but non-empty
        // text that matches no pattern still throws InvalidTimestampFormatException.
        if (StringUtil.isNotEmpty(machineTime))
        {
            Date date = convertTimestampToDate(machineTime, timeZone);
            formattedDate = formatDate(context, date, formatStrId);
        }
        else
        {
            // Localized placeholder taken from resources.
            formattedDate = context.getResources().getString(R.string.not_available);
        }

        return formattedDate;
    }


    /**
     * format a date
     */
    public static String formatDate(Context context, Date date, int formatStrId)
    {
        // Pattern comes from the string resource; see getFormatter for failures.
        SimpleDateFormat formatter = getFormatter(context, formatStrId);
        return formatter.format(date);
    }

    /**
     * format a calendar
     */
    public static String formatDate(Context context, Calendar calendar, int formatStrId)
    {
        // Only the Calendar's instant is kept; formatting then uses the formatter's default zone,
        // not the Calendar's own zone.
        Date date = convertCalendarToDate(calendar);
        return formatDate(context, date, formatStrId);
    }

    public static String formatDate(Context context, Calendar calendar, String formatStr)
    {
        try
        {
            Date date = convertCalendarToDate(calendar);
            // Unlike the resource-based overloads, the pattern is passed literally. An invalid
            // pattern makes the constructor throw, which is wrapped below with the pattern in the
            // message.
            SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
            return formatter.format(date);
        }
        catch (Exception exception)
        {
            throw new InvalidTimestampFormatException("Invalid timestamp format: " + formatStr, exception);
        }
    }

    private static SimpleDateFormat getFormatter(Context context, int formatStrId)
    {
        try
        {
            // A missing resource id or an invalid pattern throws here, and both are wrapped with
            // the numeric id in the message.
            String formatStr = context.getString(formatStrId);
            return new SimpleDateFormat(formatStr);
        }
        catch (Exception exception)
        {
            throw new InvalidTimestampFormatException("Invalid timestamp format: " + formatStrId, exception);
        }
    }

    /**
     * use getFormatter() to create a SimpleDateFormat object and format the current date
     */
    public static String formatCurrentDate(Context context)
        throws InvalidTimestampFormatException
    {
        Date date = new Date(System.currentTimeMillis());
        // Same resource pattern as formatLongToDate, so both produce identical layouts.
        SimpleDateFormat formatter = getFormatter(context, R.string.date_format_2);
        return formatter.format(date);
    }

    /**
     * use getFormatter() to create a SimpleDateFormat object and format a date set to a long (in milliseconds)
     */
    public static String formatLongToDate(Context context, long version)
        throws InvalidTimestampFormatException
    {
        // version is taken as epoch milliseconds.
        Date date = new Date(version);
        SimpleDateFormat formatter = getFormatter(context, R.string.date_format_2);
        return formatter.format(date);
    }

    public static String safeFormatFutureDate(Context context, DateObject date)
    {
        String display;
        // make sure we handle any failures in formatting correctly
        try
        {
            // Any exception, including a timestamp that matches no pattern, falls through to the
            // fuzzy formatter, so callers always get a string.
            display = formatDate(context, date._date, date._zone, R.string.date_format_1);
        }
        catch (Exception exception)
        {
            Logr.warn("Unable to format date <" + date + ">, reverting to fuzzy", exception);
            // Fallback works from the DateObject itself rather than a parsed Date.
            display = FuzzyDateFormatter.format(date, context);
        }

        return display;
    }

    public static String safeFormatFutureDateAtTime(Context context, DateObject date)
    {
        String display;
        // make sure we handle any failures in formatting correctly
        try
        {
            // Same fallback scheme as safeFormatFutureDate, with the "at time" pattern.
            display = formatDate(context, date._date, date._zone, R.string.date_format_at_time);
        }
        catch (Exception exception)
        {
            Logr.warn("Unable to format date <" + date + ">, reverting to fuzzy", exception);
            display = FuzzyDateFormatter.format(date, context);
        }

        return display;
    }

    public static Calendar addSubtractDay(Calendar date, int numDays)
    {
        // Works on a copy so the caller's Calendar is untouched. The copy uses the default zone,
        // so day arithmetic follows that zone. Calendar.add carries into larger fields, e.g. March
        // 1 minus 1 day gives the last day of February.
        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.setTimeInMillis(date.getTimeInMillis());
        tempCalendar.add(Calendar.DAY_OF_MONTH, numDays);
        return tempCalendar;
    }

    public static boolean areSameDates(Calendar dateOne, Calendar dateTwo)
    {
        // Null on either side counts as not the same day.
        if (dateOne == null || dateTwo == null)
        {
            return false;
        }
        // Time of day is ignored, and each Calendar's fields are read in its own zone.
        return (dateOne.get(Calendar.YEAR) == dateTwo.get(Calendar.YEAR)        &&
                dateOne.get(Calendar.MONTH) == dateTwo.get(Calendar.MONTH)      &&
                dateOne.get(Calendar.DAY_OF_MONTH) == dateTwo.get(Calendar.DAY_OF_MONTH));
    }

    public static boolean areSameDates(DateObject dateObject, Date date)
    {

        Calendar dateObjectCalendar = convertDateObjectToCalendar(dateObject);
        Calendar dateCalendar = convertDateToCalendar(date);

        // Both sides are converted in the default zone before comparing.
        return (areSameDates(dateObjectCalendar, dateCalendar));
    }

    public static boolean areSameDates(DateObject dateObject, Calendar dateCalendar)
    {
        Calendar dateObjectCalendar = convertDateObjectToCalendar(dateObject);
        // Argument order doesn't matter; the Calendar comparison is symmetric.
        return (areSameDates(dateCalendar, dateObjectCalendar));
    }


    public static boolean areSameDates(Date dateOne, Date dateTwo)
    {
        Calendar dateOneCalendar = convertDateToCalendar(dateOne);
        Calendar dateTwoCalendar = convertDateToCalendar(dateTwo);

        return (areSameDates(dateOneCalendar, dateTwoCalendar));
    }

    public static boolean isTimeOverlap(Calendar oneStartDate, Calendar oneEndDate,
                                        Calendar twoStartDate, Calendar twoEndDate)
    {
        long oneStartTime = oneStartDate.getTimeInMillis();
        long oneEndTime   = oneEndDate.getTimeInMillis();
        long twoStartTime = twoStartDate.getTimeInMillis();
        long twoEndTime   = twoEndDate.getTimeInMillis();

        // Intervals are half-open [start, end), so ranges that only touch don't overlap. Example:
        // one is 9:00–10:00 and two is 10:00–11:00; 10:00 < 10:00 is false and 9:00 >= 10:00 is
        // false, so the result is false.
        return ((twoStartTime >= oneStartTime) && (twoStartTime < oneEndTime)) ||
               ((oneStartTime >= twoStartTime) && (oneStartTime < twoEndTime));
    }

    /**
     * Compares date only, checking year, then month, then day; the same calendar day returns false
     * whatever the time.
     */
    public static boolean isBefore(Calendar dateOne, Calendar dateTwo)
    {
        // check year
        if (dateOne.get(Calendar.YEAR) < dateTwo.get(Calendar.YEAR))
        {
            return true;
        }

        // check month if needed
        if ((dateOne.get(Calendar.YEAR) == dateTwo.get(Calendar.YEAR)) &&
            (dateOne.get(Calendar.MONTH) < dateTwo.get(Calendar.MONTH)))
        {
            return true;
        }

        // check day if needed
        if ((dateOne.get(Calendar.YEAR) == dateTwo.get(Calendar.YEAR)) &&
            (dateOne.get(Calendar.MONTH) == dateTwo.get(Calendar.MONTH)) &&
            (dateOne.get(Calendar.DAY_OF_MONTH) < dateTwo.get(Calendar.DAY_OF_MONTH)))
        {
            return true;
        }

        // Equal dates, or dateOne later.
        return false;
    }

    public static boolean isBefore(Calendar dateOneCalendar, Date dateTwo)
    {
        Calendar dateTwoCalendar = convertDateToCalendar(dateTwo);
        return (isBefore(dateOneCalendar, dateTwoCalendar));
    }

    public static boolean isBefore(Date dateOne, Date dateTwo)
    {
        Calendar dateOneCalendar = convertDateToCalendar(dateOne);
        Calendar dateTwoCalendar = convertDateToCalendar(dateTwo);
        return (isBefore(dateOneCalendar, dateTwoCalendar));
    }

    /**
     * Mirror of isBefore: date only, and the same day returns false.
     */
    public static boolean isAfter(Calendar dateOne, Calendar dateTwo)
    {
        // check year
        if (dateOne.get(Calendar.YEAR) > dateTwo.get(Calendar.YEAR))
        {
            return true;
        }

        // check month if needed
        if ((dateOne.get(Calendar.YEAR) == dateTwo.get(Calendar.YEAR)) &&
            (dateOne.get(Calendar.MONTH) > dateTwo.get(Calendar.MONTH)))
        {
            return true;
        }

        // check day if needed
        if ((dateOne.get(Calendar.YEAR) == dateTwo.get(Calendar.YEAR)) &&
            (dateOne.get(Calendar.MONTH) == dateTwo.get(Calendar.MONTH)) &&
            (dateOne.get(Calendar.DAY_OF_MONTH) > dateTwo.get(Calendar.DAY_OF_MONTH)))
        {
            return true;
        }

        return false;
    }

    public static boolean isAfter(Calendar dateOneCalendar, Date dateTwo)
    {
        Calendar dateTwoCalendar = convertDateToCalendar(dateTwo);
        return (isAfter(dateOneCalendar, dateTwoCalendar));
    }

    public static boolean isAfter(Date dateOne, Date dateTwo)
    {
        Calendar dateOneCalendar = convertDateToCalendar(dateOne);
        Calendar dateTwoCalendar = convertDateToCalendar(dateTwo);
        return (isAfter(dateOneCalendar, dateTwoCalendar));
    }

    public static boolean isOnOrAfter(Calendar dateOne, Calendar dateTwo)
    {
        // Same-day check is needed because isAfter is strictly after.
        return (areSameDates(dateOne, dateTwo) || isAfter(dateOne, dateTwo));
    }

    public static boolean isDateWithinRange(Calendar dateToCheckForRange, Calendar startDate, Calendar endDate)
    {
        // Inclusive at both ends at day granularity: a date equal to startDate or endDate counts
        // as within range.
        return(!isBefore(dateToCheckForRange, startDate) && !isAfter(dateToCheckForRange, endDate));
    }

    public static boolean isDateWithinRange(Calendar dateToCheckForRange, Date startDate, Date endDate)
    {
        return (isDateWithinRange(dateToCheckForRange,
                                  convertDateToCalendar(startDate),
                                  convertDateToCalendar(endDate)));
    }

    public static boolean isDateWithinRange(Date dateToCheckForRange, Date startDate, Date endDate)
    {
        return (isDateWithinRange(convertDateToCalendar(dateToCheckForRange),
                                  convertDateToCalendar(startDate),
                                  convertDateToCalendar(endDate)));
    }

    public static Date convertDateObjectToDate(DateObject dateObject)
    {
        String machineTime = dateObject._date;
        // Parsed with the DateObject's zone, and throws InvalidTimestampFormatException if no
        // pattern matches.
        return (convertTimestampToDate(machineTime, dateObject._zone));
    }

    public static Calendar convertDateObjectToCalendar(DateObject dateObject)
    {
        Date date = convertDateObjectToDate(dateObject);
        return convertDateToCalendar(date);
    }

    public static Calendar convertDateToCalendar(Date date)
    {
        // Calendar.getInstance uses the default zone and locale, so field-based comparisons depend
        // on the device settings.
        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.setTime(date);
        return(tempCalendar);
    }

    public static Date convertCalendarToDate(Calendar calendar)
    {
        Date date = new Date();
        // Copies only the instant; the Calendar's zone is not carried over.
        date.setTime(calendar.getTimeInMillis());
        return(date);
    }

    public static long convertDateStringToMilliseconds(String dateString)
    {
        // This zone only affects timestamps without an offset.
        TimeZone timeZone = TimeZoneUtil.getTimezone();
        DateObject startDateObject = new DateObject(dateString, timeZone);
        Date date = convertDateObjectToDate(startDateObject);
        return date.getTime();
    }

    public static double getTimeDuration(Calendar startDate, Calendar endDate)
    {
        // Fractional hours, negative when end precedes start. Example: a 90-minute span is
        // 5,400,000 ms / 3,600,000 = 1.5.
        double duration = (double)(endDate.getTimeInMillis() - startDate.getTimeInMillis());

        return duration/ONE_HOUR_IN_MILLISECONDS;
    }

    public static double getTimeDuration(DateObject startDateObject, DateObject endDateObject)
    {
        // Each endpoint is parsed in its own DateObject zone before subtracting.
        Calendar eventStartCalendar = convertDateObjectToCalendar(startDateObject);
        Calendar eventEndDateCalendar = convertDateObjectToCalendar(endDateObject);

        return getTimeDuration(eventStartCalendar, eventEndDateCalendar);
    }

    public static double getTimeDurationFromStartOfDay(DateObject startDateObject)
    {
        Calendar startDateCalendar = convertDateObjectToCalendar(startDateObject);
        // Parsed a second time to get an independent Calendar that can be truncated without
        // altering startDateCalendar.
        Calendar startOfDayCalendar = convertDateObjectToCalendar(startDateObject);
        startOfDayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startOfDayCalendar.set(Calendar.MINUTE, 0);
        // Milliseconds aren't reset, but the parse patterns have no millisecond field, so they are
        // already zero. Example: a start of 14:30 gives 14.5.
        startOfDayCalendar.set(Calendar.SECOND, 0);

        return getTimeDuration(startOfDayCalendar, startDateCalendar);
    }

    private static long getMidnightTimeInMilliseconds(String dateString){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Stays 0 if parsing fails, so callers receive the epoch instead of an exception.
        long timeInMilliseconds = 0L;

        try {
            // Parsed in the formatter's default zone, giving that zone's midnight for the date.
            Date parsedDate = formatter.parse(dateString);

            timeInMilliseconds = parsedDate.getTime();

        } catch (ParseException e) {
            Logr.debug("Problem parsing date: ", e);
        }

        return timeInMilliseconds;
    }

    /**
     * Adds the zone offset to local midnight. When the TimeZoneUtil zone matches the default zone,
     * the result is midnight UTC of the same calendar date. Example: at UTC-5, local midnight is
     * 05:00 UTC, and adding -5 h gives 00:00 UTC.
     */
    public static long getAllDayEventTimeInMilliseconds(String dateString) {
        TimeZone timeZoneLocal = TimeZoneUtil.getTimezone();
        DateObject dateObject = new DateObject(dateString, timeZoneLocal);
        Date dateInLocalTimeZone = convertDateObjectToDate(dateObject);
        // Offset at that instant, so daylight saving in effect on that date is included.
        int offsetFromUTC = timeZoneLocal.getOffset(dateInLocalTimeZone.getTime());
        long midnightTimeInLocalTimeZone = getMidnightTimeInMilliseconds(dateString);
        long allDayEventTime = offsetFromUTC + midnightTimeInLocalTimeZone;

        return allDayEventTime;
    }
}
