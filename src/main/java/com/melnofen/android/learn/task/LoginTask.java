/*
 * Runs one login attempt off the main thread and reports the outcome to the shared
 * DataRequestManager. doInBackground picks one of three login paths from the constructor flags,
 * then confirms the login with the returned user id. Any exception is stored in a field and turned
 * into a null result. onPostExecute runs on the main thread, records the login state in
 * preferences, and calls either onRequestComplete or onRequestFailed.
 */
package com.melnofen.android.learn.task;

import android.content.Context;
import android.os.AsyncTask;

import com.melnofen.android.core.util.AndroidPrefsUtil;
import com.melnofen.android.core.util.DataRequestManager;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.shared.Logr;
import com.melnofen.shared.xml.learn.login.LoginResponse;

import java.util.Date;

public class LoginTask extends AsyncTask<Void, Void, LoginResponse>
{
    private Context _context;
    private String _username;
    private String _password;
    private Exception _exception;
    private boolean _isHttpAuth;
    private boolean _canSSLUserLogin;

    public LoginTask(Context context, String username, String password, boolean isHttpAuth, boolean canSSLUserLogin)
    {
        _context = context;
        _username = username;
        _password = password;
        _isHttpAuth = isHttpAuth;
        _canSSLUserLogin = canSSLUserLogin;
    }

    @Override
    protected LoginResponse doInBackground(Void... Void)
    {
        LoginResponse lResponse = null;
        try
        {
            // The HTTP auth flag wins over the SSL flag when both are true.
            if(_isHttpAuth)
            {
                Logr.info("Calling CAD with http auth params");
                lResponse = CallBuilderUtil.callCustomAuthDeviceWithHttpAuth(_username, _password);
            }
            else if(_canSSLUserLogin)
            {
                lResponse = CallBuilderUtil.callDirectSSLLogin(_context, _username, _password);
            }
            else
            {
                // The steps must run in order: the timestamp is an input to the MLCS login call,
                // and the URL that call returns feeds the learn login call.
                Logr.info("Calling timestamp");
                Date timestamp = CallBuilderUtil.getTimeStampCall(_context);
                Logr.info("Got timestamp <" + timestamp + ">");
                String learnLoginUrl = CallBuilderUtil.callMLCSLogin(_context, _username, _password, timestamp);
                Logr.info("Got learn login url <" + learnLoginUrl + ">");
                lResponse = CallBuilderUtil.callLearnLogin(learnLoginUrl);
                Logr.info("Got learn login response obj <" + lResponse + ">");
            }
            
            // If a login path returned null, getUserId throws, and the catch below handles it like
            // any other failure.
            String userId = lResponse.getUserId();
            CallBuilderUtil.callLoginConfirmation(_context, userId, true);
        } 
        catch (Exception e)
        {
            _exception = e;
            // Cleared so that a failure in the confirmation step still reports failure, even after
            // a response was parsed.
            lResponse = null;
        }
        
        return lResponse;
    }
    
    @Override
    protected void onPostExecute(LoginResponse result)
    {
        AndroidPrefsUtil prefs = new AndroidPrefsUtil(_context);
        
        // A null result means doInBackground failed, and _exception then holds the cause.
        if(result!=null)
        {   
            DataRequestManager.getManager().onRequestComplete(result);
            prefs.setLearnLoginState(true);
        }
        else
        {
            prefs.setLearnLoginState(false);
            DataRequestManager.getManager().onRequestFailed(_exception, LoginResponse.class);
        }
    }
}
