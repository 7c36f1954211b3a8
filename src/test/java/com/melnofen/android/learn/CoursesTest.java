/*
 * Robolectric tests of the course lists after login: the course, organization and favourite tabs,
 * a course's own tabs and map, favourites kept and removed, and the dashboard's grouping of what
 * is new. Each test starts from Jobs.openSchool or Jobs.loggedIn and moves between screens with
 * Jobs.tab, Jobs.tap and Jobs.next. It polls the lists with waitUntil until the expected rows
 * appear. headers reads a SeparatedListAdapter's section names in order to check how the dashboard
 * groups its rows.
 */
package com.melnofen.android.learn;

import static com.melnofen.android.Jobs.rows;
import static com.melnofen.android.Jobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.app.TabActivity;
import android.view.Menu;
import android.widget.ListView;

import com.melnofen.android.Jobs;
import com.melnofen.android.LearnTestRunner;
import com.melnofen.android.R;
import com.melnofen.android.core.util.SeparatedListAdapter;
import com.melnofen.android.learn.activity.AnnouncementsActivity;
import com.melnofen.android.learn.activity.ContentDetailActivity;
import com.melnofen.android.learn.activity.CourseMapActivity;
import com.melnofen.android.learn.activity.CourseMapWebViewActivity;
import com.melnofen.android.learn.activity.CourseTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(LearnTestRunner.class)
public class CoursesTest
{
	@Before
	public void setUp() throws Exception
	{
		Jobs.servers();
	}

	@Test
	public void theTabsListCoursesAndOrganizationsAndACourseOpens() throws Exception
	{
		TabActivity tabs = (TabActivity) Jobs.next(Jobs.openSchool("melnofen"));
		// The organizations tab is only checked to exist here; its list is read at the end, after
		// the course.
		assertNotNull(shadowOf(tabs.getTabHost()).getSpecByTag("orgs"));
		ListActivity courses = (ListActivity) Jobs.tab(tabs, "courses");
		Jobs.showsAfterLogin(Jobs.logIn(courses, "alice", "bio2012"), courses, "BIO-101, CHEM-110");

		Activity course = Jobs.tap(courses, "BIO-101");
		assertEquals(CourseTabActivity.class, course.getClass());
		// Tab one of the course is its map; tab two is a second list, checked for a member's name.
		final ListView map = ((ListActivity) Jobs.tab(course, "one")).getListView();
		waitUntil(() -> rows(map).contains("Syllabus"));
		final ListView info = ((ListActivity) Jobs.tab(course, "two")).getListView();
		waitUntil(() -> rows(info).contains("Alice"));

		final ListView orgs = ((ListActivity) Jobs.tab(tabs, "orgs")).getListView();
		waitUntil(() -> rows(orgs).contains("CHESS-CLUB"));
	}

	@Test
	public void theCourseMapOpensEachItemByItsLinkType() throws Exception
	{
		Activity course = Jobs.tap(Jobs.loggedIn("melnofen", "alice", "bio2012", "BIO-101"), "BIO-101");
		final ListActivity map = (ListActivity) Jobs.tab(course, "one");
		waitUntil(() -> rows(map.getListView()).contains("Syllabus"));

		final ListActivity folder = (ListActivity) Jobs.tap(map, "Course Documents");
		// Each row opens its own kind of screen: a folder another CourseMapActivity, Syllabus
		// ContentDetailActivity, Announcements AnnouncementsActivity and Library Search the web
		// view screen.
		assertEquals(CourseMapActivity.class, folder.getClass());
		waitUntil(() -> rows(folder.getListView()).contains("Week 1: Cells, Week 2: Genetics"));
		assertEquals(ContentDetailActivity.class, Jobs.tap(map, "Syllabus").getClass());
		assertEquals(AnnouncementsActivity.class, Jobs.tap(map, "Announcements").getClass());
		assertEquals(CourseMapWebViewActivity.class, Jobs.tap(map, "Library Search").getClass());
	}

	@Test
	public void aFavouriteIsKeptAndListedUntilRemoved() throws Exception
	{
		final ListActivity courses = Jobs.loggedIn("melnofen", "alice", "bio2012", "BIO-101");
		ListView list = courses.getListView();
		// The star is clicked in a row the adapter builds fresh at BIO-101's position, not in a
		// laid-out row.
		list.getAdapter().getView(Jobs.position(list, "BIO-101"), null, list).findViewById(R.id.favorite_button).performClick();
		// The toast names the course by its title, not its code.
		assertEquals(courses.getString(R.string.added_to_favorites, "Introduction to Biology"), ShadowToast.getTextOfLatestToast());

		// the tabs open again, favourites first
		TabActivity tabs = (TabActivity) Jobs.next(courses);
		// After adding, the tab screen opens again with faves as its current tab.
		assertEquals("faves", shadowOf(tabs.getTabHost()).getCurrentTabSpec().getTag());
		final ListActivity favourites = (ListActivity) Jobs.tab(tabs, "faves");
		waitUntil(() -> rows(favourites.getListView()).contains("BIO-101"));

		// Menu item 2 of the favourite's context menu takes it off the list, which waitUntil
		// checks by polling until the row is gone.
		Jobs.contextMenu(favourites, Jobs.position(favourites.getListView(), "BIO-101"), 2);
		waitUntil(() -> !rows(favourites.getListView()).contains("BIO-101"));
	}

	@Test
	public void theDashboardSortsWhatIsNewAndOpensIt() throws Exception
	{
		ListActivity courses = Jobs.loggedIn("melnofen", "alice", "bio2012", "BIO-101");
		// Menu item 1 of the course list opens the dashboard, which is ready once its adapter is a
		// SeparatedListAdapter.
		shadowOf(courses).clickMenuItem(1);
		final ListActivity dashboard = (ListActivity) Jobs.next(courses);
		waitUntil(() -> dashboard.getListView().getAdapter() instanceof SeparatedListAdapter);
		shadowOf(dashboard).clickMenuItem(Menu.FIRST + 2);
		// After Menu.FIRST + 2 the sections are courses; after Menu.FIRST + 1, on the next lines,
		// they are kinds of item.
		assertEquals("[General Chemistry, Introduction to Biology]", headers(dashboard));
		shadowOf(dashboard).clickMenuItem(Menu.FIRST + 1);
		assertEquals("[Task, Test, Grade, Calendar, Announcement, Content, Courses]", headers(dashboard));

		assertEquals(AnnouncementsActivity.class, Jobs.tap(dashboard, "Lab 2 moved").getClass());
		// A new-course row opens the course's tab screen, while an announcement row opens
		// AnnouncementsActivity.
		assertEquals(CourseTabActivity.class, Jobs.tap(dashboard, "Course available: General Chemistry").getClass());
	}

	/** The section headers of the list, in order. */
	private static String headers(ListActivity screen)
	{
		SeparatedListAdapter adapter = (SeparatedListAdapter) screen.getListView().getAdapter();
		// A LinkedHashSet keeps the first-seen order and drops repeats, so one header per section
		// remains though every position reports its section's header.
		Set<String> headers = new LinkedHashSet<String>();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			headers.add(adapter.getHeaderOfPosition(i));
		}
		return headers.toString();
	}
}
