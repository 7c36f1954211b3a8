/*
 * Checks that the app's launch intent, looked up through the package manager as a launcher would,
 * builds a SchoolListActivity whose search box and list show once it is set up.
 */
package com.melnofen.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melnofen.android.LearnTestRunner;
import com.melnofen.android.R;
import com.melnofen.android.application.LearnApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(LearnTestRunner.class)
public class LaunchTest
{
	@Test
	public void launchIntentOpensTheSchoolListWithItsSearchBox() throws Exception
	{
		Application application = RuntimeEnvironment.getApplication();
		// The manifest's application class is in use, so anything the app sets up at startup has
		// run.
		assertTrue(application instanceof LearnApplication);

		Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume; the cast fails if the
		// launch activity is of any other class.
		SchoolListActivity activity = (SchoolListActivity) Robolectric.buildActivity(launcher, launch).setup().get();

		View searchBox = activity.findViewById(R.id.school_search_textbox);
		assertTrue(searchBox instanceof EditText);
		assertEquals(View.VISIBLE, searchBox.getVisibility());
		// isShown also needs every parent to be visible.
		assertTrue(activity.getListView().isShown());
	}
}
