/*
 * Checks the release-notes screen on two routes: started by the app's launch when the stored
 * last-run version differs from the running one, and started from a menu item on the first screen.
 * Both tests read the same title view, so one layout serves with different strings.
 */
package com.melnofen.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.melnofen.android.Jobs;
import com.melnofen.android.LearnTestRunner;
import com.melnofen.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(LearnTestRunner.class)
public class ReleaseNotesTest
{
	@Test
	public void theNotesOpenOnceAfterAnUpgrade() throws Exception
	{
		// the app was last started as 2.4
		RuntimeEnvironment.getApplication().getSharedPreferences("activity.SchoolListActivity", Context.MODE_PRIVATE).edit()
				.putString("CURRENT_APP_VERSION", "2.4").commit();

		// Jobs.next takes the activity that the launched one started, so the notes must be opened
		// from the launch itself and not later.
		Activity notes = Jobs.next(Jobs.launch());
		assertEquals(notes.getString(R.string.update_app, "2.4.1"), text(notes, R.id.release_notes_title));
		assertEquals(notes.getString(R.string.release_notes_2_4_1), text(notes, R.id.release_notes_text));

		// A second launch starts no activity at all, which is what "once" means here.
		assertNull(shadowOf(Jobs.launch()).getNextStartedActivity());
	}

	@Test
	public void aboutOpensThem() throws Exception
	{
		Activity schools = Jobs.launch();
		// The menu item at index 5 is the one that opens the notes; a change in that menu's order
		// breaks this test.
		shadowOf(schools).clickMenuItem(5);

		Activity about = Jobs.next(schools);
		assertEquals(about.getString(R.string.about_app), text(about, R.id.release_notes_title));
		assertEquals(about.getString(R.string.about_app_header, "2.4.1"), text(about, R.id.release_notes_header));
	}

	/**
	 * Casts without checking: a missing view or one that is not a TextView fails with an
	 * exception, not an assertion.
	 */
	private static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
