package com.melnofen.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ListActivity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.evdaro.android.blackboard.reporting.SprintUtil;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.BuildFlags;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.core.util.DataRequestManager;
import com.melnofen.android.learn.database.CoursesOrgsDao;
import com.melnofen.stubs.LearnServers;

import org.apache.http.HttpHost;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * What the job tests share: the servers' stand-in, the app pointed at it by its own settings,
 * and the user's way through the screens.
 */
public class Jobs
{
	/** This machine, under a name of two labels (src/test/resources/hosts). */
	public static final String HOST = "schools.test";

	private static LearnServers _servers;

	/** Starts the stand-in (once), points the app at it and forgets the last test's session. */
	public static LearnServers servers() throws Exception
	{
		if (_servers == null)
		{
			_servers = LearnServers.start(HOST, 0, "stubs/learn-servers.xml");
		}
		HttpHost host = new HttpHost(HOST, _servers.getPort(), "http");
		BuildFlags.setMLCSHost(host);
		BuildFlags.setAnalyticsHost(host);
		Field reportUrl = SprintUtil.class.getDeclaredField("SERVER_URL");
		reportUrl.setAccessible(true);
		reportUrl.set(null, "http://" + HOST + ":" + _servers.getPort() + "/upload");

		// a phone without a SIM card names no operator (Robolectric gives null)
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSimOperatorName("");
		// what the app keeps for its whole run belongs to the last test's app: its screens still listening for
		// answers, a request still marked running (its answer went with that test's looper) and the favourites' database
		Field listeners = DataRequestManager.class.getDeclaredField("_listeners");
		listeners.setAccessible(true);
		((Map<?, ?>) listeners.get(DataRequestManager.getManager())).clear();
		Field running = DataRequestManager.class.getDeclaredField("_currentRequest");
		running.setAccessible(true);
		running.set(DataRequestManager.getManager(), null);
		DataRequestManager.getManager().clearRequests();
		DataRequestManager.getManager().clearCache();
		CoursesOrgsDao._instance = null;
		DataCallUtil.clearCookies(RuntimeEnvironment.getApplication());
		DataCallUtil.clearLearnContactInfo();
		return _servers;
	}

	/** Stops the stand-in after a test that changed its data: the next servers() starts it anew from its data file. */
	public static void stopServers()
	{
		_servers.stop();
		_servers = null;
	}

	/** Starts the app the way the launcher does. */
	public static Activity launch() throws Exception
	{
		Application application = RuntimeEnvironment.getApplication();
		while (shadowOf(application).getNextStartedActivity() != null)
		{
			// the screens that the last start opened are behind
		}
		return start(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
	}

	/** Opens the screen of the type among those started since (the others are left behind). */
	public static Activity opened(Class<? extends Activity> type) throws Exception
	{
		Application application = RuntimeEnvironment.getApplication();
		for (Intent intent; (intent = shadowOf(application).getNextStartedActivity()) != null; )
		{
			if (type.getName().equals(intent.getComponent().getClassName()))
			{
				return start(intent);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " started");
	}

	/** Finds a school by the text typed in the school list and picks the first row: the school's launcher opens. */
	public static Activity openSchool(String query) throws Exception
	{
		Activity schools = launch();
		((EditText) schools.findViewById(R.id.school_search_textbox)).setText(query);
		final ListView list = (ListView) schools.findViewById(android.R.id.list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().isEnabled(0));
		list.performItemClick(null, 0, 0);
		return next(schools);
	}

	/** Opens the school and its course list, which asks for the login that the school uses. */
	public static Activity openCourses(String query) throws Exception
	{
		final Activity courses = tab(next(openSchool(query)), null);
		waitUntil(() -> shadowOf(courses).peekNextStartedActivity() != null);
		return courses;
	}

	/** Fills in the login dialog that the screen opened and sends it. */
	public static Activity logIn(final Activity screen, String username, String password) throws Exception
	{
		waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Activity login = next(screen);
		((EditText) login.findViewById(R.id.username_input)).setText(username);
		((EditText) login.findViewById(R.id.password_input)).setText(password);
		login.findViewById(R.id.submit_login_button).performClick();
		return login;
	}

	/** Logs in at the school, as the user, and waits for the course list to show the courses. */
	public static ListActivity loggedIn(String query, String username, String password, String courses) throws Exception
	{
		ListActivity list = (ListActivity) openCourses(query);
		showsAfterLogin(logIn(list, username, password), list, courses);
		return list;
	}

	/** Waits for the login screen to finish and the screen that asked for it to show the rows. */
	public static void showsAfterLogin(final Activity login, ListActivity screen, String rows) throws Exception
	{
		waitUntil(() -> login.isFinishing());
		returnResult(login, screen);
		final ListView list = screen.getListView();
		waitUntil(() -> rows(list).contains(rows));
	}

	/** Taps the row with the title, and opens the screen that the tap started. */
	public static Activity tap(ListActivity screen, String title) throws Exception
	{
		screen.getListView().performItemClick(null, position(screen.getListView(), title), 0);
		return next(screen);
	}

	/** Long-presses the row at the position and picks the context menu's item. */
	public static boolean contextMenu(Activity screen, int position, int itemId)
	{
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, 0);
		return screen.onContextItemSelected(new RoboMenuItem(itemId)
		{
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo()
			{
				return info;
			}
		});
	}

	/** The position of the row with the title. */
	public static int position(ListView list, String title)
	{
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			Object item = list.getAdapter().getItem(i);
			if (item instanceof ViewObjectInterface && title.equals(((ViewObjectInterface) item).getTitle()))
			{
				return i;
			}
		}
		throw new AssertionError("no row " + title + " in " + rows(list));
	}

	/** The titles of the rows that the list shows. */
	public static String rows(ListView list)
	{
		ListAdapter adapter = list.getAdapter();
		StringBuilder rows = new StringBuilder("[");
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
		{
			Object item = adapter.getItem(i);
			rows.append(i == 0 ? "" : ", ").append(item instanceof ViewObjectInterface ? ((ViewObjectInterface) item).getTitle() : item);
		}
		return rows.append("]").toString();
	}

	/** Creates, starts and resumes the activity that the intent names. */
	public static Activity start(Intent intent) throws Exception
	{
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the screen that the activity started last. */
	public static Activity next(Activity from) throws Exception
	{
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from, intent);
		return start(intent);
	}

	/** Hands the result that a finished screen set back to the screen that started it for a result. */
	public static void returnResult(Activity child, Activity parent)
	{
		assertTrue(child + " has not finished", child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Opens the content of a tab: Robolectric's TabHost keeps the tabs' intents without starting them. */
	public static Activity tab(Activity tabs, String tag) throws Exception
	{
		TabHost tabHost = ((TabActivity) tabs).getTabHost();
		TabHost.TabSpec spec = tag == null ? shadowOf(tabHost).getCurrentTabSpec() : shadowOf(tabHost).getSpecByTag(tag);
		return start(((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent());
	}

	/** Lets the background work and the main looper run until the condition holds (a minute at most: a loaded machine is slow). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception
	{
		for (int i = 0; i < 6000 && !condition.call(); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.call());
	}
}
