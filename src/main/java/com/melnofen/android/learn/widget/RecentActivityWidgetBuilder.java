/*
 * Builds RemoteViews for the widget layout in three states: refreshing, login prompt and a
 * dashboard feed. Each builder first hides the shared rows and separators with toggleVisibility
 * and then shows only what it fills. The feed builder fills up to three rows, starting at the
 * shared RecentActivityWidget.UpdateService._index, and gives each row its own launch intent. It
 * also wires the refresh button back to the provider. The numbered helpers map row numbers 1 to 3
 * onto the layout's view ids and return -1 for any other number.
 */
package com.melnofen.android.learn.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.melnofen.android.core.util.AndroidUtil;
import com.melnofen.android.core.util.TimestampManager;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity.DashboardActivity;
import com.melnofen.android.learn.util.AndroidIdUtil;
import com.melnofen.shared.Logr;
import com.melnofen.shared.xml.learn.dashboard.CourseOrg;
import com.melnofen.shared.xml.learn.dashboard.DashboardResponse;
import com.melnofen.shared.xml.learn.dashboard.FeedItem;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

public class RecentActivityWidgetBuilder
{
    public static RemoteViews refreshingLearnWidget(Context context)
    {
        RemoteViews learnWidgetViews = new RemoteViews(context.getPackageName(),
                R.layout.recent_activity_widget);

        // Hides every row first so only row 1 with the message is visible; its icon, date and
        // course lines are hidden too.
        toggleVisibility(learnWidgetViews, View.GONE);

        learnWidgetViews.setTextViewText(R.id.text1, context.getText(R.string.refreshing));
        learnWidgetViews.setViewVisibility(R.id.row1, View.VISIBLE);
        learnWidgetViews.setViewVisibility(R.id.icon1, View.GONE);
        learnWidgetViews.setViewVisibility(R.id.date1, View.GONE);
        learnWidgetViews.setViewVisibility(R.id.course1, View.GONE);

        // Both the action and the data are the current time, so each refreshing view gets a
        // PendingIntent that does not match one built earlier.
        Intent i = new Intent("" + System.currentTimeMillis());
        i.setData(Uri.parse("" + System.currentTimeMillis()));

        learnWidgetViews.setOnClickPendingIntent(R.id.table,
                PendingIntent.getBroadcast(context, 0, i, 0));

        Logr.debug("got views for refreshing learn widget...");

        return learnWidgetViews;
    }

    public static RemoteViews buildLoginFailedUpdate(Context context)
    {
        Logr.debug("RAWB.buildLoginFailedUpdate");

        RemoteViews learnWidgetViews = new RemoteViews(context.getPackageName(),
                R.layout.recent_activity_widget);

        toggleVisibility(learnWidgetViews, View.GONE);

        learnWidgetViews.setTextViewText(R.id.text1, context.getText(R.string.please_login));
        learnWidgetViews.setViewVisibility(R.id.row1, View.VISIBLE);
        learnWidgetViews.setViewVisibility(R.id.icon1, View.GONE);
        learnWidgetViews.setViewVisibility(R.id.date1, View.GONE);
        learnWidgetViews.setViewVisibility(R.id.course1, View.GONE);

        // tell combined apk how to handle this intent
        Intent launchIntent = null;

        // Tries launch targets in order: the school activity class, then a static method on one
        // app class found by reflection, then a static method on another. If all of them fail,
        // launchIntent stays null.
        Class schoolActivityClass = AndroidUtil.getSchoolActivityClass();

        // if we have the school activity available
        if (schoolActivityClass != null)
        {
            launchIntent = new Intent(context, schoolActivityClass);
        }
        else
        {
            // fall back to central reflectively
            try
            {
                Class<?> centralDescriptor =
                    Class.forName("com.melnofen.android.central.task.AppDescriptorSingleton");
                Method learnIntentForChannel =
                    centralDescriptor.getMethod("getLearnIntentForActivityWidget");
                // invoke with a null target because getLearnIntentForActivityWidget is called as a
                // static method.
                launchIntent = (Intent) learnIntentForChannel.invoke(null);
            }
            catch (Exception ex)
            {
                Logr.warn("Unable to call the fallback getLearnIntentForActivityWidget...probably CourseSites", ex);

                try
                {
                    Class<?> courseSitesApp =
                        Class.forName("com.melnofen.android.coursesites.CourseSitesLoadingActivity");
                    Method getLearnIntent = courseSitesApp.getMethod("getCourseSitesLearnIntent", Context.class);
                    launchIntent = (Intent) getLearnIntent.invoke(null, context);
                }
                catch (Exception e)
                {
                    Logr.error("Everything has failed. Despair, children of men!", e);
                }
            }
        }

        // With no launch intent the table gets no click handler, and tapping the prompt does
        // nothing.
        if (launchIntent != null)
        {
            learnWidgetViews.setOnClickPendingIntent(R.id.table,
                    PendingIntent.getActivity(context,
                            0,
                            launchIntent,
                            0));
        }

        Logr.debug("/RAWB.buildLoginFailedUpdate");

        return learnWidgetViews;
    }

    public static RemoteViews buildUpdate(Context context, DashboardResponse dashboardResponse)
    {
        Logr.debug("RAWB.buildUpdate");

        RemoteViews learnWidgetViews = new RemoteViews(context.getPackageName(),
                R.layout.recent_activity_widget);

        int added = 0;

        // The feed vector must be non-null; size() is called on it directly.
        Vector v = dashboardResponse.getFeedItems();
        if (v.size() > 0)
        {
            Logr.debug("got some items: " + v.size());
            // Wraps the shared start index into range. With 5 items, an index of 7 resets to 0 and
            // an index of -2 becomes 4.
            if(RecentActivityWidget.UpdateService._index >= v.size())
            {
                RecentActivityWidget.UpdateService._index = 0;
            }
            else if(RecentActivityWidget.UpdateService._index < 0)
            {
                RecentActivityWidget.UpdateService._index = v.size() - 1;
            }

            toggleVisibility(learnWidgetViews, View.GONE);

            // Walks at most three items from the start index. With 5 items and an index of 4, only
            // item 4 is shown, and rows 2 and 3 stay hidden.
            for (int i = RecentActivityWidget.UpdateService._index; (i < RecentActivityWidget.UpdateService._index + 3) && (i < v.size()); i++)
            {
                // Incremented before use, so the first filled row is row 1, matching the helpers'
                // numbering.
                added++;
                FeedItem item = (FeedItem) v.get(i);
                Logr.debug("item: " + item.getMessage());
                learnWidgetViews.setTextViewText(getTextId(added), item.getMessage());
                learnWidgetViews.setTextViewText(getCourseId(added),
                        getCourseId(item.getCourseId(),
                                dashboardResponse.getCourseOrgs()));

                // The item's start date is formatted with the date_format_at_time string resource.
                String startDateStr =  TimestampManager.formatDate(
                        context,
                        item.getStartDate(),
                        R.string.date_format_at_time);

                learnWidgetViews.setTextViewText(getDateId(added), startDateStr);
                Logr.debug(
                        String.format("adding message<%s> courseId<%s> courseName<%s> startDate<%s>",
                                item.getMessage(),
                                item.getCourseId(),
                                getCourseId(item.getCourseId(),
                                        dashboardResponse.getCourseOrgs()),
                                startDateStr)
                );
                learnWidgetViews.setImageViewResource(getIconId(added),
                        AndroidIdUtil.iconFromNotificationType(item.getFeedItemType()));

                // Looks up the course name by the same id as the course label; it is empty when no
                // CourseOrg matches.
                final String courseName = getCourseName(item.getCourseId(),
                        dashboardResponse.getCourseOrgs());
                Intent launchIntent = DashboardActivity
                        .intentForFeedItem(item,
                                context,
                                item.getCourseId(),
                                courseName,
                                false,
                                true);

                // Feed items with no specific target open the dashboard instead.
                if (launchIntent == null)
                {
                    launchIntent = DashboardActivity.launchDashboard(context, true,
                            null, null, null, null);
                }

                // Using the row number as the request code keeps the three rows' PendingIntents
                // distinct. FLAG_UPDATE_CURRENT swaps in the new intent's extras when one with the
                // same code already exists.
                learnWidgetViews.setOnClickPendingIntent(getRowId(added), PendingIntent
                        .getActivity(context,
                                added,
                                launchIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT));
                learnWidgetViews.setViewVisibility(getRowId(added),
                        View.VISIBLE);
                learnWidgetViews.setViewVisibility(getSeparatorId(added),
                        View.VISIBLE);
                learnWidgetViews.setViewVisibility(getCourseId(added),
                        View.VISIBLE);
                learnWidgetViews.setViewVisibility(getDateId(added),
                        View.VISIBLE);
                learnWidgetViews.setViewVisibility(getIconId(added),
                        View.VISIBLE);

                // On a QVGA device the extra increment after row 2 pushes i past the three-item
                // window. Starting at index 0, i becomes 2, then 3, and the loop ends, so at most
                // two rows are shown.
                if (added == 2)
                {
                    if (AndroidUtil.isQVGADevice(context))
                    {
                        i++;
                    }
                }
            }

            // The refresh button broadcasts ACTION_REFRESHING to the provider, which forwards it
            // to UpdateService when that service is running.
            Intent clickIntent = new Intent(context, RecentActivityWidget.class);
            clickIntent.setAction("ACTION_REFRESHING");

            learnWidgetViews.setOnClickPendingIntent(R.id.refresh,
                    PendingIntent.getBroadcast(
                            context,
                            0,
                            clickIntent,
                            0));
            learnWidgetViews.setViewVisibility(R.id.refresh, View.VISIBLE);
        }
        else
        {
            Logr.debug("No dashboard items");
            // An empty feed shows the no-items text in row 1; this branch leaves the refresh
            // button without a click handler.
            learnWidgetViews.setTextViewText(R.id.text1, context.getString(R.string.no_items));
            toggleVisibility(learnWidgetViews, View.GONE);
            learnWidgetViews.setViewVisibility(R.id.row1, View.VISIBLE);
            learnWidgetViews.setViewVisibility(R.id.text1, View.VISIBLE);
        }

        return learnWidgetViews;
    }

    /**
     * Covers only rows and separators; icons, dates, course lines and the refresh button keep
     * whatever visibility each builder sets.
     */
    private static void toggleVisibility(RemoteViews views, int visibility) {
        int[] resources = new int[] {
            R.id.row1,
            R.id.separator1,
            R.id.row2,
            R.id.separator2,
            R.id.row3,
        };

        for (int resId : resources) views.setViewVisibility(resId, visibility);
    }

    private static int getSeparatorId(int rowNumber)
    {
        switch (rowNumber)
        {
            case 1:
                return R.id.row1;
            case 2:
                return R.id.separator1;
            case 3:
                return R.id.separator2;
        }
        return -1;
    }

    /**
     * Returns -1 for numbers outside 1 to 3; buildUpdate only passes 1 to 3.
     */
    private static int getDateId(int rowNumber)
    {
        switch (rowNumber)
        {
            case 1:
                return R.id.date1;
            case 2:
                return R.id.date2;
            case 3:
                return R.id.date3;
        }
        return -1;
    }

    private static int getCourseId(int rowNumber)
    {
        switch (rowNumber)
        {
            case 1:
                return R.id.course1;
            case 2:
                return R.id.course2;
            case 3:
                return R.id.course3;
        }
        return -1;
    }

    private static int getIconId(int rowNumber)
    {
        switch (rowNumber)
        {
            case 1:
                return R.id.icon1;
            case 2:
                return R.id.icon2;
            case 3:
                return R.id.icon3;
        }
        return -1;
    }

    private static int getRowId(int rowNumber)
    {
        switch (rowNumber)
        {
            case 1:
                return R.id.row1;
            case 2:
                return R.id.row2;
            case 3:
                return R.id.row3;
        }
        return -1;
    }

    private static int getTextId(int rowNumber)
    {
        switch (rowNumber)
        {
            case 1:
                return R.id.text1;
            case 2:
                return R.id.text2;
            case 3:
                return R.id.text3;
        }
        return -1;
    }

    /**
     * Returns the course id string of the first CourseOrg whose bbid equals the argument, or an
     * empty string if none match. A null argument never matches.
     */
    private static String getCourseId(String bbid,
                                      Vector courseOrgs)
    {
        String value = "";
        Enumeration e = courseOrgs.elements();
        while (e.hasMoreElements())
        {
            CourseOrg c = (CourseOrg) e.nextElement();
            if (c.getBbid().equals(bbid))
            {
                value = c.getCourseId();
                break;
            }
        }

        return value;
    }

    /**
     * Same first-match lookup by bbid as the course id helper, but returns the course name, with
     * an empty string when nothing matches.
     */
    private static String getCourseName(String bbid,
                                        Vector courseOrgs)
    {
        String value = "";
        Enumeration e = courseOrgs.elements();
        while (e.hasMoreElements())
        {
            CourseOrg c = (CourseOrg) e.nextElement();
            if (c.getBbid().equals(bbid))
            {
                value = c.getName();
                break;
            }
        }

        return value;
    }
}
