package com.melnofen.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evdaro.android.blackboard.reporting.SprintUtil;
import com.melnofen.android.core.util.BuildFlags;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.core.util.DataRequestManager;
import com.melnofen.stubs.LearnServers;

import org.apache.http.HttpHost;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * What the job tests share: the servers' stand-in, the app pointed at it by its own settings,
 * and the user's way through the screens.
 */
public class Jobs
{
	private static LearnServers _servers;

	/** Starts the stand-in (once), points the app at it and forgets the last test's session. */
	public static LearnServers servers() throws Exception
	{
		if (_servers == null)
		{
			_servers = LearnServers.start(0, "stubs/learn-servers.xml");
		}
		HttpHost host = new HttpHost("localhost", _servers.getPort(), "http");
		BuildFlags.setMLCSHost(host);
		BuildFlags.setAnalyticsHost(host);
		Field reportUrl = SprintUtil.class.getDeclaredField("SERVER_URL");
		reportUrl.setAccessible(true);
		reportUrl.set(null, "http://localhost:" + _servers.getPort() + "/upload");

		DataRequestManager.getManager().clearRequests();
		DataRequestManager.getManager().clearCache();
		DataCallUtil.clearCookies(RuntimeEnvironment.getApplication());
		DataCallUtil.clearLearnContactInfo();
		return _servers;
	}

	/** Starts the app the way the launcher does. */
	public static Activity launch() throws Exception
	{
		Application application = RuntimeEnvironment.getApplication();
		return start(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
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

	/** Lets the background work and the main looper run until the condition holds. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception
	{
		for (int i = 0; i < 1000 && !condition.call(); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.call());
	}
}
