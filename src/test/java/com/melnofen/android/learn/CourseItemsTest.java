/*
 * Robolectric tests of a course's announcements, grades, roster and tasks, plus the list helpers
 * that ContentTest reuses. The helpers drive a screen by its list. tap finds a row by its title in
 * Jobs.rows, open taps it and returns the next screen, and loaded waits until the adapter has
 * rows. row, shownRows and shown turn the adapter's views into text for comparison. shown flattens
 * a view tree into its visible texts joined by " | ", and shownRows joins those per row with ", ",
 * so header and empty rows keep their places. Tests that come back from a detail screen call
 * Jobs.returnResult before waiting for the list to refresh.
 */
package com.melnofen.android.learn;

import static com.melnofen.android.Jobs.rows;
import static com.melnofen.android.Jobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnofen.android.Jobs;
import com.melnofen.android.LearnTestRunner;
import com.melnofen.android.OtherAppsProvider;
import com.melnofen.android.R;
import com.melnofen.android.core.activity_helpers.EmbeddedWebViewActivity;
import com.melnofen.android.learn.activity.TasksDetailActivity;
import com.melnofen.android.learn.uiwrapper.TaskViewObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.TimeZone;

/** The course's tools in its course map: announcements, grades, roster and tasks. */
@RunWith(LearnTestRunner.class)
public class CourseItemsTest
{
	@Before
	public void setUp() throws Exception
	{
		Jobs.servers();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));  // the phone shows times in UTC
	}

	@Test
	public void announcementsListNewestFirstAndOpenTheirRichContent() throws Exception
	{
		ListActivity announcements = loaded(open(courseMap("alice", "bio2012", "BIO-101"), "Announcements"));
		// Only the row titles from Jobs.rows are compared here, while the next line reads the
		// first row's full text.
		assertEquals("[Lab 2 moved, Welcome to Introduction to Biology]", rows(announcements.getListView()));
		assertEquals("Lab 2 moved | Posted Sep 6, 2012 9:45 PM | Lab 2 is moved to next Tuesday. Bring your notes.", shown(row(announcements, 0)));

		// a long press on the second one, then "View rich content"
		announcements.onContextItemSelected(contextItem(Menu.FIRST, 1));
		Activity announcement = Jobs.next(announcements);
		assertEquals(EmbeddedWebViewActivity.class, announcement.getClass());
		assertEquals("Welcome to Introduction to Biology | Posted Aug 27, 2012 12:30 PM", shown(announcement.findViewById(android.R.id.content)));
		// The body is read from the HTML handed to the embedded WebView, since shown() cannot see
		// WebView content.
		String body = shadowOf((WebView) announcement.findViewById(R.id.embedded_web_view_body)).getLastLoadDataWithBaseURL().data;
		assertTrue(body, body.contains("<p>Welcome! Please read the syllabus before our first meeting.</p>"));
	}

	@Test
	public void gradesShowTheirPointsAndPercentages() throws Exception
	{
		ListActivity grades = loaded(open(courseMap("alice", "bio2012", "BIO-101"), "My Grades"));
		assertEquals("Quiz 1: Cells | -- / 20 | Not available", shown(row(grades, 0)));
		// A grade row shows the score over the points possible and a percentage: 18 of 20 gives
		// 90%, while a missing score shows "--".
		assertEquals("Lab Report 1 | 18 / 20 | 90%", shown(row(grades, 1)));
		assertEquals("Midterm Exam | Grade: A- | A-", shown(row(grades, 2)));
	}

	@Test
	public void anInstructorWithoutGradesIsToldThereAreNone() throws Exception
	{
		final Activity grades = open(courseMap("bob", "teach2012", "BIO-101"), "My Grades");
		// loaded waits for rows, which this list never gets, so the test waits for the no-grades
		// text in the screen instead.
		waitUntil(() -> shown(grades.findViewById(android.R.id.content)).contains(grades.getString(R.string.no_grades)));
	}

	@Test
	public void aLongPressOnAMemberFindsThemInTheContacts() throws Exception
	{
		// Registers Contacts for the contacts authority, so the app's contact lookup reads its two
		// fixed rows.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ListActivity roster = loaded(open(courseMap("alice", "bio2012", "BIO-101"), "Roster"));
		assertEquals("[Alice Adams, Bob Baker, Carol Chen]", rows(roster.getListView()));

		longPress(roster, 2);
		Intent contact = shadowOf(roster).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, contact.getAction());
		// The lookup URI is built from the matched row's _ID 7 and its lookup key.
		assertEquals(ContactsContract.Contacts.getLookupUri(7, "carol-key"), contact.getData());
		assertEquals(ContactsContract.Contacts.CONTENT_ITEM_TYPE, contact.getType());

		longPress(roster, 1);
		// The second member matches no contact row, so a toast reports the miss.
		assertEquals("Bob Baker was not found in your contacts.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theStatusButtonMovesATaskOnAndTheListShowsIt() throws Exception
	{
		final ListActivity tasks = loaded(open(courseMap("alice", "bio2012", "BIO-101"), "Tasks"));
		// Priority headers are rows of their own, so "Read chapter 1" is adapter item 1 and "Buy a
		// lab notebook" item 5.
		assertEquals("[High, Read chapter 1, Normal, Finish lab report 1, Low, Buy a lab notebook]", shownRows(tasks));
		assertEquals("NOT_STARTED", ((TaskViewObject) tasks.getListView().getAdapter().getItem(1)).getStatus());

		Activity detail = open(tasks, "Read chapter 1");
		assertEquals("Introduction to Biology | Task | Read chapter 1 | Due: Sep 15, 2012 4:59 AM | Priority: High | Tap to start",
				shown(detail.findViewById(android.R.id.content)));
		detail.findViewById(R.id.task_detail_status_button).performClick();
		detail.onBackPressed();
		Jobs.returnResult(detail, tasks);

		// the list asks the server again and shows the status it keeps
		waitUntil(() -> "IN_PROGRESS".equals(((TaskViewObject) tasks.getListView().getAdapter().getItem(1)).getStatus()));
		ImageView icon = (ImageView) row(tasks, 1).findViewById(R.id.list_item_icon);
		// The row icon reflects both priority and status: high and in progress here.
		assertEquals(R.drawable.task_high_in_progress, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theStatusButtonGoesFromStartedToCompleteAndBack() throws Exception
	{
		final ListActivity tasks = loaded(open(courseMap("alice", "bio2012", "BIO-101"), "Tasks"));
		// The adapter is kept by identity so the wait below can tell when the reloaded list has
		// installed a new one.
		final Object before = tasks.getListAdapter();
		Activity detail = open(tasks, "Buy a lab notebook");
		assertEquals(TasksDetailActivity.class, detail.getClass());
		TextView button = (TextView) detail.findViewById(R.id.task_detail_status_button);
		// This task starts at "Tap to reset"; three clicks take it through start and mark complete
		// and back to reset.
		StringBuilder labels = new StringBuilder(button.getText());
		for (int i = 0; i < 3; i++)
		{
			button.performClick();
			labels.append(" > ").append(button.getText());
		}
		assertEquals("Tap to reset > Tap to start > Tap to mark complete > Tap to reset", labels.toString());

		// the list shows it as the server keeps it after the three changes: complete again
		detail.onBackPressed();
		Jobs.returnResult(detail, tasks);
		waitUntil(() -> tasks.getListAdapter() != before);
		// Item 5 is the last task, under the Low header.
		assertEquals("COMPLETED", ((TaskViewObject) tasks.getListView().getAdapter().getItem(5)).getStatus());
	}

	/** The phone's contacts: Carol Chen and one other. */
	public static class Contacts extends OtherAppsProvider
	{
		/**
		 * query ignores the URI, projection, selection and sort order and returns the same two
		 * rows every time, so any lookup sees both.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
		{
			MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
					ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME});
			cursor.addRow(new Object[]{3, "mum-key", "Mum"});
			cursor.addRow(new Object[]{7, "carol-key", "Carol Chen"});
			return cursor;
		}
	}

	private static void longPress(ListActivity roster, int position)
	{
		ListView list = roster.getListView();
		// Calls the long-click listener directly, with a null view and the position as both
		// position and id, then answers the picker, whose title must be Search In with Contacts
		// its only item.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Search In: [Contacts]", picker.getTitle() + ": " + Arrays.toString(picker.getItems()));
		picker.clickOnItem(0);
	}

	/** The item of a list's context menu, chosen after a long press on the row. */
	static MenuItem contextItem(int id, final int position)
	{
		// The menu info names the row the way Android does after a long press: a null target view,
		// with the id equal to the position.
		return new RoboMenuItem(id)
		{
			@Override
			public AdapterView.AdapterContextMenuInfo getMenuInfo()
			{
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		};
	}

	/** Logs in at Melnofen State University and opens the course's map. */
	static ListActivity courseMap(String username, String password, String course) throws Exception
	{
		ListActivity courses = Jobs.loggedIn("melnofen", username, password, course);
		// Tab one of the screen that the course row opens is its map, waited on until it has rows.
		return loaded(Jobs.tab(open(courses, course), "one"));
	}

	/** Taps the row of the list that has the title and opens the screen that it starts. */
	static Activity open(ListActivity screen, String title) throws Exception
	{
		tap(screen, title);
		return Jobs.next(screen);
	}

	/** Taps the row of the list that has the title. */
	static void tap(ListActivity screen, String title)
	{
		ListView list = screen.getListView();
		String rows = rows(list);
		// Jobs.rows gives titles as "[a, b, c]": the brackets are cut off and the rest split at ",
		// ", so in "[Syllabus, Roster]" Roster is position 1; a title must match a row exactly.
		int position = Arrays.asList(rows.substring(1, rows.length() - 1).split(", ")).indexOf(title);
		// On a miss the message lists the rows that were there.
		assertTrue(title + " is not in " + rows, position >= 0);
		list.performItemClick(null, position, position);
	}

	/** Waits for the list screen to show its rows. */
	static ListActivity loaded(Activity screen) throws Exception
	{
		final ListView list = ((ListActivity) screen).getListView();
		// Both a missing adapter and an empty one keep the wait going, so this suits only lists
		// expected to have rows.
		waitUntil(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
		return (ListActivity) screen;
	}

	/** The view that the list draws for the row. */
	static View row(ListActivity screen, int position)
	{
		ListView list = screen.getListView();
		// A null convertView makes the adapter build a new row view, so rows can be read whether
		// or not the ListView has laid them out.
		return list.getAdapter().getView(position, null, list);
	}

	/** What the list's rows show. */
	static String shownRows(ListActivity screen)
	{
		StringBuilder rows = new StringBuilder("[");
		for (int i = 0; i < screen.getListView().getAdapter().getCount(); i++)
		{
			// Rows that show nothing still keep a place, as in "Content, Syllabus | …, ,
			// Attachments".
			rows.append(i == 0 ? "" : ", ").append(shown(row(screen, i)));
		}
		return rows.append("]").toString();
	}

	/** The texts that the view shows, in order. */
	static String shown(View view)
	{
		// Hidden or gone views count as showing nothing, so their texts are left out.
		if (view.getVisibility() != View.VISIBLE)
		{
			return "";
		}
		if (view instanceof TextView)
		{
			return ((TextView) view).getText().toString().trim();
		}
		StringBuilder texts = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			String text = shown(((ViewGroup) view).getChildAt(i));
			// The separator goes only between non-empty texts: children "A", "", "B" give "A | B";
			// a view that is neither a TextView nor has children gives "".
			texts.append(text.isEmpty() || texts.length() == 0 ? "" : " | ").append(text);
		}
		return texts.toString();
	}
}
