package com.melnofen.android.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.AndroidAnalyticsUtil;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.MenuUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.uiwrapper.PostViewObject;
import com.melnofen.android.learn.uiwrapper.ThreadViewObject;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.android.learn.util.PostsViewObjectListAdapter;
import com.melnofen.android.learn.util.SearchUtil;
import com.melnofen.shared.Logr;
import com.melnofen.shared.analytics.manager.LearnAnalytics;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.learn.posts.PostsResponse;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * Lists the replies to one post (_messageId), with that post pinned as row 0. Opening a post that
 * has replies starts another instance of this activity, so the static fields are shared across the
 * nested instances.
 */
public class PostsListActivity extends LearnDataListActivity implements AbsListView.OnScrollListener {
    
    // the request code for listing posts nested within posts
    private static final int REQ_CODE_UPDATE_POSTS = 55555;
    // request code for adding new post
    private static final int REQ_CODE_ADD_POST = 83892;
    
    //result flag: the posts data has changed
    public static final int RESULT_CODE_UPDATE_POSTS = 2;
    //result flag: the threads data has changed
    public static final int RESULT_CODE_UPDATE_THREADS = 1;
    
    public static final String COURSE_BBID = "course_bbid";
    public static final String COURSE_NAME = "course_name";
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_TITLE = "group_title";
    public static final String MESSAGE_ID = "message_id";
    public static final String MESSAGE_NAME = "message_name";
    public static final String THREAD_ID = "thread_id";
    public static final String THREAD_INDEX = "thread_index";
    public static final String THREAD_NAME = "thread_name";
    public static final String FORUM_ID = "forum_id";
    
    /**
     * Static so that the static callPostsDetailActivity can pass it on. It is overwritten by every
     * loaded response.
     */
    public static boolean _canAddMessage;
    //list of posts (unorganized)
    public static List<PostViewObject> _allPostsList;
    
    //holds an index that maps a post bbid to a location in _allPostsList, useful for creating a post hierarchy i.e.
    // <child post's bbid> maps to the location of child post
    public static Hashtable _indexPostMap;
    private static String _courseBbid;
    private static String _courseName;
    private static String _groupId;
    private static String _groupTitle;
    private String _messageId;
    private String _messageName;
    private static String _threadBbid;
    private static String _forumBbid;
    private static String _threadName;
    //the item's location in the threads list. Used here to fetch the thread view object
    private static int _currentThreadIndex;
    //used for creating an updated hierarchy of posts
    private Hashtable _parentMap;
    private static final int LAYOUT_TYPE = R.layout.post_list_item;
    private static boolean _canAttach;
    private final int MENU_REPLY = 5;
    /**
     * These three flags are set in safeOnActivityResult and consumed, then reset, in safeOnStart.
     */
    private boolean _showNewlyAddedPost = false;
    private boolean _updatePosts = false;
    private boolean _removeCache = true;
    private final int CONTEXT_MENU_REPLY = 25;
    /**
     * Ids of posts marked read while scrolling; they are sent to the server in safeOnPause.
     */
    private Set<String> _listOfIds = new HashSet<String>();
    private final int CONTEXT_MENU_VIEW_RICH_CONTENT = 35;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        
        ListView lv = getListView();
        lv.setDivider(getResources().getDrawable(R.drawable.list_separator));
        lv.setSelector(getResources().getDrawable(R.drawable.list_separator));
        lv.setDividerHeight(20);
        
        //fast scroller for a long list
        lv.setOnScrollListener(this);
        lv.setFastScrollEnabled(true);
        lv.setBackgroundResource(R.drawable.discussions_background);
        
        Intent i = getIntent();
        _courseBbid = i.getStringExtra(COURSE_BBID);
        _courseName = i.getStringExtra(COURSE_NAME);
        _groupId = i.getStringExtra(GROUP_ID);
        _groupTitle = i.getStringExtra(GROUP_TITLE);
        _messageId = i.getStringExtra(MESSAGE_ID);
        _messageName = i.getStringExtra(MESSAGE_NAME);
        _threadBbid = i.getStringExtra(THREAD_ID);
        _currentThreadIndex = i.getIntExtra(THREAD_INDEX, 0);
        _threadName = i.getStringExtra(THREAD_NAME);
        _forumBbid = i.getStringExtra(FORUM_ID);
        _canAttach = i.getBooleanExtra("can_attach",false);
        
        registerForContextMenu(lv);
        
        //Display empty list loading sign until real data load begins.
        _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
        
        //course name followed by thread name
        _dataLoadHelper.setHeader(this, _courseName, _threadName);
        
        //group title followed by thread name
        _dataLoadHelper.setHeader(this, _groupTitle, _threadName);
        
        _dataLoadHelper.initiateDataLoad(this, PostsResponse.class);
    }
    
    @Override
    public void startDataLoad() {
        final RequestCallSpec getPostCall = CallBuilderUtil.getPostCall(this, _courseBbid, _threadBbid, _groupId);
        _dataLoadHelper._manager.enqueueRequest(getPostCall);
    }
    
    @Override
    public void safeOnStart()
    {
        // The detail screen's reply flag is checked first; while it is set, a pending _updatePosts
        // stays untouched for a later start.
        final boolean postRefresh = PostsDetailActivity.POST_REFRESH;
        //A reply was started from the detail screen, refresh the list
        if (postRefresh){
            _messageId = getIntent().getStringExtra(MESSAGE_ID);
            _showNewlyAddedPost = true;
            // The cache is cleared because the server now holds a post the cached response lacks.
            getPostsList(true);
            PostsDetailActivity.POST_REFRESH = false;
        }
        else if (_updatePosts)
        {
            _messageId = getIntent().getStringExtra(MESSAGE_ID);
            getPostsList(_removeCache);
            _updatePosts = false;
            // Restores the default, since a nested-list result only clears it for one reload.
            _removeCache = true;
        }
    }
    public void getPostsList(boolean removeCache){
        _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
        _hasBeenPopulated = false;
        final RequestCallSpec getPostCall = CallBuilderUtil.getPostCall(this, _courseBbid, _threadBbid, _groupId);
        if (removeCache){
            _dataLoadHelper._manager.removeFromCache(getPostCall);
        }
        _dataLoadHelper._manager.enqueueRequest(getPostCall);
        // 1 | 2 = 3 tells the caller that both thread and post data changed.
        setResult(RESULT_CODE_UPDATE_THREADS |  RESULT_CODE_UPDATE_POSTS);
        
    }
    
    //handles post item clicks
    @Override
    public void safeOnListItemClick(ListView l, View v, int position, long id) {
        PostViewObject sfv = (PostViewObject) l.getAdapter().getItem(position);
        
        //if a post is a parent and can be expanded, then call posts list. Otherwise call post detail
        if (sfv.getNumberTotalReplies() > 0 && position > 0) {
            callPostsListActivity(sfv);
        } else {
            callPostsDetailActivity(this, sfv);
        }
    }
    
    /**
     * messageId is the post whose replies the new list shows; messageName is used to quote it when
     * replying.
     */
    public static Intent launchPosts(Context context, String courseBbid, String courseName, String groupId,
            String groupTitle, String forumBbid, String threadBbid, int threadIndex, String threadName, String messageId,
            String messageName, boolean canAttach) {
        final Intent intent = new Intent(context, PostsListActivity.class);
        
        intent.putExtra(COURSE_BBID, courseBbid);
        intent.putExtra(COURSE_NAME, courseName);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(GROUP_TITLE, groupTitle);
        intent.putExtra(FORUM_ID, forumBbid);
        intent.putExtra(THREAD_ID, threadBbid);
        intent.putExtra(THREAD_INDEX, threadIndex);
        intent.putExtra(THREAD_NAME, threadName);
        intent.putExtra(MESSAGE_ID, messageId);
        intent.putExtra(MESSAGE_NAME, messageName);
        intent.putExtra("can_attach", canAttach);
        return intent;
    }
    
    private void callPostsListActivity(PostViewObject sfv) {
        LearnAnalytics.openedRepliestoPosts(AndroidAnalyticsUtil.get(this));
        final Intent intent = launchPosts(this, _courseBbid, _courseName, _groupId, _groupTitle, _forumBbid,
                _threadBbid, _currentThreadIndex, _threadName, sfv.getBbid(), sfv.getName(), _canAttach);
        startActivityForResult(intent, REQ_CODE_UPDATE_POSTS);
    }
    
    public static void callPostsDetailActivity(Context context, PostViewObject sfv) {
        // Only a post with empty text and null attachments is refused; an empty attachment list
        // still opens the detail screen.
        if (!StringUtil.isNotEmpty(sfv.getText()) && sfv.getAttachments() == null) {
            Toast.makeText(context, context.getResources().getString(R.string.post_no_information), Toast.LENGTH_LONG).show();
        } else {
            final Intent detailIntent = new Intent(context, PostsDetailActivity.class);
            // These values come from the static fields, so they reflect the most recently created
            // list instance.
            detailIntent.putExtra(COURSE_NAME, _courseName);
            detailIntent.putExtra(GROUP_TITLE, _groupTitle);
            detailIntent.putExtra("post_subject", sfv.getName());
            detailIntent.putExtra("post_body", sfv.getText());
            detailIntent.putExtra("post_username", sfv.getUserDisplayName());
            detailIntent.putExtra("post_date", sfv.getPostDate());
            detailIntent.putExtra(PostsDetailActivity.ADD_MESSAGE, _canAddMessage);
            detailIntent.putExtra(COURSE_BBID, _courseBbid);
            detailIntent.putExtra(GROUP_ID, _groupId);
            detailIntent.putExtra(FORUM_ID, _forumBbid);
            detailIntent.putExtra("can_attach", _canAttach);
            // THREAD_ID carries the post's own bbid, which the detail screen passes on as the
            // reply target.
            detailIntent.putExtra(PostsDetailActivity.THREAD_ID, sfv.getBbid());
            // pass list of attachments to PostsDetailActivity through static
            PostsDetailActivity._attachments = sfv.getAttachments();
            context.startActivity(detailIntent);
        }
    }
    
    @Override
    protected void safeOnCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_REPLY, 0, R.string.reply).setIcon(R.drawable.menu_add_post);
        if (_canAddMessage)
            menu.setGroupVisible(0, true);
        else
            menu.setGroupVisible(0, false);
        
        MenuUtil.addRefreshMenu(this, menu);
        // Search is offered only once posts have been loaded.
        MenuUtil.addSearchMenu(this, menu).setTitle(R.string.search_posts).setVisible(CollectionUtil.isNotEmpty(_allPostsList));
        return;
    }
    
    @Override
    protected boolean safeOnOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_REPLY) {
            // Replies go to the post whose replies are listed, not to a row.
            replyToPost(_messageId, _messageName);
        } else if (item.getItemId() == R.id.menu_refresh)
            getPostsList(true);
        else if (item.getItemId() == R.id.menu_search) {
            SearchUtil.safeOnSearchRequested(this, _allPostsList);
        }
        return true;
    }
    
    private void replyToPost(String thread_Bbid, String thread_Name) {
        final String quot = getString(R.string.re, thread_Name); //Quote for new post msg
        final Intent replyPostActivity = AddPostActivity.launchAddPost(this, _courseBbid,//Replying to discussion board
                R.string.post, AddPostActivity.Type.Post,       //Call helper method from AddPostActivity
                _groupId, null, null, _canAttach, false, _forumBbid, thread_Bbid, quot, null);
        
        startActivityForResult(replyPostActivity, REQ_CODE_ADD_POST);
    }
    
    @Override
    protected void safeOnCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        
        menu.add(0, CONTEXT_MENU_REPLY, 0, R.string.reply);
        menu.add(0, CONTEXT_MENU_VIEW_RICH_CONTENT, 0, R.string.view_rich_content);
    }
    
    @Override
    protected boolean safeOnContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo contextInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        PostViewObject currentPost = (PostViewObject) getListAdapter().getItem(contextInfo.position);
        boolean handled = false;
        if (item.getItemId() == CONTEXT_MENU_REPLY) {
            
            replyToPost(currentPost.getBbid(), currentPost.getName());
            handled = true;
        } else {
            if (item.getItemId() == CONTEXT_MENU_VIEW_RICH_CONTENT) {
                callPostsDetailActivity(this, currentPost);
                handled = true;
            }
        }
        return handled;
    }
    
    //Handles results of adding a post and of nested posts lists
    @Override
    protected void safeOnActivityResult(int requestCode, int resultCode, Intent data) {
        Logr.debug("Got result on PostsListActivity: request <" + requestCode + "> result <" + resultCode + ">");
        if (requestCode == REQ_CODE_ADD_POST) {
            //User added a post to the thread
            if (resultCode == RESULT_OK) {
                _showNewlyAddedPost = true;
                _removeCache = true;
                _updatePosts = true;
                // Counters are bumped locally so the parent row and the thread list reflect the
                // new post before the reload arrives.
                getParentPost().incrementNumberUnreadReplies();
                getParentPost().incrementNumberTotalReplies();
                //update the thread counters
                incrementUnreadPosts();
                incrementTotalPosts();
            }
   
            //returning from a nested posts list
        } else if (requestCode == REQ_CODE_UPDATE_POSTS) {
            // Bit test: a result of 2 or 3 means posts changed in the nested list.
            if ((resultCode & RESULT_CODE_UPDATE_POSTS) == RESULT_CODE_UPDATE_POSTS) {
                //posts data changed there, reload without clearing the cache
                _removeCache = false;
                _updatePosts = true;
            }
        }
        // Applies the flags right away. safeOnStart clears them, so a later start pass does not
        // reload a second time.
        safeOnStart();
    }
    
    //mark child posts displayed on a list which are marked as unread as read
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Child i of the list view is adapter position firstVisibleItem + i; the LinearLayout
        // check skips children that are not post rows.
        for (int i = 0; i < visibleItemCount; i++) {
            if (view.getChildAt(i) instanceof LinearLayout) {
                //skip posts that are already read
                PostViewObject ts = (PostViewObject) getListView().getAdapter().getItem(firstVisibleItem + i);
                if (ts.getIsRead())
                    continue;
                //mark link as read
                TextView threadName = (TextView) view.getChildAt(i).findViewById(R.id.list_item_title);
                threadName.setTextColor(getResources().getColor(R.color.red));
                ViewFlipper flip = (ViewFlipper) view.getChildAt(i).findViewById(R.id.flipper);
                flip.showNext();
                _listOfIds.add(ts.getBbid());
                // Marking a post read changes unread counts in both the parent list and the thread
                // list, so both bits are reported.
                setResult(RESULT_CODE_UPDATE_THREADS | RESULT_CODE_UPDATE_POSTS);
                //update child post data as read
                ts.setToIsRead();
                // Keeps the parent post's and the thread's unread counters in step with the row
                // just marked read.
                getParentPost().decrementNumberUnreadReplies();
                decrementUnreadPosts();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    
    //send the posts seen while scrolling to the server as read
    @Override
    protected void safeOnPause() {
        // Posts are sent in one batched request on pause instead of one request per scroll event.
        if (_listOfIds.size() > 0) {
            RequestCallSpec markPostsAsRead = CallBuilderUtil.markPostAsReadCall(this, _listOfIds);
            _dataLoadHelper._manager.enqueueRequest(markPostsAsRead);
        }
    }
    
    //get an updated thread view object
    private ThreadViewObject getCurrentThread() {
        // Returns null when the threads list is null or empty, so callers skip the thread counter
        // updates.
        return CollectionUtil.isNotEmpty(ThreadsActivity._threadsList) ? ThreadsActivity._threadsList.get(_currentThreadIndex) : null;
    }
    
    private void incrementUnreadPosts() {
        final ThreadViewObject currentThread = getCurrentThread();
        if (currentThread != null)
            currentThread.incrementUnreadPosts();
    }
    
    private void decrementUnreadPosts() {
        final ThreadViewObject currentThread = getCurrentThread();
        if (currentThread != null)
            currentThread.decrementUnreadPosts();
    }
    
    private void incrementTotalPosts() {
        final ThreadViewObject currentThread = getCurrentThread();
        if (currentThread != null)
            currentThread.incrementTotalPosts();
    }
    
    //get the full-blown post object of the parent post.
    private PostViewObject getParentPost() {
        // _messageId must be a key of _indexPostMap; a missing key makes the Integer unboxing
        // throw NullPointerException.
        final int parentLocationInAllPostsList = (Integer) _indexPostMap.get(_messageId);
        return _allPostsList.get(parentLocationInAllPostsList);
    }
    
    //add parent post to the top of the list. Used to share a similar layout between all items in the list
    private void addParentPost(List<PostViewObject> list) {
        final PostViewObject parentPost = getParentPost();
        // Marked as parent so it can share the row layout of the replies while being shown
        // differently.
        parentPost.setAsParent();
        list.add(0, parentPost);
    }
    
    @Override
    public void populateView(final Object obj) {
        
        getListView().setDivider(getResources().getDrawable(R.drawable.list_separator));
        getListView().setDividerHeight(20);
        List<PostViewObject> requiredPostsList = CollectionUtil.newArrayList();
        // A List argument is a search result from onNewIntent; it is shown without the pinned
        // parent.
        if (obj instanceof List) //filter is on, populate adapter with that list only
        {
            createAdapter((List<PostViewObject>) obj, false);
        } else {
            //check for permissions
            _canAddMessage = ((PostsResponse)obj).getCanAddMessage();
            //get a full post object list and a map allowing to efficiently find a parent (child) post by Bbid
            _allPostsList = ((PostsResponse) obj).getPosts();
            _indexPostMap = ((PostsResponse) obj).getIndexPostMap();
            //get a parent map, in which a parent post Bbid maps directly to child posts
            _parentMap = ((PostsResponse) obj).getParentMap();
            //get nested posts
            final List<PostViewObject> nestedPosts = (List<PostViewObject>) _parentMap.get(_messageId);
            //add all child posts
            if (CollectionUtil.isNotEmpty(nestedPosts))
                requiredPostsList.addAll(nestedPosts);
            
            // With no posts at all there is no parent to pin, so the "no posts" message is shown
            // instead of an adapter.
            if (_indexPostMap.isEmpty()) {
                _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.no_posts);
            } else {
                createAdapter(requiredPostsList, true);
            }
        }
        
        //hint that replying is available from the menu
        if (_canAddMessage)
            MenuUtil.indicateAvailableMenuOptions(this, R.string.posts_message);
        
    }
    
    private void createAdapter(List<PostViewObject> list, boolean isFullList) {
        // The parent is inserted into the caller's list, so callers pass a list they own.
        if (isFullList)
            //add parent post to the top if populating the full list
            addParentPost(list);
        final PostsViewObjectListAdapter adapter = new PostsViewObjectListAdapter(this, list, LAYOUT_TYPE, true);
        setListAdapter(adapter);
        getListView().setTextFilterEnabled(true);
        
        //new post has been added
        if (_showNewlyAddedPost) {
            // With the parent at row 0 and n replies, size - 1 = n selects the last reply.
            getListView().setSelection(list.size() - 1);
            _showNewlyAddedPost = false;
            Toast.makeText(this, R.string.post_added, Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            SearchUtil.safeOnSearchRequested(this, _allPostsList);
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onSearchRequested() {
        //  call the Activity startSearch() method
        startSearch(null, false, null, false);
        return true; // consume the search initiation event
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        if (SearchUtil.isSearchRequested(intent)) {
            // Search covers only the replies of the current post, using the map from the last
            // loaded response.
            final List<PostViewObject> nestedPosts = (List<PostViewObject>) _parentMap.get(_messageId);
            List<PostViewObject> list = SearchUtil.filterPostsForSearchResults(this, intent, nestedPosts);
            if (CollectionUtil.isEmpty(list))
                Toast.makeText(this, getString(R.string.item_not_found), Toast.LENGTH_LONG).show();
            else if (list.size() < nestedPosts.size()) //prevent populating the view with identical results
                populateView(list);
        } else
            super.onNewIntent(intent);
    }
}
