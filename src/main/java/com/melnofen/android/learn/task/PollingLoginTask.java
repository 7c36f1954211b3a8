/*
 * Calls the custom auth device login in the background, then on the main thread forwards either
 * the response or the caught exception to DataRequestManager.
 */
package com.melnofen.android.learn.task;

import android.content.Context;
import android.os.AsyncTask;

import com.melnofen.android.core.util.DataRequestManager;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.shared.Logr;
import com.melnofen.shared.xml.learn.login.LoginResponse;

public class PollingLoginTask extends AsyncTask<Void, Void, LoginResponse>
{
    private Context _context;
    private Exception _exception;
    
    public PollingLoginTask(Context context)
    {
        _context = context;
    }

    @Override
    protected LoginResponse doInBackground(Void... Void)
    {
        LoginResponse lResponse = null;
        try
        {
            lResponse = CallBuilderUtil.callCustomAuthDevice(_context);
            Logr.info("Got learn login response obj <" + lResponse + ">");
        }
        catch (Exception e)
        {
            _exception = e;
        }

        return lResponse;
    }
    
    @Override
    protected void onPostExecute(LoginResponse result)
    {   
        // Unlike LoginTask, this stores no login state and makes no confirmation call. A null
        // response with no exception reaches onRequestFailed with a null exception.
        if(result != null)
        {
            DataRequestManager.getManager().onRequestComplete(result);
        }
        else
        {
            DataRequestManager.getManager().onRequestFailed(_exception, LoginResponse.class);
        }
    }
}
