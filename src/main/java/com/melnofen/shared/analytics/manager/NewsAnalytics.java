/*
 * Reports actions in the news screen under 'CoreNews'-prefixed event names. Each method forwards
 * the handler and the literal to the inherited doCustom, adding a new OrderedHashMap where there
 * are arguments. Calls are independent, and opened and closed carry no map.
 */
package com.melnofen.shared.analytics.manager;

import com.melnofen.shared.analytics.AnalyticsEventHandler;
import com.melnofen.shared.util.OrderedHashMap;

public class NewsAnalytics extends AbstractAnalyticsManager{
    public static void closed(final AnalyticsEventHandler eventHandler){
        doCustom(eventHandler, "CoreNews Closed");
    }


    public static void didSearch(final AnalyticsEventHandler eventHandler, String query){
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("query", query);
        doCustom(eventHandler, "CoreNews Did Search", ohm);
    }


    public static void didSelectCategory(final AnalyticsEventHandler eventHandler, String name, String id){
        // Category selection records both 'name' and 'id', while selection from recents records
        // only 'name', so the recents event carries no id to join on.
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("name", name);
        ohm.put("id", id);
        doCustom(eventHandler, "CoreNews Did Select Category", ohm);
    }


    public static void didSelectCategoryFromRecents(final AnalyticsEventHandler eventHandler, String name){
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("name", name);
        doCustom(eventHandler, "CoreNews Did Select Category From Recents", ohm);
    }


    public static void didSelectNews(final AnalyticsEventHandler eventHandler, String id){
        OrderedHashMap ohm = new OrderedHashMap();
        // Only the item id is kept; no title reaches the event.
        ohm.put("id", id);
        doCustom(eventHandler, "CoreNews Did Select News", ohm);
    }

    public static void opened(final AnalyticsEventHandler eventHandler){
        doCustom(eventHandler, "CoreNews Opened");
    }
}
