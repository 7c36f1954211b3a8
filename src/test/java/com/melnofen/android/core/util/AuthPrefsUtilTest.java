/*
 * Stores one user's credentials under a school id through AuthPrefsUtil. It then checks that they
 * come back decrypted only for that id, and that the plain username never appears in the AuthPrefs
 * shared preferences.
 */
package com.melnofen.android.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.melnofen.android.LearnTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(LearnTestRunner.class)
public class AuthPrefsUtilTest
{
	@Test
	public void storedCredentialsComeBackDecryptedForTheirSchoolOnly()
	{
		Context context = RuntimeEnvironment.getApplication();
		AuthPrefsUtil.storeCredentials(context, "student", "s3cret pass", "42", false);

		AuthPrefsUtil.UserPass credentials = AuthPrefsUtil.retrieveCredentials(context, "42");
		assertEquals("student", credentials.getDecryptedUsername());
		assertEquals("s3cret pass", credentials.getDecryptedPassword());
		assertEquals("42", AuthPrefsUtil.getStoredSchoolId(context));
		assertNull(AuthPrefsUtil.retrieveCredentials(context, "43"));
		// Only the username is searched for in the map's text, so this shows it is not kept in
		// plain form; the password is not checked this way.
		assertFalse(context.getSharedPreferences("AuthPrefs", Context.MODE_PRIVATE).getAll().toString().contains("student"));
	}
}
