/*
 * Stores and looks up app login credentials in the Android AccountManager under a single account
 * type read from resources, tagging each account with a school id in its user data. addAccount
 * writes the account, retrieveAccount and isAccountAlreadyCreated find it by school id, and
 * getUsername and getPassword read it back.
 */
package com.melnofen.android.core.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import com.melnofen.android.core.R;
import com.melnofen.shared.Logr;
import com.melnofen.shared.util.StringUtil;

public class AccountManagerUtil {
    public static final String SCHOOL_ID = "school_id";
    public static String EXTRA_FROM_ACCOUNTS_AND_SYNC = "from_accounts_and_sync";

    private AccountManager _am;
    private String _accountType;

    public AccountManagerUtil(Context context) {
        _am = AccountManager.get(context);
        // The account type comes from a string resource, so every method here sees only accounts
        // of that one type.
        _accountType = context.getString(R.string.account_type_android_account_manager);
    }

    public void addAccount(String username, String password, String schoolId) {
        Account account = new Account(username, _accountType);
        Bundle userData = new Bundle();
        userData.putString(SCHOOL_ID, schoolId);
        try {
            // Each other account of this type is removed first; Account equality compares name and
            // type, so the account being added is kept.
            for (Account acc : _am.getAccountsByType(_accountType))
                if (!acc.equals(account))
                    _am.removeAccount(acc, null, null);
            // addAccountExplicitly returns false when the account already exists, so the password
            // and school id are overwritten instead.
            if (!_am.addAccountExplicitly(account, password, userData)) {
                _am.setPassword(account, password);
                _am.setUserData(account, SCHOOL_ID, schoolId);
            }
        } catch (Exception e) {
            // Failures are only logged; callers get no sign that the account was not stored.
            Logr.error("Unable to create account", e);
        }
    }

    /**
     * Retrieves the account information based upon the school ID.
     *
     * @param schoolID - The school ID to retrieve account information by.
     * @return Account  - The account information.
     */
    public Account retrieveAccount(String schoolID) {
        Account result = null;
        try {
            Account[] accounts = _am.getAccountsByType(_accountType);
            for (Account acc : accounts) {
                // A null or empty school id never matches and leaves the result null; otherwise
                // the first account whose stored school id equals it wins.
                if (StringUtil.isNotEmpty(schoolID) && schoolID.equals(_am.getUserData(acc, SCHOOL_ID))) {
                    result = acc;
                    break;
                }
            }
        } catch (Exception e) {
            Logr.error("Unable to retrieve account", e);
        }
        return result;
    }

    public void removeAllAccounts() {
        try {
            Account[] accounts = _am.getAccountsByType(_accountType);
            for (Account acc : accounts)
                _am.removeAccount(acc, null, null);
        } catch (Exception e) {
            Logr.error("Bombed out trying to remove accounts", e);
        }
    }

    public boolean isAccountAlreadyCreated(String schoolId) {
        return retrieveAccount(schoolId) != null;
    }

    public String getUsername(Account account) {
        // A null account gives an empty string, as getPassword does.
        return account == null ? "" : account.name;
    }

    public String getPassword(Account account) {
        return account == null ? "" : _am.getPassword(account);
    }
}
