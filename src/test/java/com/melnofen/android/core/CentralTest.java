/*
 * Drives TCAttributeActivity under Robolectric. Each test starts it with a header and a
 * url_for_api_call extra, built from Jobs.HOST and the port that Jobs.servers() reports, and waits
 * until the list has an adapter or the no-results sign shows. It then reads each row back through
 * the adapter's own views. Taps go through performItemClick, and the intent each tap started is
 * read from the shadow activity, so every check looks at that intent and not at whatever screen it
 * would open. The _base field is set in setUp and is shared by the urls the tests build and the
 * urls they expect back.
 */
package com.melnofen.android.core;

import static com.melnofen.android.Jobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnofen.android.Jobs;
import com.melnofen.android.LearnTestRunner;
import com.melnofen.android.R;
import com.melnofen.android.core.activity_helpers.StreamAudioPlayerActivity;
import com.melnofen.android.core.activity_helpers.TCAttributeActivity;
import com.melnofen.android.core.activity_helpers.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The Central attribute screen: the attribute groups that its url_for_api_call returns, and a tap on each. */
@RunWith(LearnTestRunner.class)
public class CentralTest
{
	/**
	 * Scheme, host and port prefix for every url in a test, rebuilt before each test from the port
	 * Jobs.servers() reports at that moment.
	 */
	private String _base;

	@Before
	public void setUp() throws Exception
	{
		_base = "http://" + Jobs.HOST + ":" + Jobs.servers().getPort();
	}

	@Test
	public void theScreenListsTheGroupsAndActsOnATapByTheLinkType() throws Exception
	{
		final ListActivity campus = open("Campus", _base + "/central/campus");
		// Before the screen sets its adapter, getAdapter() is null and header() or shown() would
		// read an empty or missing list, so every check waits for it.
		waitUntil(() -> campus.getListView().getAdapter() != null);
		assertEquals("Campus", header(campus));
		// Group rows, such as position 0 "Help desk" and position 5 "Campus", show the name alone,
		// while attribute rows join title and subtitle with a space. A subtitle may itself hold a
		// comma, as row 4 does, so this string cannot be split on commas to count rows.
		assertEquals("[Help desk, Call 555-0100, Text 555-0101, Email help@msu.example, Office Room 104, Hall of Letters,"
				+ " Campus, Web site Melnofen State University, Opening hours Library and labs, Campus radio Morning show,"
				+ " Campus tour video Welcome week]", shown(campus.getListView()).toString());

		// The action follows the attribute's kind (dial, smsto or mailto), and the dial data
		// carries the number without the dash that the row shows.
		assertEquals("android.intent.action.DIAL tel:5550100", tap(campus, 1));
		assertEquals("android.intent.action.SENDTO smsto:5550101", tap(campus, 2));
		assertEquals("android.intent.action.SENDTO mailto:help@msu.example", tap(campus, 3));
		// Row 4 is disabled, so only the adapter flag is checked; tapped() would fail its own
		// isEnabled assertion on it.
		assertFalse(campus.getListView().getAdapter().isEnabled(4));
		// The expected data is built from _base, so the row's link must point at the same host and
		// port the test uses.
		assertEquals("android.intent.action.VIEW " + _base + "/msu/", tap(campus, 6));
		// Audio and video rows start the app's own player screens by component, with the media url
		// in a URI extra and no action or data, so they are checked by class name and extra
		// instead of through tap().
		tapped(campus, 8);
		Intent audio = shadowOf(campus).getNextStartedActivity();
		assertEquals(StreamAudioPlayerActivity.class.getName(), audio.getComponent().getClassName());
		assertEquals(_base + "/msu/radio.mp3", audio.getStringExtra(StreamAudioPlayerActivity.URI));
		tapped(campus, 9);
		Intent video = shadowOf(campus).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(_base + "/msu/tour.mp4", video.getStringExtra(VideoPlayerActivity.URI));

		// a data link opens the list it names, under the attribute's label
		tapped(campus, 7);
		// Jobs.next gives the screen the tap started; the cast holds only if a data link opens
		// another list screen.
		final ListActivity hours = (ListActivity) Jobs.next(campus);
		waitUntil(() -> hours.getListView().getAdapter() != null);
		// The header comes from the tapped attribute's label, and the first row then shows the
		// group of the same name.
		assertEquals("Opening hours", header(hours));
		assertEquals("[Opening hours, Library 8:00 - 22:00, Labs 9:00 - 17:00]", shown(hours.getListView()).toString());
	}

	@Test
	public void aListWithoutGroupsShowsNoResults() throws Exception
	{
		final ListActivity closed = open("Closed", _base + "/central/closed");
		// the sign is put up anew in place of the loading one, once the answer is in
		waitUntil(() -> closed.getString(R.string.no_results).equals(((TextView) closed.findViewById(R.id.list_item_title)).getText().toString()));
	}

	/** Starts the screen as Central does, with a header and the url of its attribute groups. */
	private static ListActivity open(String header, String url) throws Exception
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCAttributeActivity.class);
		intent.putExtra("header", header);
		intent.putExtra("url_for_api_call", url);
		// The cast expects TCAttributeActivity to be a ListActivity; the list tests depend on
		// getListView().
		return (ListActivity) Jobs.start(intent);
	}

	private static String header(Activity screen)
	{
		// Throws if the layout has no list_header_title view, which makes a layout change show up
		// here first.
		return ((TextView) screen.findViewById(R.id.list_header_title)).getText().toString();
	}

	/** Each row as drawn: a group's name, or an attribute's title and subtitle. */
	private static List<String> shown(ListView list)
	{
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			// A null convertView makes the adapter build a fresh row, so the text is what it binds
			// for this position and never a recycled row's.
			View row = adapter.getView(i, null, list);
			TextView title = (TextView) row.findViewById(R.id.list_item_title);
			// A row without list_item_title is taken to be a bare TextView group row; an attribute
			// row must also have list_item_subtitle, or this throws.
			rows.add(title == null ? ((TextView) row).getText().toString()
					: title.getText() + " " + ((TextView) row.findViewById(R.id.list_item_subtitle)).getText());
		}
		return rows;
	}

	private static void tapped(ListActivity list, int position)
	{
		// Asserting the row is enabled first makes a test fail at once on a row the adapter
		// disables.
		assertTrue(list.getListView().getAdapter().isEnabled(position));
		// The view argument is null, and the position is also passed as the id, so the screen's
		// click handler must work from the position alone.
		list.getListView().performItemClick(null, position, position);
	}

	/** Taps the row and gives the action and data of the intent that the tap started. */
	private static String tap(ListActivity list, int position)
	{
		tapped(list, position);
		// The started intent is taken off the shadow's record, so each tap is read once; if the
		// tap started nothing this is null and the next line throws.
		Intent intent = shadowOf(list).getNextStartedActivity();
		return intent.getAction() + " " + intent.getDataString();
	}
}
