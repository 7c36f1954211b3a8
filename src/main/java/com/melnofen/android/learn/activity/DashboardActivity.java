/*
 * Shows an activity feed for all courses or, when a course id is supplied, only that course's
 * items, loaded through the data-load helper as a DashboardResponse. safeOnCreate reads the launch
 * extras, sets the header and starts the load; startDataLoad enqueues the dashboard request, and
 * populateView stores the feed and lists it. The list is grouped by a getter chosen by name
 * through reflection, and the chosen sort and layout are static, so they carry over to later
 * instances. On the all-courses view the options menu offers three sorts with the active one
 * disabled; on a single-course view it offers only opening the course in a browser.
 */
package com.melnofen.android.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.AutoSeparatedListAdapter;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.core.util.MenuUtil;
import com.melnofen.android.core.util.SeparatedListAdapter;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.uiwrapper.DashboardViewObject;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.shared.Logr;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.learn.dashboard.DashboardResponse;
import com.melnofen.shared.xml.learn.dashboard.FeedItem;

import java.lang.reflect.Method;
import java.util.List;

public class DashboardActivity extends LearnDataListActivity
{
	/**
	 * Set only in populateView, so it stays null until data arrives.
	 */
	private List<DashboardViewObject> _feedItemList;

	private boolean _isCourseBoolean;
	/**
	 * Gates the sort menu: the three sort items are added only once the feed holds at least one
	 * item.
	 */
	private boolean _hasFeedItems;

	private String _courseName;
	private String _courseURL;
	private String _courseId;

	// For COURSE ONLY:
	private boolean _isModulePage;
	public static final String IS_COURSE = "is_course";

	// maintain the layout currently being displayed
	private static int _currentListLayout;
	// maintain the sorting method currently being used
	private static String _currentSortingMethod;

	private static final int LAYOUT_HEADER = R.layout.header_layout;
	private static final int LAYOUT_BY_DATE = R.layout.dashboard_list_item_by_date;
	private static final int LAYOUT_BY_TYPE = R.layout.dashboard_list_item_by_type;
	private static final int LAYOUT_BY_COURSE = R.layout.dashboard_list_item_by_course;

	private static final int MENU_SORT_BY_DATE = Menu.FIRST;
	private static final int MENU_SORT_BY_TYPE = Menu.FIRST+1;
	private static final int MENU_SORT_BY_COURSE = Menu.FIRST+2;

	private static final String SORT_BY_DATE_METHOD = "getDateStr";
	private static final String SORT_BY_TYPE_METHOD = "getFormattedType";
	private static final String SORT_BY_COURSE_METHOD = "getCourseName";


	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		_hasBeenPopulated = false;

		this._isCourseBoolean = this.getIntent().getBooleanExtra(IS_COURSE, true);

		this._courseName = this.getIntent().getStringExtra("course_name");
		this._courseURL = this.getIntent().getStringExtra("course_url");
		this._courseId = this.getIntent().getStringExtra("course_bbid");

		// A non-empty course id switches to single-course mode: the header comes from
		// content_name, the feed is filtered by this id, and the browser menu replaces sorting.
		this._isModulePage = StringUtil.isNotEmpty(_courseId);

		// The sort and layout are static, so only the first instance in the process falls back to
		// date order; later instances reuse the last choice.
		if(_currentSortingMethod == null)
		{
			_currentSortingMethod = SORT_BY_DATE_METHOD;
			_currentListLayout = LAYOUT_BY_DATE;
		}

		String headerTitle = _isModulePage? this.getIntent().getStringExtra(
				"content_name") :
					this.getResources().getString(R.string.dashboard);

		this._dataLoadHelper.setHeader(this, headerTitle, null);
		this._dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
		this._dataLoadHelper.initiateDataLoad(this, DashboardResponse.class);
	}


	@Override
	public void startDataLoad()
	{
		RequestCallSpec call = CallBuilderUtil.getDashboardCall(this, _isCourseBoolean);
		// The response comes back through the helper; populateView casts it to DashboardResponse,
		// the class given to initiateDataLoad.
		this._dataLoadHelper._manager.enqueueRequest(call);
	}

	
	@Override
	public void safeOnListItemClick(ListView l, View v, int position, long id)
	{
		ListAdapter adapter = l.getAdapter();
		// Items are DashboardViewObject, the type the adapter was built with in displaySortedFeed.
		DashboardViewObject item = (DashboardViewObject) adapter.getItem(position);

		Context context = l.getContext();
		String courseBbid = item.getCourseId();
		String courseName = item.getCourseName();

		// For a feed type that intentForFeedItem does not list, the intent is null and the click
		// does nothing.
		Intent intent = intentForFeedItem(item, context, courseBbid, courseName, true, _isCourseBoolean);
		if (intent != null){
			context.startActivity(intent);
		}

	}

	/**
	 * Maps the item's numeric feed type to a target screen: 1 announcements, 5 and 8 content
	 * detail, 3 tasks, 7 grades, 6 the course itself; any other type returns null.
	 */
	public static Intent intentForFeedItem(FeedItem item, Context context, String courseID, String courseName,
			boolean launchedFromDashboard, boolean isCourse)
	{
		int feedItemType = item.getFeedItemType();

		Intent intent = null;
		switch (feedItemType) {
		case 1:
			intent = AnnouncementsActivity.launchAnnouncements(context,
					courseID,
					courseName,
					launchedFromDashboard);
			break;

		case 5:
		case 8:
			// Always true for content items, separate from launchedFromDashboard, which is passed
			// as its own argument.
			boolean fromDashboard = true;
			intent = ContentDetailActivity.launchContentDetail(context,
					courseID,
					item.getContentId(),
					item.getMessage(),
					item.getStartDate(),
					null,
					courseName,
					fromDashboard,
					launchedFromDashboard);
			break;

		case 3:
			intent = TasksActivity.launchTasks(context,
					courseID,
					courseName,
					null,
					null,
					launchedFromDashboard);
			break;

		case 7:
			intent = GradesActivity.launchGrades(context,
					courseID,
					courseName,
					launchedFromDashboard);
			break;

		case 6:
			intent = CourseTabActivity.launchCourse(context,
					courseID,
					courseName,
					isCourse,
					false);
			break;

		default:
			break;

		}

		return intent;
	}


	@Override
	public void populateView(Object dataObject)
	{
		DashboardResponse response = (DashboardResponse) dataObject;

		if(_isModulePage)
		{
			_feedItemList = response.getFeedItemsByCourseId(_courseId);
			MenuUtil.indicateAvailableMenuOptions(this, R.string.viewinbrowser_message);
		}
		else
			_feedItemList = response.getFeedItems();

		// A null or empty list shows a no-items message in place of the loading sign and builds no
		// adapter.
		_hasFeedItems = CollectionUtil.isNotEmpty(_feedItemList);
		if(!_hasFeedItems){
			_dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.no_feed_items);
		}else
			displaySortedFeed(_currentSortingMethod, _currentListLayout);
	}

	private void displaySortedFeed(String methodName, int layout)
	{
		// The choice goes into the static fields first, so a later instance or repopulation reuses
		// it.
		_currentSortingMethod = methodName;
		_currentListLayout = layout;

		Method method = null;

		try {
			// Looks up a public no-argument getter on DashboardViewObject by name, for example
			// getDateStr for date order; if the lookup fails, only a warning is logged and the
			// adapter receives a null method.
			method = DashboardViewObject.class.getMethod(methodName);
		} catch (Exception e) {
			Logr.warn("Unable to get method for sorting feed items",e);
		} 

		SeparatedListAdapter<DashboardViewObject> adapter = new AutoSeparatedListAdapter<DashboardViewObject>
		(this, layout, _feedItemList, LAYOUT_HEADER, method, _isModulePage);

		this.setListAdapter(adapter);
	}



	@Override
	protected void safeOnCreateOptionsMenu(Menu menu)
	{
		if(_isModulePage)
			MenuUtil.addViewInBrowserMenu(this,menu);
		else{
			if(_hasFeedItems){
				MenuItem dateItem = menu.add(0, MENU_SORT_BY_DATE, 0, R.string.sort_date);
				dateItem.setIcon(R.drawable.menu_sort_by_date);

				MenuItem typeItem = menu.add(0, MENU_SORT_BY_TYPE, 0, R.string.sort_type);
				typeItem.setIcon(R.drawable.menu_sort_by_type);

				MenuItem courseItem = menu.add(0, MENU_SORT_BY_COURSE, 0, R.string.sort_course);
				courseItem.setIcon(R.drawable.menu_sort_by_course);
			}
		}
	}

	@Override
	protected void safeOnPrepareOptionsMenu(Menu menu)
	{
		// On a module page, index 0 is the first item that addViewInBrowserMenu put in the menu.
		if(_isModulePage)
			menu.getItem(0).setEnabled(true);
		else if(menu.size() > 2)
		{
			// Items 0 to 2 are date, type and course, in the order safeOnCreateOptionsMenu adds
			// them; the active sort is disabled, so with date active only type and course can be
			// chosen. The size check skips this when no sort items were added.
			menu.getItem(0).setEnabled(!SORT_BY_DATE_METHOD.equals(_currentSortingMethod));
			menu.getItem(1).setEnabled(!SORT_BY_TYPE_METHOD.equals(_currentSortingMethod));
			menu.getItem(2).setEnabled(!SORT_BY_COURSE_METHOD.equals(_currentSortingMethod));
		}
	}

	@Override
	protected boolean safeOnOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == MENU_SORT_BY_DATE)
		{
			displaySortedFeed(SORT_BY_DATE_METHOD, LAYOUT_BY_DATE);
		}
		else if (item.getItemId() == MENU_SORT_BY_TYPE)
		{
			displaySortedFeed(SORT_BY_TYPE_METHOD, LAYOUT_BY_TYPE);
		}
		else if(item.getItemId() == MENU_SORT_BY_COURSE)
		{
			displaySortedFeed(SORT_BY_COURSE_METHOD, LAYOUT_BY_COURSE);
		}
		else if(item.getItemId() == R.id.menu_view_in_browser)
			viewInBrowser(this, _courseURL, _courseName);
		else
			return false;
		return true;
	}

	private void viewInBrowser(Context context, String url, String courseName)
	{
		// The stored course URL is appended after the learn host string to form the address that
		// is opened.
		Intent intent = CourseMapWebViewActivity.launchCourseMapWebView(
				this, DataCallUtil.getLearnHostString(this) + url, courseName);
		context.startActivity(intent);
	}

	public static Intent launchDashboard(Context context, boolean isCourse, String courseBbid,
			String courseName, String courseURL, String contentName)
	{
		// Extras use the same keys that safeOnCreate reads; a non-empty course_bbid selects
		// single-course mode.
		Intent intent = new Intent(context, DashboardActivity.class);

		intent.putExtra(IS_COURSE, isCourse);
		intent.putExtra("course_bbid", courseBbid);
		intent.putExtra("course_name", courseName);
		intent.putExtra("course_url", courseURL);
		intent.putExtra("content_name", contentName);

		return intent;
	}

}
