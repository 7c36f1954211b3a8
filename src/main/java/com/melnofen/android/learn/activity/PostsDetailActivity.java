/*
 * Shows one discussion post taken from the launching intent's extras: a list header holding the
 * subject, HTML body, author and formatted date, followed by the post's attachments. The
 * attachments arrive through the static _attachments field, which the posts list sets just before
 * starting this screen. The options menu offers a reply, shown only when the intent allowed adding
 * messages, and a link to the download manager. Replying starts the add-post screen, raises the
 * static POST_REFRESH flag and closes this screen, so the posts list reloads on its next start.
 */
package com.melnofen.android.learn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.TimestampManager;
import com.melnofen.android.core.util.ViewObjectListAdapter;
import com.melnofen.android.core.util.WebViewUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.uiwrapper.contentdetail.AttachmentViewObject;
import com.melnofen.shared.util.StringUtil;

import java.util.List;

/**
 * Displays a complete post content including the subject, message, message author and date of posting.
 */
public class PostsDetailActivity extends AttachmentsActivity {
    public static final String ADD_MESSAGE = "add_message";

    public static final String FORUM_ID = "forum_id";
    /**
     * Static, so the value from the most recently created detail screen decides whether the reply
     * item is visible.
     */
    private static boolean _canAddMessage;
    private static String _forumBbid;
    /**
     * Set after a reply is launched. PostsListActivity.safeOnStart reads it, reloads the posts
     * bypassing the cache, and resets it to false.
     */
    public static boolean POST_REFRESH = false;

    private static final int LAYOUT_HEADER = R.layout.posts_detail;
    private static final int REQ_CODE_ADD_POST = 83892;
    public static final String THREAD_ID = "thread_id";
    private static String _threadBbid;
    private final int MENU_REPLY_POST = 10;
    private boolean _canAttach;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        getListView().setBackgroundResource(R.drawable.discussions_background);

        Intent i = getIntent();
        String courseName = i.getStringExtra(PostsListActivity.COURSE_NAME);
        String groupTitle = i.getStringExtra(PostsListActivity.GROUP_TITLE);
        _postSubject = i.getStringExtra("post_subject");
        String postBody = i.getStringExtra("post_body");
        String post_username = i.getStringExtra("post_username");
        String date = i.getStringExtra("post_date");
        // The raw date extra is reformatted with date_format_2 and then wrapped in the posted_on
        // string.
        date = getString(R.string.posted_on, TimestampManager.formatDate(this, date, R.string.date_format_2));

        _courseBbid = i.getStringExtra(PostsListActivity.COURSE_BBID);
        _groupId = i.getStringExtra(PostsListActivity.GROUP_ID);
        _threadBbid = i.getStringExtra(THREAD_ID);
        _forumBbid = i.getStringExtra(FORUM_ID);
        _canAddMessage = i.getBooleanExtra(ADD_MESSAGE, false);
        _canAttach = i.getBooleanExtra("can_attach",false);

        // The header title prefers the course name and falls back to the group title. If both are
        // empty, no header is set.
        if (!StringUtil.isEmpty(groupTitle) || !StringUtil.isEmpty(courseName))
            _dataLoadHelper.setHeader(this, !StringUtil.isEmpty(courseName)?courseName:groupTitle, null);

        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) inflater.inflate(LAYOUT_HEADER, null);

        TextView p_subj = (TextView) layout.findViewById(R.id.posts_detail_subject);
        p_subj.setText(_postSubject);

        // The body is treated as HTML. no_description is passed to WebViewUtil alongside it, and
        // the background is made transparent so the discussions background shows through.
        WebView webView = WebViewUtil.loadData(this, (WebView)layout.findViewById(R.id.posts_detail_body), postBody, R.string.no_description, null);
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));

        TextView p_username = (TextView) layout.findViewById(R.id.posts_detail_userdisplayname);
        p_username.setText(post_username);

        TextView p_date = (TextView) layout.findViewById(R.id.posts_detail_post_date);
        p_date.setText(date);


        // Guards against adding a second copy of the post header if safeOnCreate runs again on the
        // same list view.
        if (getListView().getHeaderViewsCount() == 0)
            getListView().addHeaderView(layout, null, false);


        // Real attachments get the gray separator, an arrow and white text, and are given to an
        // adapter built with true. The empty case builds its adapter with false.
        if  (_attachments != null && !_attachments.isEmpty())  //If list is empty ,fill with empty VO
        {
            getListView().setDivider(getResources().getDrawable(R.drawable.list_separator_single_gray_line));
            List <AttachmentViewObject> list = _attachments;
            for(AttachmentViewObject vo: list )         //Set view parameters for arrow and color
            {
                vo.setArrowId(R.drawable.arrow);
                vo.setTextColorId(R.color.white);
            }
            ViewObjectListAdapter<AttachmentViewObject> adapter = new ViewObjectListAdapter<AttachmentViewObject>(this,list , R.layout.attachment_list_item,true);
            super.setListAdapter(adapter);                      //Set the PostDetail listAdapter
        }
        else                                            //empty attachment list, display message
        {
            // A single placeholder item flagged empty stands in for the attachments, and the
            // divider is removed.
            getListView().setDivider(null);
            List <AttachmentViewObject> list = CollectionUtil.newArrayList();
            AttachmentViewObject emptyVO = new AttachmentViewObject(this);
            emptyVO.setIsEmpty();
            list.add(emptyVO);
            ViewObjectListAdapter<AttachmentViewObject> adapter = new ViewObjectListAdapter<AttachmentViewObject>(this, list ,R.layout.attachment_list_item,false);
            super.setListAdapter(adapter);


        }
    }

    @Override
    protected void safeOnCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_REPLY_POST, 0, R.string.reply_post).setIcon(R.drawable.menu_reply_post);

        // Visibility is set on group 0 before the downloads item is added, so only the reply item
        // depends on _canAddMessage.
        if (_canAddMessage)
            menu.setGroupVisible(0,true);
        else
            menu.setGroupVisible(0, false);

        final int VIEW_DOWNLOADS_ID = 11;
        menu.add(0, VIEW_DOWNLOADS_ID, 0,R.string.view_download_manager)
                .setIcon(R.drawable.menu_downloads);
    }

    @Override
    public boolean safeOnOptionsItemSelected(MenuItem i) {
        String quot = "";

        switch (i.getItemId()) {
            case MENU_REPLY_POST:
            {
                // The reply is pre-filled with the post subject formatted through the re string.
                quot = getString(R.string.re , _postSubject);                  //Quote for new post msg

                final Intent replyPostActivity =
                        AddPostActivity.launchAddPost (this, _courseBbid,       //Replying to discussion board
                                R.string.post, AddPostActivity.Type.Post,       //Call helper method from AddPostActivity
                                _groupId, null, null, _canAttach, false, _forumBbid,
                        _threadBbid,quot,null);

                startActivityForResult(replyPostActivity, REQ_CODE_ADD_POST);   //Create new activity
                POST_REFRESH = true;                                            //Refresh Posts List Activity on BackPress


                // Closing this screen sends the user back to the posts list after the reply
                // screen, where POST_REFRESH triggers the reload.
                finish();
                break;
            }
            // The literal 11 matches VIEW_DOWNLOADS_ID, which is local to safeOnCreateOptionsMenu.
            case 11: {
                Intent i1 = new Intent (this,DownloadManagerActivity.class);
                startActivity(i1);

            }

        }
        // Every item id is reported as handled, including ids neither case matches.
        return true;
    }

    @Override
    protected void populateView(final Object obj){


    }


    /**
     * Overrides the loader hook with a no-op because everything shown comes from the intent extras
     * and the static attachments.
     */
    @Override
    public void startDataLoad() {
        //Data is already loaded in onCreate
    }

}
