/*
 * Shows a group's description and member list as two titled sections. safeOnCreate sets the title
 * header, shows a loading sign and hands GroupDetailsResponse to _dataLoadHelper.initiateDataLoad.
 * startDataLoad reads both identifiers from the intent and enqueues the request. populateView
 * builds one flat list of every row, plus a separate small list for each section's ArrayAdapter.
 */
package com.melnofen.android.learn.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.HtmlUtil;
import com.melnofen.android.core.util.SeparatedListAdapter;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.uiwrapper.GroupMemberViewObject;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.learn.group_details.GroupDetailsResponse;

import java.util.List;

public class GroupDetailsActivity extends LearnDataListActivity
{
	public static final String COURSE_BBID = "course_bbid";
	public static final String GROUP_ID = "group_id";
	public static final String GROUP_TITLE = "group_title";

	private static final int LAYOUT_HEADER = R.layout.header_layout;
	private static final int LIST_LAYOUT_TYPE = R.layout.iconified_list_item;

	@Override
	public void safeOnCreate(Bundle savedInstanceState) 
	{
		String title = getIntent().getStringExtra(GROUP_TITLE);
		_dataLoadHelper.setHeader(this, title, null);			
		_dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);

		_dataLoadHelper.initiateDataLoad(this, GroupDetailsResponse.class);
	}

	@Override
	public void startDataLoad()
	{
		// The COURSE_BBID extra is passed as the first argument of getGroupDetailsCall, and
		// GROUP_ID as the second.
		String groupBbid = getIntent().getStringExtra(COURSE_BBID);
		String contentId = getIntent().getStringExtra(GROUP_ID);

		RequestCallSpec spec = CallBuilderUtil.getGroupDetailsCall(this, groupBbid, contentId);

		_dataLoadHelper._manager.enqueueRequest(spec);		 
	}
	

	public void populateView(Object obj) 
	{	
		// noMembersList is filled only when the response has no members. The section lists and
		// finalList are built side by side.
		List<GroupMemberViewObject> noMembersList = CollectionUtil.newArrayList();
		List<GroupMemberViewObject> groupDescriptionList = CollectionUtil.newArrayList();
		final List<GroupMemberViewObject> finalList = CollectionUtil.newArrayList();
		
		// If the stripped description is empty, the no_description string is used instead, so the
		// description section always has exactly one row.
		String groupDesc = HtmlUtil.stripHtml(((GroupDetailsResponse)obj).getDescription());
		if (StringUtil.isEmpty(groupDesc))
		{
			groupDesc = getResources().getString(R.string.no_description);
		}
		GroupMemberViewObject descItem = new GroupMemberViewObject();
		descItem.setGroupDescription(groupDesc);
		groupDescriptionList.add(descItem);
		finalList.addAll(groupDescriptionList);
		
		List<GroupMemberViewObject> currentMembers = ((GroupDetailsResponse)obj).getGroupMembers();
		// With no members, a single placeholder row carrying the no_members message stands in for
		// the member list.
		if (currentMembers.size() == 0)
		{
			GroupMemberViewObject noMember = new GroupMemberViewObject();
			noMember.setNoMembersMessage(getResources().getString(R.string.no_members));
			noMembersList.add(noMember);
			finalList.addAll(noMembersList);
		}
		else
		{
			finalList.addAll(currentMembers);
		}
		
		// finalList puts the description row first, then the member rows or the placeholder, in
		// the same order as the sections below. For example, three members give four rows in
		// finalList, one in the description section and three in the members section.
		SeparatedListAdapter<GroupMemberViewObject> adapter = new SeparatedListAdapter<GroupMemberViewObject>(this, LIST_LAYOUT_TYPE, finalList, LAYOUT_HEADER);
		adapter.addSection(getResources().getString(R.string.group_description), new ArrayAdapter<GroupMemberViewObject>(this, LIST_LAYOUT_TYPE, groupDescriptionList));
		// This repeats the size check so the members section is backed by the same list that went
		// into finalList.
		if (currentMembers.size() == 0)
		{
			adapter.addSection(getResources().getString(R.string.group_members), new ArrayAdapter<GroupMemberViewObject>(this, LIST_LAYOUT_TYPE, noMembersList));
		}
		else
		{
			adapter.addSection(getResources().getString(R.string.group_members), new ArrayAdapter<GroupMemberViewObject>(this, LIST_LAYOUT_TYPE, currentMembers));
		}
		setListAdapter(adapter);
		getListView().setTextFilterEnabled(true);
	}
}
