/*
 * Reports actions in the maps screens: building search and detail, bookmarks, list view, locating
 * the user, and the Marguerite views and live toggle. Each static method passes the handler and a
 * 'Maps'-prefixed literal to the inherited doCustom. When a building name or query is supplied,
 * the method first builds a fresh OrderedHashMap. The methods hold no state and need no set-up
 * call.
 */
package com.melnofen.shared.analytics.manager;

import com.melnofen.shared.analytics.AnalyticsEventHandler;
import com.melnofen.shared.util.OrderedHashMap;

public class MapsAnalytics extends AbstractAnalyticsManager
{
    public static void addBoomark(final AnalyticsEventHandler eventHandler, String building)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        // Adding and removing a bookmark put the building under the same 'Building' key, so the
        // pair differ only in their event literal.
        ohm.put("Building", building);
        doCustom(eventHandler, "Maps Add Boomark", ohm);
    }

    public static void appOpened(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Maps App Opened");
    }

    public static void canceledMargueriteSearch(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Maps Canceled Marguerite Search");
    }

    public static void closedMarguerite(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Maps Closed Marguerite");
    }

    public static void detailForBuilding(final AnalyticsEventHandler eventHandler, String building)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        // Building detail, view-in-map and both bookmark events all use the key 'Building'; search
        // alone uses 'Query'.
        ohm.put("Building", building);
        doCustom(eventHandler, "Maps Detail For Building", ohm);
    }

    public static void findMe(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Maps Find Me");
    }

    public static void listView(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Maps List View");
    }

    public static void margueriteSearch(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Maps Marguerite Search");
    }

    public static void openedMarguerite(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Maps Opened Marguerite");
    }

    public static void pressedMargueriteTime(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Maps Pressed Marguerite Time");
    }

    public static void removeBoomark(final AnalyticsEventHandler eventHandler, String building)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Building", building);
        doCustom(eventHandler, "Maps Remove Boomark", ohm);
    }

    public static void returnmanyresults(final AnalyticsEventHandler eventHandler)
    {
        // No count is passed, so only the fact of many results is reported.
        doCustom(eventHandler, "Maps return many results");
    }

    public static void search(final AnalyticsEventHandler eventHandler, String query)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        // The search query is stored under capitalized 'Query', unlike the lowercase 'query' key
        // used by the news and photos searches.
        ohm.put("Query", query);
        doCustom(eventHandler, "Maps Search", ohm);
    }

    /**
     * Live off and live on are two separate events rather than one event carrying a state
     * property.
     */
    public static void turnedMargueriteLiveOff(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Maps Turned Marguerite Live Off");
    }

    public static void turnedMargueriteLiveOn(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Maps Turned Marguerite Live On");
    }

    public static void viewinMap(final AnalyticsEventHandler eventHandler, String building)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Building", building);
        doCustom(eventHandler, "Maps View in Map", ohm);
    }
}
