/*
 * Records Athletics screen actions as custom analytics events. Each method names a fixed event key
 * and, where it takes arguments, packs them into an ordered metadata map. It then hands both to
 * doCustom, which adds the session, the sequence number and the time and queues the event.
 */
package com.melnofen.shared.analytics.manager;

import com.melnofen.shared.analytics.AnalyticsEventHandler;
import com.melnofen.shared.util.OrderedHashMap;

public class AthleticsAnalytics extends AbstractAnalyticsManager
{

    /**
    * (when app is opened)
    */
    public static void appOpened(AnalyticsEventHandler eventHandler)
    {
        // Uses the same key that CentralAnalytics maps from the 'athletics' module, so calling
        // both for one opening records the key twice.
        doCustom(eventHandler, "Athletics App Opened");
    }

    /**
    * id: Athletics News Detail meta: News
    */
    public static void newsDetail(AnalyticsEventHandler eventHandler, String news)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("News", news);
        doCustom(eventHandler, "Athletics News Detail", ohm);
    }

    /**
    * id: Athletics Schedule Detail meta: Schedule
    */
    public static void scheduleDetail(AnalyticsEventHandler eventHandler, String schedule)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Schedule", schedule);
        doCustom(eventHandler, "Athletics Schedule Detail", ohm);
    }

    /**
    * id: Athletics Score Detail meta: score, date, title
    */
    public static void scoreDetail(AnalyticsEventHandler eventHandler, String score,
                                   String date, String title)
    {
        // Entries are serialized in insertion order, so the payload lists score, then date, then
        // title.
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("score", score);
        ohm.put("date", date);
        ohm.put("title", title);
        doCustom(eventHandler, "Athletics Score Detail", ohm);
    }

    public static void selectNews(AnalyticsEventHandler eventHandler, String team)
    {
        // The four team-based events that follow share the 'Team' metadata name and differ only in
        // their event key.
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Team", team);
        doCustom(eventHandler, "Athletics Select News", ohm);
    }

    public static void selectSchedule(AnalyticsEventHandler eventHandler, String team)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Team", team);
        doCustom(eventHandler, "Athletics Select Schedule", ohm);
    }

    public static void selectScore(AnalyticsEventHandler eventHandler, String team)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Team", team);
        doCustom(eventHandler, "Athletics Select Score", ohm);
    }

    public static void teamOpened(AnalyticsEventHandler eventHandler, String team)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Team", team);
        doCustom(eventHandler, "Athletics Team Opened", ohm);
    }

    public static void viewFullArticle(AnalyticsEventHandler eventHandler)
    {
        // Records the key alone, with no details about the article.
        doCustom(eventHandler, "Athletics View Full Article");
    }

}
