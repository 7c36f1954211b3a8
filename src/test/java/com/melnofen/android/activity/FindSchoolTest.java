/*
 * Drives the school search screen against the servers that Jobs.servers() prepares before each
 * test. Typed text fills the list with the schools MLCS matches, and when MLCS cannot be reached,
 * the app opens the school it last opened instead.
 */
package com.melnofen.android.activity;

import static com.melnofen.android.Jobs.rows;
import static com.melnofen.android.Jobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.melnofen.android.Jobs;
import com.melnofen.android.LearnTestRunner;
import com.melnofen.android.R;
import com.melnofen.android.core.util.BuildFlags;
import com.melnofen.android.learn.activity.LaunchSchoolDialogActivity;

import org.apache.http.HttpHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(LearnTestRunner.class)
public class FindSchoolTest
{
	@Before
	public void setUp() throws Exception
	{
		Jobs.servers();
	}

	@Test
	public void typingFindsTheSchoolsThatMlcsMatches() throws Exception
	{
		Activity activity = Jobs.launch();
		EditText search = (EditText) activity.findViewById(R.id.school_search_textbox);
		final ListView list = (ListView) activity.findViewById(android.R.id.list);

		search.setText("univ");
		// Three matches for "univ", in the order the servers return them.
		waitUntil(() -> rows(list).equals("[Melnofen State University, Lakeside University, University of Sprint Valley]"));

		search.setText("lakes");
		waitUntil(() -> rows(list).equals("[Lakeside University]"));

		search.setText("la");
		// Checked at once, without waiting: right after two letters the list is already empty.
		assertEquals("[]", rows(list));

		search.setText("no such school");
		// An unmatched query shows one row holding the no_school_results text, not an empty list.
		waitUntil(() -> rows(list).equals("[" + activity.getString(R.string.no_school_results) + "]"));
	}

	@Test
	public void withoutMlcsTheLastSchoolThatCanGoOnAloneIsOpened() throws Exception
	{
		// Opens Melnofen State University first; the toast asserted below names it as the last
		// school.
		Jobs.openSchool("melnofen");

		// A port bound and then released has no listener, so every MLCS call made after this fails
		// to connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		BuildFlags.setMLCSHost(new HttpHost("localhost", closed.getLocalPort(), "http"));
		final Activity activity = Jobs.launch();
		((EditText) activity.findViewById(R.id.school_search_textbox)).setText("lakeside");

		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// The fallback starts LaunchSchoolDialogActivity rather than showing search results.
		assertEquals(LaunchSchoolDialogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(activity.getString(R.string.trying_last_school, "Melnofen State University"), ShadowToast.getTextOfLatestToast());
	}
}
