/*
 * Reports actions in the info screens by passing the handler and a fixed 'Info'-prefixed event
 * name to the inherited doCustom. A one-entry map is added only where the action carries a chosen
 * item.
 */
package com.melnofen.shared.analytics.manager;

import com.melnofen.shared.analytics.AnalyticsEventHandler;
import com.melnofen.shared.util.OrderedHashMap;

public class InfoAnalytics extends AbstractAnalyticsManager
{
    public static void appOpened(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Info App Opened");
    }

    public static void buttonPressed(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Info Button Pressed");
    }

    public static void choseinfoitem(final AnalyticsEventHandler eventHandler, String item)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        // The chosen item is stored under 'Item' exactly as passed.
        ohm.put("Item", item);
        doCustom(eventHandler, "Info chose info item", ohm);
    }

    public static void iconClicked(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Info Icon Clicked");
    }

}
