/*
 * Shows the grade items of one course. safeOnCreate reads the course from the intent, styles the
 * list, shows a loading sign and hands GradesResponse to _dataLoadHelper.initiateDataLoad.
 * startDataLoad and the refresh menu both go through getGradesList. populateView shows one of
 * three outcomes: grades disabled, no grades, or the grade list. launchGrades builds the launching
 * intent, with optional analytics.
 */
package com.melnofen.android.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.AndroidAnalyticsUtil;
import com.melnofen.android.core.util.MenuUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.uiwrapper.GradeViewObject;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.android.learn.util.GradesViewObjectListAdapter;
import com.melnofen.shared.analytics.manager.LearnAnalytics;
import com.melnofen.shared.xml.learn.grades.GradesResponse;

import java.util.List;

public class GradesActivity extends LearnDataListActivity
{
	public static final String COURSE_BBID = "course_bbid";
	public static final String COURSE_NAME = "course_name";

	/**
	 * Set once in safeOnCreate and reused by every grades request, including refreshes.
	 */
	private String _courseBbid;
	private static final int LAYOUT_TYPE = R.layout.grades_list_item;



	@Override
	public void safeOnCreate(Bundle savedInstanceState) 
	{
		String courseName = this.getIntent().getStringExtra(COURSE_NAME);
		_courseBbid = this.getIntent().getStringExtra(COURSE_BBID);

		String subtitle = CourseMapActivity.getSubtitle (R.string.grades, this);

		// The background and selector are set before any data arrives, so the loading sign appears
		// on the grades background.
		getListView().setBackgroundResource(R.drawable.course_grades_background);
		getListView().setSelector(getResources().getDrawable(R.drawable.list_separator));

		_dataLoadHelper.setHeader(this, courseName, subtitle);
		_dataLoadHelper.displayLoadingSign(this, R.color.black, R.string.loading);

		_dataLoadHelper.initiateDataLoad(this, GradesResponse.class);
	}
	

	@Override
	protected void safeOnCreateOptionsMenu(Menu menu) 
	{
		MenuUtil.addRefreshMenu(this, menu);
	}
	
	@Override
	protected boolean safeOnOptionsItemSelected(MenuItem item) 
	{
		if (item.getItemId() == R.id.menu_refresh)
		{
			// The loading sign is shown again before the reload, so the old content is covered
			// while the request runs.
			_dataLoadHelper.displayLoadingSign(this, R.color.black, R.string.loading);
			getGradesList (true);
		}

		return true;
	}


	@Override
	public void startDataLoad()
	{
		getGradesList (false);
	}
	

	// request grades, dropping the cached response when refreshing
	public void getGradesList (boolean isRefreshing)
	{
		RequestCallSpec spec = CallBuilderUtil.getGradesCall(this, _courseBbid);

		// A refresh clears _hasBeenPopulated and drops the cached response for this exact spec, so
		// the enqueued request does not reuse it.
		if (isRefreshing)
		{
			_hasBeenPopulated = false;
			_dataLoadHelper._manager.removeFromCache(spec);
		}
		_dataLoadHelper._manager.enqueueRequest(spec);
	}
	

	@Override
	 public void populateView(Object obj)
	 {
		getListView().setDivider(null);
		List<GradeViewObject> grades = ((GradesResponse)obj).getGradeItems();
		// Boolean.parseBoolean accepts only "true", ignoring case. "TRUE" gives true, while "yes"
		// or null gives false.
		boolean isDisabled = Boolean.parseBoolean(((GradesResponse)obj).getIsDisabled());

	 	// The disabled check comes first, so cant_access_grades is shown even when grade items
	 	// were returned.
	 	if (isDisabled)
	 	{
	 		_dataLoadHelper.displayLoadingSign(this, R.color.black, R.string.cant_access_grades);
	 	}
	 	else if (grades.isEmpty())
		{
 			_dataLoadHelper.displayLoadingSign(this, R.color.black, R.string.no_grades);
		}
	 	else
	 	{
			// GradesViewObjectListAdapter is given the false flag, unlike the other lists in these
			// screens.
			GradesViewObjectListAdapter adapter = new GradesViewObjectListAdapter(this, grades, LAYOUT_TYPE, false);
			setListAdapter(adapter);
			getListView().setTextFilterEnabled(true);
	 	}
	 }

	 
	static Intent launchGrades (Context context, String courseBbid, String courseName, boolean doAnalytics)
	{
		// doAnalytics lets a caller open grades without logging the openedGrades event.
		if (doAnalytics)
		{
			LearnAnalytics.openedGrades(AndroidAnalyticsUtil.get(context));
		}
	
		Intent intent = new Intent(context, GradesActivity.class);

		intent.putExtra(COURSE_BBID, courseBbid);
		intent.putExtra(COURSE_NAME, courseName);

		return intent;
	}
}
