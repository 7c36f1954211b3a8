/*
 * Routes data-call failures for the learn screens. A not-logged-in error opens a login screen
 * chosen from the school's settings, and every other error goes to the shared ActivityUtil
 * handler. Each login screen is started for a result with one of the request codes below, and
 * checkCommonActivityResults later maps the returned request and result codes to reloading data,
 * opening the main screen or finishing the activity. Both entry points store the calling activity
 * in one static field that they share.
 */
package com.melnofen.android.learn.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.melnofen.android.core.activity_helpers.DataActivityInterface;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.ActivityUtil;
import com.melnofen.android.core.util.AndroidUtil;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.learn.activity.LoginWebActivity;
import com.melnofen.android.learn.dialog.NativeLoginDialogActivity;
import com.melnofen.shared.Logr;
import com.melnofen.shared.exception.MobileExpectedErrorException;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.learn.school.School;

public class LearnActivityUtil extends ActivityUtil
{
    /**
     * Request codes passed to startActivityForResult so the result handler can tell the web login
     * from the native login dialog; the two values must differ.
     */
    public static final int REQUEST_CODE_WEB_LOGIN = 2222;
    public static final int REQUEST_CODE_NATIVE_LOGIN = 3333;

    /**
     * Result codes the native login dialog is expected to return; checkCommonActivityResults maps
     * each one to a different follow-up.
     */
    public static final int RESULT_CODE_NATIVE_DIALOG_START_DATA_LOAD = 7777;
    public static final int RESULT_CODE_NATIVE_LOGIN_CANCELLED = 5555;
    public static final int RESULT_CODE_NATIVE_LOGIN_CANCELLED_ACC_MNGR = 6666;
    public static final int RESULT_CODE_NATIVE_LOGIN_CANCELLED_EXIT_APP = 6667;

    /**
     * The last activity that reported an error or a native-login result; it is static, so all
     * callers share it and each call overwrites it.
     */
    private static Activity _actualActivity;

    public LearnActivityUtil()
    {
    }

    /**
     * Only a MobileExpectedErrorException with code NOT_LOGGED_IN is handled here; it starts a
     * login screen and returns. For example, a school with no HTTP auth and a non-empty
     * force-web-login URL gets LoginWebActivity loaded with that URL.
     */
    public static void handleDataTaskError(Throwable t, DataActivityInterface activity, RequestCallSpec requestCallSpec)
    {
        int errorDialogType = -1;
        // The cast requires the DataActivityInterface implementation to be an Activity, because
        // the login screens are started from it.
        _actualActivity = (Activity)activity;

        if (t instanceof MobileExpectedErrorException)
        {
            MobileExpectedErrorException meee = (MobileExpectedErrorException)t;
            String errorCode = meee.getErrorCode();
            if ("NOT_LOGGED_IN".equals(errorCode))
            {
                School school = DataCallUtil.getSchoolInfo();
                Logr.debug("We're not logged in.  DCU has school info <" + school +">");

                // HTTP auth on either the school or its demo takes priority over a forced web
                // login, and opens the native dialog flagged for HTTP auth.
                if (school.hasHttpAuth() || school.demoHasHttpAuth())
                {
                    kickOffNativeLoginDialogActivity(_actualActivity, true, school.canSSLUserLogin());
                }
                else if (!StringUtil.isEmpty(school.getForceWebLogin()))
                {
                    kickOffLoginWebActivity(_actualActivity, school);
                }
                else
                {
                    kickOffNativeLoginDialogActivity(_actualActivity, false, school.canSSLUserLogin());
                }

                // Returning here keeps the generic handler from also reacting to the login error.
                return;
            }
        }

        if (errorDialogType != -1)
        {
            Logr.error("Learn error for <" + activity.getClass().getName() + ">", t);
            _actualActivity.showDialog(errorDialogType);
        }
        else
        {
            ActivityUtil.handleDataTaskError(t, activity, requestCallSpec);
        }
    }

    private static void kickOffNativeLoginDialogActivity(Activity activity, boolean hasHttpAuth, boolean canSSLDirect)
    {
        Intent intent = new Intent(activity, NativeLoginDialogActivity.class);
        intent.putExtra("is_http_auth", hasHttpAuth);
        intent.putExtra("can_ssl_direct", canSSLDirect);
        activity.startActivityForResult(intent, REQUEST_CODE_NATIVE_LOGIN);
    }

    private static void kickOffLoginWebActivity(Activity activity, School school)
    {
        Intent intent = new Intent(activity, LoginWebActivity.class);
        intent.putExtra("url", school.getForceWebLogin());
        intent.putExtra("need_poll", school.forceWebLoginPolling());
        activity.startActivityForResult(intent, REQUEST_CODE_WEB_LOGIN);
    }

    public static Dialog getErrorDialog(int errorId, Activity a)
    {
        return ActivityUtil.getErrorDialog(errorId, a);
    }

    /**
     * Returns true only when a web-login result was consumed: success restarts the data load and
     * LOGOUT finishes the activity. Native-login results are acted on, but the method still
     * returns false for them, as it does for unknown request or result codes.
     */
    public static boolean checkCommonActivityResults(DataActivityInterface a, int requestCode, int resultCode)
    {
        if (requestCode == REQUEST_CODE_WEB_LOGIN)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                a.startDataLoad();
                return true;
            }
            else if (resultCode == LoginWebActivity.LOGOUT)
            {
                ((Activity)a).finish();
                return true;
            }
        }
        else if (requestCode == REQUEST_CODE_NATIVE_LOGIN)
        {
            // Stores the activity so the native-login branches below work on the one that received
            // the result.
            _actualActivity = (Activity)a;
            if (resultCode == RESULT_CODE_NATIVE_DIALOG_START_DATA_LOAD)
            {
                if (_actualActivity instanceof DataActivityInterface)
                {
                    ((DataActivityInterface)_actualActivity).startDataLoad();
                }
                else
                {
                    Logr.error("Somehow unable to get the actual activity that called NativeLoginDialogActivity. Actual activity: <" + _actualActivity + ">");
                }
            }
            else if (resultCode == RESULT_CODE_NATIVE_LOGIN_CANCELLED)
            {
                AndroidUtil.launchMainActivity(_actualActivity);
            }
            else if (resultCode == RESULT_CODE_NATIVE_LOGIN_CANCELLED_ACC_MNGR || resultCode == RESULT_CODE_NATIVE_LOGIN_CANCELLED_EXIT_APP)
            {
                ((Activity)a).finish();
            }
        }

        return false;
    }
}
