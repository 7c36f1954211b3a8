/*
 * Lists a group's tools and opens the chosen one. safeOnCreate copies course and group values from
 * the launching Intent into fields, shows a header and loading sign, and starts the data load.
 * startDataLoad enqueues the group tools request built from those fields, and populateView
 * receives the parsed GroupToolsResponse and fills the list. A click dispatches on the tool's type
 * code to a native screen, or falls back to a web view when no native screen applies or the id it
 * needs is missing.
 */
package com.melnofen.android.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.AndroidAnalyticsUtil;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.core.util.ViewObjectListAdapter;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.uiwrapper.GroupToolsViewObject;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.shared.analytics.manager.LearnAnalytics;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.learn.group_tools.GroupToolsResponse;

import java.util.List;

public class GroupToolsActivity extends LearnDataListActivity
{
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_TITLE = "group_title";
    public static final String COURSE_BBID = "course_bbid";
    public static final String COURSE_NAME = "course_name";

    /**
     * These defaults are replaced in safeOnCreate by the Intent extras, which are null if the
     * launcher omitted them.
     */
    private String _courseBbid = "";
    private String _groupId = "";
    private String _groupTitle = "";
    private String _courseName = "";

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        _courseBbid = getIntent().getStringExtra(COURSE_BBID);
        _groupId = getIntent().getStringExtra(GROUP_ID);
        _groupTitle = getIntent().getStringExtra(GROUP_TITLE);
        _courseName = getIntent().getStringExtra(COURSE_NAME);
        _dataLoadHelper.setHeader(this, _groupTitle, getString(R.string.group_tools));
        _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
        // Loading is started last, so the header and loading sign are already shown and the fields
        // read above are set before any request is built from them.
        _dataLoadHelper.initiateDataLoad(this, GroupToolsResponse.class);
    }

    public void startDataLoad() {
        // The request is built from the course and group ids only; the titles are used for display
        // and passed on to child screens.
        RequestCallSpec requestCallSpec = CallBuilderUtil.getGroupToolsCall(this,
                _courseBbid, _groupId);
        _dataLoadHelper._manager.enqueueRequest(requestCallSpec);
    }

    public void safeOnListItemClick(ListView listView, View view, int position, long id) {
        // The adapter item at the clicked position is a GroupToolsViewObject supplied in
        // populateView, which is why the cast holds.
        GroupToolsViewObject obj = (GroupToolsViewObject) listView.getAdapter().getItem(position);
        Intent intent = null;
        String blogOrJournalId = obj.getBlogOrJournalId();
        // Type codes other than 1 to 4 take the default branch and open the tool in the web view;
        // placing default first does not change how cases match.
        switch (obj.getType()) {
            default:
                intent = launchToolInWeb(obj, this);
                break;
            case 3: // blog
                // Without a blog id there is no native entry list to open, so the click falls back
                // to the web page, and the break skips the native launch below.
                if (StringUtil.isEmpty(blogOrJournalId)) {
                    intent = launchToolInWeb(obj, this);
                    break;
                }
                intent = BlogsEntriesActivity.launchBlogEntries(this,
                                                                _courseBbid,
                                                                _courseName,
                                                                _groupId,
                                                                _groupTitle,
                                                                blogOrJournalId,
                                                                null);
                break;
            case 4: // discussion board
                // A known forum id opens that forum's threads directly; otherwise the whole
                // discussion board is listed so the user can pick a forum.
                if (obj.getForumId() != null) {
                    intent = ThreadsActivity.launchThreadsActivity(_courseBbid,
                                                                   _courseName,
                                                                   _groupId,
                                                                   _groupTitle,
                                                                   obj.getForumId(),
                                                                   null,
                                                                   this);
                } else {
                    intent = ForumsActivity.launchDiscussionBoard(this,
                                                                  _courseBbid,
                                                                  _courseName,
                                                                  _groupId,
                                                                  _groupTitle);
                }
                break;
            case 2: // tasks
                // Tasks always go to the native screen; unlike blogs and journals there is no web
                // fallback.
                intent = TasksActivity.launchTasks(this,
                                                   _courseBbid,
                                                   _courseName,
                                                   _groupId,
                                                   _groupTitle,
                                                   true);
                break;
            case 1: // journal
                if (StringUtil.isEmpty(blogOrJournalId)) {
                    intent = launchToolInWeb(obj, this);
                    break;
                }
                // The journal id comes before the group id here, matching the parameter order of
                // launchJournalEntries.
                intent = JournalsEntriesActivity.launchJournalEntries(this,
                                                                      _courseBbid,
                                                                      _courseName,
                                                                      blogOrJournalId,
                                                                      _groupId,
                                                                      _groupTitle,
                                                                      null);
                break;
        }
        // Every branch of the switch assigns intent before this call.
        startActivity(intent);
    }

    /**
     * Records an analytics event, then opens the course map web view at the tool's URI appended
     * directly to the learn host string, with no separator added.
     */
    private Intent launchToolInWeb(GroupToolsViewObject obj, Context context) {
        LearnAnalytics.openedgroupwebpage(AndroidAnalyticsUtil.get(this));
        return CourseMapWebViewActivity.launchCourseMapWebView(context,
                                                               DataCallUtil.getLearnHostString(context) +
                                                               obj.getUri(), null);
    }

    /**
     * Each tool becomes a row in the iconified list layout; text filtering lets typed characters
     * narrow the list.
     */
    public void populateView(Object viewData) {
        GroupToolsResponse response = (GroupToolsResponse) viewData;
        List<GroupToolsViewObject> tools = response.getGroupTools();
        ViewObjectListAdapter<GroupToolsViewObject> adapter =
                new ViewObjectListAdapter<GroupToolsViewObject>(this,
                                                        tools,
                                                        R.layout.iconified_list_item,
                                                        true);
        setListAdapter(adapter);

        ListView lv = getListView();
        lv.setTextFilterEnabled(true);
    }
}
