/*
 * Lists the entries of one journal, for a course or a group, and opens a selected entry's
 * comments. safeOnCreate reads course, group and journal values from the Intent, sets a header
 * that falls back to a default title, and starts loading; getEntriesList enqueues the entries
 * request and, when forced, evicts its cached copy first. populateView stores the permissions the
 * response reports (create, attach, anonymous) and fills the list, and those fields then govern
 * the add-entry menu item and the values handed to AddPostActivity. A successful add sets a dirty
 * flag that triggers an uncached reload and a confirmation toast on the next populate.
 */
package com.melnofen.android.learn.activity;

import android.app.Activity;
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
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.uiwrapper.journals.JournalsEntriesViewObject;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.android.learn.util.EntriesListAdapter;
import com.melnofen.shared.Logr;
import com.melnofen.shared.analytics.manager.LearnAnalytics;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.learn.entries.EntriesResponse;

import java.util.List;

public class JournalsEntriesActivity extends LearnDataListActivity
{
    public static final String COURSE_BBID = "course_bbid";
    public static final String COURSE_NAME = "course_name";
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_TITLE = "group_title";
    public static final String JOURNAL_ID = "journal_id";
    public static final String JOURNAL_NAME = "journal_name";

    /**
     * Matched in safeOnActivityResult to detect the add-entry screen returning.
     */
    private static final int REQ_CODE_ADD_ENTRY = 555;
    private static final int MENU_ADD_ENTRY = 123;
    private static final int CONTEXT_MENU_VIEW_RICH_CONTENT = 0;

    private String _courseBbid = "";
    private String _courseName = "";
    private String _groupId = "";
    private String _groupTitle = "";
    private String _journalId = "";
    /**
     * Set after a successful add; safeOnStart reloads with the cache bypassed while it is true,
     * then clears it.
     */
    private boolean _dirtyCache = false;
    /**
     * Tells the next populateView that has at least one entry to show the added-entry toast once;
     * it is reset there.
     */
    private boolean _showNewlyAddedEntry = false;
    /**
     * Starts from the "can_attach" extra but is overwritten by the response in populateView.
     */
    private boolean _canAttach;
    private boolean _allowAnon;
    /**
     * False until a response has been populated, so the add item is hidden if the menu is built
     * before that.
     */
    private boolean _canCreateEntry;
    private ListView _list;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        _list = getListView();
        _list.setBackgroundResource(R.drawable.journals);
        _list.setSelector(R.drawable.journals_selector);
        registerForContextMenu(_list);
        _courseBbid = getIntent().getStringExtra(COURSE_BBID);
        _courseName = getIntent().getStringExtra(COURSE_NAME);
        _groupId = getIntent().getStringExtra(GROUP_ID);
        _groupTitle = getIntent().getStringExtra(GROUP_TITLE);
        _journalId = getIntent().getStringExtra(JOURNAL_ID);
        String name = getIntent().getStringExtra(JOURNAL_NAME);
        _canAttach = StringUtil.parseBoolean(getIntent().getStringExtra("can_attach"));
        String defaultTitle = getString(R.string.entries);
        // A missing or empty journal name falls back to the generic entries title.
        name = StringUtil.isNotEmpty(name) ? name : defaultTitle;
        _dataLoadHelper.setHeader(this, _courseName, name);
        _dataLoadHelper.setHeader(this, _groupTitle, name);
        _dataLoadHelper.displayLoadingSign(this, R.color.black, R.string.loading);
        _dataLoadHelper.initiateDataLoad(this, EntriesResponse.class);
    }

    @Override
    public void safeOnStart() {
        // safeOnActivityResult calls this directly after an add, so the reload happens at once;
        // clearing the flag afterwards keeps a later call from reloading again.
        if (_dirtyCache) {
            getEntriesList(_dirtyCache);
            _dirtyCache = false;
        }
    }

    public void startDataLoad() {
        // _dirtyCache is normally false here, so the initial load is not forced past the cache.
        getEntriesList(_dirtyCache);
    }

    private void getEntriesList(boolean forceUpdate) {
        // The populated flag is reset on every call, forced or not, whereas the comments screen
        // resets it only when forcing.
        _hasBeenPopulated = false;
        RequestCallSpec requestCallSpec = CallBuilderUtil.getEntriesCall(this,
                                                              _courseBbid,
                                                              _journalId,
                                                              _groupId,
                                                              false);
        if (forceUpdate) {
            _dataLoadHelper._manager.removeFromCache(requestCallSpec);
        }
        _dataLoadHelper._manager.enqueueRequest(requestCallSpec);
    }

    @Override
    protected boolean safeOnOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ADD_ENTRY) {
            addEntry();
        } else if (item.getItemId() == R.id.menu_refresh) {
            // Refresh always bypasses the cache; unlike the comments screen, no loading sign is
            // shown first.
            getEntriesList(true);
        }
        return true;
    }

    @Override
    protected void safeOnCreateOptionsMenu(Menu menu) {
        menu.add(0,
                 MENU_ADD_ENTRY,
                 0,
                 R.string.add_entry).setIcon(R.drawable.menu_add_post);

        // The add item needs both create permission from the last response and a journal id, since
        // with an empty id there is no journal to post into.
        if (_canCreateEntry && StringUtil.isNotEmpty(_journalId)) {
            menu.setGroupVisible(0, true);
        } else {
            menu.setGroupVisible(0, false);
        }

        // Added after the visibility call, so hiding group 0 leaves refresh visible.
        MenuUtil.addRefreshMenu(this, menu);
    }

    private void addEntry() {
        // Posts into this journal with null in the entry-id slot; the attach and anonymous flags
        // come from the latest response.
        Intent intent = AddPostActivity.launchAddPost(this,
                                                      _courseBbid,
                                                      R.string.entry,
                                                      AddPostActivity.Type.Entry,
                                                      _groupId,
                                                      null,
                                                      _journalId,
                                                      _canAttach,
                                                      _allowAnon,
                null, null, null, null);
        startActivityForResult(intent, REQ_CODE_ADD_ENTRY);
    }

    protected void safeOnActivityResult(int requestCode, int resultCode, Intent data) {
        Logr.debug("Got result on ThreadsActivity: request <" + requestCode + "> result <" +
                   resultCode + ">");
        // Only RESULT_OK from the add screen triggers the reload; both flags are set before
        // safeOnStart so that it sees _dirtyCache as true.
        if (requestCode == REQ_CODE_ADD_ENTRY && resultCode == Activity.RESULT_OK) {
            Logr.debug("Setting the dirty bit on the cache and highlighing the new entry");
            _showNewlyAddedEntry = true;
            _dirtyCache = true;
            safeOnStart();
        }
    }

    public void safeOnListItemClick(ListView listView, View view, int position, long id) {
        JournalsEntriesViewObject obj =
                (JournalsEntriesViewObject) listView.getAdapter().getItem(position);
        //track analytics
        LearnAnalytics.openedjournalentrycomments(AndroidAnalyticsUtil.get(this));
        Intent intent = new Intent(this, JournalsCommentsActivity.class);
        intent.putExtra(JournalsCommentsActivity.COURSE_BBID, _courseBbid);
        intent.putExtra(JournalsCommentsActivity.COURSE_NAME, _courseName);
        intent.putExtra(JournalsCommentsActivity.GROUP_ID, _groupId);
        intent.putExtra(JournalsCommentsActivity.GROUP_TITLE, _groupTitle);
        // ENTRY_ID carries the entry's bbid, and the next screen builds its comments request from
        // it.
        intent.putExtra(JournalsCommentsActivity.ENTRY_ID, obj.getBbid());
        intent.putExtra(JournalsCommentsActivity.ENTRY_NAME, obj.getName());
        intent.putExtra(JournalsCommentsActivity.CAN_COMMENT, obj.getCanComment());
        intent.putExtra(JournalsCommentsActivity.CAN_COMMENT_ANONYMOUS, obj.getCanCommentAnonymous());
        startActivity(intent);
    }

    protected void safeOnCreateContextMenu(ContextMenu menu,
                                           View v,
                                           ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, CONTEXT_MENU_VIEW_RICH_CONTENT, 0, R.string.view_rich_content);
    }

    @Override
    protected boolean safeOnContextItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == CONTEXT_MENU_VIEW_RICH_CONTENT) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
            JournalsEntriesViewObject obj = (JournalsEntriesViewObject) getListAdapter().getItem(
                    info.position);
            // Unlike comments, entries pass their subtitle to the rich-content view along with
            // title, date and text.
            Intent intent = EmbeddedWebViewActivity.launchEmbeddedWebView(this,
                                                                       obj.getTitle(),
                                                                       obj.getDate()._date,
                                                                       obj.getSubtitle(), obj.getText());
            startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public void populateView(Object viewData) {
        _list.setDivider(null);
        EntriesResponse response = (EntriesResponse) viewData;
        List<JournalsEntriesViewObject> entries = response.getEntries();
        // Permissions are stored before the empty check, so they take effect even when the journal
        // has no entries yet.
        _canCreateEntry = response.getCanCreate();
        _canAttach = response.getCanAttach();
        _allowAnon = response.getAllowAnonymous();
        // With no entries, the loading-sign area shows the no-entries message, no adapter is set,
        // and _showNewlyAddedEntry stays set until a non-empty load.
        if (entries.size() == 0) {
            _dataLoadHelper.displayLoadingSign(this, R.color.black, R.string.no_entries);
        } else {
            // The adapter also receives the journals background and the course name for its rows.
            EntriesListAdapter adapter =
                    new EntriesListAdapter<JournalsEntriesViewObject>(this,
                                                                      entries,
                                                                      R.layout.journals_entries,
                                                                      true, R.drawable.journals,
                                                                      _courseName);
            setListAdapter(adapter);
            ListView lv = getListView();
            lv.setTextFilterEnabled(true);
            if (_showNewlyAddedEntry) {
                _showNewlyAddedEntry = false;
                Toast.makeText(this, R.string.thread_added, Toast.LENGTH_SHORT).show();
            }
        }
        // The menu hint is shown whenever creating entries is allowed, even for an empty journal.
        if (_canCreateEntry) {
            MenuUtil.indicateAvailableMenuOptions(this, R.string.entries_message);
        }
    }

    /**
     * Package-private factory, called from GroupToolsActivity; an empty group id logs the course
     * journal analytics event and any other value logs the group journal event, before the extras
     * are packed.
     */
    static Intent launchJournalEntries(Context context,
                                       String courseBbid,
                                       String courseName,
                                       String journalId,
                                       String groupId,
                                       String groupTitle,
                                       String journalName) {
        if (StringUtil.isEmpty(groupId)) {
            LearnAnalytics.openedjournalentries(AndroidAnalyticsUtil.get(context));
        } else {
            LearnAnalytics.openedGroupJournals(AndroidAnalyticsUtil.get(context));
        }
        Intent intent = new Intent(context, JournalsEntriesActivity.class);
        intent.putExtra(JournalsEntriesActivity.COURSE_BBID, courseBbid);
        intent.putExtra(JournalsEntriesActivity.COURSE_NAME, courseName);
        intent.putExtra(JournalsEntriesActivity.JOURNAL_ID, journalId);
        intent.putExtra(JournalsEntriesActivity.GROUP_ID, groupId);
        intent.putExtra(JournalsEntriesActivity.GROUP_TITLE, groupTitle);
        intent.putExtra(JournalsEntriesActivity.JOURNAL_NAME, journalName);
        return intent;
    }
}
