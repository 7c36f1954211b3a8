/*
 * Checks that three ways of logging out end the same way: the course list's menu item, the back
 * key with its confirmation screen, and the account-settings logout activity. In each case the
 * school list must start, the logged-out toast must show, the app's Learn contact info must be
 * cleared, and the server must answer the old session as not logged in. loggedIn saves the session
 * cookie for the enrollments URL while it is still valid, and enrollments replays it, so loggedIn
 * must run before any check that calls enrollments.
 */
package com.melnofen.android.learn;

import static com.melnofen.android.Jobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.CookieManager;

import com.melnofen.android.Jobs;
import com.melnofen.android.LearnTestRunner;
import com.melnofen.android.R;
import com.melnofen.android.activity.SchoolListActivity;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.learn.activity.LogoutFromAccountManagerActivity;
import com.melnofen.android.learn.dialog.ConfirmLogoutDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

@RunWith(LearnTestRunner.class)
public class LogoutTest
{
	/**
	 * Enrollments URL on the local Learn server; its answer contains NOT_LOGGED_IN when the
	 * session is not valid.
	 */
	private String _enrollments;
	/**
	 * Session cookie saved by loggedIn; it stays null until loggedIn runs.
	 */
	private String _session;

	@Before
	public void setUp() throws Exception
	{
		_enrollments = "http://" + Jobs.HOST + ":" + Jobs.servers().getPort() + "/msu/webapps/Bb-mobile-bb_bb60/enrollments";
	}

	@Test
	public void loggingOutFromTheMenuEndsTheSession() throws Exception
	{
		Activity courses = loggedIn();
		// Menu item index 0 of the course list logs out.
		shadowOf(courses).clickMenuItem(0);

		assertBackAtTheSchoolList(courses);
	}

	@Test
	public void theBackKeyAsksBeforeLoggingOut() throws Exception
	{
		Activity courses = loggedIn();
		// Sends the back key straight to the activity's onKeyDown.
		courses.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Activity confirm = Jobs.next(courses);
		assertEquals(ConfirmLogoutDialogActivity.class, confirm.getClass());
		confirm.findViewById(R.id.submit_logout_button).performClick();

		assertBackAtTheSchoolList(confirm);
	}

	@Test
	public void theAccountSettingsLogOutAndLeave() throws Exception
	{
		loggedIn();
		Activity logout = Jobs.start(new Intent(RuntimeEnvironment.getApplication(), LogoutFromAccountManagerActivity.class));

		Intent schools = assertBackAtTheSchoolList(logout);
		// Only this path puts finish set to true on the school list's intent.
		assertTrue(schools.getBooleanExtra("finish", false));
	}

	private Activity loggedIn() throws Exception
	{
		Activity courses = Jobs.loggedIn("melnofen", "alice", "bio2012", "BIO-101");
		_session = CookieManager.getInstance().getCookie(_enrollments);
		// Right after login, the server must still accept the session.
		assertFalse(enrollments().contains("NOT_LOGGED_IN"));
		return courses;
	}

	private Intent assertBackAtTheSchoolList(final Activity from) throws Exception
	{
		// Logout completes asynchronously; peek does not consume the intent, so the get below
		// returns the same one.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent schools = shadowOf(from).getNextStartedActivity();
		// Compares the intent's component class name, because the intent is only recorded, never
		// started.
		assertEquals(SchoolListActivity.class.getName(), schools.getComponent().getClassName());
		assertEquals(from.getString(R.string.you_have_logged_out), ShadowToast.getTextOfLatestToast());
		assertFalse(DataCallUtil.isLearnContactInfoSet());
		assertTrue(enrollments().contains("NOT_LOGGED_IN"));
		return schools;
	}

	/** What the school's Learn server answers the last session now. */
	private String enrollments() throws Exception
	{
		URLConnection connection = new URL(_enrollments).openConnection();
		// Sends the saved cookie by hand, because a plain URLConnection does not read
		// CookieManager.
		connection.setRequestProperty("Cookie", _session);
		InputStream in = connection.getInputStream();
		// The \A delimiter makes next() return the whole body; an empty body makes next() throw
		// NoSuchElementException.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}
}
