/*
 * Records Directory module actions as custom analytics events. Each method passes a fixed key,
 * plus any arguments as ordered metadata, to doCustom, which adds the session, the sequence number
 * and the time and queues the event. Metadata names are case-sensitive, and the names used here
 * differ from method to method, so a report reading these events must use the exact name each
 * method writes.
 */
package com.melnofen.shared.analytics.manager;

import com.melnofen.shared.analytics.AnalyticsEventHandler;
import com.melnofen.shared.util.OrderedHashMap;

public class DirectoryAnalytics extends AbstractAnalyticsManager
{
    public static void addExistingContact(AnalyticsEventHandler eventHandler, String person)
    {
        // Uses lowercase 'person', as makeNewContact and removeFavorite do. addFavorite,
        // addToExistingContact, openedURL and personDetail write 'Person', which is a separate
        // key.
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("person", person);
        doCustom(eventHandler, "Directory Add Existing Contact", ohm);
    }

    public static void addFavorite(AnalyticsEventHandler eventHandler, String person)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Person", person);
        doCustom(eventHandler, "Directory Add Favorite", ohm);
    }

    public static void addToExistingContact(AnalyticsEventHandler eventHandler, String person)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Person", person);
        doCustom(eventHandler, "Directory Add To Existing Contact", ohm);
    }

    public static void advancedSearch(AnalyticsEventHandler eventHandler, String filter)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("filter", filter);
        // Advanced search records its input under 'filter', while simpleSearch records its input
        // under 'Query'.
        doCustom(eventHandler, "Directory Advanced Search", ohm);
    }

    /**
    * (when app is opened)
    */
    public static void appOpened(AnalyticsEventHandler eventHandler)
    {
        // Same key that CentralAnalytics maps from 'directory', so calling both for one opening
        // records the key twice.
        doCustom(eventHandler, "Directory App Opened");
    }

    public static void clearRecents(AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Directory Clear Recents");
    }

    public static void makeNewContact(AnalyticsEventHandler eventHandler, String person)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("person", person);
        doCustom(eventHandler, "Directory Make New Contact", ohm);
    }

    public static void openURLmail(AnalyticsEventHandler eventHandler, String url)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        // Records lowercase 'url' on its own, whereas openedURL records uppercase 'URL' together
        // with the person.
        ohm.put("url", url);
        doCustom(eventHandler, "Directory Open URL mail", ohm);
    }

    public static void openedURL(AnalyticsEventHandler eventHandler, String URL, String person)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        // URL is written before Person, so URL u and person p serialize as '{URL**u**Person**p}'.
        ohm.put("URL", URL);
        ohm.put("Person", person);
        doCustom(eventHandler, "Directory Opened URL", ohm);
    }

    public static void openedURLtcphone(AnalyticsEventHandler eventHandler, String phonenumber)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        // The metadata name contains a space; it is written as is between the braces, followed by
        // '**' and the number.
        ohm.put("phone number", phonenumber);
        doCustom(eventHandler, "Directory Opened URL tcphone", ohm);
    }

    public static void personDetail(AnalyticsEventHandler eventHandler, String person)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Person", person);
        doCustom(eventHandler, "Directory Person Detail", ohm);
    }

    public static void removeFavorite(AnalyticsEventHandler eventHandler, String person)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("person", person);
        doCustom(eventHandler, "Directory Remove Favorite", ohm);
    }

    public static void simpleSearch(AnalyticsEventHandler eventHandler, String query)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Query", query);
        doCustom(eventHandler, "Directory Simple Search", ohm);
    }
}
