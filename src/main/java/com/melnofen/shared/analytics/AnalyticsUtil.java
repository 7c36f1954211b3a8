/*
 * Builds analytics events for session start, session end, timed operations, exceptions and custom
 * keys, and turns a list of them into one text payload. Each public factory stamps the current
 * second through DateUtil and delegates to a package-private overload that takes the time as a
 * parameter. The manager classes call these factories with a sequence number and session id taken
 * from an AnalyticsEventHandler. eventsToString walks a Vector of events and writes each one
 * through eventToString, which calls metaDataToString for the metadata map.
 */
package com.melnofen.shared.analytics;

import com.melnofen.shared.util.DateUtil;
import com.melnofen.shared.util.LatLon;
import com.melnofen.shared.util.OrderedHashMap;

import java.util.Vector;

public class AnalyticsUtil
{
    /**
     * Separates each field name from its value, and each value from the next field name, in the
     * event text written by eventToString.
     */
    public static final String SECOND_WORST_DELIMITER_EVER = "|";
    /**
     * Separates a metadata key from its value, and one key/value pair from the next, inside the
     * braces written by metaDataToString.
     */
    public static final String WORST_DELIMITER_EVER = "**";

    public static AnalyticsEvent newSession(String deviceId, String osVersion, String appId,
                                            String deviceModel, LatLon location, String appVersion)
    {
        return newSession(deviceId, DateUtil.getCurrentTimeInSeconds(), osVersion, appId,
            deviceModel, location, appVersion);
    }

    /**
     * Fills the metadata in a fixed insertion order. The two location entries are added only when
     * a location was supplied, so a session without a location has no coordinate entries at all.
     * The device id appears twice: once as TCUserID and once as the prefix of the event's first
     * constructor argument.
     */
    static AnalyticsEvent newSession(String deviceId, long currentTimeSeconds,
                                            String osVersion, String appId,
                                            String deviceModel, LatLon location, String appVersion)
    {
        OrderedHashMap meta = new OrderedHashMap();
        meta.put("TCDeviceVersion", osVersion);
        meta.put("TCAppID", appId);
        meta.put("TCDeviceModel", deviceModel);
        meta.put("TCAppVersion", appVersion);
        if (location != null)
        {
            meta.put("TCLocationLatitude", location.getLatitude());
            meta.put("TCLocationLongitude", location.getLongitude());
        }
        meta.put("TCUserID", deviceId);
        // The first argument joins the device id and the start second with a colon, so device
        // 'abc' starting at second 1000 gives 'abc:1000'. The sequence number is fixed at 0, and
        // type code 3 is used by no other factory in this class.
        return new AnalyticsEvent(deviceId+":"+currentTimeSeconds,
            "TCStartSessionEvent",
            currentTimeSeconds, 0,
            meta,
            3);
    }

    /**
     * Takes both the session id and the end time from the caller rather than building them, and
     * attaches no metadata; type code 4.
     */
    public static AnalyticsEvent endSession(int seqNum, String sessionId, long currentTimeSeconds)
    {
        return new AnalyticsEvent(sessionId,
           "TCEndSessionEvent",
           currentTimeSeconds, seqNum, null, 4);
    }

    public static AnalyticsEvent timedEvent(int seqNum, String key, String sessionId, long startTimeSeconds)
    {
        return timedEvent(seqNum, key, sessionId, startTimeSeconds, DateUtil.getCurrentTimeInSeconds());
    }

    /**
     * The event time is the start second, and the end second travels only as a string in the
     * TCEndTime entry. For example, start 100 and end 130 give event time 100 with TCEndTime
     * '130'.
     */
    static AnalyticsEvent timedEvent(int seqNum, String key, String sessionId,
                                 long startTimeSeconds, long endTimeSeconds)
    {
        OrderedHashMap meta = new OrderedHashMap();
        meta.put("TCEndTime", ""+endTimeSeconds);
        return new AnalyticsEvent(sessionId, key,
            startTimeSeconds, seqNum, meta, 2);
    }

    public static AnalyticsEvent exceptionEvent(int seqNum, String key, String sessionId,
                                                Exception e)
    {
        return exceptionEvent(seqNum, key, sessionId, DateUtil.getCurrentTimeInSeconds(), e);
    }

    static AnalyticsEvent exceptionEvent(int seqNum, String key, String sessionId,
                                                long currentTimeSeconds, Exception e)
    {
        OrderedHashMap meta = new OrderedHashMap();
        // Stores the Class object itself, so the text written later is its toString form, such as
        // 'class java.lang.IllegalStateException'.
        meta.put("TCExceptionName", e.getClass());
        meta.put("TCExceptionReason", e.getMessage());
        return new AnalyticsEvent(sessionId, key,
            currentTimeSeconds, seqNum, meta, 1);
    }

    public static AnalyticsEvent customEvent(int seqNum, String key, String sessionId)
    {
        return customEvent(seqNum, key, sessionId, DateUtil.getCurrentTimeInSeconds());
    }

    public static AnalyticsEvent customEvent(int seqNum, String key, String sessionId,
                                             OrderedHashMap extras)
    {
        return customEvent(seqNum, key, sessionId, DateUtil.getCurrentTimeInSeconds(), extras);
    }

    /**
     * Plain custom events carry no metadata and use type code 0.
     */
    static AnalyticsEvent customEvent(int seqNum, String key, String sessionId,
                                                                        long currentTimeSeconds)
    {
        return new AnalyticsEvent(sessionId, key, currentTimeSeconds, seqNum,
            null, 0);
    }

    /**
     * Builds the plain event first and then replaces its metadata with extras.
     * AbstractAnalyticsManager.doCustom passes null here for events that have no extras.
     */
    static AnalyticsEvent customEvent(int seqNum, String key, String sessionId,
                                                                        long currentTimeSeconds,
                                                                        OrderedHashMap extras)
    {
        AnalyticsEvent event = customEvent(seqNum, key, sessionId, currentTimeSeconds);
        event.setMetadata(extras);
        return event;
    }

    /**
     * Concatenates the events with nothing between them, because each one opens with its own
     * 'TCEventDelim[' marker. Every element must be an AnalyticsEvent or the cast throws
     * ClassCastException, and an empty Vector yields an empty string.
     */
    public static String eventsToString(Vector events)
    {
        StringBuffer sb = new StringBuffer();
        for (int c=0; c<events.size(); c++)
        {
            AnalyticsEvent ev = (AnalyticsEvent) events.elementAt(c);
            eventToString(ev, sb);
        }
        return sb.toString();
    }

    private static StringBuffer eventToString(AnalyticsEvent event, StringBuffer sb)
    {
        // Writes six name|value fields in a fixed order. For an event whose getters return session
        // 's', key 'k', type 0, sequence 2 and time 10, with metadata {Team: X}, the result is
        // 'TCEventDelim[TCSessionID|s|TCEventKey|k|TCEventType|0|TCSequenceNumber|2|TCEventTime|10|TCEventData|{Team**X}]'.
        sb.append("TCEventDelim").append("[").
            append("TCSessionID").
            append(SECOND_WORST_DELIMITER_EVER).
           append(event.getSessionId()).
           append(SECOND_WORST_DELIMITER_EVER).
           append("TCEventKey").
           append(SECOND_WORST_DELIMITER_EVER).
           append(event.getKey()).
           append(SECOND_WORST_DELIMITER_EVER).
           append("TCEventType").
           append(SECOND_WORST_DELIMITER_EVER).
           append(event.getEventType()).
                append(SECOND_WORST_DELIMITER_EVER).
           append("TCSequenceNumber").
          append(SECOND_WORST_DELIMITER_EVER).
          append(event.getSequenceNumber()).
                append(SECOND_WORST_DELIMITER_EVER).
          append("TCEventTime").
          append(SECOND_WORST_DELIMITER_EVER).
          append(event.getEventTime()).
          append(SECOND_WORST_DELIMITER_EVER).
          append("TCEventData").
          append(SECOND_WORST_DELIMITER_EVER);
        metaDataToString(event.getMetadata(), sb);
        sb.append("]");
        return sb;
    }

    public static StringBuffer metaDataToString(OrderedHashMap metadata, StringBuffer sb)
    {
        // The first flag puts the separator only between pairs, so {a: 1, b: 2} becomes
        // '{a**1**b**2}' and a null map becomes '{}'. Keys follow the order returned by
        // getOrderedKeys, and each key must be a String for the cast.
        boolean first = true;
        sb.append("{");
        if (metadata != null)
        {
            Vector keyz = metadata.getOrderedKeys();
            for (int c=0; c<keyz.size(); c++)
            {
                if (!first)
                {
                    sb.append(WORST_DELIMITER_EVER);
                }
                String key = (String)keyz.elementAt(c);
                Object val = metadata.get(key);
                sb.append(key).
                    append(WORST_DELIMITER_EVER).
                    append(val);
                first = false;
            }
        }
        sb.append("}");
        return sb;
    }
}
