/*
 * Opens schools that the test servers put in unusual states and follows each activity they start
 * with Jobs.next. A disabled school shows a dialog from which the user can register an e-mail
 * address to be notified, or open the school's demo, whose login comes filled in with the demo
 * user. A school that needs a carrier check is refused when the SIM's operator name is another
 * carrier.
 */
package com.melnofen.android.learn;

import static com.melnofen.android.Jobs.rows;
import static com.melnofen.android.Jobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.app.ListActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnofen.android.Jobs;
import com.melnofen.android.LearnTestRunner;
import com.melnofen.android.R;
import com.melnofen.android.learn.activity.CallingSprintDialogActivity;
import com.melnofen.android.learn.dialog.DisabledSchoolDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(LearnTestRunner.class)
public class OpenSchoolTest
{
	@Before
	public void setUp() throws Exception
	{
		Jobs.servers();
	}

	@Test
	public void aDisabledSchoolRegistersAnEmailWithMlcs() throws Exception
	{
		// Opening the disabled school starts its dialog screen next.
		Activity disabled = Jobs.next(Jobs.openSchool("northwind"));
		assertEquals(DisabledSchoolDialogActivity.class, disabled.getClass());
		disabled.findViewById(R.id.notify_me).performClick();
		final Activity notify = Jobs.next(disabled);
		EditText email = (EditText) notify.findViewById(R.id.email);

		// An address without the right form is refused on the device with a toast, and the screen
		// stays open.
		email.setText("not an address");
		notify.findViewById(R.id.send).performClick();
		assertEquals(notify.getString(R.string.enter_valid_email), ShadowToast.getTextOfLatestToast());
		assertFalse(notify.isFinishing());

		email.setText("kim@example.org");
		notify.findViewById(R.id.send).performClick();
		// A valid address is sent to the server, so the screen's closing is polled; the toast
		// names both the address and the school.
		waitUntil(() -> notify.isFinishing());
		assertEquals("Thank you. We will email kim@example.org when Northwind College turns on Mobile Learn.",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDisabledSchoolOpensItsDemo() throws Exception
	{
		Activity disabled = Jobs.next(Jobs.openSchool("northwind"));
		disabled.findViewById(R.id.view_demo).performClick();
		// The demo opens a course screen; that screen starts its login later, so the wait below is
		// needed before Jobs.next can find it.
		final Activity courses = Jobs.tab(Jobs.next(disabled), null);
		waitUntil(() -> shadowOf(courses).peekNextStartedActivity() != null);

		// the login comes filled in with the demo's user
		final Activity login = Jobs.next(courses);
		assertEquals("demo", ((EditText) login.findViewById(R.id.username_input)).getText().toString());
		login.findViewById(R.id.submit_login_button).performClick();
		// Submitting the filled-in form must close the login screen, and its result is then handed
		// back to the course screen, which loads DEMO-100.
		waitUntil(() -> login.isFinishing());
		Jobs.returnResult(login, courses);
		final ListView list = ((ListActivity) courses).getListView();
		waitUntil(() -> rows(list).contains("DEMO-100"));
	}

	@Test
	public void aSprintLocalSchoolIsRefusedOnAPhoneNotOnSprint() throws Exception
	{
		Application application = RuntimeEnvironment.getApplication();
		// The operator name must be set before the school is opened, because the check runs as the
		// school opens.
		shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("T-Mobile");
		Activity launcher = Jobs.openSchool("sprint valley");
		final Activity sprint = Jobs.next(launcher);
		assertEquals(CallingSprintDialogActivity.class, sprint.getClass());
		waitUntil(() -> sprint.isFinishing());
		// The carrier screen finishes by itself with SPRINT_FAIL as its result code.
		assertEquals(CallingSprintDialogActivity.SPRINT_FAIL, shadowOf(sprint).getResultCode());

		// Handing that result back to the launcher makes it show an AlertDialog whose error_text
		// holds the refusal.
		Jobs.returnResult(sprint, launcher);
		AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(launcher.getString(R.string.sprint_not_sprint),
				((TextView) refusal.findViewById(R.id.error_text)).getText().toString());
	}
}
