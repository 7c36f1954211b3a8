/*
 * Exposes an account authenticator to the Android account system through this bound service. The
 * service creates one Authenticator when it starts and hands that authenticator's binder to every
 * client that binds, and the account system then calls the authenticator's callbacks. Only adding
 * an account does any work: the answer is an intent for the school list, marked as coming from
 * account settings, which the system starts instead of taking a finished result. Every other
 * callback returns null.
 */
package com.melnofen.android.learn.service;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.melnofen.android.activity.SchoolListActivity;
import com.melnofen.android.core.util.AccountManagerUtil;

/**
 * Gives the system the app's account authenticator. Adding an account from the
 * "Accounts &amp; sync" settings opens the school list, which logs in and creates the
 * account (see AuthPrefsUtil.storeCredentials).
 */
public class AccountAuthenticatorService extends Service
{
    /**
     * Set in onCreate, which the platform runs before any onBind, so onBind always finds it set.
     */
    private Authenticator _authenticator;

    @Override
    public void onCreate()
    {
        super.onCreate();
        _authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Every bind gets the binder of the same authenticator, and the account system makes its
        // calls through it.
        return _authenticator.getIBinder();
    }

    /**
     * Static, so it holds no reference to the service other than the context passed in.
     */
    private static class Authenticator extends AbstractAccountAuthenticator
    {
        private Context _context;

        public Authenticator(Context context)
        {
            super(context);
            // Kept so that addAccount can build its intent; here it is the service itself.
            _context = context;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                 String[] requiredFeatures, Bundle options)
        {
            // The bundle carries AccountManager.KEY_INTENT, so AccountManager launches this
            // activity instead of receiving an account. The response is not passed on, and the
            // extra marks the launch as coming from account settings.
            Intent intent = new Intent(_context, SchoolListActivity.class);
            intent.putExtra(AccountManagerUtil.EXTRA_FROM_ACCOUNTS_AND_SYNC, true);
            Bundle result = new Bundle();
            result.putParcelable(AccountManager.KEY_INTENT, intent);
            return result;
        }

        /**
         * None of the remaining callbacks offers anything: each returns null and leaves the
         * response untouched.
         */
        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType)
        {
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
        {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                   Bundle options)
        {
            return null;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType)
        {
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                        Bundle options)
        {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
        {
            return null;
        }
    }
}
