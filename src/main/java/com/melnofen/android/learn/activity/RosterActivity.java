/*
 * Shows a course's roster as a list and lets the user search it. The header and loading sign are
 * set first, then the roster request is built from the course id extra and queued. populateView
 * takes either a RosterResponse or a plain list, and createAdapter draws it. The full roster stays
 * in _studentsList, and _numberOfStudentsOnScreen records how many rows are drawn. onNewIntent
 * narrows the drawn list to search results, and the back key restores the full roster while fewer
 * rows than that are shown.
 */
package com.melnofen.android.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.AndroidAnalyticsUtil;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.ContactsUtil;
import com.melnofen.android.core.util.MenuUtil;
import com.melnofen.android.core.util.ViewObjectListAdapter;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.uiwrapper.RosterViewObject;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.android.learn.util.SearchUtil;
import com.melnofen.shared.analytics.manager.LearnAnalytics;
import com.melnofen.shared.xml.learn.roster.RosterResponse;

import java.util.List;

/*
 * Activity for displaying the course roster of students. A course 
 * is made up of a list of students / teachers.
 */
public class RosterActivity extends LearnDataListActivity {

    /**
     * Intent extra key for the course id that startDataLoad sends with the roster request;
     * launchRoster sets it.
     */
    public static final String COURSE_BBID = "course_bbid";
    /**
     * Intent extra key for the course name, which safeOnCreate uses as the header title.
     */
    public static final String COURSE_NAME = "course_name";    

    // define the layout type
    private static final int LAYOUT_TYPE = R.layout.iconified_list_item;              

    /**
     * Holds the last full roster from a RosterResponse; search results are drawn without replacing
     * it, so it remains the source for filtering and for the back-key restore.
     */
    List<RosterViewObject> _studentsList;  // List of students in this class
    /**
     * Static, so the value is shared by every instance of this activity; compared against
     * _studentsList.size() to tell a filtered view from the full one.
     */
    private static int _numberOfStudentsOnScreen;
    
    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        
        // Get values & set header
        String courseName = getIntent().getStringExtra(COURSE_NAME);
        // The subtitle text is built by CourseMapActivity from the roster string resource.
        String rosterLabel = CourseMapActivity.getSubtitle(R.string.roster, this);
        _dataLoadHelper.setHeader(this, courseName, rosterLabel);
        
        // Display loading sign
        _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
        
        // Request Data
        _dataLoadHelper.initiateDataLoad(this, RosterResponse.class);
    }
    
    /**
     * Reads the course id extra again here rather than caching it, builds the roster call and
     * queues it on the helper's manager.
     */
    @Override
    public void startDataLoad() {
    	
    	String courseBbid = getIntent().getStringExtra(COURSE_BBID);
        RequestCallSpec call = CallBuilderUtil.getRosterCall(this, courseBbid);
        _dataLoadHelper._manager.enqueueRequest(call);
    }

    /**
     * A List argument comes from search filtering or a back-key restore and is drawn as is; any
     * other non-null value is cast to RosterResponse, the class given to initiateDataLoad, and
     * replaces _studentsList. Null does nothing.
     */
    @Override
    public void populateView(Object rosterObj) {
    	if (rosterObj instanceof List) {
			createAdapter((List)rosterObj);
    	}else if (rosterObj != null) {
            RosterResponse curRosterList = (RosterResponse)rosterObj;
            _studentsList = curRosterList.getStudents();
            createAdapter(_studentsList);
        }
    }
    
    /**
     * With zero students the loading sign is reused to show the no-students message and no adapter
     * is set; the on-screen count is still updated to zero.
     */
    private void createAdapter(final List<RosterViewObject> studentsList) {
    	//if roster is empty show empty roster loading screen
        if (studentsList.size() == 0) {
            _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.no_students);
        }
        // Otherwise set data in underlying ListView's Adapter
        else {
            // indicate search and options menus are available
            MenuUtil.indicateAvailableMenuOptions(this, R.string.long_press_to_search_in_contacts);

            // Wraps the given list, which may be a filtered subset of _studentsList, in an adapter
            // using the iconified row layout.
            final ViewObjectListAdapter<RosterViewObject> listAdapter = new ViewObjectListAdapter<RosterViewObject>(this, studentsList, LAYOUT_TYPE, true);

            // on long press show alert picker with search in contacts as the option
            getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            	@Override
            	public boolean onItemLongClick(AdapterView<?> my, View myView, int position, long mid) {
            		// Reads the row from this adapter rather than _studentsList, so the position
            		// matches the list currently drawn, even after a search.
            		RosterViewObject selectedItem = (RosterViewObject) listAdapter.getItem(position);
            		String label = getString(R.string.full_name, selectedItem.getFirstName(), selectedItem.getLastName());
            		ContactsUtil.showSearchInAlertPicker(RosterActivity.this, label);
            		return true;
            	}
            });
            
            // Tell the list view to turn on long clickable, we want the selector to draw
            getListView().setLongClickable(true);

            // The adapter is set after the long-click listener is registered and long-clicking is
            // enabled.
            setListAdapter(listAdapter);
            getListView().setTextFilterEnabled(true);
        }
        
        //Save the number of students on screen
        _numberOfStudentsOnScreen = studentsList.size();
        
    }
    
    /**
     * Search opens only when a roster is loaded. Back while filtered restores the full list; for
     * example, 30 students filtered to 4 gives 4 < 30, so back redraws all 30. A second back finds
     * 30 < 30 false and falls through to the default handling.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean isKeyHandled = false;		
		if (keyCode == KeyEvent.KEYCODE_SEARCH && CollectionUtil.isNotEmpty(_studentsList)) {
			SearchUtil.safeOnSearchRequested(this, _studentsList);
			isKeyHandled = true;
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK && CollectionUtil.isNotEmpty(_studentsList) && _numberOfStudentsOnScreen < _studentsList.size()) {
			populateView(_studentsList);
			isKeyHandled = true;
		}else{
			isKeyHandled = super.onKeyDown(keyCode, event);
		}
		return isKeyHandled;
	}
    
    /**
     * Opens the search UI with no preset query and no extra data, and false for globalSearch, so
     * this app's own search is used; returning true reports that search was started.
     */
    @Override
    public boolean onSearchRequested() {        
        startSearch(null, false, null, false); 
        return true;
    }
    
    @Override
    public void onNewIntent(Intent newIntent) {
    	// The new intent can carry a search query. An empty or null result shows a "not found"
    	// toast. A strictly smaller result is drawn. A result matching every student leaves the
    	// current view as it is.
    	super.onNewIntent(newIntent);
    	
    	List<RosterViewObject> searchResultStudentsList = SearchUtil.filterRosterIfSearchRequested(this, newIntent, _studentsList);
    	if(CollectionUtil.isEmpty(searchResultStudentsList)){
    		Toast.makeText(this, getString(R.string.item_not_found), Toast.LENGTH_LONG).show();
    	} else if(searchResultStudentsList.size() < _studentsList.size()){
    		populateView(searchResultStudentsList);
    	}
    }
    
    /**
     * The search item is added only once a non-empty roster has been loaded.
     */
    @Override
    protected void safeOnCreateOptionsMenu(Menu menu) {
        // if roster has data, add search menu option
        if (CollectionUtil.isNotEmpty(_studentsList)) {
            MenuUtil.addSearchMenu(this, menu).setTitle(R.string.search_roster);
        }
    }
    
    /**
     * Returns true for every item, including ones other than search.
     */
    @Override
    protected boolean safeOnOptionsItemSelected(MenuItem item) {
        // handle search menu option
        if(item.getItemId() == R.id.menu_search) {
            SearchUtil.safeOnSearchRequested(this, _studentsList);                
        }
        return true;
    }    

    /**
     * Records the open-roster analytics event, then builds the launch intent carrying both extras
     * that safeOnCreate and startDataLoad read.
     */
    public static Intent launchRoster(Context context, String courseBbid, String courseName){
    	//send analytics
    	LearnAnalytics.openedRoster(AndroidAnalyticsUtil.get(context));
        Intent i = new Intent(context, RosterActivity.class);
        i.putExtra(COURSE_BBID, courseBbid);
        i.putExtra(COURSE_NAME, courseName);
        
        return i;
    }  
    
}
