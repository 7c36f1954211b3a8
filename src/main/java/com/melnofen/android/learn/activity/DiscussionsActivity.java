/*
 * Hosts one of three discussion screens, chosen by the launch intent's "course_section_type"
 * extra: a thread list, a single post, or an item view driven by a URL. The static create*Intent
 * factories write the extras that onCreateContent later reads back, so a key renamed in one place
 * must be renamed in the other. onCreateContent copies the needed extras into a fragment argument
 * Bundle. It installs the fragment in R.id.content_fragment only on a fresh start, while the
 * action bar title from "map_item_name" is set on every creation.
 */
package com.melnofen.android.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melnofen.android.R;
import com.melnofen.android.common.util.StringUtil;
import com.melnofen.android.learn.activity_helper.ActivityBase;
import com.melnofen.android.learn.fragment.ItemFragment;
import com.melnofen.android.learn.fragment.PostFragment;
import com.melnofen.android.learn.fragment.ThreadListFragment;
import com.melnofen.android.learn.util.AttachmentUtil;

import java.util.List;

public class DiscussionsActivity extends ActivityBase implements ContentActivity
{
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        Intent intent = getIntent();

        String courseBbId = intent.getStringExtra("course_bbid");
        String mapItemName = intent.getStringExtra("map_item_name");
        // A missing boolean extra reads as false, so an intent without "is_item_unavailable"
        // passes false on to the fragment.
        boolean isItemUnavailable = intent.getBooleanExtra("is_item_unavailable", false);
        String courseSectionType = intent.getStringExtra("course_section_type");
        String groupId = intent.getStringExtra("group_id");

        // This runs before the savedInstanceState check, so the title is also applied when the
        // activity is recreated.
        getSupportActionBar().setTitle(mapItemName);

        // Fragments are built only on first creation; after recreation the fragment manager brings
        // back the attached fragment, and a new replace would throw away its restored state.
        if (savedInstanceState == null) {
            // These arguments are shared by all three branches; each branch adds only its own
            // keys.
            Bundle bundle = new Bundle();
            bundle.putString("course_bbid", courseBbId);
            bundle.putString("map_item_name", mapItemName);
            bundle.putBoolean("is_item_unavailable", isItemUnavailable);
            bundle.putString("group_id", groupId);

            Fragment fragment;
            // Putting the constant first keeps the check null-safe, so a missing section type
            // falls through to the final branch.
            if ("THREADS".equals(courseSectionType)) {
                String forumId = intent.getStringExtra("forum_id");
                String forumName = intent.getStringExtra("forum_name");

                bundle.putString("forum_id", forumId);
                bundle.putString("forum_name", forumName);
                fragment = new ThreadListFragment();
            }
            else if ("POSTS".equals(courseSectionType)) {
                String forumId = intent.getStringExtra("forum_id");
                String threadId = intent.getStringExtra("thread_id");
                String threadName = intent.getStringExtra("thread_name");
                boolean canAddPost = intent.getBooleanExtra("can_add_post", false);
                boolean canAttachFiles = intent.getBooleanExtra("can_attach_files", false);
                String postId = intent.getStringExtra("post_id");
                String postName = intent.getStringExtra("post_name");
                String postUserDisplayName = intent.getStringExtra("post_user_display_name");
                String postDate = intent.getStringExtra("post_date");
                String postText = intent.getStringExtra("post_text");
                boolean postShowInWebView = intent.getBooleanExtra("post_show_in_web_view", false);
                boolean postIsUnread = intent.getBooleanExtra("post_is_unread", false);
                String postAttachmentList = intent.getStringExtra("attachment_list");

                bundle.putString("forum_id", forumId);
                bundle.putString("thread_id", threadId);
                bundle.putString("thread_name", threadName);
                bundle.putBoolean("can_add_post", canAddPost);
                bundle.putBoolean("can_attach_files", canAttachFiles);
                bundle.putString("post_id", postId);
                bundle.putString("post_name", postName);
                bundle.putString("post_user_display_name", postUserDisplayName);
                bundle.putString("post_date", postDate);
                bundle.putString("post_text", postText);
                bundle.putBoolean("post_show_in_web_view", postShowInWebView);
                bundle.putBoolean("post_is_unread", postIsUnread);
                bundle.putString("attachment_list", postAttachmentList);

                fragment = new PostFragment();
            }
            else { // DISCUSSIONS
                bundle.putString("view_url", intent.getStringExtra("view_url"));

                fragment = new ItemFragment();
            }

            fragment.setArguments(bundle);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The tag is ItemFragment's class name whichever fragment was chosen, so a lookup by
            // that tag finds any of the three.
            ft.replace(R.id.content_fragment, fragment, ItemFragment.class.getName());
            ft.commit();
        }
    }

    /**
     * Builds the intent for the top-level discussion item with map_item_type 7.
     * "course_section_type" is set to "GROUP_FORUMS" only for a non-empty groupId and is otherwise
     * absent; both cases open ItemFragment.
     */
    public static Intent createIntent(Context context, String courseBbId, String mapItemName, boolean isItemUnavailable, String groupId, String viewUrl)
    {
        Intent intent = new Intent(context, DiscussionsActivity.class);
        intent.putExtra("course_bbid", courseBbId);
        intent.putExtra("map_item_name", mapItemName);
        intent.putExtra("is_item_unavailable", isItemUnavailable);
        intent.putExtra("group_id", groupId);
        intent.putExtra("view_url", viewUrl);
        intent.putExtra("map_item_type", 7);

        if (StringUtil.isNotEmpty(groupId)) {
            intent.putExtra("course_section_type", "GROUP_FORUMS");
        }

        return intent;
    }

    /**
     * forumName serves as both the screen title and "forum_name"; the "THREADS" type sends
     * onCreateContent to ThreadListFragment.
     */
    public static Intent createThreadIntent(Context context, String courseBbId, String forumId, String forumName, boolean isItemUnavailable, String groupId)
    {
        Intent intent = new Intent(context, DiscussionsActivity.class);
        intent.putExtra("course_bbid", courseBbId);
        intent.putExtra("map_item_name", forumName);
        intent.putExtra("forum_id", forumId);
        intent.putExtra("forum_name", forumName);
        intent.putExtra("is_item_unavailable", isItemUnavailable);
        intent.putExtra("group_id", groupId);
        intent.putExtra("map_item_type", 12);
        intent.putExtra("course_section_type", "THREADS");

        return intent;
    }

    /**
     * threadName doubles as the title. The attachment List is turned into a string by
     * AttachmentUtil.serialize, because only that string is stored as an extra; map_item_type is
     * 7, the same as createIntent.
     */
    public static Intent createPostIntent(Context context, String courseBbId, String forumId, String threadId, String threadName, boolean canAddPost, boolean canAttachFiles, boolean isItemUnavailable, String groupId, String postId, String postName, String postUserDisplayName, String postDate, String postText, boolean postShowInWebView, boolean postIsUnread, List attachments)
    {
        Intent intent = new Intent(context, DiscussionsActivity.class);
        intent.putExtra("course_bbid", courseBbId);
        intent.putExtra("forum_id", forumId);
        intent.putExtra("map_item_name", threadName);
        intent.putExtra("thread_id", threadId);
        intent.putExtra("thread_name", threadName);
        intent.putExtra("can_add_post", canAddPost);
        intent.putExtra("can_attach_files", canAttachFiles);
        intent.putExtra("is_item_unavailable", isItemUnavailable);
        intent.putExtra("group_id", groupId);
        intent.putExtra("post_id", postId);
        intent.putExtra("post_name", postName);
        intent.putExtra("post_user_display_name", postUserDisplayName);
        intent.putExtra("post_date", postDate);
        intent.putExtra("post_text", postText);
        intent.putExtra("post_show_in_web_view", postShowInWebView);
        intent.putExtra("post_is_unread", postIsUnread);
        intent.putExtra("map_item_type", 7);
        intent.putExtra("course_section_type", "POSTS");
        intent.putExtra("attachment_list", AttachmentUtil.serialize(attachments));

        return intent;
    }
}
