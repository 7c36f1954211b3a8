package com.melnofen.android.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.melnofen.shared.util.StringUtil;

import java.io.UnsupportedEncodingException;

/**
 * Stores the user's credentials, encrypted with {@link StringEncrypter}, and the
 * "first time" flags of the screens.
 */
public class AuthPrefsUtil
{
	/** Whether the app was started from the "Accounts &amp; sync" settings. */
	public static boolean IS_FROM_ACCOUNTS_AND_SYNC = false;

	private static final String PREFS_NAME = "AuthPrefs";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_SCHOOL_ID = "school_id";
	private static final String KEY_FIRST_TIME_CHECK = "first_time_check_";
	private static final String CHARSET = "UTF-8";

	public static class UserPass
	{
		private String _username;
		private String _password;

		private UserPass(String username, String password)
		{
			_username = username;
			_password = password;
		}

		public String getDecryptedUsername()
		{
			return decrypt(_username);
		}

		public String getDecryptedPassword()
		{
			return decrypt(_password);
		}

		/** Credentials are only stored when the user asked to remember them. */
		public boolean getRememberCredentials()
		{
			return true;
		}
	}

	/**
	 * Stores the credentials for the school; with addAccount, the account is also
	 * created in the Android account manager.
	 */
	public static void storeCredentials(Context context, String username, String password, String schoolId, boolean addAccount)
	{
		getPrefs(context).edit()
				.putString(KEY_USERNAME, encrypt(username))
				.putString(KEY_PASSWORD, encrypt(password))
				.putString(KEY_SCHOOL_ID, schoolId)
				.commit();

		if (addAccount)
		{
			new AccountManagerUtil(context).addAccount(username, password, schoolId);
		}
	}

	/**
	 * @return the credentials stored for the school, or null when there are none.
	 */
	public static UserPass retrieveCredentials(Context context, String schoolId)
	{
		SharedPreferences prefs = getPrefs(context);
		String username = prefs.getString(KEY_USERNAME, null);
		if (username == null || StringUtil.isEmpty(schoolId) || !schoolId.equals(prefs.getString(KEY_SCHOOL_ID, null)))
		{
			return null;
		}

		return new UserPass(username, prefs.getString(KEY_PASSWORD, ""));
	}

	public static String getStoredSchoolId(Context context)
	{
		return getPrefs(context).getString(KEY_SCHOOL_ID, null);
	}

	public static boolean getFirstTimeCheckValue(Context context, String label)
	{
		return getPrefs(context).getBoolean(KEY_FIRST_TIME_CHECK + label, false);
	}

	public static void setFirstTimeCheckValue(Context context, String label)
	{
		getPrefs(context).edit().putBoolean(KEY_FIRST_TIME_CHECK + label, true).commit();
	}

	private static SharedPreferences getPrefs(Context context)
	{
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** Encrypts, then Base64-encodes, since the encrypted text may hold characters a preferences file can't. */
	private static String encrypt(String text)
	{
		try
		{
			return Base64.encodeToString(StringEncrypter.encryptString(text).getBytes(CHARSET), Base64.NO_WRAP);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalArgumentException("No UTF-8 support!?");
		}
	}

	private static String decrypt(String stored)
	{
		try
		{
			return StringEncrypter.decryptString(new String(Base64.decode(stored, Base64.NO_WRAP), CHARSET));
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalArgumentException("No UTF-8 support!?");
		}
	}
}
