/*
 * Shows a course's or an organization's information as two titled list sections: the description,
 * or a "no description" text, followed by the members, or a "no members" row. safeOnCreate sets
 * the header and starts the loading flow, startDataLoad enqueues the course info request using the
 * id from the intent, and populateView builds the sectioned adapter from the CourseInfoResponse.
 * The IS_COURSE extra selects course or organization wording for the section titles. Long-pressing
 * a row opens a contacts search picker titled with that row's first and last name.
 */
package com.melnofen.android.learn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.ContactsUtil;
import com.melnofen.android.core.util.SeparatedListAdapter;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.uiwrapper.CourseMemberViewObject;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.learn.course_detail.CourseInfoResponse;

import java.util.List;

public class CourseInfoActivity extends LearnDataListActivity{

	public static final String COURSE_NAME = "course_name";
	public static final String COURSE_BBID = "course_bbid";
	public static final String IS_COURSE = "is_course";

	private static final int LAYOUT_HEADER = R.layout.header_layout;
	private static final int LIST_LAYOUT_TYPE = R.layout.iconified_list_item;

	/**
	 * Static, so every instance shares it; populateStatics reloads it from the current intent on
	 * create and on resume, defaulting to true when the extra is absent.
	 */
	private static boolean _isCourse;

	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		String courseDisplayName = getIntent().getStringExtra(COURSE_NAME);
		populateStatics();
		_dataLoadHelper.setHeader(CourseInfoActivity.this, courseDisplayName, null);
		_dataLoadHelper.displayLoadingSign(CourseInfoActivity.this, R.color.white, R.string.loading);
		_dataLoadHelper.initiateDataLoad(this, CourseInfoResponse.class);
	}

	private void populateStatics(){
		_isCourse = getIntent().getBooleanExtra(IS_COURSE, true);
	}

	@Override
	protected void safeOnResume() {
		populateStatics();
	}

	@Override
	public void startDataLoad() {
		Intent intent = getIntent();
		String courseBbid = intent.getStringExtra(COURSE_BBID);
		RequestCallSpec requestCallSpec = CallBuilderUtil.getCourseInfoCall(this, courseBbid);
		_dataLoadHelper._manager.enqueueRequest(requestCallSpec);
	}

	@Override
	public void populateView(Object response) {
		List<CourseMemberViewObject> noMembersList = CollectionUtil.newArrayList();
		List<CourseMemberViewObject> courseDescriptionList = CollectionUtil.newArrayList();
		List<CourseMemberViewObject> finalList = CollectionUtil.newArrayList();

		// The cast relies on CourseInfoResponse being the only type registered in
		// initiateDataLoad.
		String courseDescription = ((CourseInfoResponse)response).getDescription();
		if (StringUtil.isEmpty(courseDescription)) {
			courseDescription = this.getResources().getString(R.string.no_description);
		}

		// The description row is a CourseMemberViewObject, so both sections share one element type
		// and one row layout.
		CourseMemberViewObject descriptionViewObject = new CourseMemberViewObject(this);
		descriptionViewObject.setCourseDescription(courseDescription);
		courseDescriptionList.add(descriptionViewObject);

		finalList.addAll(courseDescriptionList);
		List<CourseMemberViewObject> courseMembersList = ((CourseInfoResponse)response).getCourseMembers();

		// An empty member list gets a single placeholder row so the members section is never
		// empty.
		if (courseMembersList.size() == 0) {
			CourseMemberViewObject noMembers = new CourseMemberViewObject(this);
			noMembers.setNoMembersMessage(getResources().getString(R.string.no_members));
			noMembersList.add(noMembers);
			finalList.addAll(noMembersList);
		} else {
			finalList.addAll(courseMembersList);
		}

		// finalList holds the description row followed by the members or the placeholder, and each
		// addSection below supplies a titled adapter over the matching subset.
		final SeparatedListAdapter<CourseMemberViewObject> separatedListAdapter = new SeparatedListAdapter<CourseMemberViewObject>(this, LIST_LAYOUT_TYPE, finalList, LAYOUT_HEADER);
		int stringId1, stringId2;
		// For example, with IS_COURSE false the titles come from org_description and org_members.
		if (_isCourse) {
			stringId1 = R.string.course_description;
			stringId2 = R.string.course_members;
		} else {
			stringId1 = R.string.org_description;
			stringId2 = R.string.org_members;
		}
		separatedListAdapter.addSection(this.getResources().getString(stringId1), new ArrayAdapter<CourseMemberViewObject>(this, LIST_LAYOUT_TYPE, courseDescriptionList));

		String courseMemberString = getResources().getString(stringId2);
		if (courseMembersList.size() == 0) {
			separatedListAdapter.addSection(courseMemberString, new ArrayAdapter<CourseMemberViewObject>(this, LIST_LAYOUT_TYPE, noMembersList));
		} else {
			separatedListAdapter.addSection(courseMemberString, new ArrayAdapter<CourseMemberViewObject>(this, LIST_LAYOUT_TYPE, courseMembersList));
		}

		// Applies to every row, and the item found at the pressed position is cast to
		// CourseMemberViewObject to read the name parts. Returning true consumes the long press.
		this.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {				
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				CourseMemberViewObject selVO = (CourseMemberViewObject) separatedListAdapter.getItem(position);
				String alertTitle = CourseInfoActivity.this.getString(R.string.full_name, selVO.getFirstName(), selVO.getLastName());
				ContactsUtil.showSearchInAlertPicker(CourseInfoActivity.this, alertTitle);
				return true;
			}
		});
		this.getListView().setLongClickable(true);	
		this.setListAdapter(separatedListAdapter);
		this.getListView().setTextFilterEnabled(true);
	}
}
