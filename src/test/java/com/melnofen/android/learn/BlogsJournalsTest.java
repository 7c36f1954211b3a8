/*
 * Robolectric tests that walk from a course map into the blog and journal lists, then into one
 * entry's comments and then its attachment, ending with Screens.downloaded on the entry screen.
 * Both tests take the same path. They open the tool, open a container, check its entries and open
 * an entry's comments. Then they tap the detail icon of the first row to reach the attachment. The
 * blog attachment downloads on a plain tap, while the journal's text attachment first brings up a
 * dialog whose Download button must be pressed.
 */
package com.melnofen.android.learn;

import static com.melnofen.android.learn.Screens.open;
import static com.melnofen.android.learn.Screens.shows;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.os.Environment;

import com.melnofen.android.Jobs;
import com.melnofen.android.LearnTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(LearnTestRunner.class)
public class BlogsJournalsTest
{
	@Before
	public void setUp() throws Exception
	{
		Jobs.servers();
		// Robolectric reports 1000 total, free and available blocks on the external storage, so a
		// download is not refused for lack of space.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
	}

	@Test
	public void aBlogEntryShowsItsCommentsAndItsAttachment() throws Exception
	{
		Activity blogs = open(Screens.courseMap("alice", "bio2012"), "Blogs");
		shows(blogs, "[Field Notes, Class Blog]");
		Activity entries = open(blogs, "Field Notes");
		shows(entries, "[First observation, Second observation]");
		shows(open(entries, "First observation"), "[Carol Chen, Bob Baker]");

		// The detail icon, not a tap on the row, reaches the attachments; a row tap opens the
		// comments, as the line above shows.
		Activity entry = detail(entries, 0);
		shows(entry, "[observation.png]");
		((ListActivity) entry).getListView().performItemClick(null, 1, 1);
		Screens.downloaded(entry);
	}

	@Test
	public void aJournalEntryShowsItsCommentsAndItsAttachment() throws Exception
	{
		Activity journals = open(Screens.courseMap("alice", "bio2012"), "Journals");
		shows(journals, "[Reflection Journal, Lab Journal]");
		Activity entries = open(journals, "Reflection Journal");
		shows(entries, "[Week 1 reflection, Week 2 reflection]");
		shows(open(entries, "Week 1 reflection"), "[Bob Baker, Alice Adams]");

		Activity entry = detail(entries, 0);
		shows(entry, "[reflection-notes.txt]");
		// a text file is offered to download or to view
		((ListActivity) entry).getListView().performItemClick(null, 1, 1);
		// This is the latest dialog Robolectric recorded, so no other dialog may open between the
		// click and this call.
		Dialog offer = ShadowDialog.getLatestDialog();
		offer.findViewById(R.id.buttonDownload).performClick();
		Screens.downloaded(entry);
	}

	/** Taps the detail icon of an entry's row: the entry with its attachments. */
	private static Activity detail(Activity entries, int row) throws Exception
	{
		((ListActivity) entries).getListView().getChildAt(row).findViewById(R.id.list_item_icon_two).performClick();
		return Jobs.next(entries);
	}
}
