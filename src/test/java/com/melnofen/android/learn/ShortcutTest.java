/*
 * Walks the ACTION_CREATE_SHORTCUT flow from the shortcut creation screen through school picking,
 * the tabs and the course list. It then hands each screen's result back by hand, innermost first,
 * and checks the shortcut that comes out. In a second part, after another Jobs.servers() call, it
 * starts the shortcut's own intent. It picks the school again and expects the course map to ask
 * for a login before it shows the course.
 */
package com.melnofen.android.learn;

import static com.melnofen.android.Jobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.melnofen.android.Jobs;
import com.melnofen.android.LearnTestRunner;
import com.melnofen.android.R;
import com.melnofen.android.learn.activity.CourseTabActivity;
import com.melnofen.android.learn.activity.ShortcutCreationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(LearnTestRunner.class)
public class ShortcutTest
{
	@Before
	public void setUp() throws Exception
	{
		Jobs.servers();
	}

	@Test
	public void aCourseShortcutIsMadeAndOpensTheCourseThroughTheLogin() throws Exception
	{
		// A launcher asks for a shortcut with ACTION_CREATE_SHORTCUT aimed at
		// ShortcutCreationActivity.
		Activity creation = Jobs.start(new Intent(Intent.ACTION_CREATE_SHORTCUT)
				.setClass(RuntimeEnvironment.getApplication(), ShortcutCreationActivity.class));
		creation.findViewById(R.id.shortcut_landing_btn).performClick();
		Activity schools = Jobs.next(creation);
		Activity launcher = pickSchool(schools);
		Activity tabs = Jobs.next(launcher);
		ListActivity courses = (ListActivity) Jobs.tab(tabs, "courses");
		Jobs.showsAfterLogin(Jobs.logIn(courses, "alice", "bio2012"), courses, "BIO-101");
		courses.getListView().performItemClick(null, Jobs.position(courses.getListView(), "BIO-101"), 0);

		// the course list is the tabs' child: its finish ends the tabs, and the result goes back
		tabs.finishFromChild(courses);
		Jobs.returnResult(tabs, launcher);
		Jobs.returnResult(launcher, schools);
		Jobs.returnResult(schools, creation);
		assertEquals(Activity.RESULT_OK, shadowOf(creation).getResultCode());
		Intent shortcut = shadowOf(creation).getResultIntent();
		// The name is the course's full title, not the "BIO-101" shown in the list.
		assertEquals("Introduction to Biology", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

		// later, with no session, the home screen opens the shortcut
		Jobs.servers();
		// EXTRA_SHORTCUT_INTENT is the intent that the home screen starts when the shortcut is
		// tapped.
		Activity course = Jobs.start((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
		Activity redirect = Jobs.next(course);
		Jobs.tab(Jobs.next(pickSchool(redirect)), "courses");
		// the course list hands over to the shortcut's course at once
		Activity reopened = Jobs.opened(CourseTabActivity.class);
		ListActivity map = (ListActivity) Jobs.tab(reopened, "one");
		// The map must have started another activity before logIn is driven, since the login comes
		// from that start.
		waitUntil(() -> shadowOf(map).peekNextStartedActivity() != null);
		Jobs.showsAfterLogin(Jobs.logIn(map, "alice", "bio2012"), map, "Syllabus");
	}

	/**
	 * Types the school's name into the search box, taps the first match and returns the screen
	 * that opens.
	 */
	private static Activity pickSchool(Activity schools) throws Exception
	{
		((EditText) schools.findViewById(R.id.school_search_textbox)).setText("melnofen");
		final ListView list = (ListView) schools.findViewById(android.R.id.list);
		// Waits for an adapter whose first row is enabled, so the tap lands on a row that can be
		// picked.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().isEnabled(0));
		list.performItemClick(null, 0, 0);
		return Jobs.next(schools);
	}
}
