/*
 * Holds the integer event-type codes and the string map keys used to tag analytics events. The
 * strings are grouped by the data they label: the outer event wrapper, session and device details,
 * and the fields that belong to one event type. Every member is a compile-time constant, so Java
 * copies its value into each class that uses it, and those classes must be recompiled after a
 * value changes.
 */
package com.melnofen.shared.analytics;

/**
 * Analytics specific constants
 *
 */
public class AnalyticsConstants
{
    //Event Types
    public static final int EVENT_TYPE_CUSTOM = 0;
    /**
     * The codes run from 0 to 5 with no gaps. AnalyticsEvent stores whatever int it is given
     * without checking it against this range, so a new type needs a number that is not already
     * taken.
     */
    public static final int EVENT_TYPE_EXCEPTION = 1;
    public static final int EVENT_TYPE_TIMED = 2;
    public static final int EVENT_TYPE_START_SESSION = 3;
    public static final int EVENT_TYPE_END_SESSION = 4;
    public static final int EVENT_TYPE_BECAME_INACTIVE = 5;

    //Hash Keys
    public static final String MAIN_EVENT_KEY = "TCEventDelim";
    public static final String MAIN_NAME_KEY = "TCEventKey";
    public static final String MAIN_DATA_KEY = "TCEventData";

    //General event information
    public static final String SESSION_ID_KEY = "TCSessionID";
    public static final String USER_ID_KEY = "TCUserID";
    public static final String DEVICE_NAME_KEY = "TCDeviceName";
    public static final String DEVICE_VERSION_KEY = "TCDeviceVersion";
    public static final String DEVICE_MODEL_KEY = "TCDeviceModel";
    public static final String APP_VERSION_KEY = "TCAppVersion";
    public static final String APP_ID_KEY = "TCAppID";
    public static final String LOCATION_LAT_KEY = "TCLocationLatitude";
    public static final String LOCATION_LONG_KEY = "TCLocationLongitude";

    //Event type specific keys
    public static final String EVENT_TIME_KEY = "TCEventTime";
    public static final String EVENT_TYPE_KEY = "TCEventType";
    public static final String EVENT_SEQUENCE_KEY = "TCSequenceNumber";

    //Custom Event Keys
    public static final String APP_EVENT_KEY = "TCAppEvent";

    //Exception Event Keys
    public static final String EXCEPTION_EVENT_KEY = "TCExceptionEvent";
    public static final String EXCEPTION_NAME_KEY = "TCExceptionName";
    public static final String EXCEPTION_REASON_KEY = "TCExceptionReason";

    //Session Start Event Keys
    public static final String SESSION_START_EVENT_KEY = "TCStartSessionEvent";

    //Session End Event Keys
    public static final String SESSION_END_EVENT_KEY = "TCEndSessionEvent";
    public static final String END_TIME_KEY = "TCEndTime";

    //Inactive Event Keys
    public static final String APP_BECAME_INACTIVE_KEY = "TCBecameInactiveEvent";
}
