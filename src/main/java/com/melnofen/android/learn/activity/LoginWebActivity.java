/*
 * Runs a web login page and watches each finished page load. A URL containing "customAuthSuccess"
 * with a user_id parameter confirms the login and closes with RESULT_OK. Otherwise, when the
 * NEED_POLL extra is set, cookies are copied and a PollingLoginTask is queued, and its
 * LoginResponse leads to the same confirmation. The back key starts a logout, and a logout
 * response or any failure other than a login failure ends with result LOGOUT. Listeners are
 * registered in safeOnStart and removed in safeOnStop, so responses are received only while the
 * activity is started.
 */
package com.melnofen.android.learn.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.melnofen.android.core.activity_helpers.DataResponseListener;
import com.melnofen.android.core.activity_helpers.StandardWebActivity;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.AndroidPrefsUtil;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.core.util.DataRequestManager;
import com.melnofen.android.core.util.LearnWebClient;
import com.melnofen.android.learn.task.PollingLoginTask;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.android.learn.util.LogoutUtil;
import com.melnofen.android.learn.widget.RecentActivityWidget;
import com.melnofen.shared.Logr;
import com.melnofen.shared.xml.learn.login.LoginResponse;
import com.melnofen.shared.xml.learn.logout.LogoutResponse;

/**
 * Special Web Credential Activity that has double duty of letting a person
 * enter their credentials using web page login and finishing the logout
 * process of this app when the login is cancelled.
 *
 */
public class LoginWebActivity extends StandardWebActivity implements DataResponseListener
{
    /**
     * Result code set by finishLogout so the calling activity can tell that a logout happened.
     */
    public static final int LOGOUT = 1583;
    /**
     * Intent extra key; when absent, getBooleanExtra defaults it to false and no polling occurs.
     */
    public static final String NEED_POLL = "need_poll";

    @Override
    public void safeOnStart()
    {
        DataRequestManager.getManager().registerListener(this, LoginResponse.class);
        DataRequestManager.getManager().registerListener(this, LogoutResponse.class);
    }

    @Override
    protected void safeOnStop()
    {
        DataRequestManager.getManager().unregisterListener(this, LoginResponse.class);
        DataRequestManager.getManager().unregisterListener(this, LogoutResponse.class);
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        Logr.info("PAGE FINISHED " + url);
        LearnWebClient.debugCookiesFromUrl(url, "COOKIE");

        if (url.contains("customAuthSuccess"))
        {
            String userId = getUserIdFromCustomAuthSuccess(url);
            // A success page without user_id is ignored here; only a later page or a polling
            // response can complete the login.
            if (userId != null)
            {
                confirmLoginAndCloseBrowser(userId, this);
            }
        }
        else
        {
            boolean needPoll = getIntent().getBooleanExtra(NEED_POLL, false);
            if (needPoll)
            {
                DataCallUtil.addCookiesFromCookieSyncManager(this);
                Logr.info("Got new page and we're a polling school so let's try to see if we're logged in");
                // Every finished page that is not the success page queues another polling task.
                DataRequestManager.getManager().enqueueTask(new PollingLoginTask(this));
            }
        }
    }

    /**
     * Returns the text after the first "user_id=" up to the next "&".
     * "customAuthSuccess?user_id=u42&x=1" gives "u42", with no "&" the rest of the URL is
     * returned, and with no parameter the result is null.
     */
    public static String getUserIdFromCustomAuthSuccess(String url)
    {
        String userId = null;

        String userIdParam = "user_id=";
        int index = url.indexOf(userIdParam);
        
        if (index > -1)
        {
            // parse out user id first, to see if we can do a login confirmation call
            userId = url.substring(index + userIdParam.length());
            index = userId.indexOf("&");
            if (index > -1)
            {
                // Trim off the last piece of the url so we're left with the user id
                userId = userId.substring(0, index);
            }
        }
        
        return userId;
    }

    private void confirmLoginAndCloseBrowser(String userId, Activity activity)
    {
        // Browser cookies are copied before the login state is stored and the confirmation call is
        // made.
        DataCallUtil.addCookiesFromCookieSyncManager(activity);
        new AndroidPrefsUtil(activity).setLearnLoginState(true);
        CallBuilderUtil.callLoginConfirmation(activity, userId, false);
        RecentActivityWidget.sendUpdateBroadcast(this, "ACTION_LOGIN_EVENT_REFRESH");
        Logr.info("Closing out activity <" + activity + "> with parent <" + activity.getCallingActivity() + ">");
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void doPopulateView(Object response)
    {
        if (response instanceof LoginResponse)
        {
            LoginResponse loginResponse = (LoginResponse)response;
            confirmLoginAndCloseBrowser(loginResponse.getUserId(), this);
        }
        else if (response instanceof LogoutResponse)
        {
            finishLogout();
        }
    }

    private void finishLogout()
    {
        // Set the intent result to be LOGOUT which is used by the listening activity.
        setResult(LOGOUT);

        LogoutUtil.finishLogout(this, DataRequestManager.getManager(), null);
    }

    @Override
    public boolean hasBeenPopulated()
    {
        // Always false, so every response is passed to doPopulateView.
        return false;
    }

    @Override
    public void handleTaskException(Throwable exception, Class expectedResultClass, RequestCallSpec xmlCallSpec)
    {
        // A failed login check is expected while polling and is only logged. A failure for any
        // other expected type is treated as a cancelled login and completes the logout.
        if (LoginResponse.class.equals(expectedResultClass))
        {
            Logr.info("Still not logged in");
        }
        else
        {
            Logr.info("Got a logout response, which means they cancelled <" + expectedResultClass + ">");
            finishLogout();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Pressing back starts the logout, whose response or failure then reaches
                // finishLogout through the listener methods.
                LogoutUtil.startLogout(this, DataRequestManager.getManager());
                break;
        }
        return false;
    }
}
