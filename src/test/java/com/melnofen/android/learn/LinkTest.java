package com.melnofen.android.learn;

import static com.melnofen.android.Jobs.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.melnofen.android.Jobs;
import com.melnofen.android.LearnTestRunner;
import com.melnofen.android.learn.activity.AnnouncementsActivity;
import com.melnofen.android.learn.activity.BlogsEntriesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(LearnTestRunner.class)
public class LinkTest
{
	@Test
	public void aLearnLinkOpensTheScreenOfWhatItNames() throws Exception
	{
		Jobs.servers();
		// a link as a Learn server writes it, in an e-mail or a web page: its path begins with /webapps/
		String learn = "http://" + Jobs.HOST + "/webapps/";
		Jobs.loggedIn("melnofen", "alice", "bio2012", "BIO-101");

		Activity announcements = follow(learn + "blackboard/execute/announcement?method=search&context=course&course_id=_1005_1");
		assertEquals(AnnouncementsActivity.class, announcements.getClass());
		// The course id is taken from the link's course_id parameter.
		assertEquals("_1005_1", announcements.getIntent().getStringExtra("course_bbid"));

		Activity entries = follow(learn + "blogs-journals/execute/viewBlog?course_id=_1005_1&blog_id=_1030_1&type=blogs");
		assertEquals(BlogsEntriesActivity.class, entries.getClass());
		// The link holds only the blog's id; the name in the extra is not in the URL.
		assertEquals("Field Notes", entries.getIntent().getStringExtra("blog_name"));

		// a link that names no course closes instead of loading on
		caught(learn + "blackboard/execute/announcement?method=search&context=course");

		// an ordinary web page is left to the browser
		Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + Jobs.HOST + "/news/today.html")).addCategory(Intent.CATEGORY_BROWSABLE);
		// No activity claims the page, so the app's filters take only Learn links.
		assertEquals(null, RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(page, 0));
	}

	/** Opens the link as Android does: the app's activity whose filter takes it, and the screen that it opens. */
	private static Activity follow(String url) throws Exception
	{
		return Jobs.next(caught(url));
	}

	/** The app's activity whose filter takes the link, once it has finished with it. */
	private static Activity caught(String url) throws Exception
	{
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
		// catcher is null when no filter takes the link, and the next line then throws.
		ResolveInfo catcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
		// Started by its class name, as Android starts the activity it resolved.
		final Activity activity = Jobs.start(view.setClassName(catcher.activityInfo.packageName, catcher.activityInfo.name));
		// The catcher hands the link on and finishes; follow then takes the screen it started.
		waitUntil(() -> activity.isFinishing());
		return activity;
	}
}
