/*
 * Lists a forum's discussion threads fetched from the server and lets the user open one or add a
 * new one. safeOnCreate reads course, group and forum ids from the intent and starts the data
 * load. startDataLoad and the refresh menu both go through getThreadsList, which queues the
 * request. populateView takes the ThreadsResponse, stores its permission flags and fills the list.
 * Opening or adding a thread starts a child screen for a result, and safeOnActivityResult sets
 * flags that safeOnStart uses to reload.
 */
package com.melnofen.android.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.AndroidAnalyticsUtil;
import com.melnofen.android.core.util.MenuUtil;
import com.melnofen.android.core.util.ViewObjectListAdapter;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.uiwrapper.ThreadViewObject;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.shared.Logr;
import com.melnofen.shared.analytics.manager.LearnAnalytics;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.learn.threads.ThreadsResponse;

import java.util.List;

public class ThreadsActivity extends LearnDataListActivity {
    private static final int LAYOUT_TYPE = R.layout.thread_list_item;
    public static final String COURSE_BBID = "course_bbid";
    public static final String COURSE_NAME = "course_name";
    public static final String FORUM_ID = "forum_id";
    public static final String FORUM_NAME = "forum_name";
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_TITLE = "group_title";

    /**
     * Public static, so it is shared by all instances and replaced on each populateView.
     */
    public static List<ThreadViewObject> _threadsList;

    /**
     * Taken from the response; it decides whether the add-thread menu group is visible and whether
     * the menu hint is shown.
     */
    private boolean _canAddThread;
    private static final int MENU_ADD_THREAD = 0;
    private String _courseName = "";
    private String _courseBbid = "";
    private String _groupId = "";
    private String _groupTitle = "";
    private String _forumBbid = "";
    private ListView _listView = null;
    /**
     * The two request codes tell child results apart: 0x101 (257) for the posts screen and 9789
     * for the add-thread screen.
     */
    private static final int REQ_CODE_UPDATE_THREADS = 0x101;
    private static final int REQ_CODE_ADD_THREAD = 9789;
    /**
     * These flags are set by safeOnActivityResult. _removeCache chooses whether the cached
     * response is dropped on reload, and _showNewlyAddedThread makes populateView jump to the last
     * row and show a toast.
     */
    private boolean _updateThreads = false;
    private boolean _removeCache = false;
    private boolean _showNewlyAddedThread = false;
    private boolean _canAttach = false;

    public void safeOnCreate(Bundle icicle) {
        _listView = getListView();
        Intent intent = getIntent();
        _courseBbid = intent.getStringExtra(COURSE_BBID);
        _courseName = intent.getStringExtra(COURSE_NAME);
        _groupId = intent.getStringExtra(GROUP_ID);
        _groupTitle = intent.getStringExtra(GROUP_TITLE);
        _forumBbid = intent.getStringExtra(FORUM_ID);
        String title = intent.getStringExtra(FORUM_NAME);
        String unknown = getString(R.string.threads);
        // A null or empty forum name falls back to the generic threads string for the header.
        if (!StringUtil.isNotEmpty(title))
            title = unknown;
        _dataLoadHelper.setHeader(this, _courseName, title);
        _dataLoadHelper.setHeader(this, _groupTitle, title);
        _dataLoadHelper.initiateDataLoad(this, ThreadsResponse.class);
    }

    /**
     * Reloads only when a child result asked for it, then clears the flag so later starts don't
     * reload again; _removeCache keeps its value.
     */
    public void safeOnStart() {
        if (_updateThreads) {
            getThreadsList(_removeCache);
            _updateThreads = false;
        }
    }

    public void startDataLoad() {
        getThreadsList(false);
    }

    /**
     * Shows the loading sign and clears _hasBeenPopulated before building the call from the
     * course, forum and group ids. When removeCache is true, the cached entry for that call is
     * removed before it is queued, as after an add or an explicit refresh.
     */
    public void getThreadsList(boolean removeCache) {
        Logr.debug("getThreadsList <" + removeCache + ">");
        _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
        _hasBeenPopulated = false;
        RequestCallSpec threadsCall = CallBuilderUtil.getThreadsCall(this, _courseBbid, _forumBbid, _groupId);
        if (removeCache)
            _dataLoadHelper._manager.removeFromCache(threadsCall);
        _dataLoadHelper._manager.enqueueRequest(threadsCall);
    }

    /**
     * The clicked row's thread id and name are each passed twice, along with its list position and
     * the _canAttach flag from the last response.
     */
    public void safeOnListItemClick(ListView l, View v, int position, long id) {
        com.melnofen.shared.xml.learn.threads.Thread thread =
                (com.melnofen.shared.xml.learn.threads.Thread) l.getAdapter().getItem(position);
        LearnAnalytics.openedposts(AndroidAnalyticsUtil.get(ThreadsActivity.this));
        Intent posts = PostsListActivity.launchPosts(this, _courseBbid, _courseName, _groupId, _groupTitle, _forumBbid,
                thread.getBbid(), position, thread.getName(), thread.getBbid(), thread.getName(), _canAttach);
        startActivityForResult(posts, REQ_CODE_UPDATE_THREADS);
    }

    /**
     * The add item is always created, and the whole Menu.NONE group is then shown or hidden by
     * _canAddThread; the refresh item is added after that.
     */
    protected void safeOnCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_ADD_THREAD, Menu.NONE, R.string.add_thread)
                .setIcon(R.drawable.menu_add_thread);
        if (_canAddThread)
            menu.setGroupVisible(Menu.NONE, true);
        else
            menu.setGroupVisible(Menu.NONE, false);

        MenuUtil.addRefreshMenu(this, menu);
    }

    /**
     * Returns true for every item, including unmatched ones.
     */
    protected boolean safeOnOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ADD_THREAD) {
            addThread();
        } else if (item.getItemId() == R.id.menu_refresh)
            getThreadsList(true);
        return true;
    }

    private void addThread() {
        // Opens AddPostActivity in Thread mode for this course, group and forum, passing the
        // attach permission.
        Intent add_post = AddPostActivity.launchAddPost(this, _courseBbid, R.string.thread, AddPostActivity.Type.Thread,
                _groupId, null, null, _canAttach, false, _forumBbid, null, null, null);
        startActivityForResult(add_post, REQ_CODE_ADD_THREAD);
    }

    protected void safeOnActivityResult(int requestCode, int resultCode, Intent data) {
        Logr.debug("Got result on ThreadsActivity: request <" + requestCode + "> result <" + resultCode + ">");
        if (requestCode == REQ_CODE_ADD_THREAD) {
            if (resultCode == RESULT_OK) {
                _removeCache = true;
                _updateThreads = true;
                _showNewlyAddedThread = true;
            }
        } else if (requestCode == REQ_CODE_UPDATE_THREADS) {
            // Only bit 0 of the result code is tested, so any odd code reloads. For example,
            // RESULT_OK (-1, all bits set) reloads and RESULT_CANCELED (0) does not. The cached
            // copy is kept.
            if ((resultCode & 1) == 1) {
                _removeCache = false;
                _updateThreads = true;
            }
        }
        // Calls safeOnStart directly so any reload flag set above takes effect right away.
        safeOnStart();
    }

    public void populateView(Object response) {
        ThreadsResponse threadResp = (ThreadsResponse) response;
        _canAddThread = threadResp.getCanAddThread();
        _threadsList = threadResp.getThreads();
        _canAttach = threadResp.getCanAttach();
        // An empty list shows the no_threads message where the loading sign was, and the adapter
        // is not replaced.
        if (_threadsList.size() == 0) {
            _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.no_threads);
        }
        else {
            ViewObjectListAdapter<ThreadViewObject> adapter = new ViewObjectListAdapter<ThreadViewObject>(this, _threadsList, LAYOUT_TYPE, true);
            setListAdapter(adapter);

            getListView().setTextFilterEnabled(true);
            if (_showNewlyAddedThread) {
                // The newly added thread is taken to be last, so with 5 threads the selection goes
                // to position 4; the flag is then cleared.
                _listView.setSelection(_threadsList.size() - 1);
                _showNewlyAddedThread = false;
                Toast.makeText(this, R.string.thread_added, Toast.LENGTH_SHORT).show();
            }
        }
        // The menu hint is shown whenever adding is allowed, even when the list is empty.
        if (_canAddThread) {
            MenuUtil.indicateAvailableMenuOptions(this, R.string.threads_message);
        }
    }

    /**
     * Package-private, with the context as the last parameter. It logs the opened-threads event
     * and returns the intent for the caller to start.
     */
    static Intent launchThreadsActivity(String courseBbid, String courseName, String groupId, String groupTitle,
                                        String forumBbId, String forumName, Context context) {
        LearnAnalytics.openedthreads(AndroidAnalyticsUtil.get(context));
        Intent i = new Intent(context, ThreadsActivity.class);
        i.putExtra(COURSE_BBID, courseBbid);
        i.putExtra(COURSE_NAME, courseName);
        i.putExtra(GROUP_ID, groupId);
        i.putExtra(GROUP_TITLE, groupTitle);
        i.putExtra(FORUM_ID, forumBbId);
        i.putExtra(FORUM_NAME, forumName);
        return i;
    }
}
