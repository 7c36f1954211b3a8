/*
 * Opens help from the course list's menu and checks both of its tabs. The tips tab must contain
 * the add-post tip in some TextView of its content view. The feedback tab's button must start a
 * VIEW intent at the help site, whose query describes the platform, device, app and school. texts
 * collects text from a view tree depth first.
 */
package com.melnofen.android.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnofen.android.Jobs;
import com.melnofen.android.LearnTestRunner;
import com.melnofen.android.R;
import com.melnofen.android.learn.activity.help.HelpTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

@RunWith(LearnTestRunner.class)
public class HelpTest
{
	@Test
	public void helpFromTheCourseListShowsTipsAndOpensTheFeedbackPageForTheSchool() throws Exception
	{
		Jobs.servers();
		Activity courses = Jobs.loggedIn("melnofen", "alice", "bio2012", "BIO-101");
		// Menu item index 2 of the course list opens help.
		shadowOf(courses).clickMenuItem(2);
		Activity help = Jobs.next(courses);
		assertEquals(HelpTabActivity.class, help.getClass());

		Activity tips = Jobs.tab(help, "one");
		// android.R.id.content is the screen's root content view, so every TextView on the tab is
		// searched.
		assertTrue(texts(tips.findViewById(android.R.id.content)).contains(tips.getString(R.string.supported_add_post)));

		Activity feedback = Jobs.tab(help, "two");
		feedback.findViewById(R.id.send_feedback).performClick();
		Intent page = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The whole URL must match, including parameter order and encoding: the school's name is
		// form-encoded, with + for spaces.
		assertEquals("http://help.example?platform=Android&os_version=35&device_name=robolectric&app_version=2.4.1"
				+ "&institution=Melnofen+State+University&client_id=msu-prod&registration_id=1001", page.getDataString());
	}

	private static List<String> texts(View view)
	{
		List<String> texts = new ArrayList<>();
		// Adds the view's own text first, so a parent's text comes before its children's text.
		if (view instanceof TextView)
		{
			texts.add(((TextView) view).getText().toString());
		}
		// The instanceof test in the loop condition skips the loop for any view that is not a
		// ViewGroup; children are visited in index order.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}
}
