/*
 * Shows a course's (or organization's) content map as a sectioned list and routes each tapped item
 * to the screen for its type. safeOnCreate reads the launch extras and then takes one of two
 * paths. A normal launch starts a load of the CourseMapResponse through the inherited data load
 * helper, while a search launch reuses the list cached in SearchUtil. Both paths end in
 * populateView, which narrows to one folder's children, optionally filters by the search keyword
 * and hands the result to createAdapter. Refresh, a successful add-content result and every resume
 * enqueue the course map request again.
 */
package com.melnofen.android.learn.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.core.util.MenuUtil;
import com.melnofen.android.core.util.SeparatedListAdapter;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.dialog.NativeLoginDialogActivity;
import com.melnofen.android.learn.uiwrapper.MapItemViewObject;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.android.learn.util.SearchUtil;
import com.melnofen.shared.Logr;
import com.melnofen.shared.exception.MobileExpectedErrorException;
import com.melnofen.shared.util.CourseMapUtil;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.learn.course_map.CourseMapResponse;
import com.melnofen.shared.xml.learn.course_map.MapItem;

import java.util.List;
import java.util.Vector;

public class CourseMapActivity extends LearnDataListActivity
{
    /**
     * Menu item id for adding content; also used as the request code for AddPostActivity so
     * safeOnActivityResult can recognise its result.
     */
    public static final int ADD_CONTENT = Menu.FIRST;

    /**
     * Extra keys written by launchCourseMap and read by safeOnCreate and getSubtitle;
     * CourseTabActivity writes the same literal strings, so changing a value here breaks those
     * launches.
     */
    public static final String COURSE_NAME = "course_name";
    public static final String COURSE_BBID = "course_bbid";
    public static final String COURSE_URL = "course_url";
    public static final String CONTENT_ID = "content_id";
    public static final String GROUP_TITLE = "group_title";
    public static final String ASSESSMENT_ID = "assessment_id";
    public static final String CONTENT_NAME = "content_name";
    public static final String CAN_POST_CONTENT = "can_post_content";
    public static final String CAN_ATTACH = "can_attach";
    public static final String IS_COURSE = "is_course";

    private static final int LAYOUT_HEADER = R.layout.header_layout;
    private static final int LAYOUT_LIST_ITEM = R.layout.iconified_list_item;

    /**
     * Starts empty but is replaced by whatever the extras hold, which is null when the key is
     * absent.
     */
    private String _courseName = "";
    private String _courseBbid;
    private String _sContentName;
    private String _contentId;
    private boolean _canPostContent;
    private boolean _canAttach;
    /**
     * Set on the first NOT_LOGGED_IN error so later ones are not passed to the base handler;
     * nothing in this class resets it.
     */
    private boolean _hasHandledError = false;
    private boolean _isCourse;
    /**
     * True only when this screen was created by a search launch; it changes what an empty result
     * shows and stops the back key from restoring the full list.
     */
    private boolean _isSearchingInFolder = false;
    private boolean _isAssessments3;

    private List<MapItemViewObject> _mapItemsList;
    private String _searchKeyword;
    /**
     * Action set by launchCourseMap when a keyword is given, telling safeOnCreate to read the
     * "query" extra.
     */
    private static final String ACTION_SEARCH_RESULTS_FROM_PARENT = "action_query_from_parent";
    /**
     * Size of the list last handed to createAdapter, type-15 separator items included; being
     * static, it is shared by every instance of this activity. onKeyDown compares it with
     * _mapItemsList to tell whether a filtered subset is on screen.
     */
    private static int _numberOfCourseMapItemsOnScreen;

    @SuppressWarnings(value = "unchecked")
    @Override
    public void safeOnCreate(Bundle savedInstanceState)
    {
        String searchKey = "query";
        Bundle args;
        String action = getIntent().getAction();

        // if the intent was started from the parent, get the search keyword
        if (ACTION_SEARCH_RESULTS_FROM_PARENT.equals(action))
        {
            _searchKeyword = getIntent().getStringExtra(searchKey);
        }

        // check if this is a search
        if (Intent.ACTION_SEARCH.equals(action))
        {
            // Search launches carry the original extras inside the APP_DATA bundle, which
            // onSearchRequested supplies from getIntent().getExtras().
            args = getIntent().getBundleExtra(SearchManager.APP_DATA);
        }
        else
        {
            args = getIntent().getExtras();
        }

        _courseBbid = args.getString(COURSE_BBID);
        _courseName = args.getString(COURSE_NAME);
        _contentId = args.getString(CONTENT_ID);
        String contentName = args.getString(CONTENT_NAME);
        String subtitle = args.getString(GROUP_TITLE);
        _canPostContent = args.getBoolean(CAN_POST_CONTENT, false);
        _canAttach = args.getBoolean(CAN_ATTACH, false);
        // Defaults to a course when absent, which picks the course-map title below rather than the
        // organization one.
        _isCourse = args.getBoolean(IS_COURSE, true);
        _isAssessments3 = args.getBoolean("is_assessments_3", false);

        // set the title of this screen then
        String coursemapStringName = _isCourse ? getResources().getString(R.string.course_map) : getResources().getString(R.string.org_map);
        // An empty or missing content name falls back to the map title; this string heads the
        // unfiltered list.
        _sContentName = StringUtil.isEmpty(contentName) ? coursemapStringName : contentName;

        if (Intent.ACTION_SEARCH.equals(action))     // check if this is a search from the course map
        {
            // Get the search query.
            _searchKeyword = getIntent().getStringExtra(searchKey);
            // A search launch skips the network load and filters the list that onSearchRequested
            // cached.
            _mapItemsList = SearchUtil.getCachedList();
            _isSearchingInFolder = true;
            populateView(_mapItemsList);
        }
        else
        {
            // set the header first while loading it
            _dataLoadHelper.setHeader(this, subtitle, null);
            _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
            _dataLoadHelper.initiateDataLoad(this, CourseMapResponse.class);
        }
    }

    @Override
    public void startDataLoad()
    {
        // load the coursemap
        loadCourseMap(false);
    }

    /**
     * Builds the course map request for _courseBbid and enqueues it on the helper's manager. With
     * doRefreshLoad, the cached entry for the same call spec is removed first and
     * _hasBeenPopulated is cleared so the list counts as not yet populated.
     */
    private void loadCourseMap(boolean doRefreshLoad)
    {
        // call the course map API to load the course
        RequestCallSpec rcs = CallBuilderUtil.getCourseMapCall(this, _courseBbid);

        // check if we need to refresh?
        if (doRefreshLoad)
        {
            _hasBeenPopulated = false;
            _dataLoadHelper._manager.removeFromCache(rcs);
        }

        _dataLoadHelper._manager.enqueueRequest(rcs);
    }

    @Override
    public void safeOnListItemClick(ListView l, View v, int position, long id)
    {
        MapItem item = (MapItem) l.getAdapter().getItem(position);
        String contentId = item.getContentId();
        String displayName = item.getName();
        String lastRevisionDate = item.getDateModified();
        String url = item.getViewUrl();
        String targetUrl = item.getLinkTarget();
        int type = item.getType();
        boolean canPostContent = item.getCanPostContent();
        boolean canAttach = item.getCanAttach();
        boolean hasContentId = item.getHasContentId();

        Intent intent;
        // Picks the target screen by item type. Types without a case, such as 14 or 15, take the
        // default content-detail or web view path. Type 9 is a folder: it opens a nested
        // CourseMapActivity with the item's contentId, whose populateView then shows only that
        // folder's children. Type 17 opens the assessment screen only when _isAssessments3 is set.
        switch (type)
        {
            default:
                intent = launchContentDetailWebView(_courseBbid, contentId, displayName, lastRevisionDate, url, targetUrl, type, hasContentId);
                break;
            case 1:
                intent = RosterActivity.launchRoster(this, _courseBbid, _courseName);
                break;
            case 2:
                intent = GroupListActivity.launchGroupList(this, _courseBbid, _courseName);
                break;
            case 3:
                intent = AnnouncementsActivity.launchAnnouncements(this, _courseBbid, _courseName, true);
                break;
            case 4:
                intent = JournalsListActivity.launchJournalList(this, _courseBbid, _courseName);
                break;
            case 5:
                intent = TasksActivity.launchTasks(this, _courseBbid, _courseName, null, null, true);
                break;
            case 6:
                intent = BlogsListActivity.launchBlogList(this, _courseBbid, _courseName);
                break;
            case 7:
                intent = ForumsActivity.launchDiscussionBoard(this, _courseBbid, _courseName, null, null);
                break;
            case 8:
                intent = GradesActivity.launchGrades(this, _courseBbid, _courseName, true);
                break;
            case 9:
                intent = CourseMapActivity.launchCourseMap(this, _courseBbid, _courseName, contentId, displayName, canPostContent, canAttach, true, null, _isAssessments3);
                break;
            case 10:
                intent = BlogsEntriesActivity.launchBlogEntries(this, _courseBbid, _courseName, null, null, targetUrl, null);
                break;
            case 11:
                intent = JournalsEntriesActivity.launchJournalEntries(this, _courseBbid, _courseName, targetUrl, null, null, displayName);
                break;
            case 12:
                intent = ThreadsActivity.launchThreadsActivity(_courseBbid, _courseName, null, null, targetUrl, null, this);
                break;
            case 13:
                intent = GroupTabActivity.launchGroupTab(this, _courseBbid, null, targetUrl, displayName);
                break;
            case 16:
                intent = DashboardActivity.launchDashboard(this, _isCourse, _courseBbid, _courseName, url, displayName);
                break;
            case 17:
                if(_isAssessments3){
                    intent = new Intent(this, AssessmentDetailsActivity.class);
                    intent.putExtra("course_bbid", _courseBbid);
                    intent.putExtra("content_name", displayName);
                    // The item's link target is passed as the assessment id.
                    intent.putExtra("assessment_id", targetUrl);
                }
                else {
                    intent = launchContentDetailWebView(_courseBbid, contentId, displayName, lastRevisionDate, url, targetUrl, type, hasContentId);
                    break;
                }
                break;
        }

        // launch the intent
        startActivity(intent);
    }

    /**
     * Builds the intent for generic content: items with a content id open ContentDetailActivity,
     * and items without one open CourseMapWebViewActivity on the view URL.
     */
    private Intent launchContentDetailWebView(String courseBbid, String contentId, String displayName, String lastRevisionDate, String url, String targetUrl, int type, boolean hasContentId)
    {
        Intent intent;

        // check if the type has ID or not
        if (hasContentId)
        {
            // type 14 with a link target opens the target instead of the content id
            intent = ContentDetailActivity.launchContentDetail(this, courseBbid, (14 == type && StringUtil.isNotEmpty(targetUrl)) ? targetUrl : contentId,
                    displayName, lastRevisionDate, url, _courseName, false, true);
        }
        else
        {
            // check if we have an absolute path or a relative path
            if (!url.startsWith("http://") && !url.startsWith("https://"))
            {
                url = DataCallUtil.getLearnHostString(this) + url;
            }
            intent = CourseMapWebViewActivity.launchCourseMapWebView(this, url, _courseName);
        }
        return intent;
    }

    /**
     * Packs the course and folder into extras for safeOnCreate. A null contentId shows the whole
     * map. A non-empty searchKeyWord also sets the from-parent action and the "query" extra so the
     * new screen opens filtered.
     */
    public static Intent launchCourseMap(Context source, String courseBbid, String courseName, String contentId, String contentName, boolean canPostContent, boolean canAttach, boolean isCourse, String searchKeyWord, boolean isAssessments3)
    {
        Intent intent = new Intent(source, CourseMapActivity.class);
        intent.putExtra(COURSE_BBID, courseBbid);
        intent.putExtra(COURSE_NAME, courseName);
        intent.putExtra(CONTENT_ID, contentId);
        intent.putExtra(CONTENT_NAME, contentName);
        intent.putExtra(CAN_POST_CONTENT, canPostContent);
        intent.putExtra(CAN_ATTACH, canAttach);
        intent.putExtra(IS_COURSE, isCourse);
        // Written under CourseTabActivity's key, whose value matches the "is_assessments_3"
        // literal read in safeOnCreate.
        intent.putExtra(CourseTabActivity.IS_ASSESSMENTS_3, isAssessments3);

        if (StringUtil.isNotEmpty(searchKeyWord))
        {
            intent.setAction(ACTION_SEARCH_RESULTS_FROM_PARENT);
            intent.putExtra("query", searchKeyWord);
        }

        return intent;
    }

    @Override
    @SuppressWarnings(value = "unchecked")
    public void populateView(Object object)
    {
        // lets get the MapItem, either search results or the object itself
        if (object instanceof List)
        {
            // A List comes from the search cache or the back-key path; anything else is cast to
            // CourseMapResponse.
            _mapItemsList = (List<MapItemViewObject>) object;
        }
        else
        {
            _mapItemsList = ((CourseMapResponse) object).getMapItems();
        }

        // when a folder is selected, show only its children
        if (_contentId != null && CollectionUtil.isNotEmpty(_mapItemsList))
        {
            // Looks the folder up in a Vector copy of the list; if it is not found, the full list
            // stays in place.
            MapItem mapItem = CourseMapUtil.findMapItem(_contentId, new Vector<>(_mapItemsList));

            // check we have a map item now
            if (mapItem != null)
            {
                _mapItemsList = mapItem.getChildren();
            }
        }

        // check if we have any search results
        if (_searchKeyword != null)
        {
            // The populated flag and the adapter are cleared before filtering, and the filter runs
            // over the list already narrowed to the folder.
            _hasBeenPopulated = false;
            // clear the existing adapter for now
            getListView().setAdapter(null);
            // filter the search results
            List<MapItemViewObject> results = SearchUtil.filterCourseMapItems(this, _searchKeyword, _mapItemsList);

            // check if we have any search results
            if (CollectionUtil.isEmpty(results))
            {
                // With no matches, a folder search shows the empty results, which createAdapter
                // turns into the no-content sign, while a root search falls back to the full
                // unfiltered list.
                Logr.debug("Got zero results!");
                Toast.makeText(this, getString(R.string.item_not_found), Toast.LENGTH_LONG).show();
                // check if we are searching in a folder
                if (_isSearchingInFolder)
                {
                    // this is where user is currently in some folder and did not find what he is looking for
                    createAdapter(results, getString(R.string.search_results));
                }
                else
                {
                    // this is where the user is in root folder/no folder and has found nothing
                    createAdapter(_mapItemsList, _sContentName);
                }
            }
            else
            {
                Logr.debug("Got " + results.size() + " results : " + results);
                createAdapter(results, getString(R.string.search_results));
            }
        }
        else
        {
            // ok, do not filter any results
            createAdapter(_mapItemsList, _sContentName);
        }

    }

    /**
     * Splits the flat list into sections at type-15 items: items before the first separator go
     * under sectionHeading, and each separator's name heads the items after it. Example: [A, B,
     * S("Week 2"), C] with heading "Course Map" gives "Course Map" with A and B, then "Week 2"
     * with C. A separator in first position adds an empty section under the original heading. An
     * empty list shows the no-content sign instead.
     */
    private void createAdapter(List<MapItemViewObject> itemsList, String sectionHeading)
    {
        // check if we do not have any results
        if (CollectionUtil.isEmpty(itemsList))
        {
            _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.no_content);
        }
        else
        {
            // collect all items that are not category headers (type 15)
            List<MapItemViewObject> headers = CollectionUtil.newLinkedList();
            List<MapItemViewObject> items = CollectionUtil.newArrayList();

            for (MapItemViewObject mapItemViewObject : itemsList)
            {
                if (mapItemViewObject.getType() != 15)
                {
                    headers.add(mapItemViewObject);
                }
            }

            // add the adapter to the listview
            SeparatedListAdapter<MapItemViewObject> separatedListAdapter = new SeparatedListAdapter<MapItemViewObject>(this, LAYOUT_LIST_ITEM, headers, LAYOUT_HEADER);

            for (MapItemViewObject mapCategoryItem : itemsList)
            {
                // if we have this item, then we know the list ended for this section
                if (mapCategoryItem.getType() == 15)
                {
                    // now add the collected items as one section
                    separatedListAdapter.addSection(sectionHeading, new ArrayAdapter<MapItemViewObject>(this, LAYOUT_LIST_ITEM, items));

                    // start a new list for the next section
                    items = CollectionUtil.newArrayList();

                    // get the section heading now
                    sectionHeading = mapCategoryItem.getName();
                }
                else
                {
                    items.add(mapCategoryItem);
                }
            }

            // if items is not empty then we need to add that as well
            if (items.isEmpty() == false)
            {
                separatedListAdapter.addSection(sectionHeading, new ArrayAdapter<MapItemViewObject>(this, LAYOUT_LIST_ITEM, items));

            }

            setListAdapter(separatedListAdapter);
            getListView().setTextFilterEnabled(true);
        }

        // update the counter for number of items currently on screen
        _numberOfCourseMapItemsOnScreen = itemsList.size();
    }

    /**
     * Returns the CONTENT_NAME extra of the given activity's intent, or the string resource resId
     * when that extra is empty or missing.
     */
    static String getSubtitle(int resId, Activity intent)
    {
        String title = intent.getIntent().getStringExtra(CONTENT_NAME);
        if (StringUtil.isEmpty(title))
        {
            title = intent.getString(resId);
        }

        return title;
    }

    @Override
    protected void safeOnCreateOptionsMenu(Menu menu)
    {
        // Add content is placed in group Menu.NONE, so the setGroupVisible call below shows or
        // hides it by _canPostContent; the refresh and search items are added after that call.
        menu.add(Menu.NONE, ADD_CONTENT, Menu.NONE, R.string.add_content).setIcon(R.drawable.menu_add_content);

        if (_canPostContent)
        {
            menu.setGroupVisible(Menu.NONE, true);
        }
        else
        {
            menu.setGroupVisible(Menu.NONE, false);
        }

        // add the refresh menu
        MenuUtil.addRefreshMenu(this, menu);
        // add the search menu as well now
        MenuUtil.addSearchMenu(this, menu).setTitle(R.string.search_coursemap).setVisible(CollectionUtil.isNotEmpty(_mapItemsList));
    }

    @Override
    protected boolean safeOnOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == CourseMapActivity.ADD_CONTENT)
        {
            Intent intent = AddPostActivity.launchAddPost(this, _courseBbid, R.string.content, AddPostActivity.Type.Content, null, null, null,
                                                          _canAttach, false, null, null, null, _contentId);
            startActivityForResult(intent, ADD_CONTENT);
        }
        // handle the refresh action
        else if (item.getItemId() == R.id.menu_refresh)
        {
            _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
            // refresh the course map
            loadCourseMap(true);
        }
        else if (item.getItemId() == R.id.menu_search)
        {
            // When hosted in a parent, such as the course tabs, the search request goes through
            // the parent activity; otherwise this activity starts it. Both pass the current list.
            Activity parent = getParent();
            if (parent != null)
            {
                SearchUtil.safeOnSearchRequested(getParent(), _mapItemsList);
            }
            else
            {
                SearchUtil.safeOnSearchRequested(this, _mapItemsList);
            }
        }

        // Returns true for every item, including ones not handled here.
        return true;
    }

    @Override
    protected void safeOnActivityResult(int requestCode, int resultCode, Intent intent)
    {
        Logr.debug(String.format("got result request<%d> result<%d>", requestCode, resultCode));

        // Only a successful add-content result triggers a refresh load.
        if (requestCode == ADD_CONTENT && resultCode == Activity.RESULT_OK)
        {
            loadCourseMap(true);
        }
    }

    @Override
    protected void safeOnResume()
    {
        // Each resume reloads the map unless the native login dialog was cancelled. In that case
        // the flag is consumed and this screen closes.
        if (!NativeLoginDialogActivity._isNativeLoginDialogCancelled)
        {
            _hasBeenPopulated = false;
            startDataLoad();
        }
        else
        {
            NativeLoginDialogActivity._isNativeLoginDialogCancelled = false;
            finish();
        }
    }

    @SuppressWarnings(value = "unchecked")
    @Override
    public void handleTaskException(Throwable exception, Class expectedResultsClass, RequestCallSpec genericCallSpec)
    {
        // Only a MobileExpectedErrorException whose code equals NOT_LOGGED_IN, ignoring case,
        // counts as a login prompt. The first one goes to the base handler and later ones are
        // dropped; every other error is passed on.
        boolean loginPrompt = false;

        if (exception instanceof MobileExpectedErrorException)
        {
            MobileExpectedErrorException meee = (MobileExpectedErrorException) exception;

            loginPrompt = meee.getErrorCode().equalsIgnoreCase("NOT_LOGGED_IN");
        }

        if (loginPrompt && !_hasHandledError)
        {
            _hasHandledError = true;
            super.handleTaskException(exception, expectedResultsClass, genericCallSpec);
        }
        else if (!loginPrompt)
        {
            super.handleTaskException(exception, expectedResultsClass, genericCallSpec);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // check if we are pressing back button and if we are going back into empty root
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back while a subset is shown (fewer items on screen than in _mapItemsList) and
            // outside a folder search repopulates with the keyword cleared and consumes the key.
            // Otherwise the cached search list is cleared and the back press proceeds normally.
            if (CollectionUtil.isNotEmpty(_mapItemsList) && _numberOfCourseMapItemsOnScreen < _mapItemsList.size() && !_isSearchingInFolder)
            {
                // mark this variable false so we can populate the view again
                _hasBeenPopulated = false;
                _searchKeyword = null;

                // populate the list
                populateView(_mapItemsList);
                return true;
            }
            SearchUtil.clearCachedList();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onSearchRequested()
    {
        // let the cached list know what results are we showing you
        Activity parent = getParent();
        // Only a screen without a parent caches its list here; inside a parent, the menu path
        // hands the list over through SearchUtil.safeOnSearchRequested.
        if (parent == null)
        {
            SearchUtil.setCachedList(_mapItemsList);
        }

        // The current extras become the search's app data, read back in safeOnCreate on an
        // ACTION_SEARCH launch.
        startSearch(null, false, getIntent().getExtras(), false);
        return true;
    }
}
