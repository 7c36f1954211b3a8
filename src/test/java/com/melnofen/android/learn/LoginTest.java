/*
 * Covers logging in for several schools against the test servers, which setUp starts before each
 * test. Opening a school's courses starts a login screen, and Jobs.showsAfterLogin checks that the
 * course list shows the expected rows once login ends. The tests check that remembered credentials
 * refill a new login screen, that wrong or empty credentials are refused with a toast, and that
 * two further schools log in through the same form. For a school whose login is a web page, the
 * test posts the form itself, stores the cookie and tells the web view that the next page has
 * loaded.
 */
package com.melnofen.android.learn;

import static com.melnofen.android.Jobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.melnofen.android.Jobs;
import com.melnofen.android.LearnTestRunner;
import com.melnofen.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(LearnTestRunner.class)
public class LoginTest
{
	@Before
	public void setUp() throws Exception
	{
		Jobs.servers();
	}

	@Test
	public void loggingInThroughMlcsOpensTheCoursesAndRemembersTheUser() throws Exception
	{
		Activity courses = Jobs.openCourses("melnofen");
		// With no session yet, opening the courses starts the login screen next.
		Activity login = Jobs.next(courses);
		((EditText) login.findViewById(R.id.username_input)).setText("alice");
		((EditText) login.findViewById(R.id.password_input)).setText("bio2012");
		((CheckBox) login.findViewById(R.id.remember_credentials)).setChecked(true);
		// remember_credentials is checked before submitting, which is what lets the login screen
		// started below come back filled in.
		login.findViewById(R.id.submit_login_button).performClick();

		Jobs.showsAfterLogin(login, (ListActivity) courses, "BIO-101, CHEM-110");

		// Starts the same intent again; the new screen must show the stored username and password.
		Activity again = Jobs.start(login.getIntent());
		assertEquals("alice", ((EditText) again.findViewById(R.id.username_input)).getText().toString());
		assertEquals("bio2012", ((EditText) again.findViewById(R.id.password_input)).getText().toString());
	}

	@Test
	public void wrongOrMissingCredentialsAreRefused() throws Exception
	{
		final Activity login = Jobs.logIn(Jobs.openCourses("melnofen"), "alice", "wrong");
		// The refusal comes after a server round trip, so the toast is polled.
		waitUntil(() -> login.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));

		((EditText) login.findViewById(R.id.password_input)).setText("");
		login.findViewById(R.id.submit_login_button).performClick();
		// The empty-field check happens without a server call, so the toast is already there right
		// after the click.
		assertEquals(login.getString(R.string.enter_username_pass), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void httpAuthAndDirectSslSchoolsLogIn() throws Exception
	{
		Activity courses = Jobs.openCourses("harbor");
		// Both schools go through Jobs.logIn with their own credentials, and each must list its
		// single course.
		Jobs.showsAfterLogin(Jobs.logIn(courses, "hstudent", "harbor2012"), (ListActivity) courses, "CS-120");

		courses = Jobs.openCourses("coastal");
		Jobs.showsAfterLogin(Jobs.logIn(courses, "cstudent", "coast2012"), (ListActivity) courses, "CHEM-101");
	}

	@Test
	public void aWebLoginSchoolIsPolledUntilTheUserHasLoggedIn() throws Exception
	{
		Activity courses = Jobs.openCourses("lakeside");
		// This school starts a web screen instead of the login form.
		final Activity web = Jobs.next(courses);
		WebView webView = (WebView) web.findViewById(R.id.webview);
		String form = shadowOf(webView).getLastLoadedUrl();

		// the user fills in the school's login page; the web view keeps its cookie
		HttpURLConnection post = (HttpURLConnection) new URL(form).openConnection();
		// Redirects are not followed, so the form's response still carries its Set-Cookie and
		// Location headers.
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		OutputStream body = post.getOutputStream();
		body.write("user=lstudent&password=lake2012".getBytes("UTF-8"));
		body.close();
		// Stores the session cookie for the form's URL in CookieManager, where the app's web view
		// would keep it.
		CookieManager.getInstance().setCookie(form, post.getHeaderField("Set-Cookie"));
		// Location may be relative, so it is resolved against the form's URL to give the page's
		// absolute URL.
		String page = new URL(new URL(form), post.getHeaderField("Location")).toString();
		// Calls the screen's WebViewClient by hand, as if the web view had finished loading that
		// page.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, page);

		Jobs.showsAfterLogin(web, (ListActivity) courses, "HIST-201");
	}
}
