/*
 * Drives a course's discussion screens in Robolectric against the test servers, which Jobs starts
 * before each test and stops after it. Screens.open taps a row by its title and Screens.shows
 * checks the rows of the screen that opens. The first test walks from forums to threads, posts,
 * replies and a post's detail, then downloads its attachment. The second test views a thread's
 * posts, refreshes the thread list and waits for that thread's unread count from the server to
 * reach zero.
 */
package com.melnofen.android.learn;

import static com.melnofen.android.Jobs.waitUntil;
import static com.melnofen.android.learn.Screens.open;
import static com.melnofen.android.learn.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;
import android.os.Environment;

import com.melnofen.android.Jobs;
import com.melnofen.android.LearnTestRunner;
import com.melnofen.android.learn.uiwrapper.ThreadViewObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(LearnTestRunner.class)
public class DiscussionsTest
{
	@Before
	public void setUp() throws Exception
	{
		Jobs.servers();
		// Registers 1000 total, free and available blocks for the external storage directory, so
		// StatFs queries on that path get figures during the attachment download.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
	}

	@After
	public void tearDown()
	{
		Jobs.stopServers();
	}

	@Test
	public void aThreadOpensItsRepliesAndAPostItsAttachment() throws Exception
	{
		Activity forums = open(Screens.courseMap("alice", "bio2012"), "Discussions");
		shows(forums, "[Week 1 Discussion, Lab Questions]");
		Activity threads = open(forums, "Week 1 Discussion");
		shows(threads, "[Introductions, Question about Cells]");
		Activity posts = open(threads, "Introductions");
		shows(posts, "[Introductions, Re: Introductions]");
		// a reply that has replies opens their list, where attachments are allowed as in the thread
		Activity replies = open(posts, "Re: Introductions");
		shows(replies, "[Re: Introductions, Re: Introductions]");
		// The replies screen must have been started with can_attach set to true; a missing extra
		// reads as false and fails the test.
		assertTrue(replies.getIntent().getBooleanExtra("can_attach", false));
		// Tapping "Introductions" on the posts screen opens the post's own detail, whose rows are
		// its attachments.
		Activity detail = open(posts, "Introductions");
		shows(detail, "[welcome-photo.png]");

		((ListActivity) detail).getListView().performItemClick(null, 1, 1);
		Screens.downloaded(detail);
	}

	@Test
	public void theRepliesSeenAreMarkedReadOnTheServer() throws Exception
	{
		Activity threads = open(open(Screens.courseMap("alice", "bio2012"), "Discussions"), "Week 1 Discussion");
		shows(threads, "[Introductions, Question about Cells]");
		// Row 1 is "Question about Cells", which starts with two unread posts.
		assertEquals(2, unread(threads, 1));
		Activity posts = open(threads, "Question about Cells");
		shows(posts, "[Question about Cells, Re: Question about Cells]");
		// Going back from the posts and returning to the thread list is what follows viewing those
		// two posts.
		Screens.back(posts);
		Screens.backTo(posts, threads);

		// the server's counts, not the ones the app keeps
		Screens.menu(threads, R.id.menu_refresh);
		// The refresh loads over the network, so the count is polled; it only reaches 0 once the
		// server has marked both viewed posts as read.
		waitUntil(() -> unread(threads, 1) == 0);
	}

	private static int unread(Activity threads, int row)
	{
		// Reads the row's ThreadViewObject from the list adapter at that adapter index; the cast
		// fails if the item there is of another type.
		return ((ThreadViewObject) ((ListActivity) threads).getListAdapter().getItem(row)).getUnreadPosts();
	}
}
