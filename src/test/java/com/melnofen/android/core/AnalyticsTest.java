package com.melnofen.android.core;

import static com.melnofen.android.Jobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.app.TabActivity;
import android.content.Context;

import com.melnofen.android.Jobs;
import com.melnofen.android.LearnTestRunner;
import com.melnofen.android.core.database.AnalyticsDao;
import com.melnofen.android.core.task.ProcessAnalyticsEventRunnable;
import com.melnofen.android.core.util.AndroidAnalyticsUtil;
import com.melnofen.android.core.util.BuildFlags;
import com.melnofen.shared.analytics.AnalyticsEvent;
import com.melnofen.stubs.LearnServers;

import org.apache.http.HttpHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The events that the screens log: stored, and sent to the analytics receiver once more than five wait. */
@RunWith(LearnTestRunner.class)
public class AnalyticsTest
{
	private LearnServers _servers;
	private int _received;
	private TabActivity _tabs;

	@Before
	public void setUp() throws Exception
	{
		_servers = Jobs.servers();
		// The receiver keeps recording across tests, so only entries after this count belong to
		// this test; sent() skips everything before it.
		_received = received().size();
		// a new start of the app: its analytics session and store are made again
		for (Class<?> type : new Class<?>[] {AnalyticsDao.class, AndroidAnalyticsUtil.class})
		{
			// Both classes must keep a static field of exactly this name. A rename makes
			// getDeclaredField throw NoSuchFieldException and fails every test in setUp.
			Field instance = type.getDeclaredField("_instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	@Test
	public void theSixthEventSendsAllThatWaitAndEmptiesTheStore() throws Exception
	{
		Activity courses = loggedIn();
		waitUntil(() -> stored().size() == 2);
		_tabs.getTabHost().setCurrentTabByTag("orgs");
		_tabs.getTabHost().setCurrentTabByTag("courses");
		waitUntil(() -> stored().size() == 4);
		shadowOf(courses).clickMenuItem(0);
		waitUntil(() -> stored().size() == 5);
		assertEquals("[TCStartSessionEvent, logged into school, opened orgs, opened courses, logged out of school]",
				stored().toString());
		assertEquals("[]", sent().toString());

		// The next event logged is the sixth, and it sends all six waiting ones in one batch.
		loggedIn();
		waitUntil(() -> stored().isEmpty());
		assertEquals("[analytics 6 events]", sent().toString());
	}

	@Test
	public void eventsWhoseSendingFailedStayForTheNextTry() throws Exception
	{
		// The port is bound and released at once, so nothing listens on it and every send to it is
		// refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		BuildFlags.setAnalyticsHost(new HttpHost(Jobs.HOST, closed.getLocalPort(), "http"));
		loggedIn();
		for (String tab : new String[] {"orgs", "courses", "orgs", "courses"})
		{
			_tabs.getTabHost().setCurrentTabByTag(tab);
		}
		// each event is stored and the store sent as one step: six stored means the sending failed
		waitUntil(() -> stored().size() == 6);
		assertEquals("[]", sent().toString());

		BuildFlags.setAnalyticsHost(new HttpHost(Jobs.HOST, _servers.getPort(), "http"));
		_tabs.getTabHost().setCurrentTabByTag("orgs");
		waitUntil(() -> stored().isEmpty());
		// The six kept from the failed sends plus this tab's event make 7.
		assertEquals("[analytics 7 events]", sent().toString());
	}

	@Test
	public void comingBackAfterMoreThanAMinuteEndsTheSessionAndStartsANewOne() throws Exception
	{
		Jobs.launch();
		waitUntil(() -> stored().size() == 1);
		// 2 * 60 * 1000 = 120000 ms, or two minutes before now. That is past the one-minute limit
		// the test checks.
		long left = System.currentTimeMillis() - 2 * 60 * 1000;
		RuntimeEnvironment.getApplication().getSharedPreferences("AndroidPrefs", Context.MODE_PRIVATE).edit()
				.putLong("last_app_access", left).commit();

		Jobs.launch();
		waitUntil(() -> stored().size() == 3);
		// Same lock as stored(), so the store is read while no event is being processed.
		synchronized (ProcessAnalyticsEventRunnable.class)
		{
			List<AnalyticsEvent> events = AnalyticsDao.getAnalyticsDao(RuntimeEnvironment.getApplication()).loadEvents();
			// sorted by sequence number: both sessions start at 0, the old one ends at 1, at the time the user left
			assertEquals("TCStartSessionEvent", events.get(0).getKey());
			assertEquals("TCStartSessionEvent", events.get(1).getKey());
			assertEquals("TCEndSessionEvent", events.get(2).getKey());
			assertEquals(1, events.get(2).getSequenceNumber());
			// Event times are kept in seconds, so the end of the old session is the stored
			// millisecond time divided by 1000.
			assertEquals(left / 1000, events.get(2).getEventTime());
		}
	}

	/** Opens the school's tabs of courses and organizations (kept in _tabs) and logs in from the course list. */
	private Activity loggedIn() throws Exception
	{
		_tabs = (TabActivity) Jobs.next(Jobs.openSchool("melnofen"));
		final Activity courses = Jobs.tab(_tabs, null);
		// The course list must have started the login screen before the login can be driven.
		waitUntil(() -> shadowOf(courses).peekNextStartedActivity() != null);
		Jobs.showsAfterLogin(Jobs.logIn(courses, "alice", "bio2012"), (ListActivity) courses, "BIO-101");
		return courses;
	}

	/** The keys of the events in the app's store, read while no event is being processed. */
	private static List<String> stored()
	{
		List<String> keys = new ArrayList<>();
		synchronized (ProcessAnalyticsEventRunnable.class)
		{
			for (AnalyticsEvent event : AnalyticsDao.getAnalyticsDao(RuntimeEnvironment.getApplication()).loadEvents())
			{
				keys.add(event.getKey());
			}
		}
		return keys;
	}

	/** What the analytics receiver recorded during this test. */
	private List<String> sent() throws Exception
	{
		List<String> sent = new ArrayList<>();
		for (String what : received().subList(_received, received().size()))
		{
			if (what.startsWith("analytics"))
			{
				sent.add(what);
			}
		}
		return sent;
	}

	@SuppressWarnings("unchecked")
	private List<String> received() throws Exception
	{
		Field received = LearnServers.class.getDeclaredField("received");
		received.setAccessible(true);
		synchronized (_servers)
		{
			// The list is copied under the servers' lock, so callers get a snapshot that later
			// recording cannot change.
			return new ArrayList<>((List<String>) received.get(_servers));
		}
	}
}
