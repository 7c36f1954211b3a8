/*
 * Hosts a group's screen as two tabs: launchGroupTab packs course and group identifiers into an
 * Intent, and safeOnCreate reads them back and forwards them to a tools tab and a details tab.
 */
package com.melnofen.android.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.melnofen.android.core.activity_helpers.StandardTabActivity;
import com.melnofen.android.learn.R;

public class GroupTabActivity extends StandardTabActivity
{
    /**
     * These key strings are identical to GroupToolsActivity's keys, so extras put with these
     * constants are found by that activity's own keys.
     */
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_TITLE = "group_title";
    public static final String COURSE_BBID = "course_bbid";
    public static final String COURSE_NAME = "course_name";

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        TabHost tabHost = getTabHost();

        Intent intent, tabIntent;

        String courseBbid = getIntent().getStringExtra(COURSE_BBID);
        String groupId = getIntent().getStringExtra(GROUP_ID);
        String groupTitle = getIntent().getStringExtra(GROUP_TITLE);
        String courseName = getIntent().getStringExtra(COURSE_NAME);

        tabIntent = new Intent(this, GroupToolsActivity.class);
        tabIntent.putExtra(GROUP_ID, groupId);
        tabIntent.putExtra(GROUP_TITLE, groupTitle);
        tabIntent.putExtra(COURSE_BBID, courseBbid);
        tabIntent.putExtra(COURSE_NAME, courseName);
        addTab(tabHost, tabIntent, "one", R.drawable.tab_selector_group_tools, R.string.tools);

        // The details tab receives only three of the four values; the course name is not forwarded
        // to it.
        intent = new Intent(this, GroupDetailsActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(GROUP_TITLE, groupTitle);
        intent.putExtra(COURSE_BBID, courseBbid);
        addTab(tabHost, intent, "two", R.drawable.tab_selector_info, R.string.details);
    }

    /**
     * Builds the Intent that safeOnCreate expects; an argument passed as null is stored as is and
     * read back as null by safeOnCreate.
     */
    public static Intent launchGroupTab(Context context,
                                        String courseBbid,
                                        String courseName,
                                        String groupId,
                                        String groupTitle) {
        Intent intent = new Intent(context, GroupTabActivity.class);
        intent.putExtra(COURSE_BBID, courseBbid);
        intent.putExtra(COURSE_NAME, courseName);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(GROUP_TITLE, groupTitle);
        return intent;
    }
}
