/*
 * Drives the Groups part of a course map. A group the user belongs to opens a tab screen: the
 * first tab lists the group's tools, and each tool opens a native screen chosen by its type, or
 * the web screen at a path on the school's Learn server. The second tab lists the description and
 * the members. A group without access instead shows a dialog offering its self-enrol page, and
 * returning from that page reloads the group list. The package-private helpers tap, open and
 * courseMap find a row by its exact title and follow the activity that the tap starts.
 */
package com.melnofen.android.learn;

import static com.melnofen.android.Jobs.rows;
import static com.melnofen.android.Jobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.melnofen.android.Jobs;
import com.melnofen.android.LearnTestRunner;
import com.melnofen.android.R;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.learn.activity.BlogsEntriesActivity;
import com.melnofen.android.learn.activity.CourseMapWebViewActivity;
import com.melnofen.android.learn.activity.ForumsActivity;
import com.melnofen.android.learn.activity.GroupTabActivity;
import com.melnofen.android.learn.activity.JournalsEntriesActivity;
import com.melnofen.android.learn.activity.TasksActivity;
import com.melnofen.android.learn.activity.ThreadsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(LearnTestRunner.class)
public class GroupsTest
{
	/**
	 * Base URL of the local Learn server, built from the port that Jobs.servers() reports.
	 * Expected page URLs are this base plus a path.
	 */
	private String _learn;

	@Before
	public void setUp() throws Exception
	{
		_learn = "http://" + Jobs.HOST + ":" + Jobs.servers().getPort();
	}

	/** Waits for the list to show the row and taps it. */
	static void tap(ListActivity list, String row) throws Exception
	{
		final ListView view = list.getListView();
		// The wait is a substring test on the rows' text, so it ends as soon as any row contains
		// the title.
		waitUntil(() -> rows(view).contains(row));
		// Only items implementing ViewObjectInterface whose title equals the row exactly are
		// tapped; if none matches, the AssertionError lists the rows.
		for (int i = 0; i < view.getAdapter().getCount(); i++)
		{
			Object item = view.getAdapter().getItem(i);
			if (item instanceof ViewObjectInterface && row.equals(((ViewObjectInterface) item).getTitle()))
			{
				// Passes the adapter index as both the position and the id, with no view.
				view.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(row + " is not in " + rows(view));
	}

	/** Taps the row and opens the screen that the tap started. */
	static Activity open(ListActivity list, String row) throws Exception
	{
		tap(list, row);
		// Jobs.next takes the activity that the tap started, so open only suits rows whose tap
		// starts a screen.
		return Jobs.next(list);
	}

	/** The user logs in at the school and opens the course's map. */
	static ListActivity courseMap(String school, String username, String password, String course) throws Exception
	{
		ListActivity courses = Jobs.loggedIn(school, username, password, course);
		// Opens the course row and casts the tab that Jobs.tab answers for a null name to a list,
		// which is the course map.
		return (ListActivity) Jobs.tab(open(courses, course), null);
	}

	private static ListActivity groups() throws Exception
	{
		// Course map of BIO-101 for alice at the melnofen school, then its Groups row.
		return (ListActivity) open(courseMap("melnofen", "alice", "bio2012", "BIO-101"), "Groups");
	}

	private static void showsRow(Activity screen, String row) throws Exception
	{
		final ListView list = ((ListActivity) screen).getListView();
		// This is only a wait on a substring of the rows' text; it checks neither the position nor
		// an exact title.
		waitUntil(() -> rows(list).contains(row));
	}

	/** Taps the tool: the web screen opens on the page at this path of the school's Learn server. */
	private void opensPage(ListActivity tools, String row, String path) throws Exception
	{
		Activity page = open(tools, row);
		assertEquals(CourseMapWebViewActivity.class, page.getClass());
		// The shadow WebView reports the last URL given to it, which must equal the base plus the
		// path exactly, with the query order included.
		assertEquals(_learn + path, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aGroupOfTheUserOpensEachToolByItsType() throws Exception
	{
		ListActivity groups = groups();
		Activity group = open(groups, "Study Group A");
		assertEquals(GroupTabActivity.class, group.getClass());
		// Tab "one" of the group screen holds the tools list.
		ListActivity tools = (ListActivity) Jobs.tab(group, "one");

		Activity blog = open(tools, "Group Blog");
		assertEquals(BlogsEntriesActivity.class, blog.getClass());
		showsRow(blog, "Meeting notes");
		Activity journal = open(tools, "Group Journal");
		assertEquals(JournalsEntriesActivity.class, journal.getClass());
		showsRow(journal, "Progress");
		Activity forum = open(tools, "Group Discussion Board");
		assertEquals(ThreadsActivity.class, forum.getClass());
		showsRow(forum, "Project plan");
		Activity forums = open(tools, "All Group Forums");
		assertEquals(ForumsActivity.class, forums.getClass());
		showsRow(forums, "Study Group A Discussion");
		Activity tasks = open(tools, "Group Tasks");
		assertEquals(TasksActivity.class, tasks.getClass());
		showsRow(tasks, "Draft the group project outline");

		// a blog or journal tool without its own id is its web page
		opensPage(tools, "All Group Blogs", "/msu/webapps/blogs-journals/execute/viewBlogs?course_id=_1005_1&group_id=_1034_1&type=blogs");
		opensPage(tools, "All Group Journals", "/msu/webapps/blogs-journals/execute/viewBlogs?course_id=_1005_1&group_id=_1034_1&type=journals");

		opensPage(tools, "Send Email", "/msu/webapps/blackboard/execute/groupEmail?course_id=_1005_1&group_id=_1034_1");
	}

	@Test
	public void theGroupDetailsShowTheDescriptionAndTheMembers() throws Exception
	{
		// Tab "two" of the group screen holds the details list.
		Activity details = Jobs.tab(open(groups(), "Study Group A"), "two");
		final ListView list = ((ListActivity) details).getListView();
		// Waits for the last member before reading the rows, so the match below sees the whole
		// list.
		waitUntil(() -> rows(list).contains("Carol Chen"));
		String rows = rows(list);
		// The pattern allows any rows first, then the description with optional trailing
		// whitespace, then any rows, and Alice Adams and Carol Chen as the last two rows in that
		// order; the rows text is the failure message.
		assertTrue(rows, rows.matches("\\[.*, We meet on Mondays in the library\\.\\s*, .*, Alice Adams, Carol Chen\\]"));
	}

	@Test
	public void aGroupWithoutAccessOffersItsSelfEnrolPage() throws Exception
	{
		ListActivity groups = groups();
		// tap rather than open, because this group shows a dialog instead of starting a screen.
		tap(groups, "Study Group B");
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(groups.getString(R.string.not_group_memeber_enroll), shadowOf(offer).getMessage());
		assertEquals(groups.getString(R.string.yes), offer.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work that the button click posted to the main looper, so the enrol page has
		// been started before Jobs.next looks for it.
		shadowOf(Looper.getMainLooper()).idle();

		Activity page = Jobs.next(groups);
		assertEquals(CourseMapWebViewActivity.class, page.getClass());
		WebView web = (WebView) page.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The self-enrol page takes only the course_id and no group_id.
		assertEquals(_learn + "/msu/webapps/blackboard/execute/groupInventoryList?course_id=_1005_1", url);

		// the user enrols on the page and comes back: the list is loaded again
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		page.finish();
		Jobs.returnResult(page, groups);
		// A null adapter shows the list was cleared for reloading when the result came back,
		// before it fills again.
		assertEquals(null, groups.getListView().getAdapter());
		showsRow(groups, "Study Group B");
	}
}
