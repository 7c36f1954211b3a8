/*
 * Sends a report for the given school id through SprintUtil using the device's TelephonyManager.
 * It wraps the returned code in a SprintResponse and passes it, or the caught exception, to
 * DataRequestManager on the main thread.
 */
package com.melnofen.android.learn.task;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.melnofen.android.core.util.DataRequestManager;
import com.evdaro.android.blackboard.reporting.SprintUtil;

public class SprintCheckTask extends AsyncTask<Void, Void, SprintResponse>
{
    private Context _context;
    private String _schoolId;
    private Exception _exception;
    
    public SprintCheckTask(Context context, String schoolId)
    {
        _context = context;
        _schoolId = schoolId;
    }

    @Override
    protected SprintResponse doInBackground(Void... Void)
    {
        SprintResponse response = null;
        try
        {
            TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
            int responseCode = SprintUtil.sendReport(_schoolId, tm);
            // Every returned code, error codes included, produces a non-null response, so
            // onRequestFailed is reached only when the service lookup or sendReport throws.
            response = new SprintResponse(responseCode);
        }
        catch (Exception e)
        {
            _exception = e;
        }
        
        return response;
    }
    
    @Override
    protected void onPostExecute(SprintResponse result)
    {   
        if(result != null)
        {
            DataRequestManager.getManager().onRequestComplete(result);
        }
        else
        {
            DataRequestManager.getManager().onRequestFailed(_exception, SprintResponse.class);
        }
    }
}
