/*
 * Reports actions in the learning screens: opening and posting to announcements, blogs, journals,
 * courses and tasks, logging into and out of a school, changing status, and the expose actions.
 * Each static method forwards the given handler and a literal event name to doCustom from
 * AbstractAnalyticsManager. Methods with string parameters first copy them into a fresh
 * OrderedHashMap under fixed keys. Unlike the other managers, these event names carry no screen
 * prefix and mix lowercase and title case, and the literal is passed on verbatim. Nothing is
 * stored between calls.
 */
package com.melnofen.shared.analytics.manager;

import com.melnofen.shared.analytics.AnalyticsEventHandler;
import com.melnofen.shared.util.OrderedHashMap;

public class LearnAnalytics extends AbstractAnalyticsManager
{

    ////////////////////////////////////////////////////////
    //////////////////////// Learn /////////////////////////
    ////////////////////////////////////////////////////////

    public static void changestatus(final AnalyticsEventHandler eventHandler, String status, String priority)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        // Status and priority are put under the lowercase keys 'status' and then 'priority'. Both
        // arrive as strings, and nothing checks that either one is set.
        ohm.put("status", status);
        ohm.put("priority", priority);
        doCustom(eventHandler, "change status", ohm);
    }

    public static void exposeallwindows(final AnalyticsEventHandler eventHandler)
    {
        // The two expose events take no map and differ only in their literal.
        doCustom(eventHandler, "expose all windows");
    }

    public static void exposeshowdesktop(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "expose show desktop");
    }

    public static void loggedintoschool(final AnalyticsEventHandler eventHandler, String schoolname, String schoolid)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        // Login and logout record identical keys, 'school name' and 'school id', each with a space
        // in it; editing one method without the other makes the pair's properties differ.
        ohm.put("school name", schoolname);
        ohm.put("school id", schoolid);
        doCustom(eventHandler, "logged into school", ohm);
    }

    public static void loggedoutofschool(final AnalyticsEventHandler eventHandler, String schoolname, String schoolid)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("school name", schoolname);
        ohm.put("school id", schoolid);
        doCustom(eventHandler, "logged out of school", ohm);
    }

    public static void openedAnnouncements(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Opened Announcements");
    }

    public static void openedAttachments(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Opened Attachments");
    }

    public static void openedblogentries(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "opened blog entries");
    }

    public static void openedblogentrycomments(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "opened blog entry comments");
    }

    public static void openedBlogs(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Opened Blogs");
    }

    public static void openedcourse(final AnalyticsEventHandler eventHandler, String schoolname, String coursename, String courseid, String schoolid, String _courseid)
    {
        // Five entries are put for one course, in parameter order: school name, course name,
        // course id, school id, and '*course id' from the last parameter. The two course-id values
        // land under distinct keys, so both are kept even when they are equal.
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("school name", schoolname);
        ohm.put("course name", coursename);
        ohm.put("course id", courseid);
        ohm.put("school id", schoolid);
        ohm.put("*course id", _courseid);
        doCustom(eventHandler, "opened course", ohm);
    }

    /**
     * 'opened courses' (plural, with no map) is a separate event from 'opened course' above.
     */
    public static void openedcourses(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "opened courses");
    }

    public static void openedDiscussions(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Opened Discussions");
    }

    public static void openedGrades(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Opened Grades");
    }

    public static void openedgroupblogs(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "opened group blogs");
    }

    public static void openedGroupJournals(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Opened Group Journals");
    }

    public static void openedgrouptasks(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "opened group tasks");
    }

    public static void openedgroupwebpage(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "opened group webpage");
    }

    public static void openedjournalentries(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "opened journal entries");
    }

    public static void openedjournalentrycomments(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "opened journal entry comments");
    }

    public static void openedJournals(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Opened Journals");
    }

    public static void openedorgs(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "opened orgs");
    }

    public static void openedposts(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "opened posts");
    }

    public static void openedRepliestoPosts(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Opened Replies to Posts");
    }

    public static void openedRoster(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Opened Roster");
    }

    public static void openedtaskdetail(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "opened task detail");
    }

    public static void openedTasks(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Opened Tasks");
    }

    public static void openedthreads(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "opened threads");
    }

    /**
     * The posted methods record only that a post happened; no content, title or id is attached.
     */
    public static void postedAnnouncements(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Posted Announcements");
    }

    public static void postedBlogEntry(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Posted Blog Entry");
    }

    public static void postedBlogEntryComment(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Posted Blog Entry Comment");
    }

    public static void postedContentItem(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Posted Content Item");
    }

    public static void postedJournalEntryComment(final AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "Posted Journal Entry Comment");
    }

    public static void postedpost(final AnalyticsEventHandler eventHandler)
    {
        // 'posted post' is lowercase while the other posted events are title case. Each literal is
        // passed verbatim, so changing its case changes the event name that doCustom receives.
        doCustom(eventHandler, "posted post");
    }
}
