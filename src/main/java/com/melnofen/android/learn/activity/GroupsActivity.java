/*
 * Hosts one of three group screens, chosen by the launch intent's "course_section_type" extra: a
 * single group, a group's info, or the list of groups. The three static factories write the
 * extras, the section type and a map_item_type code, which onCreateContent reads back into
 * fragment arguments. The fragment is placed in R.id.content_fragment with slide animations, under
 * its own class name as tag, and only on first creation. The title comes from "map_item_name"; the
 * group factories fill it with the group name.
 */
package com.melnofen.android.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melnofen.android.R;
import com.melnofen.android.learn.activity_helper.ActivityBase;
import com.melnofen.android.learn.fragment.GroupFragment;
import com.melnofen.android.learn.fragment.GroupInfoFragment;
import com.melnofen.android.learn.fragment.GroupListFragment;

public class GroupsActivity extends ActivityBase implements ContentActivity
{
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        Intent intent = getIntent();

        String courseBbId = intent.getStringExtra("course_bbid");
        String mapItemName = intent.getStringExtra("map_item_name");
        String courseSectionType = intent.getStringExtra("course_section_type");

        // This is set before the savedInstanceState check, so a recreated activity gets its title
        // back too.
        getSupportActionBar().setTitle(mapItemName);

        // On recreation the fragment manager restores the existing fragment, so none is built
        // here.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putString("course_bbid", courseBbId);
            bundle.putString("map_item_name", mapItemName);

            Fragment fragment;
            String fragmentTag;
            if ("GROUP".equals(courseSectionType)) {
                String groupId = intent.getStringExtra("group_id");
                String groupName = intent.getStringExtra("group_name");
                // This defaults to 0 when the extra is absent.
                int unreadItems = intent.getIntExtra("unread_items", 0);
                String viewUrl = intent.getStringExtra("view_url");
                // When the extra is missing the value is -1; createGroupIntent always writes 13.
                int mapItemType = intent.getIntExtra("map_item_type", -1);

                bundle.putString("group_id", groupId);
                bundle.putString("group_name", groupName);
                bundle.putInt("unread_items", unreadItems);
                bundle.putString("view_url", viewUrl);
                bundle.putInt("map_item_type", mapItemType);

                fragment = new GroupFragment();
                fragmentTag = GroupFragment.class.getName();
            }
            else if("GROUP_INFO".equals(courseSectionType)) {
                String groupId = intent.getStringExtra("group_id");
                String groupName = intent.getStringExtra("group_name");

                bundle.putString("group_id", groupId);
                bundle.putString("group_name", groupName);

                fragment = new GroupInfoFragment();
                fragmentTag = GroupInfoFragment.class.getName();
            }
            else { // GROUPS
                bundle.putString("view_url", intent.getStringExtra("view_url"));

                fragment = new GroupListFragment();
                fragmentTag = GroupListFragment.class.getName();
            }

            fragment.setArguments(bundle);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The four resources are the enter, exit, pop-enter and pop-exit animations, in that
            // order; the last two apply only if the transaction is later popped from a back stack.
            ft.setCustomAnimations(R.anim.learn_slide_in_left,
                                   R.anim.learn_slide_out_right,
                                   R.anim.learn_slide_in_right,
                                   R.anim.learn_slide_out_left);
            ft.replace(R.id.content_fragment, fragment, fragmentTag);
            ft.commit();
        }
    }

    /**
     * Builds the intent for the group list with map_item_type 2; no group id is included.
     */
    public static Intent createIntent(Context context, String courseBbId, String mapItemName, String viewUrl)
    {
        Intent intent = new Intent(context, GroupsActivity.class);
        intent.putExtra("course_bbid", courseBbId);
        intent.putExtra("map_item_name", mapItemName);
        intent.putExtra("view_url", viewUrl);
        intent.putExtra("course_section_type", "GROUPS");
        intent.putExtra("map_item_type", 2);

        return intent;
    }

    /**
     * unreadItems and viewUrl are carried through to GroupFragment; map_item_type is 13.
     */
    public static Intent createGroupIntent(Context context, String courseBbId, String groupId, String groupName, int unreadItems, String viewUrl)
    {
        Intent intent = new Intent(context, GroupsActivity.class);
        intent.putExtra("course_bbid", courseBbId);
        intent.putExtra("map_item_name", groupName);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_name", groupName);
        intent.putExtra("unread_items", unreadItems);
        intent.putExtra("view_url", viewUrl);
        intent.putExtra("course_section_type", "GROUP");
        intent.putExtra("map_item_type", 13);

        return intent;
    }

    /**
     * Builds the intent for the group info screen with map_item_type 20.
     */
    public static Intent createGroupInfoIntent(Context context, String courseBbId, String groupId, String groupName)
    {
        Intent intent = new Intent(context, GroupsActivity.class);
        intent.putExtra("course_bbid", courseBbId);
        intent.putExtra("map_item_name", groupName);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_name", groupName);
        intent.putExtra("course_section_type", "GROUP_INFO");
        intent.putExtra("map_item_type", 20);

        return intent;
    }
}
