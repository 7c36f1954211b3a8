/*
 * Maps a module name to that module's "opened" event key and records the key as a custom event
 * when the module loads.
 */
package com.melnofen.shared.analytics.manager;

import com.melnofen.shared.analytics.AnalyticsEventHandler;
import com.melnofen.shared.util.OrderedHashMap;
import com.melnofen.shared.util.StringUtil;

/**
 * Handles analytics calls for tracking module loads.
 */
public class CentralAnalytics extends AbstractAnalyticsManager
{
    /**
     * Lookup table from module name to event key. An empty string marks a module that loads
     * without recording any event.
     */
    public static final OrderedHashMap _moduleStartKeys = new OrderedHashMap();
    static
    {
        _moduleStartKeys.put("athletics", "Athletics App Opened");
        _moduleStartKeys.put("directory", "Directory App Opened");
        _moduleStartKeys.put("courses", "Courses App Opened");
        _moduleStartKeys.put("news", "CoreNews Opened");
        _moduleStartKeys.put("maps", "Maps App Opened");
        _moduleStartKeys.put("learn", "");
        _moduleStartKeys.put("library", "");
        _moduleStartKeys.put("emergency", "");
        _moduleStartKeys.put("events", "Events App Opened");
    }

    public static void moduleLoad(AnalyticsEventHandler eventHandler, String module)
    {
        // Both a null key, as for a name absent from the table, and an empty key skip the event,
        // so moduleLoad with 'learn' records nothing.
        String aKey = (String) _moduleStartKeys.get(module);
        if (aKey != null && StringUtil.isNotEmpty(aKey))
        {
            doCustom(eventHandler, aKey);
        }
    }
}
