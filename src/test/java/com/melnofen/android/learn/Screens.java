package com.melnofen.android.learn;

import static com.melnofen.android.Jobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.ListActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.internal.view.menu.MenuBuilder;
import com.melnofen.android.Jobs;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.learn.util.DownloadUtil;
import com.melnofen.shared.xml.learn.attachments.NewAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The steps that the discussion, blog, journal and posting tests share. */
class Screens
{
	/** Logs alice (a student of BIO-101) or bob (its instructor) in and opens the course map of BIO-101. */
	static ListActivity courseMap(String username, String password) throws Exception
	{
		Activity courses = Jobs.loggedIn("melnofen", username, password, "BIO-101");
		return (ListActivity) Jobs.tab(open(courses, "BIO-101"), null);
	}

	/** Waits for the row with this title and taps it: the screen that it opens. */
	static Activity open(Activity screen, String title) throws Exception
	{
		ListView list = ((ListActivity) screen).getListView();
		// The list fills in the background, so the row is waited for before its position is read
		// and tapped.
		waitUntil(() -> position(list, title) >= 0);
		int at = position(list, title);
		// The position also serves as the row id.
		list.performItemClick(null, at, at);
		return Jobs.next(screen);
	}

	/** Waits until the screen's list shows rows of these titles (headers and separators left out). */
	static void shows(Activity screen, String rows) throws Exception
	{
		ListView list = ((ListActivity) screen).getListView();
		try
		{
			// A failed wait shows only a timeout. Asserting once more makes the failure show the
			// rows that were expected and those shown.
			waitUntil(() -> shown(list).equals(rows));
		}
		catch (AssertionError timedOut)
		{
			assertEquals(rows, shown(list));
		}
	}

	/** Waits for the file of the attachment in the first row under the header to be saved whole. */
	static void downloaded(Activity screen) throws Exception
	{
		// Row 0 is the header, so the first attachment is item 1.
		NewAttachment attachment = (NewAttachment) ((ListActivity) screen).getListView().getAdapter().getItem(1);
		File file = new File(DownloadUtil.getMediaDirectory(), attachment.getName());
		// A file that is not there yet has length 0. The wait ends only once the file has all the
		// bytes the attachment gives as its size.
		waitUntil(() -> file.length() == Long.parseLong(attachment.getFileSize()));
	}

	/** The user opens the menu, built as Android builds it, and taps the item: it must be shown. */
	static void menu(Activity screen, int item)
	{
		Menu menu = new MenuBuilder(screen);
		// The menu is created and then prepared, in the order Android uses, so items hidden in
		// onPrepareOptionsMenu show as hidden here.
		screen.onCreateOptionsMenu(menu);
		screen.onPrepareOptionsMenu(menu);
		// A missing item fails here with a NullPointerException, and a hidden one fails the
		// assertion, before any tap.
		assertTrue(menu.findItem(item).isVisible());
		shadowOf(screen).clickMenuItem(item);
	}

	/** The user presses the back key. */
	static void back(Activity screen)
	{
		// A key press is a down event followed by an up event. A screen that acts on the up event
		// needs both.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The child screen has finished: Android had stopped the parent under it, restarts it, hands it the child's result and resumes it. */
	static void backTo(Activity child, Activity parent)
	{
		// The parent is paused and stopped first, as it was when the child covered it.
		leave(parent);
		leave(child);
		new Instrumentation().callActivityOnRestart(parent);
		new Instrumentation().callActivityOnStart(parent);
		// The result arrives after the restart and start but before the resume, so the parent's
		// onActivityResult runs while it is started but not yet resumed.
		Jobs.returnResult(child, parent);
		new Instrumentation().callActivityOnResume(parent);
	}

	/** Another screen covers this one: Android pauses and stops it. */
	static void leave(Activity screen)
	{
		new Instrumentation().callActivityOnPause(screen);
		new Instrumentation().callActivityOnStop(screen);
	}

	/** The user is back on this screen: Android restarts it. */
	static void comeBack(Activity screen)
	{
		new Instrumentation().callActivityOnRestart(screen);
		new Instrumentation().callActivityOnStart(screen);
		new Instrumentation().callActivityOnResume(screen);
	}

	private static int position(ListView list, String title)
	{
		return titles(list).indexOf(title);
	}

	private static String shown(ListView list)
	{
		List<String> titles = titles(list);
		// Removes every null, not only the first, so headers and separators drop out.
		titles.removeAll(Collections.singleton(null));
		return titles.toString();
	}

	/** The title of each row, null for a header or separator. */
	private static List<String> titles(ListView list)
	{
		ListAdapter adapter = list.getAdapter();
		List<String> titles = new ArrayList<String>();
		// A list with no adapter yet gives no titles, so the waits keep polling instead of
		// failing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
		{
			Object item = adapter.getItem(i);
			titles.add(item instanceof ViewObjectInterface ? ((ViewObjectInterface) item).getTitle() : null);
		}
		return titles;
	}
}
