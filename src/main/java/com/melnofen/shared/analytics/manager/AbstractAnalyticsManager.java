/*
 * Gives the per-module analytics classes one path for custom events: read the handler's current
 * session id, take its next sequence number, build the event through AnalyticsUtil.customEvent and
 * queue it on the handler.
 */
package com.melnofen.shared.analytics.manager;

import com.melnofen.shared.analytics.AnalyticsEvent;
import com.melnofen.shared.analytics.AnalyticsEventHandler;
import com.melnofen.shared.analytics.AnalyticsUtil;
import com.melnofen.shared.util.OrderedHashMap;

public class AbstractAnalyticsManager
{

    protected static void doCustom(AnalyticsEventHandler eventHandler, String key)
    {
        doCustom(eventHandler, key, null);
    }

    protected static void doCustom(AnalyticsEventHandler eventHandler, String key, OrderedHashMap ohm)
    {
        String sessionId =  eventHandler.getCurrentSessionId();
        AnalyticsEvent event =
            AnalyticsUtil.customEvent(eventHandler.getNextSeqNum(), key, sessionId, ohm);
        eventHandler.queueEvent(event);
    }
}
