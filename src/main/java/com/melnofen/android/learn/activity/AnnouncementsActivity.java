/*
 * Shows the announcements of one course as a sorted list, with refresh, search, adding a new
 * announcement and viewing an item's rich content. The course id and name arrive as intent extras.
 * startDataLoad queues a server request, and the helper later passes the response to populateView,
 * which builds the adapter through createAdapter. Search results come back through onNewIntent as
 * a filtered list that is passed to populateView in place of a response. The Back key restores the
 * full list while a filtered one is shown. _announcementList always keeps the last full server
 * list, so search and the Back key can work against it.
 */
package com.melnofen.android.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melnofen.android.core.activity_helpers.EmbeddedWebViewActivity;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.AndroidAnalyticsUtil;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.MenuUtil;
import com.melnofen.android.core.util.ViewObjectListAdapter;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.uiwrapper.AnnouncementViewObject;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.android.learn.util.SearchUtil;
import com.melnofen.shared.analytics.manager.LearnAnalytics;
import com.melnofen.shared.xml.learn.announcements.AnnouncementsResponse;

import java.util.Collections;
import java.util.List;

/**
 * Top level activity for Announcements
 * 
 */
public class AnnouncementsActivity extends LearnDataListActivity
{
   
	public static final String COURSE_BBID = "course_bbid";
	public static final String COURSE_NAME = "course_name";
	
	/**
	 * Static, so the create permission from the last response is shared by every instance and
	 * still holds when the options menu is built before a new response arrives.
	 */
	public static boolean _canCreate = false;
	
	// variable to store request code
	private static final int REQUEST_CODE_ADD_ANNOUNCEMENT = 0;

	// a constant static variable to hold layout information
	private static final int LAYOUT_TYPE = R.layout.announcement_list_item;
	
	// constants to hold menu codes
	private static final int MENU_ADD_ANNOUNCEMENT = Menu.FIRST + 1;
	
	// variable to hold announcements list object
	private List<AnnouncementViewObject> _announcementList;
		
	/**
	 * Set to -1 after an add succeeds, so the next non-empty list build shows the "added" toast
	 * once and then resets it to 0.
	 */
	private int _resultCode = 0;
	
	private String _courseBbid;
		
	/** listview to be used later */
	private ListView _listView = null;
	
	/** number of items to be viewed on the screen */
    private static int _numberOfItemsOnScreen;
    
    // constants to hold context menu codes
    private static final int CONTEXT_MENU_VIEW_RICH_CONTENT = Menu.FIRST;
	
	@Override
    public void safeOnCreate(Bundle savedInstanceState)
    {
        _listView = getListView();
        _listView.setBackgroundResource(R.drawable.announcements_background);
        
        _listView.setSelector(getResources().getDrawable(R.drawable.list_separator));

        registerForContextMenu(_listView);
                
        String courseName = getIntent().getStringExtra(COURSE_NAME);
        String title = CourseMapActivity.getSubtitle(R.string.announcements, this);

        _dataLoadHelper.setHeader(this, courseName, title);
    	_dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);    	
    	_dataLoadHelper.initiateDataLoad(this, AnnouncementsResponse.class);
    }

	@Override
    public void startDataLoad()
    {
    	// Read here rather than in safeOnCreate because every request, including later refreshes,
    	// builds its call from this id.
    	_courseBbid = getIntent().getStringExtra(COURSE_BBID);
    	getAnnouncementsList(false);
    }
	public void getAnnouncementsList(boolean removeFromCacheMode)
	{
		// With removeFromCacheMode true, the cached response is dropped and _hasBeenPopulated is
		// cleared before queuing, so the fresh response is fetched and drawn again instead of
		// being skipped.
		RequestCallSpec call = CallBuilderUtil.getAnnouncementsCall(this, _courseBbid);
		if( removeFromCacheMode )
		{
			_hasBeenPopulated = false;
			_dataLoadHelper._manager.removeFromCache(call);
		}
		_dataLoadHelper._manager.enqueueRequest(call);
	}

	@Override
	protected void safeOnCreateOptionsMenu(Menu menu)
	{		
        // The add item sits in group Menu.NONE, so the group visibility call below shows or hides
        // it according to the last known create permission.
        menu.add(Menu.NONE, MENU_ADD_ANNOUNCEMENT, Menu.NONE, R.string.add_announcement).
        	setIcon(R.drawable.menu_add_announcement);

        if( _canCreate)
        {
        	menu.setGroupVisible(Menu.NONE, true);
        }
        else
        {
        	menu.setGroupVisible(Menu.NONE, false);
        }     
        
        MenuUtil.addRefreshMenu(this, menu);
        
        // Search is offered only once at least one announcement has loaded.
        MenuUtil.addSearchMenu(this, menu).setTitle(R.string.search_announcements).setVisible(CollectionUtil.isNotEmpty(_announcementList));
	}

	@Override
    protected boolean safeOnOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == MENU_ADD_ANNOUNCEMENT)
		{
			// AddPostActivity is started for a result, and safeOnActivityResult reloads the list
			// when it returns RESULT_OK.
			Intent intent = AddPostActivity.launchAddPost(this, _courseBbid, R.string.announcement, AddPostActivity.Type.Announcement, 
						null, null, null, false, false, null, null, null, null);
			
			startActivityForResult(intent, REQUEST_CODE_ADD_ANNOUNCEMENT);    			
		}
		else if (item.getItemId() == R.id.menu_refresh)
        {
			_dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
			// Refresh drops the cached response before requesting, so the list is rebuilt from the
			// server.
			getAnnouncementsList(true);
        }
        else if (item.getItemId() == R.id.menu_search)
        {
            SearchUtil.safeOnSearchRequested(this, _announcementList);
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
	    boolean processed = false;
	    
	    if (item.getItemId() == CONTEXT_MENU_VIEW_RICH_CONTENT) {
	    
	        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	        
	        // The adapter holds whatever list is shown, so the position picks the item from a
	        // search result when one is displayed.
	        AnnouncementViewObject obj = (AnnouncementViewObject) getListAdapter().getItem(info.position);
	        
	        Intent intent = EmbeddedWebViewActivity.launchEmbeddedWebView(
	        								this, 
	        								obj.getTitle(), 
	        								obj.getDate()._date, 
	        								null, 
	        								obj.getText());
	        startActivity(intent);
	       
	        processed = true;
	    }
	    
	    return processed;
	}
	
	@Override
	protected void safeOnActivityResult(int requestCode, int resultCode, Intent data)
	{
        if (requestCode == REQUEST_CODE_ADD_ANNOUNCEMENT)
        {
            // A cancelled or failed add leaves the current list as it is.
            if (resultCode != RESULT_OK)
            {
				return;
            }

            _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
            // Marks the pending "announcement added" toast that createAdapter shows after the
            // reload.
            _resultCode = -1;
        	getAnnouncementsList(true);
        }
	}

	@Override
	public void populateView(Object responseObject)
	{
		_listView.setDivider(getResources().getDrawable(R.drawable.list_separator));
		_listView.setDividerHeight(10);
		
		// A List means a search result or the restored full list. It replaces the adapter without
		// touching _canCreate or _announcementList.
		if ( responseObject instanceof java.util.List ) //this is the search result case
		{
			List<AnnouncementViewObject> list = (List<AnnouncementViewObject>)responseObject;
			createAdapter(list);
		}
		else if ( responseObject != null )
		{
			AnnouncementsResponse response = (AnnouncementsResponse) responseObject;
			// Only a real server response updates the create permission and the stored full list.
			_canCreate = response.getCanCreate();
			_announcementList = response.getAnnouncements();
			createAdapter(_announcementList);
		}
		
		if ( _canCreate)
		{
			MenuUtil.indicateAvailableMenuOptions(this, R.string.announcements_message);
		}
	}
	
	private void createAdapter(List<AnnouncementViewObject> announcementList)
	{
		// An empty list shows the no-announcements message in the loading area instead of building
		// an adapter.
		if ( CollectionUtil.isEmpty(announcementList) )
			_dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.no_announcements);
		else
		{
			// Sorts in place, so when the full list is passed, _announcementList itself becomes
			// sorted.
			Collections.sort(announcementList);
	    		
			ViewObjectListAdapter<AnnouncementViewObject> listadapter = new ViewObjectListAdapter<AnnouncementViewObject>(this, announcementList, LAYOUT_TYPE, true);
			setListAdapter(listadapter);
			getListView().setTextFilterEnabled(true);
			
			if( -1 == _resultCode)
			{
				_resultCode = 0;
				Toast.makeText(this, R.string.announcement_added, Toast.LENGTH_SHORT).show();
			}
		}
		
		// Recorded so onKeyDown can tell a filtered view from the full list by comparing sizes.
		_numberOfItemsOnScreen = announcementList.size();
	}
	
	/**
	 * The two extras set here are read by safeOnCreate (course name for the header) and
	 * startDataLoad (course id for the request).
	 */
	static Intent launchAnnouncements(Context activityContext, String courseBbId, String courseName, boolean analyticsOn)
	{	
		if ( analyticsOn )
		{
			LearnAnalytics.openedAnnouncements(AndroidAnalyticsUtil.get(activityContext));
		}
		
		Intent intent = new Intent(activityContext, AnnouncementsActivity.class);
		intent.putExtra(COURSE_BBID, courseBbId);
		intent.putExtra(COURSE_NAME, courseName);
		
		return intent;
	}
	
	/**
	 * Handle the search button/event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false; 
       // The Search key is consumed only when announcements exist. Otherwise it falls through to
       // the superclass.
       if ((keyCode == KeyEvent.KEYCODE_SEARCH) &&
    		   CollectionUtil.isNotEmpty(_announcementList) )
       {
    	   if ( !CollectionUtil.isEmpty(_announcementList) )
    	   {
    		   onSearchRequested();
           }
           result = true;
       }
       else if ( (keyCode == KeyEvent.KEYCODE_BACK) && 
				CollectionUtil.isNotEmpty(_announcementList) &&
				_numberOfItemsOnScreen < _announcementList.size() )
       {
           // when it is in search mode, press back should restore
           // the full list without terminating the activity
           populateView(_announcementList);
           result = true;
       }
       else
       {
    	   result = super.onKeyDown(keyCode, event);
       }
       return result;
	}
	
	/**
	 * Handle the search request
	 */
	@Override
	public boolean onSearchRequested()
	{
       // Opens the search UI with no initial query and no app data, as a local rather than global
       // search. The query is later handled in onNewIntent.
       startSearch(null, false, null, false);
       return true;
	}
	
	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		
		// Filtering runs against the full stored list, not the list on screen.
		List<AnnouncementViewObject> filteredAnnouncementList = SearchUtil.filterAnnouncementsIfSearchRequested(this, intent, _announcementList);
		
		// No match keeps the current list and only shows a message.
		if (CollectionUtil.isEmpty(filteredAnnouncementList))
		{
			Toast.makeText(this, getString(R.string.item_not_found), Toast.LENGTH_LONG).show();
		}
		else if (filteredAnnouncementList.size() <= _announcementList.size()) 
		{
			populateView(filteredAnnouncementList);
		}	
	}

}
