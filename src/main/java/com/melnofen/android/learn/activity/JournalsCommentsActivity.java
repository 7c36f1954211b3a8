/*
 * Shows the comments on one journal entry and lets the user add one. safeOnCreate reads course,
 * group and entry values plus two permission flags from the Intent and starts loading.
 * startDataLoad and the refresh menu both go through getCommentsList, which can evict the cached
 * response before enqueueing the request, and the result reaches populateView. Adding a comment
 * runs AddPostActivity for a result; on success the list is reloaded uncached, and populateView
 * then scrolls to the last row and shows a toast. A long press offers the comment's full text in
 * an embedded web view.
 */
package com.melnofen.android.learn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melnofen.android.core.activity_helpers.EmbeddedWebViewActivity;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.MenuUtil;
import com.melnofen.android.core.util.ViewObjectListAdapter;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.uiwrapper.journals.JournalsCommentsViewObject;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.shared.xml.learn.comments.CommentsResponse;

import java.util.List;

public class JournalsCommentsActivity extends LearnDataListActivity
{
    public static final String COURSE_BBID = "course_bbid";
    public static final String COURSE_NAME = "course_name";
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_TITLE = "group_title";
    public static final String ENTRY_ID = "blog_journal_id";
    public static final String ENTRY_NAME = "blog_journal_name";
    public static final String CAN_COMMENT = "can_comment";
    public static final String CAN_COMMENT_ANONYMOUS = "can_comment_anon";

    /**
     * Matched in safeOnActivityResult to recognise the add-comment screen returning.
     */
    private static final int REQUEST_CODE_ADD_COMMENT = 0;

    private static final int MENU_ADD_COMMENT = Menu.FIRST;

    /**
     * Item id of the single context-menu entry; safeOnContextItemSelected handles only this id.
     */
    private static final int CONTEXT_MENU_VIEW_RICH_CONTENT = Menu.FIRST + 2;

    private String _courseBbid;
    private String _groupId;
    private String _entryId;
    private boolean _canComment;
    private boolean _canCommentAnonymous;
    /**
     * Holds Activity.RESULT_OK after a comment is added, telling the next populateView to scroll
     * and toast; populateView resets it to 0 so later refreshes do neither.
     */
    private int _resultCode;
    private ListView _listView;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        _listView = getListView();
        _listView.setBackgroundResource(R.drawable.journals_comments);
        registerForContextMenu(_listView);

        // get ids and names from intent extras
        _courseBbid = getIntent().getStringExtra(COURSE_BBID);
        String courseName = getIntent().getStringExtra(COURSE_NAME);
        _groupId = getIntent().getStringExtra(GROUP_ID);
        String groupTitle = getIntent().getStringExtra(GROUP_TITLE);
        _entryId = getIntent().getStringExtra(ENTRY_ID);
        String entryName = getIntent().getStringExtra(ENTRY_NAME);
        // The flags arrive as strings; Boolean.parseBoolean yields true only for "true" in any
        // letter case, so a missing extra (null) or any other text turns the flag off.
        _canComment = Boolean.parseBoolean(getIntent().getStringExtra(CAN_COMMENT));
        _canCommentAnonymous = Boolean.parseBoolean(getIntent().getStringExtra(CAN_COMMENT_ANONYMOUS));

        String headerText = getString(R.string.comments, entryName);
        _dataLoadHelper.setHeader(this, courseName, headerText);
        _dataLoadHelper.setHeader(this, groupTitle, headerText);
        _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);

        // initiate data load to populate activity
        _dataLoadHelper.initiateDataLoad(this, CommentsResponse.class);
    }

    @Override
    public void startDataLoad() {
        getCommentsList(false);
    }

    /**
     * With forceUpdate true, the populated flag is reset and the request's cached entry is removed
     * before the request is enqueued; startDataLoad passes false, so the first load is not forced.
     */
    public void getCommentsList(boolean forceUpdate) {
        RequestCallSpec requestCallSpec = CallBuilderUtil.getCommentsCall(this,
                                                      _courseBbid,
                                                      _entryId,
                                                      _groupId,
                                                      false);
        if (forceUpdate) {
            _hasBeenPopulated = false;
            _dataLoadHelper._manager.removeFromCache(requestCallSpec);
        }
        _dataLoadHelper._manager.enqueueRequest(requestCallSpec);
    }

    @Override
    protected void safeOnCreateOptionsMenu(Menu menu) {
        // The add item sits in group 0 so that it can be shown or hidden as a group according to
        // _canComment.
        menu.add(0,
                 MENU_ADD_COMMENT,
                 0,
                 R.string.add_comment).setIcon(R.drawable.menu_add_comment);

        if (_canComment) {
            menu.setGroupVisible(0, true);
        } else {
            menu.setGroupVisible(0, false);
        }

        // The refresh item is added after the visibility call, so hiding group 0 cannot hide it.
        MenuUtil.addRefreshMenu(this, menu);
    }

    @Override
    protected boolean safeOnOptionsItemSelected(MenuItem item) {
        // The add screen is started for a result so that safeOnActivityResult can reload the list
        // once the comment is posted.
        if (item.getItemId() == MENU_ADD_COMMENT) {
            Intent intent = AddPostActivity.launchAddPost(this,
                                                          _courseBbid,
                                                          R.string.comment,
                                                          AddPostActivity.Type.JournalComment,
                                                          _groupId,
                                                          _entryId,
                                                          null,
                                                          false,
                                                          _canCommentAnonymous,
                              null, null, null, null);
            startActivityForResult(intent, REQUEST_CODE_ADD_COMMENT);
        } else if (item.getItemId() == R.id.menu_refresh) {
            // A manual refresh shows the loading sign first and then bypasses the cache.
            _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
            getCommentsList(true);
        }
        return true;
    }

    protected void safeOnCreateContextMenu(ContextMenu menu,
                                           View v,
                                           ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, CONTEXT_MENU_VIEW_RICH_CONTENT, 0, R.string.view_rich_content);
    }


    @Override
    protected boolean safeOnContextItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == CONTEXT_MENU_VIEW_RICH_CONTENT) {
            // The position in the context-menu info indexes the list adapter set in populateView.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
            JournalsCommentsViewObject obj = (JournalsCommentsViewObject) getListAdapter().getItem(
                    info.position);
            // Comments have no subtitle, so null fills that slot; the title, date and body text
            // are shown as rich content.
            Intent intent = EmbeddedWebViewActivity.launchEmbeddedWebView(this,
                                                                       obj.getTitle(),
                                                                       obj.getDate()._date,
                                                                       null, obj.getText());
            startActivity(intent);
            return true;
        }
        return false;
    }

    protected void safeOnActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed add leaves the list as it is; only RESULT_OK triggers the uncached
        // reload.
        if (requestCode == REQUEST_CODE_ADD_COMMENT && resultCode == Activity.RESULT_OK) {
            _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
            _resultCode = resultCode;
            getCommentsList(true);
        }
    }

    public void populateView(Object viewData) {
        _listView.setDivider(null);
        CommentsResponse response = (CommentsResponse) viewData;
        List<JournalsCommentsViewObject> posts = response.getComments();
        // An empty list reuses the loading-sign area to show the no-comments message, and no
        // adapter is set.
        if (posts.size() == 0) {
            _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.no_comments);
        } else {
            ViewObjectListAdapter<JournalsCommentsViewObject> adapter =
                    new ViewObjectListAdapter<JournalsCommentsViewObject>(this,
                                                                          posts,
                                                                          R.layout.
                                                                                  journals_comments,
                                                                          true);
            setListAdapter(adapter);
            ListView lv = getListView();
            lv.setTextFilterEnabled(true);
            if (Activity.RESULT_OK == _resultCode) {
                // After a successful add the selection jumps to the last row, size minus one; with
                // 5 comments, row 4 is selected.
                _listView.setSelection(posts.size() - 1);
                _resultCode = 0;
                Toast.makeText(this, R.string.comment_added, Toast.LENGTH_SHORT).show();
            }
        }
        // The hint about menu options is shown only when commenting is allowed, whether or not any
        // comments exist.
        if (_canComment) {
            MenuUtil.indicateAvailableMenuOptions(this, R.string.comments_message);
        }
    }
}
