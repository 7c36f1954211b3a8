/*
 * Lists the discussion forums of a course or group. safeOnCreate stores the identifiers from the
 * intent, shows a loading sign and hands ForumsResponse to _dataLoadHelper.initiateDataLoad.
 * startDataLoad and the refresh menu both reach getForumsList, which enqueues the request, and
 * populateView turns the response into the list. Tapping a forum opens ThreadsActivity. A
 * long-press context menu shows the forum text in an embedded web view. launchDiscussionBoard
 * builds the launching intent and records an analytics event.
 */
package com.melnofen.android.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melnofen.android.core.activity_helpers.EmbeddedWebViewActivity;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.AndroidAnalyticsUtil;
import com.melnofen.android.core.util.MenuUtil;
import com.melnofen.android.core.util.ViewObjectListAdapter;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.uiwrapper.ForumViewObject;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.shared.analytics.manager.LearnAnalytics;
import com.melnofen.shared.xml.learn.forums.Forum;
import com.melnofen.shared.xml.learn.forums.ForumsResponse;

import java.util.List;

public class ForumsActivity extends LearnDataListActivity
{
	/**
	 * These extra keys use the same strings ("course_bbid", "group_id" and so on) that
	 * EntryDetailActivity reads from its intent.
	 */
	public static final String GROUP_ID = "group_id";

	public static final String COURSE_BBID = "course_bbid";
	public static final String COURSE_NAME = "course_name";
	public static final String GROUP_TITLE = "group_title";

	private static final int LAYOUT_TYPE = R.layout.discussion_list_item;

	// context menu
	private static final int CONTEXT_MENU_VIEW_RICH_CONTENT = Menu.FIRST;

	/**
	 * These "" defaults are overwritten in safeOnCreate, and getStringExtra returns null for a
	 * missing extra, so the fields can end up null.
	 */
	private String _courseBbid = "";
	private String _courseName = "";
	private String _groupId = "";
	private String _groupTitle = "";

	
	@Override
	public void safeOnCreate(Bundle savedInstanceState) 
	{
		_courseBbid = this.getIntent().getStringExtra(COURSE_BBID);
		_courseName = this.getIntent().getStringExtra(COURSE_NAME);
		_groupTitle = this.getIntent().getStringExtra(GROUP_TITLE);
		_groupId = this.getIntent().getStringExtra(GROUP_ID);

		String subtitle = CourseMapActivity.getSubtitle (R.string.forums, this);

		// Registering the list makes a long-press reach safeOnCreateContextMenu.
		registerForContextMenu(getListView());

		_dataLoadHelper.setHeader(this, _courseName, subtitle);
		_dataLoadHelper.setHeader(this, _groupTitle, subtitle);
		_dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
		 
		_dataLoadHelper.initiateDataLoad(this, ForumsResponse.class);
	}
	
	
	@Override
	public void startDataLoad()
	{
		getForumsList (false);
	}
	

	// request forums
	private void getForumsList(boolean isRefreshing) 
	{
		RequestCallSpec spec = CallBuilderUtil.getForumsCall(this, _courseBbid, _groupId);

		// On refresh, _hasBeenPopulated is cleared and the cached response for this same spec is
		// removed before enqueueing, so the new request is not answered from that cache entry.
		if (isRefreshing)
		{
			_hasBeenPopulated = false;
			_dataLoadHelper._manager.removeFromCache(spec);
		}
		_dataLoadHelper._manager.enqueueRequest(spec);
	}

	@Override
	public void safeOnListItemClick(ListView l, View v, int position, long id)
	{
		Forum forum = (Forum) l.getAdapter().getItem(position);
		// The intent carries the stored course and group identifiers plus the tapped forum's bbid
		// and name.
		Intent intent = ThreadsActivity.launchThreadsActivity(_courseBbid, _courseName, _groupId, _groupTitle, forum.getBbid(), forum.getName(), this);	
		startActivity(intent);
	}
	

	@Override
	protected void safeOnCreateOptionsMenu(Menu menu) 
	{
		MenuUtil.addRefreshMenu(this, menu);
	}
	
	@Override
	protected boolean safeOnOptionsItemSelected(MenuItem item) 
	{
		// Items other than refresh do nothing, but true still marks them as handled.
		if (item.getItemId() == R.id.menu_refresh)
		{
			_dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
			getForumsList (true);
		}

		return true;
	}

	@Override
	protected void safeOnCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		menu.add(Menu.NONE, CONTEXT_MENU_VIEW_RICH_CONTENT, Menu.NONE, R.string.view_rich_content);
	}

	@Override
	protected boolean safeOnContextItemSelected(MenuItem item)
	{
		if (item.getItemId() == CONTEXT_MENU_VIEW_RICH_CONTENT)
		{
			// info.position is used directly as the adapter index. This works because this list
			// adds no header views.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

			ForumViewObject forum = (ForumViewObject) getListAdapter().getItem(info.position);

			// The forum title and text go to the embedded web view; the two null arguments are
			// passed through unchanged.
			Intent intent = EmbeddedWebViewActivity.launchEmbeddedWebView(this, forum.getTitle(), null, null, forum.getText());
			startActivity(intent);
			return true;
		}
		else
		{
			// Returning false lets other handlers process items this menu did not add.
			return false;
		}
	}


	@Override
	public void populateView (Object obj) 
	{
		List<ForumViewObject> forums = ((ForumsResponse)obj).getForums();

		// An empty response reuses the loading-sign area to show no_forums, and no adapter is set.
		if (forums.size() == 0)
		{
			_dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.no_forums);
		}
		else
		{
			// The same LAYOUT_TYPE row layout is used for every forum, with the adapter flag set
			// to true.
			ViewObjectListAdapter<ForumViewObject> adapter = new ViewObjectListAdapter<ForumViewObject>(this, forums, LAYOUT_TYPE, true);
			setListAdapter(adapter);
			getListView().setTextFilterEnabled(true);
		}
	}
	

	// correct launch sequence
	static Intent launchDiscussionBoard (Context context, String courseBbid, String courseName, String groupId, String groupTitle) 
	{
		// The analytics event is logged whenever an intent is built, whether or not the caller
		// starts it.
		LearnAnalytics.openedDiscussions (AndroidAnalyticsUtil.get(context));
		
		Intent intent = new Intent(context, ForumsActivity.class);
		intent.putExtra(COURSE_BBID, courseBbid);
		intent.putExtra(COURSE_NAME, courseName);

		intent.putExtra(GROUP_ID, groupId);
		intent.putExtra(GROUP_TITLE, groupTitle);

		return intent;
	}
}
