/*
 * Shows the entries of one blog for a course or group as a list. From the list the user can open
 * an entry's comments, view its full content, refresh, or add a new entry. safeOnCreate reads the
 * context from intent extras and hands an EntriesResponse load to the data-load helper.
 * startDataLoad and getEntriesList enqueue the entries request, and populateView fills the list
 * and records the create, attach and anonymous permissions. Those permissions gate the add-entry
 * menu item and are passed on to AddPostActivity. After a successful add, _dirtyCache makes the
 * next load drop the cached response, and _showNewlyAddedEntry makes populateView show a
 * confirmation once.
 */
package com.melnofen.android.learn.activity;

import android.content.Context;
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
import com.melnofen.android.core.util.AndroidAnalyticsUtil;
import com.melnofen.android.core.util.MenuUtil;
import com.melnofen.android.core.util.ViewObjectListAdapter;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.uiwrapper.blogs.BlogsEntriesViewObject;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.android.learn.util.EntriesListAdapter;
import com.melnofen.shared.Logr;
import com.melnofen.shared.analytics.manager.LearnAnalytics;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.learn.entries.EntriesResponse;
import com.melnofen.shared.xml.learn.entries.Entry;

import java.util.List;

public class BlogsEntriesActivity extends LearnDataListActivity 
{
    /**
     * Intent extra keys read in safeOnCreate and written by launchBlogEntries; the course and
     * group values are also forwarded to BlogsCommentsActivity when an entry is opened.
     */
    public static final String BLOG_ID        = "blog_id";
    public static final String BLOG_NAME      = "blog_name";
    public static final String COURSE_BBID    = "course_bbid";
    public static final String COURSE_NAME    = "course_name";
    public static final String GROUP_ID       = "group_id";
    public static final String GROUP_TITLE    = "group_title";

    /**
     * These four fields are static, so they are shared by every instance of the activity, and each
     * safeOnCreate overwrites them with its own intent's extras; getStringExtra yields null for
     * any extra that was not put.
     */
    private static String              _courseName                 = "";
    private static String              _courseBbid                 = "";
    private static String              _groupId                       = "";
    private static String              _groupTitle              = "";
    /**
     * Blog whose entries are loaded; an empty or null value also keeps the add-entry menu item
     * hidden.
     */
    private        String              _blogId        = "";
    private static ListView            _list                       = null;
    private static final int           LAYOUT_TYPE                 = R.layout.blogs_entries_list_item;
    /**
     * Item id of the add option; safeOnOptionsItemSelected tells it from R.id.menu_refresh by id
     * alone, so the two must differ.
     */
    private static final int           MENU_ADD_ENTRY              = 3;
    /**
     * Request code matched in safeOnActivityResult to recognise the result of the add-post screen.
     */
    private static final int           REQ_CODE_ADD_ENTRY          = 123; 
    private static final int           CONTEXT_MENU_VIEW_RICH_CONTENT     = 0;
    /**
     * Set after a successful add and cleared by populateView once the confirmation toast has been
     * shown, so the toast appears once per add.
     */
    private        boolean             _showNewlyAddedEntry        = false;
    /**
     * Permissions copied from the latest EntriesResponse in populateView; all three are false
     * until a response has arrived.
     */
    private        boolean             _canCreateEntry;
    private        boolean             _canAttach;
    private        boolean             _allowAnon;
    /**
     * Set when an entry was added so the next load removes the cached entries response before
     * enqueueing; safeOnStart clears it after that reload.
     */
    private        boolean             _dirtyCache                 = false;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) 
    {
        _list = getListView();
        _list.setBackgroundResource(R.drawable.blogs_background);
        _list.setSelector(getResources().getDrawable(R.drawable.list_separator));
        // Registering the list makes a long press on a row open the menu built in
        // safeOnCreateContextMenu.
        registerForContextMenu(_list);
        
        Intent intent = getIntent();
        _courseName = intent.getStringExtra(COURSE_NAME);
        _courseBbid = intent.getStringExtra(COURSE_BBID);
        _groupId = intent.getStringExtra(GROUP_ID);
        _groupTitle = intent.getStringExtra(GROUP_TITLE);
        _blogId = intent.getStringExtra(BLOG_ID);
        String blogName = intent.getStringExtra(BLOG_NAME);
        
        // The subtitle defaults to the generic entries label, and a non-empty blog name replaces
        // it; for example, a blog named "Week 1" shows "Week 1".
        String subtitle = getString(R.string.entries);
        if (StringUtil.isNotEmpty(blogName))
        {
            subtitle = blogName;
        }
        _dataLoadHelper.setHeader(this, _courseName, subtitle);
        _dataLoadHelper.setHeader(this, _groupTitle, subtitle);
        _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
        // EntriesResponse.class is the type that populateView later casts its argument to.
        _dataLoadHelper.initiateDataLoad(this, EntriesResponse.class); 
    }
    
    @Override
    public void safeOnStart() 
    {
        // A reload happens only after a flagged add; an ordinary start requests nothing. The flag
        // is cleared after the request so later starts don't evict the cache again.
        if (_dirtyCache) 
        {
            getEntriesList(_dirtyCache);
            _dirtyCache = false;
        }
    }

    @Override
    public void startDataLoad()
    {
        // _dirtyCache is normally false here, so the first load is not preceded by a cache
        // eviction.
        getEntriesList(_dirtyCache);
    }
    
    private void getEntriesList(boolean dirtyCache)
    {
        // Resets the inherited populated flag so the list counts as not yet filled until the new
        // response arrives.
        _hasBeenPopulated = false;
        RequestCallSpec EntriesCall = CallBuilderUtil.getEntriesCall(this, _courseBbid, _blogId, _groupId, true);
        // The same spec object is used both to evict the cached response and to enqueue the
        // request, so a refresh or a flagged reload does not get the old cached copy.
        if(dirtyCache)
        {
            _dataLoadHelper._manager.removeFromCache(EntriesCall);
        }
        _dataLoadHelper._manager.enqueueRequest(EntriesCall);
    }
    
    @Override
    public void safeOnListItemClick(ListView listView, View view, int index, long id)  
    {    
        // The index is the clicked row's position in the adapter, and its item is cast to Entry to
        // read the id, name and comment permissions.
        Entry entry = (Entry) _list.getAdapter().getItem(index);
        LearnAnalytics.openedblogentrycomments(AndroidAnalyticsUtil.get(this));

        // The comments screen receives the entry's id and name under its own keys, the course and
        // group context, and the entry's two comment permissions.
        Intent intent = new Intent(this, BlogsCommentsActivity.class);
        intent.putExtra("blog_journal_id",   entry.getBbid());
        intent.putExtra("blog_journal_name", entry.getName());
        intent.putExtra(COURSE_BBID,      _courseBbid);
        intent.putExtra(COURSE_NAME,      _courseName);
        intent.putExtra(GROUP_ID,         _groupId);
        intent.putExtra(GROUP_TITLE,      _groupTitle);
        intent.putExtra("can_comment",      entry.getCanComment());
        intent.putExtra("can_comment_anon", entry.getCanCommentAnonymous());
        startActivity(intent);
    }
    
    @Override
    protected boolean safeOnOptionsItemSelected(MenuItem item) 
    {
        // MenuItem AddEntry
        if (item.getItemId() == MENU_ADD_ENTRY)
        {
            addEntry();
        }
        // Menu Refresh. Get Entries from the server
        else if(item.getItemId() == R.id.menu_refresh)
        {
            // A manual refresh always evicts the cache, whatever _dirtyCache holds.
            getEntriesList(true);
        }
        // Returns true for every item, whether or not it was handled.
        return true;
    }
    
    @Override
    protected void safeOnCreateOptionsMenu(Menu menu) 
    {
        // The add item is placed in group 0 so its visibility can be toggled as a group. It is
        // shown only when the last response allowed creating entries and a blog id is present, so
        // it stays hidden before populateView has run.
        menu.add(0, MENU_ADD_ENTRY, 0, R.string.add_entry).setIcon(R.drawable.menu_add_post);
        
        if (_canCreateEntry && StringUtil.isNotEmpty(_blogId))
        {
            menu.setGroupVisible(0, true);
        }
        else
        {
            menu.setGroupVisible(0, false);
        }
        MenuUtil.addRefreshMenu(this, menu);
    }
    
    private void addEntry()
    {
        // Opens the add-post screen for an Entry in this course, group and blog, carrying the
        // attach and anonymous permissions from the last response.
        Intent addThreadIntent = AddPostActivity.launchAddPost(this, _courseBbid, R.string.entry,
                        AddPostActivity.Type.Entry, _groupId, null, _blogId, _canAttach, _allowAnon, null, null, null, null);
        // Started for a result so that safeOnActivityResult can reload the list once the post is
        // added.
        startActivityForResult(addThreadIntent, REQ_CODE_ADD_ENTRY);
    }
    
    @Override
    protected void safeOnActivityResult(int requestCode, int resultCode, Intent retIntent) 
    {
        Logr.debug("Got result on ThreadsActivity: request <"+requestCode+"> result <"+resultCode+">");
        if (requestCode == REQ_CODE_ADD_ENTRY)
        {
            // Only do the work if the result was ok
            if (resultCode == RESULT_OK)
            {
                // Set highlight of the newly added post
                Logr.debug("Setting the dirty bit on the cache and highlighing the new entry");
                _showNewlyAddedEntry = true;
                _dirtyCache = true;
                // safeOnStart is called directly so the reload, with the cache evicted, happens at
                // once and the dirty flag is cleared again.
                safeOnStart();
            }
        }
    }
    
    @Override
    protected void safeOnCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) 
    {
        // The single context item opens the long-pressed entry's full content in an embedded web
        // view.
        menu.add(0, CONTEXT_MENU_VIEW_RICH_CONTENT, 0, R.string.view_rich_content);
    }

    @Override
    protected boolean safeOnContextItemSelected(MenuItem item)
    {
        if (item.getItemId() == CONTEXT_MENU_VIEW_RICH_CONTENT) 
        {
            // The menu info gives the long-pressed row's position, which is used to fetch the view
            // object from the list adapter.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
            BlogsEntriesViewObject entry = (BlogsEntriesViewObject)getListAdapter().getItem(info.position);

            // The web view is given the entry's title, its date string and its text.
            Intent intent = EmbeddedWebViewActivity.launchEmbeddedWebView(this,
                                                                          entry.getTitle(),
                                                                          entry.getDate()._date,
                                                                          null,
                                                                          entry.getText());
            startActivity(intent);
            return true;
        }
        // Other item ids return false, so they are not reported as handled.
        return false;
    }
    
    @Override
    public void populateView(Object entriesObj) 
    {
        _list.setDivider(getResources().getDrawable(R.drawable.list_separator));
        _list.setDividerHeight(10);
        
        EntriesResponse entriesResponse = (EntriesResponse) entriesObj;
        List<BlogsEntriesViewObject> myEntries= entriesResponse.getEntries();

        // Permissions are stored before the list is built so that the options menu and the next
        // add-post launch use the latest response.
        _canCreateEntry = entriesResponse.getCanCreate();
        _canAttach = entriesResponse.getCanAttach();
        _allowAnon = entriesResponse.getAllowAnonymous();
        
        Logr.debug("BlogEntriesActivity: Allow Anonymous "+_allowAnon);
        // Did not find any entries
        if(myEntries.size() == 0) 
        {
            // With no entries the adapter is left as it was and the no-entries message is shown;
            // the add confirmation is skipped and _showNewlyAddedEntry stays set.
            _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.no_entries);
        }
        // Found Entries. Display as a list. 
        else 
        {
            // Rows use the entries layout with the green note drawable and the course name.
            ViewObjectListAdapter<BlogsEntriesViewObject> eAdapter = new EntriesListAdapter<BlogsEntriesViewObject>(this, 
                                                                                                                    myEntries,
                                                                                                                    R.layout.blogs_entries_list_item,
                                                                                                                    true,
                                                                                                                    R.drawable.postit_green,
                                                                                                                    _courseName);
            setListAdapter(eAdapter);
            // Text filtering lets typing narrow the rows shown.
            getListView().setTextFilterEnabled(true);
            
            if (_showNewlyAddedEntry)
            {
                // The flag is cleared before the toast so a later refresh does not repeat the
                // confirmation.
                _showNewlyAddedEntry = false;

                // Briefly confirm that the entry was added
                Toast.makeText(this, R.string.thread_added, Toast.LENGTH_SHORT).show();
            }
        }
        
        // If entries can be created, indicate that menu options are
        // available for that
        if (_canCreateEntry)
        {
            // Runs on every response that allows creating entries, pointing the user to the add
            // option in the menu.
            MenuUtil.indicateAvailableMenuOptions(this, R.string.entries_message);
        }
    }

    /**
     * Builds the intent for this screen and stores every argument as an extra. The analytics event
     * depends on the blog id: an empty id records openedblogentries, and a non-empty one records
     * openedgroupblogs.
     */
    static Intent launchBlogEntries(Context context, String courseBbid, String courseName, String groupId, String groupTitle, String blogId, String blogName)
    {
        if (StringUtil.isEmpty(blogId))
        {
            LearnAnalytics.openedblogentries(AndroidAnalyticsUtil.get(context));
        }
        else
        {
            LearnAnalytics.openedgroupblogs(AndroidAnalyticsUtil.get(context));
        }

        Intent intent = new Intent(context, BlogsEntriesActivity.class);
        intent.putExtra(BlogsEntriesActivity.COURSE_BBID,      courseBbid);
        intent.putExtra(BlogsEntriesActivity.COURSE_NAME,      courseName);
        intent.putExtra(BlogsEntriesActivity.GROUP_ID,         groupId);
        intent.putExtra(BlogsEntriesActivity.GROUP_TITLE,      groupTitle);
        intent.putExtra(BlogsEntriesActivity.BLOG_ID,          blogId);
        intent.putExtra(BlogsEntriesActivity.BLOG_NAME,        blogName);
        return intent;
    }
}
