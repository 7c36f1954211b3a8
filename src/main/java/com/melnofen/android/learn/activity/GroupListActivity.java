/*
 * Lists the groups of a course. The list loads through _dataLoadHelper with GroupsResponse, and
 * populateView shows either the groups or a no_groups message. Tapping a group opens
 * GroupTabActivity when the user has access. Otherwise it offers self-enrollment in a web view
 * behind a yes/no dialog, or shows a toast when there is no enrollment URL. A result with the
 * refresh request code and result code 5 clears the cache and reloads the list.
 */
package com.melnofen.android.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.core.util.DialogUtil;
import com.melnofen.android.core.util.ViewObjectListAdapter;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.uiwrapper.GroupListViewObject;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.shared.xml.learn.groups.GroupsResponse;

import java.util.List;

public class GroupListActivity extends LearnDataListActivity
{
	public static final String COURSE_BBID = "course_bbid";
	public static final String COURSE_NAME = "course_name";
	private static final int LAYOUT_TYPE = R.layout.iconified_list_item;
	/**
	 * This code ties the enrollment dialog launched in safeOnListItemClick to the check in
	 * safeOnActivityResult.
	 */
	private static final int REQUEST_CODE_REFRESH_GROUP_LIST = 25;
	private String _courseBbid;
	public String _courseName;

	@Override
	public void safeOnCreate(Bundle savedInstanceState) 
	{
		_courseBbid = this.getIntent().getStringExtra(COURSE_BBID);
		_courseName = this.getIntent().getStringExtra(COURSE_NAME);

		String subtitle = CourseMapActivity.getSubtitle (R.string.groups, this);

		_dataLoadHelper.setHeader(this, _courseName, subtitle);
		_dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
		 
		_dataLoadHelper.initiateDataLoad(this, GroupsResponse.class);
	}
	
	@Override
	public void startDataLoad()
	{
		RequestCallSpec spec = CallBuilderUtil.getGroupsCall(this, _courseBbid);
		_dataLoadHelper._manager.enqueueRequest(spec);
	}

	@Override
	public void safeOnListItemClick(ListView l, View v, int position, long id) 
	{
		GroupListViewObject group = (GroupListViewObject)l.getAdapter().getItem(position);

		// This value is read again from the intent, and comes from the same COURSE_BBID extra as
		// _courseBbid.
		String courseBbid = this.getIntent().getStringExtra(COURSE_BBID);
		String groupId = group.getBbid();
		String groupTitle = group.getTitle();

		// Access is checked first. A member without access matches neither branch, so the tap does
		// nothing.
		if (group.getHasAccess())
		{
			Intent intent = GroupTabActivity.launchGroupTab(this, courseBbid, _courseName, groupId, groupTitle);
			startActivity(intent);
		}
		else if (!group.getIsMember())
		{
			String url = group.getSelfEnrollUrl();
			if (url != null)
			{
				// offer self enrollment; a refresh result reloads the group list
				Intent intent = CourseMapWebViewActivity.launchCourseMapWebView(this, DataCallUtil.getLearnHostString(this) + url, _courseName);
				// The enrollment URL is appended directly after DataCallUtil's host string, with
				// no separator added.
				DialogUtil.showTwoButtonAlertDialogForResult(this, R.string.not_group_memeber_enroll, R.string.yes, R.string.no, intent, REQUEST_CODE_REFRESH_GROUP_LIST);
			}
			else
			{
				Toast.makeText(this, getString(R.string.not_group_memeber), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void safeOnActivityResult (int requestCode, int resultCode, Intent data)
	{
		// Both the request code and result code 5 must match. Any other result leaves the list
		// unchanged.
		if (requestCode == REQUEST_CODE_REFRESH_GROUP_LIST && resultCode == 5)
		{
			refreshGroupList();
		}
	}
	
	private void refreshGroupList()
	{
		// The steps run in order: reset the populated flag, drop the cached groups response for an
		// equal spec, show the loading sign, then call startDataLoad. startDataLoad builds the
		// same spec again and enqueues it.
		_hasBeenPopulated = false;
		RequestCallSpec spec = CallBuilderUtil.getGroupsCall(this, _courseBbid);
		_dataLoadHelper._manager.removeFromCache(spec);
		_dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);

		startDataLoad();
	}

	public static Intent launchGroupList (Context context, String courseBbid, String courseName) 
	{
		Intent intent = new Intent(context, GroupListActivity.class);
		
		intent.putExtra(COURSE_BBID, courseBbid);
		intent.putExtra(COURSE_NAME, courseName);
		
		return intent;
	}
	
	public void populateView(Object obj) 
	{
		List<GroupListViewObject> groups = ((GroupsResponse)obj).getGroups();
		
		// An empty response reuses the loading-sign area to show no_groups, and no adapter is set.
		if (groups.size() == 0)
		{
			_dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.no_groups);
		}
		else
		{
			ViewObjectListAdapter<GroupListViewObject> adapter = new ViewObjectListAdapter<GroupListViewObject>(this, groups, LAYOUT_TYPE, true);
			setListAdapter(adapter);
			getListView().setTextFilterEnabled(true);
		}
	}

}
