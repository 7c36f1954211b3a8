/*
 * Shows a course's or group's tasks in sections by priority, and reloads them after refresh or
 * after a task is changed. Course and group ids and titles are read from the launch intent into
 * fields. getTasksList queues the request, and on refresh first drops the cached call so the data
 * is fetched again. populateView sends a TasksResponse or a plain list to createAdapter, which
 * buckets the tasks into HIGH, NORMAL and LOW sections. Search narrows the drawn list, the back
 * key restores the full _tasksList, and tapping a task opens its detail for result under
 * CHANGE_TASK.
 */
package com.melnofen.android.learn.activity;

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
import com.melnofen.android.core.util.AndroidAnalyticsUtil;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.MenuUtil;
import com.melnofen.android.core.util.SeparatedListAdapter;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.uiwrapper.TaskViewObject;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.android.learn.util.SearchUtil;
import com.melnofen.shared.analytics.manager.LearnAnalytics;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.learn.tasks.TasksResponse;

import java.util.List;

/*
 * Displays a list of tasks to the end user.
 * users can tap the tasks to get more information. 
 */
public class TasksActivity extends LearnDataListActivity
{	
    /**
     * Extra key for the course id used in the tasks request.
     */
    public static final String COURSE_BBID = "course_bbid";
    public static final String COURSE_NAME = "course_name";    
    /**
     * Extra key for the group id, sent with the course id in the tasks request.
     */
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_TITLE = "group_title";    

    /**
     * Filled in safeOnCreate from the launch extras; the name and title are also passed on to the
     * task detail screen.
     */
    private String _courseBbid = "";
    private String _courseName = "";
    private String _groupId = "";
    private String _groupTitle = "";
    
    /**
     * The last full task list from a TasksResponse; filtered lists are drawn without replacing it.
     */
    List<TaskViewObject> _tasksList;
 
    /**
     * Static, so it is shared by every instance; the back key compares it with _tasksList.size().
     */
    private static int _numberOfTasksOnScreen;
    
    @Override
    public void safeOnCreate(Bundle savedInstanceState)
    {
        // Get intent information for which course tasks we want to see
        _courseBbid = getIntent().getStringExtra(COURSE_BBID);
        _courseName = getIntent().getStringExtra(COURSE_NAME);
        _groupId = getIntent().getStringExtra(GROUP_ID);
        _groupTitle = getIntent().getStringExtra(GROUP_TITLE);
        
        // Set header and display loading sign
        String tasksLabel = CourseMapActivity.getSubtitle(R.string.tasks, this);
        _dataLoadHelper.setHeader(this, _courseName, tasksLabel);
        _dataLoadHelper.setHeader(this, _groupTitle, tasksLabel);
        _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);

        // Make call to load data
        _dataLoadHelper.initiateDataLoad(this, TasksResponse.class);
    }
    
    @Override
    public void startDataLoad() {
    	getTasksList(false);
    }
    
    /**
     * Passing true clears the populated flag and removes this call from the manager's cache before
     * queueing it. Refresh and a successful task change use true, and the first load uses false.
     */
    public void getTasksList(boolean removeCache) {
    	
        RequestCallSpec call = CallBuilderUtil.getTasksCall(this, _courseBbid, _groupId);
        
        // If we have to remove the cache, set the bool in the activity to false and 
        // remove the call from cache in the ServiceManager
        if (removeCache) {
        	_hasBeenPopulated = false;
        	_dataLoadHelper._manager.removeFromCache(call);
        }
                
        _dataLoadHelper._manager.enqueueRequest(call);
    }
  
    /**
     * Refresh is always added; search is added too but stays hidden until a non-empty task list
     * exists.
     */
    @Override
    protected void safeOnCreateOptionsMenu(Menu menu) {
        MenuUtil.addRefreshMenu(this, menu);
        MenuItem item = MenuUtil.addSearchMenu(this, menu); 
        item.setTitle(R.string.search_tasks).setVisible(CollectionUtil.isNotEmpty(_tasksList));
    }    
    
    @Override
    protected boolean safeOnOptionsItemSelected(MenuItem item) {
        // Shows the loading sign before the forced reload, so old rows are hidden until new data
        // arrives.
        if(item.getItemId() == R.id.menu_refresh) {
            _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
        	getTasksList(true);
        }
        else if(item.getItemId() == R.id.menu_search){
        	SearchUtil.safeOnSearchRequested(this,_tasksList);
        }
        return true;
	}
    
    @Override
    protected void safeOnActivityResult(int requestCode, int resultCode, Intent data) {
    	
        // verify return from changing tasks and then refresh tasks list
        if(requestCode == CHANGE_TASK && resultCode == RESULT_OK) {
            // Only a RESULT_OK return from the detail screen started under CHANGE_TASK triggers a
            // reload that skips the cache.
            getTasksList(true);
        }
    }    

    // Events for handling when individual items are tapped.
    @Override
    public void safeOnListItemClick(ListView l, View v, int position, long id) {
    	
        // The item comes from the list view at the tapped position rather than from _tasksList.
        TaskViewObject task = (TaskViewObject)l.getItemAtPosition(position);
        LearnAnalytics.openedtaskdetail(AndroidAnalyticsUtil.get(this));
        
        Intent i = TasksDetailActivity.launchTaskDetail(this, task.getBbid(), task.getName(), 
        		task.getDueDate(), task.getPriority(), task.getStatus(), task.getText(), _courseName, _groupTitle);
        
        startActivityForResult(i, CHANGE_TASK);
    }
    
    /**
     * A List argument is a search result or the restored full list and leaves _tasksList alone;
     * any other non-null value is cast to TasksResponse and replaces it. Null does nothing.
     */
    @Override
    public void populateView(Object tasksObj) {
    	if (tasksObj instanceof List) {
			createAdapter((List)tasksObj);
    	}else if (tasksObj != null) {
            TasksResponse curTaskList = (TasksResponse)tasksObj;
            _tasksList = curTaskList.getTasks();
            createAdapter(_tasksList);
        }
    }
    
    /**
     * An empty or null list shows the no-tasks message in place of an adapter.
     */
    private void createAdapter(List<TaskViewObject> tasksList) {
    	//if task list is empty show no task loading screen
        if (CollectionUtil.isEmpty(tasksList)) {
            _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.no_tasks);
        }
        // Otherwise set data in underlying ListView's Adapter
        else {
            List<TaskViewObject> highTasksList = CollectionUtil.newArrayList();
            List<TaskViewObject> normalTasksList = CollectionUtil.newArrayList();
            List<TaskViewObject> lowTasksList = CollectionUtil.newArrayList();
            
            // Matching is by exact string. A task whose priority is anything else, including null,
            // goes into no bucket and so appears in no section.
            for (TaskViewObject task : tasksList) {
            	if ("HIGH".equals(task.getPriority())) {
            		highTasksList.add(task);
            	}
            	else if ("NORMAL".equals(task.getPriority())) {
            		normalTasksList.add(task);
            	}
            	else if ("LOW".equals(task.getPriority())) {
            		lowTasksList.add(task);
            	}
            }
            
            // Combined list in section order, high then normal then low, given to the separated
            // adapter.
            List<TaskViewObject> newOrderList = CollectionUtil.newArrayList();
            newOrderList.addAll(highTasksList);
            newOrderList.addAll(normalTasksList);
            newOrderList.addAll(lowTasksList);            
            
            int layout = R.layout.task_list_item; 
            SeparatedListAdapter<TaskViewObject> orderedTasksAdapter = new SeparatedListAdapter<TaskViewObject>(this, layout,
            		newOrderList, R.layout.header_layout);
            
            // A section and its header are added only for non-empty buckets. For example, 2 HIGH
            // and 3 LOW tasks give a High section of 2 and a Low section of 3, and no Normal
            // header.
            if (highTasksList.size() > 0) {
            	orderedTasksAdapter.addSection(getString(R.string.high), new ArrayAdapter<TaskViewObject>(this, layout, highTasksList));
            }
            if (normalTasksList.size() > 0) {
            	orderedTasksAdapter.addSection(getString(R.string.normal), new ArrayAdapter<TaskViewObject>(this, layout, normalTasksList));
            }
            if (lowTasksList.size() > 0) {
            	orderedTasksAdapter.addSection(getString(R.string.low), new ArrayAdapter<TaskViewObject>(this, layout, lowTasksList));
            }
            
            setListAdapter(orderedTasksAdapter);
            getListView().setTextFilterEnabled(true);
        } 
        
        //Save number of tasks on screen
        _numberOfTasksOnScreen = tasksList.size();
    }
    
    /**
     * Analytics fire only when isDefaultGroup is true: an empty group id counts as opening course
     * tasks, otherwise as opening group tasks. The intent is built the same way in every case.
     */
    static Intent launchTasks(Context context, String courseBbid, String courseName, String groupId, String groupTitle, boolean isDefaultGroup){
    	//Send analytics only if requested
    	if(isDefaultGroup){
	    	if(StringUtil.isEmpty(groupId)){
	    		LearnAnalytics.openedTasks(AndroidAnalyticsUtil.get(context));
	    	}else{
	    		LearnAnalytics.openedgrouptasks(AndroidAnalyticsUtil.get(context));
	    	}
    	}
    	Intent intent = new Intent(context, TasksActivity.class);
        intent.putExtra(COURSE_BBID, courseBbid);
        intent.putExtra(COURSE_NAME, courseName);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(GROUP_TITLE, groupTitle);
        
        return intent;    	
    }   
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean isKeyHandled = false;
    	// Unlike the back branch, the search key is handled even when no tasks have loaded.
    	if (keyCode == KeyEvent.KEYCODE_SEARCH) {
    		SearchUtil.safeOnSearchRequested(this,_tasksList);
			isKeyHandled = true;
    	}
    	else if (keyCode == KeyEvent.KEYCODE_BACK && CollectionUtil.isNotEmpty(_tasksList) && _numberOfTasksOnScreen < _tasksList.size()) {
			populateView(_tasksList);
			isKeyHandled = true;
    	}else{
			isKeyHandled = super.onKeyDown(keyCode, event);
		}
    	return isKeyHandled;
    }
    
    @Override
    public boolean onSearchRequested() {        
        startSearch(null, false, null, false);
        return true;
    }
    
    @Override
    public void onNewIntent(Intent newIntent) {
    	super.onNewIntent(newIntent);
    	
    	// Uses <=, so a search that matches every task still redraws the list; for example, 10 of
    	// 10 matches redraws all 10 and sets the on-screen count to 10.
    	List<TaskViewObject> searchResultTasksList = SearchUtil.filterTasksIfSearchRequested(this, newIntent, _tasksList);
		if(CollectionUtil.isEmpty(searchResultTasksList)){
			Toast.makeText(this, getString(R.string.item_not_found), Toast.LENGTH_LONG).show();
    	} else if(searchResultTasksList.size() <= _tasksList.size()){
    		populateView(searchResultTasksList);
    	}
	
    }
    
	/**
	 * Request code for opening a task detail; safeOnActivityResult checks it to trigger a reload.
	 */
	static final int CHANGE_TASK = 0;
}
