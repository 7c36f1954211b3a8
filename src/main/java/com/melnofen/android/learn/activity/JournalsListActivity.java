/*
 * Shows the journals of a course or group as a list. safeOnCreate reads the course and group ids
 * from the launching intent, sets the header and a loading sign, and starts a load that expects a
 * JournalsResponse. startDataLoad supplies the journals request, and populateView turns the
 * response into rows, or a "no journals" message when it is empty. Tapping a row opens that
 * journal's entries. A long press offers one context-menu action that shows the journal's text in
 * an embedded web view. launchJournalList builds the starting intent with only the course extras
 * and logs an analytics event.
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
import com.melnofen.android.learn.uiwrapper.journals.JournalsListViewObject;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.shared.analytics.manager.LearnAnalytics;
import com.melnofen.shared.xml.learn.journals.JournalsResponse;

import java.util.List;

public class JournalsListActivity extends LearnDataListActivity
{
  /**
   * Intent extra keys read in safeOnCreate; launchJournalList sets only the two course keys, so
   * the group fields end up null when started through it.
   */
  public static final String COURSE_BBID = "course_bbid";
  public static final String COURSE_NAME = "course_name";
  public static final String GROUP_ID = "group_id";
  public static final String GROUP_TITLE = "group_title";

  /**
   * Item id of the only context-menu entry, matched again in safeOnContextItemSelected.
   */
  private static final int CONTEXT_MENU_VIEW_RICH_CONTENT = 0;
  private String _courseBbid = "";
  private String _courseName = "";
  private String _groupId = "";
  private String _groupTitle ="";
  private ListView _list;

  @Override
  public void safeOnCreate(Bundle savedState)
  {
    _list = getListView();
    _list.setBackgroundResource(R.drawable.journals);
    _list.setSelector(R.drawable.journals_selector);
    // Without this registration a long press on a row never reaches safeOnCreateContextMenu.
    registerForContextMenu(_list);

    Intent activityIntent = getIntent();
    // getStringExtra returns null for a missing extra, replacing the "" defaults.
    _courseBbid = activityIntent.getStringExtra(COURSE_BBID);
    _courseName = activityIntent.getStringExtra(COURSE_NAME);
    _groupId = activityIntent.getStringExtra(GROUP_ID);
    _groupTitle = activityIntent.getStringExtra(GROUP_TITLE);

    String journalsLabel = CourseMapActivity.getSubtitle(R.string.journals, this);
    _dataLoadHelper.setHeader(this, _courseName, journalsLabel);
    _dataLoadHelper.setHeader(this, _groupTitle, journalsLabel);
    _dataLoadHelper.displayLoadingSign(this, R.color.black, R.string.loading);

    // JournalsResponse.class is the result type that populateView later casts the loaded object
    // to.
    _dataLoadHelper.initiateDataLoad(this, JournalsResponse.class);
  }

  @Override
  public void startDataLoad()
  {
    // Both ids go into the request; _groupId is null when the screen was opened through
    // launchJournalList.
    RequestCallSpec journalCall = CallBuilderUtil.getJournalsCall(this, _courseBbid, _groupId);
    _dataLoadHelper._manager.enqueueRequest(journalCall);
  }

  @Override
  public void safeOnListItemClick(ListView list, View view, int position, long id)
  {
    // The position indexes the adapter built in populateView, whose items are all
    // JournalsListViewObjects.
    JournalsListViewObject journalsListObj = (JournalsListViewObject) list.getAdapter().getItem(position);
    // The course and group context is passed on together with the chosen journal's id and name.
    Intent cIntent = JournalsEntriesActivity.launchJournalEntries(this, _courseBbid, _courseName, journalsListObj.getBbid(), _groupId, _groupTitle, journalsListObj.getName());
    startActivity(cIntent);
  }

  @Override
  protected void safeOnCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
  {
    menu.add(0, CONTEXT_MENU_VIEW_RICH_CONTENT, 0, R.string.view_rich_content);
  }

  @Override
  protected boolean safeOnContextItemSelected(MenuItem item)
  {
    boolean result = false;

    // Any other item id returns false, which lets Android continue its normal menu handling.
    if (item.getItemId() == CONTEXT_MENU_VIEW_RICH_CONTENT)
    {
      // The menu info is an AdapterContextMenuInfo because the menu was registered on a ListView.
      AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
      JournalsListViewObject journal = (JournalsListViewObject) getListAdapter().getItem(info.position);
      Intent intent = EmbeddedWebViewActivity.launchEmbeddedWebView(this, journal.getTitle(), journal.getDate()._date, null, journal.getText());

      startActivity(intent);
      result = true;
    }

    return result;
  }

  public static Intent launchJournalList(Context context, String courseBbid, String courseName)
  {
    // The event is logged each time an intent is built, whether or not it is started.
    LearnAnalytics.openedJournals(AndroidAnalyticsUtil.get(context));
    Intent activityIntent = new Intent(context, JournalsListActivity.class);
    activityIntent.putExtra(COURSE_BBID, courseBbid);
    activityIntent.putExtra(COURSE_NAME, courseName);
    return activityIntent;
  }

  @Override
  public void populateView(Object viewObject)
  {
    _list.setDivider(null);
    List <JournalsListViewObject> journalsList = ((JournalsResponse)viewObject).getJournals();

    // With an empty list no adapter is set; the loading-sign area is reused to show the
    // no-journals text.
    if (journalsList.size() == 0)
    {
      _dataLoadHelper.displayLoadingSign(this, R.color.black, R.string.no_journals);
    }
    else
    {
      ViewObjectListAdapter<JournalsListViewObject> listAdapter = new ViewObjectListAdapter<JournalsListViewObject>(this, journalsList, R.layout.journals_list, true);
      this.setListAdapter(listAdapter);
      // Typing while the list has focus filters the rows through the adapter.
      getListView().setTextFilterEnabled(true);
    }
  }
}
