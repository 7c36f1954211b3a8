/*
 * Drives the session lifecycle and the non-custom event kinds against an AnalyticsEventHandler.
 * newSession resets the handler's sequence counter, builds the start event from device details and
 * stores its session id on the handler. The other methods read that stored id and draw the next
 * sequence number, so they belong after newSession. endSession stamps the caller's last access
 * time instead of the current time.
 */
package com.melnofen.shared.analytics.manager;

import com.melnofen.shared.Logr;
import com.melnofen.shared.analytics.AnalyticsEvent;
import com.melnofen.shared.analytics.AnalyticsEventHandler;
import com.melnofen.shared.analytics.AnalyticsUtil;
import com.melnofen.shared.util.DateUtil;
import com.melnofen.shared.util.LatLon;

import java.util.Date;

public class CoreAnalytics
{
    /**
    * (when exception occurs; the exception's class and message are sent as metadata)
    */
    public static void exceptionEvent(AnalyticsEventHandler eventHandler,
                                          String key, Exception e)
    {

        String sessionId = eventHandler.getCurrentSessionId();
        AnalyticsEvent event =
            AnalyticsUtil.exceptionEvent(eventHandler.getNextSeqNum(), key, sessionId, e);
        eventHandler.queueEvent(event);

    }

    /**
    * (when a specific, caller-owned operation takes time to complete) id: whatever
    */
    public static void timedEvent(AnalyticsEventHandler eventHandler,
                                          String key, long startTimeSeconds)
    {

        String sessionId = eventHandler.getCurrentSessionId();
        // The caller's start second becomes the event time and the end is taken as now, so the
        // call belongs at the moment the operation finishes. A start of 100 with the call made at
        // second 130 yields TCEndTime '130'.
        AnalyticsEvent event =
            AnalyticsUtil.timedEvent(eventHandler.getNextSeqNum(), key, sessionId, startTimeSeconds);
        eventHandler.queueEvent(event);

    }

    public static void newSession(AnalyticsEventHandler eventHandler)
    {

        String deviceId = eventHandler.getDeviceId();
        String osVersion = eventHandler.getOSVersion();
        String appId = eventHandler.getAppID();
        String deviceModel = eventHandler.getDeviceModel();
        LatLon location = null;
        // Location is optional. A SecurityException or any other failure is logged and leaves
        // location null, and the start event is then built without the latitude and longitude
        // entries.
        try
        {
            location = eventHandler.getLocation();
        }
        catch (SecurityException e)
        {
            Logr.warn("Unable to get location because we're in Learn and don't have that permission set up" + e.getMessage());
        }
        catch (Exception e)
        {
            Logr.error("Unable to get Location: ", e);
        }
        String appVersion = eventHandler.getAppVersion();

        // Resetting before the start event restarts numbering for the new session. The start event
        // itself uses sequence 0 and does not draw from the counter.
        eventHandler.resetSeqNum();

        AnalyticsEvent event = AnalyticsUtil.newSession(deviceId, osVersion,
                                                        appId, deviceModel, location, appVersion);
        // Stored before queueing, so every later custom, timed, exception and end event reads this
        // id through getCurrentSessionId.
        eventHandler.setCurrentSessionId(event.getSessionId());
        eventHandler.queueEvent(event);
    }

    public static void endSession(AnalyticsEventHandler eventHandler, Date lastAccessTime)
    {
        int seq = eventHandler.getNextSeqNum();
        String sessionId = eventHandler.getCurrentSessionId();
        // The end time comes from lastAccessTime converted to seconds, not from the clock, so a
        // session that sat idle ends at its last use.
        long sessionEndTime = DateUtil.getTimeinSeconds(lastAccessTime);
        AnalyticsEvent event = AnalyticsUtil.endSession(seq, sessionId, sessionEndTime);
        eventHandler.queueEvent(event);
    }
}
