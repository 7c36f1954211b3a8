package com.melnofen.android.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.melnofen.android.core.activity_helpers.StandardTabActivity;
import com.melnofen.android.core.util.AndroidPrefsUtil;
import com.melnofen.android.core.util.AndroidUtil;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.learn.R;
import com.melnofen.shared.Logr;
import com.melnofen.shared.util.StringUtil;

/**
 * Hosts a course map tab and a course info tab. A search restarts this activity with the keyword,
 * which is passed on to the map tab.
 */
public class CourseTabActivity extends StandardTabActivity
{
    private static final String COURSE_NAME = "course_name";
    private static final String COURSE_BBID = "course_bbid";    
    private static final String IS_COURSE = "is_course";
    private static final String IS_OPENED_FROM_SHORTCUT = "is_from_shortcut";
    public static final String IS_ASSESSMENTS_3 = "is_assessments_3";

    private String _searchKeyword;

    private static final String TAB_TAG_COURSE_MAP = "one";
    private static final String TAB_TAG_COURSE_INFO = "two";

    public static Intent launchCourse(Context source, String courseBbid, String courseName, boolean isCourse, boolean isAssessments3)
    {
        Intent intent = new Intent(source, CourseTabActivity.class);
        intent.putExtra(COURSE_BBID, courseBbid);
        intent.putExtra(COURSE_NAME, courseName);
        intent.putExtra(IS_COURSE, isCourse);
        intent.putExtra(CourseTabActivity.IS_ASSESSMENTS_3, isAssessments3);
        // Every intent built here counts as opened from a shortcut, which turns on the school
        // check in safeOnCreate.
        intent.putExtra(IS_OPENED_FROM_SHORTCUT, true);
        return intent;
    }

	@Override
    public void safeOnCreate(Bundle savedInstanceState)
	{
        // check if we have search keyword by chance
        _searchKeyword = getIntent().getStringExtra("query");
        // get the intent if it was from shortcut
        boolean openedFromShortCut = getIntent().getBooleanExtra(IS_OPENED_FROM_SHORTCUT, false);
        // get the redirect boolean as well
        boolean isARedirectRequest = getIntent().getBooleanExtra("redirect", false);
        // check if we had selected a school already
        boolean hasChosenSchool = DataCallUtil.isLearnContactInfoSet();

        // check two things, one if we are opening this from a shortcut and not having selected a school and if we just started the activity and redirect boolean is false
        if (openedFromShortCut && (!hasChosenSchool && !isARedirectRequest))
        {
            // get the intent and put in boolean to show we are redirect request
            Intent startCTAIntent = getIntent();
            // The extra is set on this activity's own intent, which is the one passed to the
            // redirect.
            startCTAIntent.putExtra("redirect", true);

            // run the redirect utility for now
            AndroidUtil.redirectRequestingToLogin(this, getIntent());

            // finish this activity
            finish();

        }
        else
        {
            // reset that redirect preference back to normal now
            resetRedirectRequestPreference(this);

            TabHost tabHost = getTabHost();

            String courseBbid = getIntent().getStringExtra(COURSE_BBID);
            String courseName = getIntent().getStringExtra(COURSE_NAME);
            // Defaults to false here, while CourseMapActivity defaults the same key to true.
            boolean isCourse = getIntent().getBooleanExtra(IS_COURSE, false);
            boolean isAssessments3 = getIntent().getBooleanExtra(IS_ASSESSMENTS_3,false);
            Intent intent = CourseMapActivity.launchCourseMap(this, courseBbid, courseName, null, null, false, false, isCourse, _searchKeyword, isAssessments3);
            int resourceId = isCourse ? R.string.course_map : R.string.org_map;
            addTab(tabHost, intent, TAB_TAG_COURSE_MAP, R.drawable.tab_selector_coursemap, resourceId);

            intent = new Intent(this, CourseInfoActivity.class);
            intent.putExtra(COURSE_BBID, courseBbid);
            intent.putExtra(COURSE_NAME, courseName);
            intent.putExtra(IS_COURSE, isCourse);
            addTab(tabHost, intent, TAB_TAG_COURSE_INFO, R.drawable.tab_selector_info, isCourse ? R.string.course_info : R.string.org_info);
        }
	}

    private void resetRedirectRequestPreference(Context context)
    {
        AndroidPrefsUtil androidPrefsUtil = new AndroidPrefsUtil(context);
        if (androidPrefsUtil.isRedirectRequested())
        {
            androidPrefsUtil.setRedirectRequested(false);
            Logr.debug("Setting redirect request to false!");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // check if the button pressed is search button?
        if(keyCode == KeyEvent.KEYCODE_SEARCH)
        {
            // The search key acts only on the map tab but is consumed on either tab.
            if(getTabHost().getCurrentTabTag().equals(TAB_TAG_COURSE_MAP))
            {
                onSearchRequested();
            }

            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onSearchRequested()
    {
        startSearch(null, false, null, false);
        return true;
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        String action = intent.getAction();

        // on a search, restart this activity with the search keyword
        if (Intent.ACTION_SEARCH.equals(action))
        {
            // get the search keyword
            _searchKeyword = intent.getExtras().getString("query");
            if (StringUtil.isNotEmpty(_searchKeyword))
            {
                Logr.debug("CTA: got search keyword : " + _searchKeyword);
                String courseBbid = getIntent().getStringExtra(COURSE_BBID);
                String courseName = getIntent().getStringExtra(COURSE_NAME);
                boolean isCourse = getIntent().getBooleanExtra(IS_COURSE, false);
                boolean isAssessments3 = getIntent().getBooleanExtra(IS_ASSESSMENTS_3,false);
                // The tabs are rebuilt from the original extras plus the query, and this instance
                // finishes. launchCourse marks the shortcut flag, so the school check runs again.
                Intent startCTAIntent = launchCourse(this, courseBbid, courseName, isCourse, isAssessments3);
                startCTAIntent.putExtra("query", _searchKeyword);
                // clear the tabs now
                getTabHost().clearAllTabs();
                finish();
                startActivity(startCTAIntent);
            }
        }
        else
        {
            super.onNewIntent(intent);
        }
    }
}
