/*
 * Tests the recent-activity home screen widget through Robolectric's widget manager. The nested
 * shadow, registered by @Config, routes updates that name a provider to that provider's widget
 * ids. assertShows takes the service intent the app last started, runs
 * RecentActivityWidget.UpdateService with it and waits for the first row's text. The test checks
 * that row before login, after login and after menu item 0, and that row taps open TasksActivity
 * for the right course.
 */
package com.melnofen.android.learn;

import static com.melnofen.android.Jobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.melnofen.android.Jobs;
import com.melnofen.android.LearnTestRunner;
import com.melnofen.android.R;
import com.melnofen.android.learn.activity.TasksActivity;
import com.melnofen.android.learn.widget.RecentActivityWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(LearnTestRunner.class)
@Config(shadows = WidgetTest.ShadowWidgetHost.class)
public class WidgetTest
{
	/** Robolectric's widget host leaves out the update of a provider's widgets by its name: this applies it to each. */
	@Implements(AppWidgetManager.class)
	public static class ShadowWidgetHost extends ShadowAppWidgetManager
	{
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views)
		{
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	@Test
	public void theWidgetShowsWhatIsNewAndFollowsTheLogin() throws Exception
	{
		Jobs.servers();
		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		// Creates a widget of this provider with the given layout and answers its id, used for
		// every later lookup.
		int widget = shadowOf(manager).createWidget(RecentActivityWidget.class, R.layout.recent_activity_widget);
		// The first run happens before any login, so the row must show the please_login string.
		assertShows(manager, widget, RuntimeEnvironment.getApplication().getString(R.string.please_login));

		Activity courses = Jobs.loggedIn("melnofen", "alice", "bio2012", "BIO-101");
		assertShows(manager, widget, "Task due: Read chapter 1");
		shadowOf(manager).getViewFor(widget).findViewById(R.id.row1).performClick();
		// Tapping row1 must open TasksActivity for course _1107_1.
		assertEquals("_1107_1", Jobs.opened(TasksActivity.class).getIntent().getStringExtra("course_bbid"));
		// the next row is the same task of another course: it opens that course's tasks
		shadowOf(manager).getViewFor(widget).findViewById(R.id.row2).performClick();
		// Row2 holds the same task in another course, so it must open with _1005_1 instead.
		assertEquals("_1005_1", Jobs.opened(TasksActivity.class).getIntent().getStringExtra("course_bbid"));

		shadowOf(courses).clickMenuItem(0);
		// Menu item 0 must make the app start a service; peek leaves it queued for assertShows to
		// take.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		assertShows(manager, widget, RuntimeEnvironment.getApplication().getString(R.string.please_login));
	}

	/** Runs the widget's update service that the app started, and waits for the widget's first row to show the text. */
	private static void assertShows(final AppWidgetManager manager, final int widget, String text) throws Exception
	{
		// getNextStartedService removes the intent from the queue, so each call runs the next
		// service the app started.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// create() and then startCommand with flags 0 and start id 1 play one start of the
		// service.
		Robolectric.buildService(RecentActivityWidget.UpdateService.class, service).create().startCommand(0, 1);
		waitUntil(() -> text.equals(((TextView) shadowOf(manager).getViewFor(widget).findViewById(R.id.text1)).getText().toString()));
	}
}
