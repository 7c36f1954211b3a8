/*
 * Posts new items through the add screens for discussions, blogs, journals, announcements and
 * course content against the test servers, then checks where each new item shows. post opens an
 * add screen through a menu index, fills in the subject and body, can attach a file by answering
 * the chooser with the file's Uri, and posts. It waits for the add screen to finish, goes back to
 * the screen it came from and answers the add screen. The files come from a TemporaryFolder that
 * file fills with one line of text. Other tests cover required fields, the subject length limit, a
 * reply from a post's detail, and a file shared from another app that waits for the next post.
 */
package com.melnofen.android.learn;

import static com.melnofen.android.Jobs.waitUntil;
import static com.melnofen.android.learn.Screens.open;
import static com.melnofen.android.learn.Screens.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.melnofen.android.Jobs;
import com.melnofen.android.LearnTestRunner;
import com.melnofen.android.learn.activity.ShareItemHelperActivity;
import com.melnofen.android.learn.util.DownloadUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(LearnTestRunner.class)
public class PostingTest
{
	/** Where the files that the user picks are. */
	@Rule
	public TemporaryFolder _files = new TemporaryFolder();

	@Before
	public void setUp() throws Exception
	{
		Jobs.servers();
		// Gives StatFs queries on the external storage directory 1000 blocks each, for the
		// attachment download below.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
	}

	@After
	public void tearDown()
	{
		Jobs.stopServers();
	}

	@Test
	public void aNewThreadWithAFileShowsInTheForumAndItsFileDownloads() throws Exception
	{
		Activity threads = open(open(Screens.courseMap("alice", "bio2012"), "Discussions"), "Week 1 Discussion");
		shows(threads, "[Introductions, Question about Cells]");
		File sketch = file("cell-sketch.txt");
		// Menu index 0 on the thread list opens the add-thread screen.
		Activity add = post(threads, 0, "Cell sketch", "My sketch of a cell is attached.", sketch);
		// a thread takes one file: the row that adds one has gone
		assertEquals("[cell-sketch.txt]", Jobs.rows(((ListActivity) add).getListView()));
		// The new thread is added as the last row, and the toast confirms the thread.
		shows(threads, "[Introductions, Question about Cells, Cell sketch]");
		assertEquals(threads.getString(R.string.thread_added), ShadowToast.getTextOfLatestToast());

		Activity detail = open(open(threads, "Cell sketch"), "Cell sketch");
		shows(detail, "[cell-sketch.txt]");
		((ListActivity) detail).getListView().performItemClick(null, 1, 1);
		// Tapping the attachment shows a dialog, and its download button starts the download.
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonDownload).performClick();
		File saved = new File(DownloadUtil.getMediaDirectory(), "cell-sketch.txt");
		// The download runs asynchronously, so the saved file's length is polled before its bytes
		// are compared with the original.
		waitUntil(() -> saved.length() == sketch.length());
		assertArrayEquals(Files.readAllBytes(sketch.toPath()), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void repliesFromThePostsAndFromAPostShowUnderIt() throws Exception
	{
		Activity threads = open(open(Screens.courseMap("alice", "bio2012"), "Discussions"), "Week 1 Discussion");
		Activity posts = open(threads, "Question about Cells");
		shows(posts, "[Question about Cells, Re: Question about Cells]");
		// Menu index 5 on the posts screen adds a reply; a reply takes no subject, so null is
		// passed.
		post(posts, 5, null, "Section 3 is about the membrane.", file("notes.txt"));
		shows(posts, "[Question about Cells, Re: Question about Cells, Re: Question about Cells]");

		// the detail closes when the reply opens; the posts show the reply when the user is back on them
		Activity detail = open(posts, "Question about Cells");
		// Screens.leave and Screens.comeBack bracket the time the posts screen is away while the
		// reply is written from the detail.
		Screens.leave(posts);
		// Menu index 10 on the detail opens the reply screen and must finish the detail.
		Screens.menu(detail, 10);
		assertTrue(detail.isFinishing());
		Activity add = Jobs.next(detail);
		((EditText) add.findViewById(R.id.body)).setText("And section 4?");
		add.findViewById(R.id.post).performClick();
		waitUntil(() -> add.isFinishing());
		Screens.comeBack(posts);
		shows(posts, "[Question about Cells, Re: Question about Cells, Re: Question about Cells, Re: Question about Cells]");
	}

	@Test
	public void aBlogEntryWithFilesAndACommentOnItShow() throws Exception
	{
		Activity entries = open(open(Screens.courseMap("alice", "bio2012"), "Blogs"), "Field Notes");
		shows(entries, "[First observation, Second observation]");
		// Menu index 3 on a blog's entries adds an entry.
		Activity add = post(entries, 3, "Third observation", "Mitosis under the microscope.", file("slide.txt"));
		// an entry takes more files
		assertEquals("[Add an attachment, slide.txt]", Jobs.rows(((ListActivity) add).getListView()));
		shows(entries, "[First observation, Second observation, Third observation]");

		Activity comments = open(entries, "Third observation");
		// A comment takes neither a subject nor a file; the comments list shows the author's name.
		post(comments, 1, null, "Nice slide.", null);
		shows(comments, "[Alice Adams]");
		assertEquals(comments.getString(R.string.comment_added), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aJournalEntryWithAFileAndACommentOnItShow() throws Exception
	{
		Activity entries = open(open(Screens.courseMap("alice", "bio2012"), "Journals"), "Lab Journal");
		shows(entries, "[Lab 1, Lab 1 notes]");
		post(entries, 123, "Lab 2", "Measured osmosis.", file("lab2.txt"));
		shows(entries, "[Lab 1, Lab 1 notes, Lab 2]");

		Activity comments = open(entries, "Lab 2");
		post(comments, 1, null, "Units added.", null);
		shows(comments, "[Alice Adams]");
	}

	@Test
	public void anInstructorsAnnouncementShowsFirst() throws Exception
	{
		Activity announcements = open(Screens.courseMap("bob", "teach2012"), "Announcements");
		shows(announcements, "[Lab 2 moved, Welcome to Introduction to Biology]");
		// An instructor's new announcement is listed first, ahead of the older ones.
		post(announcements, 2, "Quiz on Friday", "Chapter 1 only.", null);
		shows(announcements, "[Quiz on Friday, Lab 2 moved, Welcome to Introduction to Biology]");
	}

	@Test
	public void anInstructorsContentItemWithAFileShowsInTheFolder() throws Exception
	{
		Activity folder = open(Screens.courseMap("bob", "teach2012"), "Course Documents");
		shows(folder, "[Week 1: Cells, Week 2: Genetics, Lecture Podcast, Publisher Website, Guest Lecture]");
		post(folder, 1, "Week 3: Evolution", "Read chapter 3.", file("week3.txt"));
		// A new content item is added as the last row of the folder.
		shows(folder, "[Week 1: Cells, Week 2: Genetics, Lecture Podcast, Publisher Website, Guest Lecture, Week 3: Evolution]");
	}

	@Test
	public void aPostWithARequiredFieldLeftEmptyIsRefused() throws Exception
	{
		Activity map = Screens.courseMap("alice", "bio2012");
		Activity threads = open(open(map, "Discussions"), "Week 1 Discussion");
		shows(threads, "[Introductions, Question about Cells]");
		Screens.menu(threads, 0);
		Activity add = Jobs.next(threads);
		((EditText) add.findViewById(R.id.subject)).setText("No message");
		add.findViewById(R.id.post).performClick();
		// A subject with an empty body is refused as a missing required field.
		assertEquals(add.getString(R.string.dboard_missing_required_field), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.subject)).setText(new String(new char[301]).replace('\0', 's'));
		((EditText) add.findViewById(R.id.body)).setText("A message");
		add.findViewById(R.id.post).performClick();
		assertEquals(add.getString(R.string.subject_too_long), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		Activity comments = open(open(open(map, "Blogs"), "Field Notes"), "First observation");
		shows(comments, "[Carol Chen, Bob Baker]");
		Screens.menu(comments, 1);
		Activity comment = Jobs.next(comments);
		((EditText) comment.findViewById(R.id.body)).setText("  ");
		comment.findViewById(R.id.post).performClick();
		assertEquals(comment.getString(R.string.blogjournal_missing_required_field), ShadowToast.getTextOfLatestToast());
		assertFalse(comment.isFinishing());
	}

	@Test
	public void aFileSharedFromAnotherAppIsAttachedToTheNextPost() throws Exception
	{
		Application application = RuntimeEnvironment.getApplication();
		File notes = file("field-notes.txt");
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(notes));
		// Resolves the text/plain ACTION_SEND intent to the app's activity that accepts it, then
		// starts that activity explicitly.
		ActivityInfo target = application.getPackageManager().resolveActivity(send, 0).activityInfo;
		Activity share = Jobs.start(send.setClassName(target.packageName, target.name));
		share.findViewById(R.id.share_item_button).performClick();
		assertTrue(share.isFinishing());
		// The share button finishes the share screen and starts the helper, which finishes at
		// once.
		Activity helper = Jobs.next(share);
		assertEquals(ShareItemHelperActivity.class, helper.getClass());
		assertTrue(helper.isFinishing());

		// the user logs in and adds a thread: the shared file is attached
		Activity threads = open(open(Screens.courseMap("alice", "bio2012"), "Discussions"), "Lab Questions");
		shows(threads, "[Lab partners, Report format]");
		// coming back to the add screen keeps the one file, and a cancelled post leaves it for the next
		Screens.menu(threads, 0);
		Activity first = Jobs.next(threads);
		Screens.leave(first);
		Screens.comeBack(first);
		assertEquals("[field-notes.txt]", Jobs.rows(((ListActivity) first).getListView()));
		// Going back cancels this add screen without posting, and the file must still be there for
		// the next one.
		Screens.back(first);
		Screens.backTo(first, threads);
		// No attachment is picked here, so the one file the add screen lists is the shared one.
		Activity add = post(threads, 0, "Field notes", "Shared from my notes app.", null);
		assertEquals("[field-notes.txt]", Jobs.rows(((ListActivity) add).getListView()));
		// The posted thread's detail lists the shared file.
		shows(open(open(threads, "Field notes"), "Field notes"), "[field-notes.txt]");
	}

	private File file(String name) throws Exception
	{
		// TemporaryFolder.newFile throws if the name already exists, so each name is used once per
		// test.
		File file = _files.newFile(name);
		// The content is "The content of " plus the name, a period and a newline; for notes.txt
		// that is 15 + 9 + 1 + 1 = 26 bytes.
		Files.write(file.toPath(), ("The content of " + name + ".\n").getBytes("UTF-8"));
		return file;
	}

	/**
	 * Opens the add screen by the menu item, fills it in, attaches the file through the chooser (answered as
	 * Android does, with the picked file's Uri), posts it and goes back to the screen. Answers the add screen.
	 */
	private static Activity post(Activity screen, int menuItem, String subject, String body, File attachment) throws Exception
	{
		Screens.menu(screen, menuItem);
		Activity add = Jobs.next(screen);
		// Replies and comments pass a null subject and have no subject to fill in.
		if (subject != null)
		{
			((EditText) add.findViewById(R.id.subject)).setText(subject);
		}
		((EditText) add.findViewById(R.id.body)).setText(body);
		if (attachment != null)
		{
			// The toggle shows the attachment list, whose first row starts the chooser.
			add.findViewById(R.id.toggle_attachments).performClick();
			ListView list = ((ListActivity) add).getListView();
			// Polls until the list has laid out a row that can be clicked.
			waitUntil(() -> list.getChildCount() > 0);
			list.getChildAt(0).performClick();
			// The shadow records the startActivityForResult call, and it must be a chooser.
			Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			// Answers the chooser with RESULT_OK and the file's Uri, as Android would after the
			// user picks the file.
			shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(attachment)));
			assertTrue(Jobs.rows(list).contains(attachment.getName()));
		}
		add.findViewById(R.id.post).performClick();
		// Posting goes to the server, so the add screen's closing is polled.
		waitUntil(() -> add.isFinishing());
		// Returns to the calling screen, so it can be checked next.
		Screens.backTo(add, screen);
		return add;
	}
}
