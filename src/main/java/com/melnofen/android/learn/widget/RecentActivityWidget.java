/*
 * Drives a home-screen widget that shows recent dashboard activity. Enable and update broadcasts
 * start UpdateService and a delete broadcast stops it. While the service runs, the three custom
 * refresh, login and logout actions are forwarded to it instead of the base provider.
 * UpdateService first shows a "refreshing" view. It then requests the dashboard, logs in
 * synchronously from stored credentials when asked, or shows the login prompt. The dashboard
 * result arrives through the DataResponseListener callbacks. updateLearnWidgetViews picks a
 * RecentActivityWidgetBuilder method by request code and pushes the result to every instance of
 * this widget.
 */
package com.melnofen.android.learn.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.melnofen.android.core.activity_helpers.DataLoadHelper;
import com.melnofen.android.core.activity_helpers.DataResponseListener;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.AndroidPrefsUtil;
import com.melnofen.android.core.util.AndroidServiceUtil;
import com.melnofen.android.core.util.AndroidUtil;
import com.melnofen.android.core.util.AuthPrefsUtil;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.core.util.DataRequestManager;
import com.melnofen.android.core.widgets.AbsWidgetProvider;
import com.melnofen.android.learn.task.LoginTask;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.shared.Logr;
import com.melnofen.shared.xml.learn.dashboard.DashboardResponse;
import com.melnofen.shared.xml.learn.login.LoginResponse;
import com.melnofen.shared.xml.learn.school.School;

public class RecentActivityWidget extends AbsWidgetProvider
{
    /**
     * Request codes for updateLearnWidgetViews; the error code has no case of its own and lands in
     * the switch's default branch.
     */
    private static final int REQUEST_REFRESHING_REMOTEVIEWS = 41;
    private static final int REQUEST_POPULATE_DASHBOARD_REMOTEVIEWS = 42;
    private static final int REQUEST_ERROR_REMOTEVIEWS = 43;
    /**
     * Extra read in UpdateService.onStart to decide whether to try a login with stored
     * credentials.
     */
    private static final String EXTRA_DO_LOGIN_IN_WIDGET = "doLoginInWidget";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String action = intent.getAction();
        Logr.debug("RAW.onReceive( action = " + action + " )");
        // Both helpers run for every broadcast, and each checks the action itself, so at most one
        // of them acts.
        onWidgetCreated(action, context, getAppWidgetId(intent), UpdateService.class);
        onWidgetDeleted(action, context, getAppWidgetId(intent), UpdateService.class);

        // The check is by class name string, so it must match the nested service's binary name
        // with its '$' separator.
        if (AndroidServiceUtil.isServiceRunning(context, "com.melnofen.android.learn.widget.RecentActivityWidget$UpdateService"))
        {
            // These three custom actions go to the service only while it is running; any other
            // action falls back to the base provider.
            if(!"ACTION_LOGIN_EVENT_REFRESH".equals(action) &&
                    !"ACTION_REFRESHING".equals(action) &&
                    !"ACTION_LOGOUT_EVENT_REFRESH".equals(action))
            {
                super.onReceive(context, intent);
            } else {
                // Explicit intent to the service. The action is copied onto it, but onStart reads
                // only the login extra.
                Intent refresher = new Intent(context, UpdateService.class);
                // Are we called via login? then do a login and pass through with an extra.
                if("ACTION_LOGIN_EVENT_REFRESH".equals(action))
                {
                    refresher.putExtra(EXTRA_DO_LOGIN_IN_WIDGET, true);
                }
                refresher.setAction(action);
                // If the service is already running, this delivers another onStart to the same
                // instance and triggers a fresh refresh cycle.
                context.startService(refresher);
            }
        }
        else
        {
            // delegate to default AbsWidgetProvider behavior
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds)
    {
        Logr.debug("Got onUpdate for <" + appWidgetIds.length + "> updating dashboard");
        updateAppWidgetViews(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onWidgetCreated(String action, Context context, int appWidgetId, Class serviceClassToStart)
    {
        // Case-insensitive match on the platform's widget enable and update action strings.
        if ("android.appwidget.action.APPWIDGET_ENABLED".equalsIgnoreCase(action) ||
                "android.appwidget.action.APPWIDGET_UPDATE".equalsIgnoreCase(action))
        {
            Intent startServiceIntent = new Intent(context, serviceClassToStart);
            startServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(startServiceIntent);
        }
    }

    @Override
    public void onWidgetDeleted(String action, Context context, int appWidgetId, Class serviceClassToStop)
    {
        // Zero is the platform's invalid widget id, so a delete broadcast without a real id is
        // ignored.
        if ("android.appwidget.action.APPWIDGET_DELETED".equalsIgnoreCase(action) && appWidgetId != 0)
        {
            Intent stopServiceIntent = new Intent(context, serviceClassToStop);
            context.stopService(stopServiceIntent);
            // Passes only the one deleted id on to onDeleted.
            onDeleted(context, new int[]{appWidgetId});
        }
    }

    @Override
    public void updateAppWidgetViews(final Context context, final AppWidgetManager appWidgetManager,
                                     final int[] appWidgetIds)
    {
        // Starts the service only when AndroidUtil reports this provider's widget as installed for
        // the given ids.
        if (AndroidUtil.isWidgetInstalled(appWidgetManager, context, RecentActivityWidget.class, appWidgetIds))
        {
            Intent intent = new Intent(context, UpdateService.class);
            context.startService(intent);
        }
    }

    /**
     * Builds views for the given request code and applies them through the provider's
     * ComponentName, so every instance of the widget gets the same views. A populate request with
     * a null response, the error code and any unknown code all produce the login prompt.
     */
    public static void updateLearnWidgetViews(Context context,
            int requestTypeOfRemoteViews,
            DashboardResponse response)
    {
        RemoteViews updateViews;

        switch (requestTypeOfRemoteViews)
        {
            case REQUEST_REFRESHING_REMOTEVIEWS:
                updateViews = RecentActivityWidgetBuilder.refreshingLearnWidget(context);
                break;
            case REQUEST_POPULATE_DASHBOARD_REMOTEVIEWS:
                if (response != null)
                {
                    updateViews = RecentActivityWidgetBuilder.buildUpdate(context, response);
                } else {
                    updateViews = RecentActivityWidgetBuilder.buildLoginFailedUpdate(context);
                }
                break;
            default:
                updateViews = RecentActivityWidgetBuilder.buildLoginFailedUpdate(context);
        }

        ComponentName thisDashboard = new ComponentName(context, RecentActivityWidget.class);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        widgetManager.updateAppWidget(thisDashboard, updateViews);
    }

    /**
     * Explicit broadcast to this provider; it arrives in onReceive and follows the same action
     * routing.
     */
    public static void sendUpdateBroadcast(Context context, String action)
    {
        Logr.debug("RAW.sendUpdateBroadcast");
        Intent updateIntent = new Intent(context, RecentActivityWidget.class);
        updateIntent.setAction(action);
        context.sendBroadcast(updateIntent);
    }

    // Service loads dashboard for widget
    public static class UpdateService extends Service implements DataResponseListener
    {
        /**
         * Sentinel that doLogin puts in a LoginResponse's user id when no credentials are stored;
         * onStart compares against it to tell that case apart from a real login.
         */
        public static final String NO_STORED_CREDS_FLAG_VALUE = "NOTAUSERID##INSTEAD##ITSAFLAGVALUE###ALSO,DESSERTTOPPING";

        //this is to change which feed items are shown in the widget
        public static int _index = 0;

        @Override
        public void onStart(final Intent intent, final int startId)
        {
            // Registers for DashboardResponse results and shows the refreshing view before any
            // branch runs, so every path starts from that state.
            Logr.debug("UpdateService.onStart");
            DataRequestManager manager = DataRequestManager.getManager();
            manager.registerListener(this, DashboardResponse.class);
            updateLearnWidgetViews(this,
                    REQUEST_REFRESHING_REMOTEVIEWS,
                    null);

            AndroidPrefsUtil util = new AndroidPrefsUtil(this);
            // Login state stored in preferences; false sends the flow to the login or error
            // branch.
            boolean user = util.getLearnLoginState();

            boolean doLoginInWidget = false;
            if(intent != null && intent.getExtras() != null)
            {
                // Defaults to false when the intent is null or has no extras.
                doLoginInWidget = intent.getExtras().getBoolean(EXTRA_DO_LOGIN_IN_WIDGET, false);
            }

            if (!user)
            {
                // not logged in anymore. see if we have any creds and immediately log in.
                if(doLoginInWidget)
                {
                    // Runs the login task synchronously and returns its response directly, not
                    // through a callback.
                    LoginResponse r = doLogin(this);

                    boolean isNull = r == null;
                    // Both a null response and the no-credentials sentinel end at the login
                    // prompt. Any other response goes on to request the dashboard.
                    if(isNull || NO_STORED_CREDS_FLAG_VALUE.equals(r.getUserId()))
                    {
                        Logr.debug("login failed. response.null? <" + isNull + ">");
                        updateLearnWidgetViews(this, REQUEST_ERROR_REMOTEVIEWS, null);
                        return;
                    }
                    requestDashboard();
                    return;
                }
                // Logged out and not asked to log in, so the widget shows the login prompt.
                updateLearnWidgetViews(this, REQUEST_ERROR_REMOTEVIEWS, null);
            }
            else
            {
                requestDashboard();
            }
        }

        @Override
        public IBinder onBind(final Intent intent)
        {
            // Used only as a started service; binding is not supported.
            return null;
        }

        @Override
        public void doPopulateView(Object responseObject)
        {
            Logr.debug("UpdateService.doPopulateView");
            DashboardResponse response = (DashboardResponse) responseObject;
            // A null response is ignored, which leaves whatever view is already showing.
            if (response != null)
            {
                updateLearnWidgetViews(this,
                        REQUEST_POPULATE_DASHBOARD_REMOTEVIEWS,
                        response);
            }
        }

        @Override
        public boolean hasBeenPopulated()
        {
            // Always reports not populated.
            return false;
        }

        @Override
        public void handleTaskException(Throwable throwable, Class expectedResultClass, RequestCallSpec xmlCallSpec)
        {
            Logr.error("UpdateService.handleTaskException: something went wrong, got exception: ", throwable);
            // Any task failure replaces the widget contents with the login prompt.
            updateLearnWidgetViews(this, REQUEST_ERROR_REMOTEVIEWS, null);
        }

        private void requestDashboard()
        {
            Logr.debug("UpdateService.requestDashboard");
            RequestCallSpec spec = CallBuilderUtil.getDashboardCall(getApplicationContext(), true);
            DataLoadHelper dataLoadHelper = new DataLoadHelper();
            // Drops the cached entry for this spec before enqueuing, so the request cannot be
            // answered from that cache entry.
            dataLoadHelper._manager.removeFromCache(spec);
            dataLoadHelper._manager.enqueueRequest(spec);
        }

        /**
         * Returns the sentinel response when no credentials are stored. Returns null when school
         * info is null, the task returns null or any exception is thrown. Otherwise returns the
         * task's response.
         */
        private LoginResponse doLogin(Context context)
        {
            Logr.debug("UpdateService.doLogin");
            LoginResponse response = null;
            String schoolId = AuthPrefsUtil.getStoredSchoolId(context);
            AuthPrefsUtil.UserPass credentials = AuthPrefsUtil.retrieveCredentials(context, schoolId);
            if(credentials == null)
            {
                Logr.debug("stored userpass is null");
                // @REVIEW: this is a weird thing to do but the right thing is to probably use an ErrorResponse
                // @REVIEW: as the return type for this function for login failure, not this weird thing
                response = new LoginResponse(NO_STORED_CREDS_FLAG_VALUE);
            } else {
                try
                {
                    School school = DataCallUtil.getSchoolInfo();
                    if(school != null)
                    {
                        // The SSL login choice comes from the school info and is passed straight
                        // to the login task.
                        boolean sslLogin = school.canSSLUserLogin();
                        DirectLoginTask t = new DirectLoginTask(
                                context, credentials.getDecryptedUsername(),
                                credentials.getDecryptedPassword(),
                                false, sslLogin);
                        response = t.forceDoInBackground();

                        if(response == null)
                        {
                            Logr.debug("login response is null");
                        } else {
                            Logr.debug("login response is good");

                            String userId = response.getUserId();
                            Logr.debug("userId = <" + userId + ">");
                        }
                    }
                }
                catch (Exception e)
                {
                    Logr.error("caught logging in", e);
                }
            }
            return response;
        }
    }

    /**
     * Exposes LoginTask's doInBackground so UpdateService can run a login synchronously on the
     * current thread.
     */
    public static class DirectLoginTask extends LoginTask
    {
        public DirectLoginTask(Context context, String user, String pass,
                               boolean alreadyEncodedp, boolean canSSLUserLoginp)
        {
            super(context, user, pass, alreadyEncodedp, canSSLUserLoginp);
        }

        public LoginResponse forceDoInBackground()
        {
            return doInBackground();
        }
    }
}
