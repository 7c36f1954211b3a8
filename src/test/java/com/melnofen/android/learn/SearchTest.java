/*
 * Robolectric tests of the app's search, each starting from a Jobs.servers() call. Each search is
 * played by hand: search() builds the ACTION_SEARCH intent that the search dialog would deliver.
 * It goes to a new activity through Jobs.start, or to a list already on screen through
 * Instrumentation.callActivityOnNewIntent. The test then checks the rows that remain. assertSaved
 * looks the query up in the list's suggestions content provider, whose authority comes from a
 * string resource. Checks poll with waitUntil, since rows and saved queries may not be there at
 * once.
 */
package com.melnofen.android.learn;

import static com.melnofen.android.Jobs.rows;
import static com.melnofen.android.Jobs.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;

import com.melnofen.android.Jobs;
import com.melnofen.android.LearnTestRunner;
import com.melnofen.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(LearnTestRunner.class)
public class SearchTest
{
	@Before
	public void setUp() throws Exception
	{
		Jobs.servers();
	}

	@Test
	public void theCourseListIsSearchedFromItsTabs() throws Exception
	{
		Activity tabs = Jobs.next(Jobs.openSchool("melnofen"));
		ListActivity courses = (ListActivity) Jobs.tab(tabs, "courses");
		// Alice must see both courses before searching, so the later check that BIO-101 is gone
		// proves the filter removed it.
		Jobs.showsAfterLogin(Jobs.logIn(courses, "alice", "bio2012"), courses, "BIO-101, CHEM-110");

		// The key press only asks for search; the dialog's answer is built by search() and started
		// on the next line.
		tabs.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		Activity searched = Jobs.start(search(tabs, "chem"));
		final ListActivity found = (ListActivity) Jobs.tab(searched, "courses");
		// rows gives one string, so contains is a substring test: "chem" must keep CHEM-110 and
		// drop BIO-101.
		waitUntil(() -> rows(found.getListView()).contains("CHEM-110") && !rows(found.getListView()).contains("BIO-101"));
		assertSaved("chem", R.string.courses_authority_name);
	}

	@Test
	public void theCourseMapAndTheCoursesListsAreSearched() throws Exception
	{
		Activity course = Jobs.tap(Jobs.loggedIn("melnofen", "alice", "bio2012", "BIO-101"), "BIO-101");
		final ListActivity map = (ListActivity) Jobs.tab(course, "one");
		waitUntil(() -> rows(map.getListView()).contains("Syllabus"));

		// a folder's map is searched by a new map of what matches
		final ListActivity folder = (ListActivity) Jobs.tap(map, "Course Documents");
		waitUntil(() -> rows(folder.getListView()).contains("Lecture Podcast"));
		folder.onSearchRequested();
		// APP_DATA carries the folder's own intent extras, as startSearch hands app data to the
		// searchable activity.
		ListActivity found = (ListActivity) Jobs.start(search(folder, "week").putExtra(SearchManager.APP_DATA, folder.getIntent().getExtras()));
		// The regex removes section headers that print as ListSection@hash, so "[ListSection@1f2e,
		// Week 1: Cells, Week 2: Genetics]" becomes "[Week 1: Cells, Week 2: Genetics]".
		assertEquals("[Week 1: Cells, Week 2: Genetics]", rows(found.getListView()).replaceAll("[^\\[]*ListSection@\\w+, ", ""));
		assertSaved("week", R.string.course_map_authority_name);

		// Each query matches one listed row and not the other, e.g. "chen" keeps Chen and drops
		// Adams.
		assertSearched(map, "Announcements", "lab 2", "Lab 2 moved", "Welcome", R.string.announcements_authority_name);
		assertSearched(map, "Tasks", "notebook", "Buy a lab notebook", "Read chapter 1", R.string.tasks_authority_name);
		assertSearched(map, "Roster", "chen", "Chen", "Adams", R.string.roster_authority_name);

		// a thread's replies are searched by their subjects and texts
		ListActivity posts = (ListActivity) Screens.open(Screens.open(Jobs.tap(map, "Discussions"), "Lab Questions"), "Lab partners");
		Screens.shows(posts, "[Lab partners, Re: Lab partners, Lab 2 partners]");
		// None of the three subjects contains "count me", so keeping the reply shows that the
		// texts are searched too.
		new Instrumentation().callActivityOnNewIntent(posts, search(posts, "count me"));
		assertEquals("[Re: Lab partners]", rows(posts.getListView()));
		assertSaved("count me", R.string.posts_authority_name);
	}

	/** Opens the list from the course map and searches it: the rows that match stay, the others go. */
	private static void assertSearched(ListActivity map, String row, String query, String stays, String goes, int authority) throws Exception
	{
		final ListActivity list = (ListActivity) Jobs.tap(map, row);
		// Waiting for the row that should go makes sure the list is loaded first; without this,
		// its absence after the search would prove nothing.
		waitUntil(() -> rows(list.getListView()).contains(goes));
		new Instrumentation().callActivityOnNewIntent(list, search(list, query));
		// The row string is the failure message, so a failed check shows what the list held.
		assertEquals(rows(list.getListView()), true, rows(list.getListView()).contains(stays) && !rows(list.getListView()).contains(goes));
		assertSaved(query, authority);
	}

	/** The search dialog's answer: the searchable activity gets ACTION_SEARCH with the query (and startSearch's app data). */
	private static Intent search(Activity searchable, String query)
	{
		// setClass aims the intent at the searchable's own activity class, as a searchable
		// activity receives its own results.
		Intent search = new Intent(Intent.ACTION_SEARCH).setClass(searchable, searchable.getClass());
		return search.putExtra(SearchManager.QUERY, query);
	}

	/** Waits for the list's suggestions provider to hold the query. */
	private static void assertSaved(final String query, int authority) throws Exception
	{
		final Uri suggestions = Uri.parse("content://" + RuntimeEnvironment.getApplication().getString(authority) + "/suggestions");
		waitUntil(() -> {
			// Selects the saved rows whose query column equals the query, passed as a selection
			// argument.
			Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(suggestions, null, "query = ?", new String[] { query }, null);
			// moveToFirst is true only if at least one row matched; the cursor is closed before
			// the result is returned, so each poll releases it.
			boolean saved = cursor.moveToFirst();
			cursor.close();
			return saved;
		});
	}
}
