/*
 * Defines the handler that receives queued events and supplies what they need: the current session
 * id, a sequence counter with a reset, and app, device and location details.
 */
package com.melnofen.shared.analytics;

import com.melnofen.shared.util.LatLon;

/**
 * Processes and/or stores analytics events
 */
public interface AnalyticsEventHandler {

    public String getCurrentSessionId();
    public void setCurrentSessionId(String sessionId);

    public void queueEvent(AnalyticsEvent event);

    public int getNextSeqNum();
    public void resetSeqNum();

    public String getAppID();
    public String getAppVersion();
    public String getDeviceId();
    public String getDeviceModel();
    public String getOSVersion();
    public LatLon getLocation();

}
