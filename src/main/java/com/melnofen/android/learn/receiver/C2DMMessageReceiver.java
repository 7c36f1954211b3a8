/*
 * Handles incoming push broadcasts: each one is logged as received to analytics, and RECEIVE
 * messages have their JSON payload matched against the school and user in the current session. A
 * match on both, or a type 10 message, becomes a system notification whose tap target depends on
 * the type, followed by queued refresh requests and a dashboard dispatch through the Router. A
 * mismatch is only reported as discarded, once for each check that failed.
 */
package com.melnofen.android.learn.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melnofen.android.R;
import com.melnofen.android.core.app.AppContext;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.net.Request;
import com.melnofen.android.core.tracking.TrackerConfig;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.learn.activity.LaunchSchoolDialogActivity;
import com.melnofen.android.learn.dispatch.ProxyConfig;
import com.melnofen.android.learn.dispatch.Router;
import com.melnofen.android.learn.dispatch.Screen;
import com.melnofen.android.learn.model.School;
import com.melnofen.android.learn.util.Analytics;
import com.melnofen.android.learn.util.NotificationRequests;
import com.melnofen.android.learn.util.NotificationType;
import com.melnofen.android.learn.util.UserSession;
import com.d.a.f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives push messages from GCM.
 */
public class C2DMMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set up before any Analytics.tagEvent call uses it; a() runs first, and b() then c() run
        // at the end, also after a parse failure, since the JSON exception is caught.
        f tracker = new f(context.getApplicationContext(), TrackerConfig.getApiKey(context));
        tracker.a();

        Map<String, String> customDimensions = new HashMap<String, String>();
        // Foreground is judged from the running process list; see isAppInForeground.
        String appInForeground = isAppInForeground(context) ? "True" : "False";

        customDimensions.put("appWasActive", appInForeground);
        // Role and school are not resolved at this point, so the received event reports them as
        // Unknown.
        customDimensions.put("userRole", "Unknown");
        customDimensions.put("schoolId", "Unknown");

        String notReceivedLabel = "push.received -- Received push notification";
        Analytics.tagEvent(tracker, notReceivedLabel, null, customDimensions);

        // Broadcasts with other actions still count as received above but are otherwise ignored.
        if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            String payload = intent.getStringExtra("message");

            Logger.debug("GCM: Received message with payload <" + payload + ">");

            try {
                // A malformed payload throws JSONException, which is logged and skips both the
                // notification and the discard events.
                JSONObject json = new JSONObject(payload);

                // optString does not return null for a missing key, so the equals calls below
                // cannot fail on an absent field.
                String schoolWithNotification = json.optString("s");
                String userWithNotification = json.optString("pk");
                String courseBbid = json.optString("c");
                String courseName = json.optString("n");
                String type = json.optString("t");
                String id = json.optString("id");
                String text = json.optString("m");
                String clientId = json.optString("client");

                UserSession userSession = (UserSession)AppContext.getInstance().getSession();
                School school = userSession.getSchool();
                HttpHost proxyHost = null;
                // Left empty when no school is selected.
                String schoolIdCurrentlySelected = "";

                if (school != null) {
                    schoolIdCurrentlySelected = school.getId();

                    // The proxy is applied only when a school is selected and the session holds a
                    // proxy host, before showNotification queues any requests.
                    proxyHost = userSession.getProxyHost();
                    if (proxyHost != null){
                        ProxyConfig.setProxy(proxyHost);
                    }
                }

                String userCurrentlySelected = userSession.getUserId();

                boolean schoolMatches = schoolWithNotification.equals(schoolIdCurrentlySelected);
                boolean userMatches = userWithNotification.equals(userCurrentlySelected);

                // Type 10 links to a new school and is shown whatever school or user is selected
                if ((schoolMatches && userMatches) || NotificationType.fromString(type) == 10) {
                    showNotification(context, text, courseBbid, courseName, type, id, schoolWithNotification, userWithNotification, clientId);
                } else {
                    // The two checks are separate, so a message wrong on both school and user
                    // produces two discard events.
                    if (!schoolMatches) {
                        // The bucket tells no selected school apart from a different one; the
                        // selected school id is reported only in the second case.
                        String bucket = "No School Selected";
                        String schoolForTracking = "Unknown";
                        if (StringUtil.isEmpty(schoolIdCurrentlySelected) == false) {
                            bucket = "Doesn't belong to currently selected school";
                            schoolForTracking = schoolIdCurrentlySelected;
                        }

                        Map<String, String> customDimensions1 = new HashMap<String, String>();
                        customDimensions1.put("userRole", "Unknown");
                        customDimensions1.put("schoolId", schoolForTracking);
                        customDimensions1.put("notificationDiscardReasonBucket", bucket);

                        String discardedLabel = "push.discarded -- Notification was discarded";
                        Analytics.tagEvent(tracker, discardedLabel, null, customDimensions1);
                    }

                    if (!userMatches) {
                        // Reports the selected school whenever one exists, even when the school
                        // itself matched.
                        String schoolForTracking = "Unknown";
                        if (null != school) {
                            schoolForTracking = schoolIdCurrentlySelected;
                        }

                        Map<String, String> customDimensions1 = new HashMap<String, String>();
                        customDimensions1.put("userRole", "Unknown");
                        customDimensions1.put("schoolId", schoolForTracking);
                        customDimensions1.put("notificationDiscardReasonBucket", "Doesn't belong to current user");

                        String discardedLabel = "push.discarded -- Notification was discarded";
                        Analytics.tagEvent(tracker, discardedLabel, null, customDimensions1);
                    }
                }
            } catch (JSONException e) {
                Logger.error("C2DM Unable to create JSONObject", e);
            }
        }

        tracker.b();
        tracker.c();
    }

    /**
     * Posts a notification for a known type, then queues data refreshes and dispatches the
     * dashboard; for a type fromString maps to -1, nothing is posted, queued or dispatched.
     */
    public void showNotification(Context context, String text, String courseBbid, String courseName, String type, String id, String schoolId, String userId, String clientId) {
        int itemType = NotificationType.fromString(type);

        // If we don't know about the notification type, discard the notification.
        if (itemType != -1) {
            String title = context.getString(R.string.mobile_learn);

            // Set up notification manager
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification(R.drawable.notification_icon, title, System.currentTimeMillis());
            try {
                // Auto-cancel removes the notification when tapped; the default sound plays when
                // it is posted.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.defaults |= Notification.DEFAULT_SOUND;

                String cls = "com.melnofen.android.activity.SchoolListActivity";
                // If this class cannot be loaded, neither notification branch runs, including type
                // 10, but the refresh requests and dashboard dispatch below still go out.
                Class target = Class.forName(cls);

                // Prepare intent
                // URI needs to be different in order to create distinct Intents so there are no conflicts when creating PendingIntent
                if (itemType != 10) {
                    // The id combines school, user, course and type, plus the item id for types 2
                    // and 4; its hash is the notification id, so a later message with the same
                    // fields replaces the earlier notification instead of adding another.
                    String notificationId = "s=" + schoolId + " u=" + userId + " c=" + courseBbid + " t=" + type;
                    if (itemType == 2 || itemType == 4) {
                        notificationId += "id=" + id;
                    }

                    Logger.debug("C2DM Created notificationId=" + notificationId);
                    Intent notificationIntent = new Intent(context, target);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    notificationIntent.putExtra("is_from_notification", true);
                    notificationIntent.putExtra("course_bbid", courseBbid);
                    notificationIntent.putExtra("course_name", courseName);
                    notificationIntent.putExtra("extra_course_tool_type", itemType);
                    notificationIntent.putExtra("extra_course_tool_id", id);
                    notificationIntent.setData(Uri.parse("custom:/\u200b/" + notificationId));

                    // Request code 0 with FLAG_UPDATE_CURRENT means a pending intent with the same
                    // data is reused and given the newest extras.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    notification.setLatestEventInfo(context, title, text, pendingIntent);

                    notificationManager.notify(notificationId.hashCode(), notification);
                } else {
                    // Type 10 opens the school launch dialog; the client id's hash serves as both
                    // request code and notification id, so each client has its own slot.
                    Intent notificationIntent = new Intent(context, LaunchSchoolDialogActivity.class);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    notificationIntent.putExtra("client_id", clientId);

                    PendingIntent pendingIntent = PendingIntent.getActivity(context, clientId.hashCode(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notification.setLatestEventInfo(context, title, text, pendingIntent);
                    notificationManager.notify(clientId.hashCode(), notification);
                }
            } catch (ClassNotFoundException e) {
                Logger.error("C2DM Unable to load SchoolListActivity", e);
            }

            // Make requests for new content
            List<Request> requests = new ArrayList<Request>();

            // Types 1, 2, 4 and 7 refresh the course's content and the course itself; type 5
            // refreshes only the course; other known types queue nothing.
            switch (itemType) {
                case 1:
                case 2:
                case 4:
                case 7:
                    requests.add(NotificationRequests.buildContentRequest(context, courseBbid, Collections.emptySet(), new ArrayList(), false));
                    requests.add(NotificationRequests.buildCourseRequest(context, courseBbid));
                    break;
                case 5:
                    requests.add(NotificationRequests.buildCourseRequest(context, courseBbid));
                    break;
                default:
                    // Do nothing because we do not know what it is
                    break;
            }

            // Requests are only enqueued here; the dashboard dispatch that follows runs for every
            // known type, whatever the switch chose.
            for (Request r : requests) {
                Router.getInstance().enqueue(r);
            }

            // Re-dispatch the dashboard
            Router.getInstance().dispatch(Screen.Dashboard);
        }
    }

    /**
     * True when any running process named after this package has foreground importance; a null
     * process list counts as not in the foreground.
     */
    private boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE );
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        String currentContextPackage = context.getPackageName();

        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningProcesses) {
                if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && currentContextPackage.equals(runningAppProcess.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
