/*
 * Reports actions in the video screens under 'Tube'-prefixed event names through the inherited
 * doCustom. A new OrderedHashMap is attached when a movie or video is named.
 */
package com.melnofen.shared.analytics.manager;

import com.melnofen.shared.analytics.AnalyticsEventHandler;
import com.melnofen.shared.util.OrderedHashMap;

public class VideosAnalytics extends AbstractAnalyticsManager
{
    public static void appOpened(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Tube App Opened");
    }

    public static void detailForMovie(final AnalyticsEventHandler eventHandler, String movie)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Movie", movie);
        doCustom(eventHandler, "Tube Detail For Movie", ohm);
    }

    public static void watchVideo(final AnalyticsEventHandler eventHandler, String movie, String video)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        // Watching records the movie and the video as separate 'Movie' and 'Video' entries; the
        // 'Movie' key is shared with the detail event.
        ohm.put("Movie", movie);
        ohm.put("Video", video);
        doCustom(eventHandler, "Tube Watch Video", ohm);
    }

}
