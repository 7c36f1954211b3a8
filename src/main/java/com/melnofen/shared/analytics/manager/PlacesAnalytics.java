/*
 * Reports actions in the places screens under 'Places'-prefixed event names: opening, closing,
 * switching views, and choosing places or subcategories. Each static method gives the handler and
 * the literal to doCustom from AbstractAnalyticsManager. Methods with string arguments also pass a
 * fresh OrderedHashMap. Nothing is shared between calls.
 */
package com.melnofen.shared.analytics.manager;

import com.melnofen.shared.analytics.AnalyticsEventHandler;
import com.melnofen.shared.util.OrderedHashMap;

public class PlacesAnalytics extends AbstractAnalyticsManager
{

    ////////////////////////////////////////////////////////
    //////////////////////// Places ////////////////////////
    ////////////////////////////////////////////////////////

    public static void appOpened(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Places App Opened");
    }

    public static void choseplace(final AnalyticsEventHandler eventHandler, String place)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Place", place);
        doCustom(eventHandler, "Places chose place", ohm);
    }

    public static void chosesubcategory(final AnalyticsEventHandler eventHandler, String category)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        // The subcategory argument is stored under 'Category', not under a subcategory key, so it
        // shares that key with the events screen's category selection.
        ohm.put("Category", category);
        doCustom(eventHandler, "Places chose subcategory", ohm);
    }

    public static void openedFromMaps(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Places Opened From Maps");
    }

    public static void pluginClosed(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Places Plugin Closed");
    }

    public static void switchedviewopen(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Places switched view open");
    }

    public static void viewInMap(final AnalyticsEventHandler eventHandler, String place, String placesinCatego)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        // View in map sends two entries: the place under 'Place', and the second argument under
        // the key 'Places in Catego', spelled exactly as that literal is written.
        ohm.put("Place", place);
        ohm.put("Places in Catego", placesinCatego);
        doCustom(eventHandler, "Places View In Map", ohm);
    }

    public static void viewMoreInfo(final AnalyticsEventHandler eventHandler, String place)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Place", place);
        doCustom(eventHandler, "Places View More Info", ohm);
    }

}
