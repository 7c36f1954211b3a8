/*
 * Static helpers that report user actions in the events screens. Each method takes the caller's
 * AnalyticsEventHandler and passes it to doCustom, inherited from AbstractAnalyticsManager,
 * together with a fixed event name. Methods that take string arguments first wrap them in a new
 * OrderedHashMap under fixed keys; the others use the doCustom overload that takes no map. The
 * class has no fields, so calls share no state and can be made in any order.
 */
package com.melnofen.shared.analytics.manager;

import com.melnofen.shared.analytics.AnalyticsEventHandler;
import com.melnofen.shared.util.OrderedHashMap;

public class EventsAnalytics extends AbstractAnalyticsManager
{

    ////////////////////////////////////////////////////////
    //////////////////////// Events ////////////////////////
    ////////////////////////////////////////////////////////

    public static void coreDidSearch(final AnalyticsEventHandler eventHandler, String query)
    {
        // A new map is built on every call, so one event's properties never carry into the next.
        // The query string goes in as given, with no null or empty check here.
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("query", query);
        // This event name uses the 'CoreEvents' prefix, while every other method in this class
        // uses 'Events'; the literal, not the method name, is what reaches doCustom.
        doCustom(eventHandler, "CoreEvents Did Search", ohm);
    }

    public static void allSelected(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Events All Selected");
    }

    public static void appOpened(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Events App Opened");
    }

    public static void bookmarkAdded(final AnalyticsEventHandler eventHandler, String event)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        // Adding and removing a bookmark both store the argument under the same capitalized key
        // 'Event', so only the event literal tells the two apart.
        ohm.put("Event", event);
        doCustom(eventHandler, "Events Bookmark Added", ohm);
    }

    public static void bookmarkRemoved(final AnalyticsEventHandler eventHandler, String event)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Event", event);
        doCustom(eventHandler, "Events Bookmark Removed", ohm);
    }

    public static void categorySelected(final AnalyticsEventHandler eventHandler, String category)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Category", category);
        doCustom(eventHandler, "Events Category Selected", ohm);
    }

    public static void detailFromDayView(final AnalyticsEventHandler eventHandler, String eventTitle)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        // The three detail methods differ only in the view named in their event string, and all
        // three put the title under 'EventTitle'.
        ohm.put("EventTitle", eventTitle);
        doCustom(eventHandler, "Events Detail From DayView", ohm);
    }

    public static void detailFromListView(final AnalyticsEventHandler eventHandler, String eventTitle)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("EventTitle", eventTitle);
        doCustom(eventHandler, "Events Detail From ListView", ohm);
    }

    public static void detailFromMonthView(final AnalyticsEventHandler eventHandler, String eventTitle)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("EventTitle", eventTitle);
        doCustom(eventHandler, "Events Detail From MonthView", ohm);
    }

    public static void emailPressed(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Events Email Pressed");
    }

    public static void locationPressed(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Events Location Pressed");
    }

    public static void personPressed(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Events Person Pressed");
    }

    public static void phonePressed(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Events Phone Pressed");
    }

    public static void todayPressed(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Events Today Pressed");
    }

    public static void uRLpressed(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Events URL pressed");
    }

}
