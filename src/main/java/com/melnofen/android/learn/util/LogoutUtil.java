/*
 * Logs the user out in two phases. startLogout first stops any running downloads on a background
 * task. It then clears queued requests, enqueues the server logout call, removes stored accounts
 * and marks the login state false. finishLogout is called separately with an activity; it does the
 * local cleanup (analytics, prefs, widget refresh, accounts, caches) and then opens the main
 * screen or exits the app.
 */
package com.melnofen.android.learn.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.AccountManagerUtil;
import com.melnofen.android.core.util.AndroidAnalyticsUtil;
import com.melnofen.android.core.util.AndroidPrefsUtil;
import com.melnofen.android.core.util.AndroidUtil;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.core.util.DataRequestManager;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.widget.RecentActivityWidget;
import com.melnofen.shared.Logr;
import com.melnofen.shared.analytics.manager.LearnAnalytics;
import com.melnofen.shared.xml.learn.school.School;

public class LogoutUtil
{
    /**
     * Held statically because requestLogOut runs later from KillDownloadTask's onPostExecute,
     * which has no other way to reach the context and the request manager; each startLogout call
     * replaces both.
     */
    private static DataRequestManager _drm;
    private static Context _context;

    public static void startLogout(Context context, DataRequestManager drm)
    {
        _context = context;
        _drm = drm;

        boolean hasDownloads = DownloadUtil.checkDownloads();
        Logr.debug("Has outstanding downloads? " + hasDownloads);
        // With downloads outstanding, the logout request waits until killAllDownloads has finished
        // off the main thread.
        if (hasDownloads)
        {
            new KillDownloadTask().execute(0,0,0);
        }
        else
        {
            requestLogOut();
        }
    }

    /**
     * progressDialog may be null. After all state is cleared, exitApplication chooses between
     * exiting and relaunching the main activity.
     */
    public static void finishLogout(final Activity a, final DataRequestManager drm, final Dialog progressDialog, boolean exitApplication)
    {
        Toast.makeText(a, a.getResources().getString(R.string.you_have_logged_out), Toast.LENGTH_LONG).show();

        School school = DataCallUtil.getSchoolInfo();
        // The analytics event needs the school name and id, so it is skipped when no school info
        // is loaded.
        if (null != school)
        {
            LearnAnalytics.loggedoutofschool(AndroidAnalyticsUtil.get(a), school.getName(), school.getId());
        }

        new AndroidPrefsUtil(a.getApplicationContext()).setLearnLoginState(false);
        RecentActivityWidget.sendUpdateBroadcast(a.getApplicationContext(), "ACTION_LOGOUT_EVENT_REFRESH");
        clearCredentials(a);
        clearCache(a, drm);

        if (null != progressDialog)
        {
            progressDialog.dismiss();
        }

        if (!exitApplication)
        {
            AndroidUtil.launchMainActivity(a);
        }
        else
        {
            AndroidUtil.exitApplication(a);
        }
    }

    public static void finishLogout(final Activity a, final DataRequestManager drm, final Dialog progressDialog)
    {
        finishLogout(a, drm, progressDialog, false);
    }

    private static void clearCredentials(Context context)
    {
        AccountManagerUtil amu = new AccountManagerUtil(context);
        amu.removeAllAccounts();
    }

    public static void clearCache(Activity a, DataRequestManager drm)
    {
        // Clear up all the old cached results and service calls.

        drm.clearCache();
        DataCallUtil.clearCookies(a);
        DataCallUtil.clearLearnContactInfo();
    }

    private static void requestLogOut()
    {
        RequestCallSpec logoutCall = CallBuilderUtil.getLogoutCall(_context);
        // Pending requests are dropped first so the logout call is the only request left in the
        // queue.
        _drm.clearRequests();
        _drm.enqueueRequest(logoutCall);
        clearCredentials(_context);

        new AndroidPrefsUtil(_context).setLearnLoginState(false);
    }

    private static class KillDownloadTask extends AsyncTask<Integer, Integer, Integer>
    {
        public KillDownloadTask()
        {
        }

        @Override
        protected Integer doInBackground(Integer... integers)
        {
            Logr.debug("starting to kill downloads...");
            DownloadUtil.killAllDownloads();
            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer)
        {
            // onPostExecute runs on the UI thread after doInBackground returns, so the logout
            // request is queued only once the downloads are killed.
            Logr.debug("Done killing downloads");
            requestLogOut();
        }
    }
}
