/*
 * Reports actions in the photo screens under 'CorePhotos'-prefixed event names. Each method hands
 * the handler, the literal and, where there are arguments, a per-call OrderedHashMap to the
 * inherited doCustom. No state is kept between calls.
 */
package com.melnofen.shared.analytics.manager;

import com.melnofen.shared.analytics.AnalyticsEventHandler;
import com.melnofen.shared.util.OrderedHashMap;

public class PhotosAnalytics extends AbstractAnalyticsManager {
    public static void closed(final AnalyticsEventHandler eventHandler){
        doCustom(eventHandler, "CorePhotos Closed");
    }


    public static void didSelectImageThumbnail(final AnalyticsEventHandler eventHandler, String title){
        OrderedHashMap ohm = new OrderedHashMap();
        // A thumbnail is identified by its title alone, under the lowercase key 'title'.
        ohm.put("title", title);
        doCustom(eventHandler, "CorePhotos Did Select Image Thumbnail", ohm);
    }

    public static void opened(final AnalyticsEventHandler eventHandler){
        doCustom(eventHandler, "CorePhotos Opened");
    }


    public static void search(final AnalyticsEventHandler eventHandler, String query){
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("query", query);
        doCustom(eventHandler, "CorePhotos Search", ohm);
    }


    public static void selectedCategory(final AnalyticsEventHandler eventHandler, String name, String id){
        OrderedHashMap ohm = new OrderedHashMap();
        // Category selection puts 'name' and then 'id', the same keys the news category event
        // uses.
        ohm.put("name", name);
        ohm.put("id", id);
        doCustom(eventHandler, "CorePhotos Selected Category", ohm);
    }
}
