/*
 * Loads the blogs of a course, scoped to a group when a group id is passed, and shows them as a
 * list whose rows open the chosen blog's entries. safeOnCreate reads the context from intent
 * extras into static fields and starts a BlogsResponse load. startDataLoad enqueues the blogs
 * request built from those fields, and populateView shows either the list or a no-blogs message. A
 * long press offers the blog's full content in an embedded web view, and launchBlogList builds the
 * intent that opens this screen.
 */
package com.melnofen.android.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melnofen.android.core.activity_helpers.EmbeddedWebViewActivity;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.AndroidAnalyticsUtil;
import com.melnofen.android.core.util.ViewObjectListAdapter;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.uiwrapper.blogs.BlogsListViewObject;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.shared.analytics.manager.LearnAnalytics;
import com.melnofen.shared.xml.learn.blogs.Blog;
import com.melnofen.shared.xml.learn.blogs.BlogsResponse;

import java.util.List;

/* Lists the blogs of a course or group */

public class BlogsListActivity extends LearnDataListActivity 
{
    /**
     * Extra keys read in safeOnCreate; the course and group values read from them are forwarded to
     * BlogsEntriesActivity when a blog is opened.
     */
    public static final String COURSE_BBID = "course_bbid";
    public static final String COURSE_NAME = "course_name";
    public static final String GROUP_ID    = "group_id";
    public static final String GROUP_TITLE = "group_title";

    /**
     * These fields are static, so they are shared by every instance of the activity, and each
     * safeOnCreate overwrites them.
     */
    private static ListView _list                      = null;
    private static final int LAYOUT_TYPE = R.layout.blogs_list_item;
    private static final int CONTEXT_MENU_VIEW_RICH_CONTENT = 0; 
    private static String _courseName = "";
    private static String _courseBbid = "";
    private static String _groupId = "";
    private static String _groupTitle = "";

    @Override
    public void safeOnCreate(Bundle savedInstanceState) 
    {
        _list = getListView();
        _list.setBackgroundResource(R.drawable.blogs_background);
        _list.setSelector(getResources().getDrawable(R.drawable.list_separator));
        _list.setDivider(getResources().getDrawable(R.drawable.list_separator));
        _list.setDividerHeight(10);
        // Registering the list makes a long press open the menu built in safeOnCreateContextMenu.
        registerForContextMenu(_list);

        Intent intent = getIntent();
        _courseBbid = intent.getStringExtra(COURSE_BBID);
        _courseName = intent.getStringExtra(COURSE_NAME);
        _groupId = intent.getStringExtra(GROUP_ID);
        _groupTitle = intent.getStringExtra(GROUP_TITLE);

        // The subtitle for the blogs label is obtained from CourseMapActivity.
        String subtitle = CourseMapActivity.getSubtitle(R.string.blogs, this);
        _dataLoadHelper.setHeader(this, _courseName, subtitle);
        _dataLoadHelper.setHeader(this, _groupTitle, subtitle);
        _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
        _dataLoadHelper.initiateDataLoad(this, BlogsResponse.class);
    }

    @Override
    public void startDataLoad()
    {
        // The request is scoped by course and group id; when the screen was opened through
        // launchBlogList, the group id is null because no group extras were put.
        RequestCallSpec BlogCall = CallBuilderUtil.getBlogsCall(this, _courseBbid, _groupId);
        _dataLoadHelper._manager.enqueueRequest(BlogCall);
    }
    
    @Override
    public void safeOnListItemClick(ListView l, View v, int pos, long id)  
    {    
        // Pop into a new activity where you can see 
        // all the entries associated with this blog
        Blog blog = (Blog) _list.getAdapter().getItem(pos);
        
        // The blog's id and name become the blog id and the header subtitle of the entries screen,
        // alongside this screen's course and group context.
        Intent intent = BlogsEntriesActivity.launchBlogEntries(this, _courseBbid, _courseName, _groupId, _groupTitle, blog.getBbid(), blog.getName());
        startActivity(intent);
    }
    
    @Override
    protected void safeOnCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) 
    {
        menu.add(0, CONTEXT_MENU_VIEW_RICH_CONTENT, 0, R.string.view_rich_content);
    }

    @Override
    protected boolean safeOnContextItemSelected(MenuItem item)
    {
        if (item.getItemId() == CONTEXT_MENU_VIEW_RICH_CONTENT) 
        {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
            // The menu info gives the long-pressed row's position, which is used to fetch the view
            // object from the list adapter.
            BlogsListViewObject entry = (BlogsListViewObject)getListAdapter().getItem(info.position);

            // The web view is given the blog's title, its date string and its text.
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
    
    // Builds the intent that opens the blog list of a course
    public static Intent launchBlogList(Context context,
                                        String courseId,
                                        String courseName)
    {
        // Records the blogs-opened event each time the intent is built, before the activity
        // starts.
        LearnAnalytics.openedBlogs(AndroidAnalyticsUtil.get(context));

        Intent intent = new Intent(context, BlogsListActivity.class);
        // Only course extras are set here, so GROUP_ID and GROUP_TITLE read as null in
        // safeOnCreate.
        intent.putExtra(BlogsListActivity.COURSE_BBID, courseId);
        intent.putExtra(BlogsListActivity.COURSE_NAME, courseName);
        return intent;
    }

    
    @Override
    public void populateView(Object blogObj) 
    {
        _list.setDivider(getResources().getDrawable(R.drawable.list_separator));
        _list.setDividerHeight(10);
        
        BlogsResponse blogResponse = (BlogsResponse) blogObj;
        List<BlogsListViewObject> myBlogs = blogResponse.getBlogs();

        // Did not find any blogs
        if(myBlogs.size() == 0) 
        {
            // With no blogs, the no-blogs message is shown and no adapter is set.
            _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.no_blogs);
        }
        // Found Blogs. Display as a list. 
        else 
        {
            // Rows use the blogs list layout, and typing on the list filters them.
            ViewObjectListAdapter<BlogsListViewObject> bAdapter = new ViewObjectListAdapter<BlogsListViewObject>(this, 
                                                                                                                 myBlogs,
                                                                                                                 R.layout.blogs_list_item,
                                                                                                                 true);
            setListAdapter(bAdapter);
            getListView().setTextFilterEnabled(true);
        }
    }
}
