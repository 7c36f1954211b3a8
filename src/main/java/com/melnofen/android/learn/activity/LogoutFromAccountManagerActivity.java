package com.melnofen.android.learn.activity;

import android.os.Bundle;

import com.melnofen.android.core.util.AndroidUtil;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.learn.activity_helper.LearnDataActivity;
import com.melnofen.android.learn.util.LogoutUtil;
import com.melnofen.shared.xml.learn.logout.LogoutResponse;

/**
 * Activity that performs the logout when the account is removed from the
 * system account settings, so that the logout runs with an Activity context.
 *
 */
public class LogoutFromAccountManagerActivity extends LearnDataActivity
{
    @Override
    public void safeOnCreate(Bundle savedInstanceState)
    {
        // We have no call to make, we just need to register our response type to be ready
        // for getting a logout response object
        _dataLoadHelper.setResponseTypes(LogoutResponse.class);

        // double check that the contact is set and it hasn't been logged out already
        // before we try to hit the server with anything
        if (DataCallUtil.isLearnContactInfoSet())
        {
            // The response type is registered just above, before this call, so the logout response
            // is expected when it arrives.
            LogoutUtil.startLogout(this, _dataLoadHelper._manager);
        }
        else
        {
            // Just finish here
            AndroidUtil.exitApplication(this);
        }
    }
    
    @Override
    public void startDataLoad()
    {
        // nothing to do here since the call is started in safeOnCreate()
    }

    @Override
    protected void populateView(Object data)
    {
        // Any delivered response ends the logout; only LogoutResponse was registered in
        // safeOnCreate.
        LogoutUtil.finishLogout(LogoutFromAccountManagerActivity.this, _dataLoadHelper._manager, null, true);
    }

}
