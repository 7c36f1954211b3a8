/*
 * Hosts a tab bar of course, organization and favorites lists, built from the launch intent's
 * extras and the stored favorites count. safeOnCreate puts favorites first when any exist, adds
 * the organizations tab only when the community flag is set, and passes the shortcut-collection
 * flag to every child tab. With that flag on, finishFromChild returns a child's return value as
 * this activity's result and finishes, and the search key starts no search. The flag is kept
 * across instance-state save and restore, and switching to the courses or organizations tab is
 * reported to analytics.
 */
package com.melnofen.android.learn.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.melnofen.android.core.activity_helpers.StandardTabActivity;
import com.melnofen.android.core.util.AndroidAnalyticsUtil;
import com.melnofen.android.core.util.AndroidPrefsUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.shared.Logr;
import com.melnofen.shared.analytics.manager.LearnAnalytics;
import com.melnofen.shared.util.StringUtil;

public class CoursesOrgsTabActivity extends StandardTabActivity {

	private static final String COURSES = "courses";
	private static final String ORGS = "orgs";
	private static final String FAVORITES = "faves";

	/**
	 * Both tab flags are static, so they outlive this instance; a search intent does not set them
	 * and reuses whatever an earlier launch stored.
	 */
	private static boolean fromCentral = false;
	
	private static boolean hasCommunity = false;
	
	public static final String EXTRA_SAVED_INSTANCE_FOR_SHORTCUT = "isShortcutCreation";
	public static final String HAS_COMMUNITY = "has_community";
	
	private String _searchKeyword;
	
	/**
	 * Read from the launch extra and forwarded to each child tab; when true, finishFromChild hands
	 * a child's return value back as this activity's result.
	 */
	private boolean _collectResultForCreatingShortcut = false;

	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		_collectResultForCreatingShortcut = getIntent().getBooleanExtra("collect_result_for_shortcut",false);
		String action = this.getIntent().getAction();
		if (Intent.ACTION_SEARCH.equals(action)) {
			// A search launch carries only the query, so the two static tab flags keep their
			// earlier values.
			_searchKeyword = this.getIntent().getStringExtra(SearchManager.QUERY);
		}else {
			fromCentral = this.getIntent().getBooleanExtra("from_central", false);
			hasCommunity = this.getIntent().getBooleanExtra("has_community", false);
		}
		
		TabHost tabs = getTabHost();
		tabs.setOnTabChangedListener(new AnalyticsTabListener());

		// Set the tab indices based on what tab we want to appear first in this activity
		Intent coursesIntent = null;
		Intent orgsIntent = null;
		Intent favesIntent = null;

		AndroidPrefsUtil prefs = new AndroidPrefsUtil(this);
		final int numFavorites = prefs.getFavoritesRowCount();
		
		int coursesDrawable = 0;
		int coursesName = 0;
		int orgsDrawable = 0;
		int orgsName = 0;
		int favesDrawable = 0;
		int favesName = 0;
		
		String coursesTag = null;
		String favesTag = null;
		
		// Override names stay null unless a preference supplies one; only the courses and
		// organizations tabs read an override, and the favorites tab never does.
		String overrideCourses = null;
		String overrideOrgs = null;
		String overrideFaves = null;
		
		// If we have favorites, show favorites first
		if (numFavorites > 0) {
			coursesDrawable = R.drawable.tab_selector_favorites;
			coursesName = R.string.favorites;
			coursesIntent = new Intent(this, CoursesOrgsFavoritesActivity.class);
			coursesIntent.putExtra("from_central", fromCentral);
			coursesIntent.putExtra("collect_result_for_shortcut",_collectResultForCreatingShortcut);
			coursesTag = FAVORITES;
			
			favesDrawable = R.drawable.tab_selector_courses;
			favesName = R.string.course;
			overrideFaves = prefs.getOverrideCoursesName();
			favesIntent = new Intent(this, CoursesOrgsListActivity.class);
			favesIntent.putExtra("is_course", true);
			// Only the courses list receives the search query; the favorites tab is never given
			// it.
			if(StringUtil.isNotEmpty(_searchKeyword))
				favesIntent.putExtra(SearchManager.QUERY, _searchKeyword);
			favesIntent.putExtra("from_central", fromCentral);
			favesIntent.putExtra(HAS_COMMUNITY, hasCommunity);
			favesIntent.putExtra("collect_result_for_shortcut",_collectResultForCreatingShortcut);
			favesTag = COURSES;
			
		// If we don't have favorites, show courses first
		} else {
			coursesDrawable = R.drawable.tab_selector_courses;
			coursesName = R.string.course;
			overrideCourses = prefs.getOverrideCoursesName();
			coursesIntent = new Intent(this, CoursesOrgsListActivity.class);
			coursesIntent.putExtra("is_course", true);
			if(StringUtil.isNotEmpty(_searchKeyword))
				coursesIntent.putExtra(SearchManager.QUERY, _searchKeyword);
			coursesIntent.putExtra("from_central", fromCentral);
			coursesIntent.putExtra(HAS_COMMUNITY, hasCommunity);
			coursesIntent.putExtra("collect_result_for_shortcut",_collectResultForCreatingShortcut);
			coursesTag = COURSES;
			
			favesDrawable = R.drawable.tab_selector_favorites;
			favesName = R.string.favorites;
			favesIntent = new Intent(this, CoursesOrgsFavoritesActivity.class);
			favesIntent.putExtra("from_central", fromCentral);
			favesIntent.putExtra("collect_result_for_shortcut",_collectResultForCreatingShortcut);
			favesTag = FAVORITES;
			
		}

		// Add the first tab
		addTab(tabs, coursesIntent, coursesTag, coursesDrawable, coursesName, overrideCourses);

		// Add the middle tab, only when the community feature is available
		if (hasCommunity) {
			orgsDrawable = R.drawable.tab_selector_orgs;
			orgsName = R.string.organizations;
			overrideOrgs = prefs.getOverrideOrgsName();
			orgsIntent = new Intent(this, CoursesOrgsListActivity.class);
			orgsIntent.putExtra("is_course", false);
			orgsIntent.putExtra("from_central", fromCentral);
			orgsIntent.putExtra(HAS_COMMUNITY, hasCommunity);
			orgsIntent.putExtra("collect_result_for_shortcut",_collectResultForCreatingShortcut);
			addTab(tabs, orgsIntent, ORGS, orgsDrawable, orgsName, overrideOrgs);
		}

		// Add the last tab
		addTab(tabs, favesIntent, favesTag, favesDrawable, favesName, overrideFaves);

	}
	
	@Override
	public void finishFromChild(Activity child) {
		Logr.debug(String.format("Ending activity from child <%s>",child.getTitle()));
		try {
			if(_collectResultForCreatingShortcut) {
				// Children that are not LearnDataListActivity throw ClassCastException here, which
				// is caught below so they finish normally.
				LearnDataListActivity ldla = (LearnDataListActivity) child;
				// A null return value leaves this activity open and sets no result.
				if(ldla.getReturnValue() != null) {
					Logr.debug("Have a non-null return value");
					setResult(CoursesOrgsListActivity.RESULT_SHORTCUT_SUCCESSFUL, ldla.getReturnValue());
					Logr.debug("Finishing CoursesOrgsTabActivity");
					this.finish();				
				}
			}
		} catch (ClassCastException cce) {
			// Don't care, it's probably not a LearnDataListActivity
		}
		// The superclass call runs on every path, including after this activity has already called
		// finish.
		super.finishFromChild(child);
	}
	
	@Override
	public void safeOnSaveInstanceState(Bundle outState) {
		// Keeps the shortcut flag across recreation; safeOnRestoreInstanceState reads it back
		// under the same key.
		outState.putBoolean(EXTRA_SAVED_INSTANCE_FOR_SHORTCUT, _collectResultForCreatingShortcut);
	}
	
	@Override
	public void safeOnRestoreInstanceState(Bundle savedInstanceState) {
		_collectResultForCreatingShortcut = savedInstanceState.getBoolean(EXTRA_SAVED_INSTANCE_FOR_SHORTCUT);
	}

	// The search key starts a search; all other keys are reported as not handled
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Starts true, so the search key reports itself handled even when no search starts (in
		// shortcut mode or on the favorites tab); only other keys return false.
		boolean keyEventIsHandled = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			// Start a search request, but only if this is not a for shortcut
			if(_collectResultForCreatingShortcut)
				;
			else {
				// The favorites tag is on the first tab when favorites exist and on the last tab
				// otherwise.
				if(this.getTabHost().getCurrentTabTag().equals(FAVORITES)) {
					// Really nothing for this to do, as the Favorites tab isn't searchable
				}
				else {
					keyEventIsHandled = true;
					onSearchRequested();
				}				
			}
			break;
			
		default:
			keyEventIsHandled = false;
		}
		
		return keyEventIsHandled;
	}
	
    @Override
    public boolean onSearchRequested() {    	
		// No initial query, no preselected text, no app data, and a local rather than a global
		// search.
		startSearch(null, false, null, false);
		return true;
    }
    
    
    /**
     * Only the courses and organizations tab tags are logged; selecting the favorites tab records
     * nothing.
     */
    private class AnalyticsTabListener implements TabHost.OnTabChangeListener {

    	@Override
    	public void onTabChanged(String tabId) {
    		AndroidAnalyticsUtil handler = AndroidAnalyticsUtil.get(CoursesOrgsTabActivity.this);
    		
    		// These literals must match the COURSES and ORGS tags, or the analytics events stop
    		// firing.
    		if ("courses".equals(tabId)) {
    			LearnAnalytics.openedcourses(handler);
    		} else if ("orgs".equals(tabId)) {
    			LearnAnalytics.openedorgs(handler);
    		}
		}
    	
    }
    
}
