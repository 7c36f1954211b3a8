package com.melnofen.android.learn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melnofen.android.R;
import com.melnofen.android.core.request.Request;
import com.melnofen.android.core.util.ListUtils;
import com.melnofen.android.learn.activity_helper.BaseListActivity;
import com.melnofen.android.learn.model.push.NotificationSetting;
import com.melnofen.android.learn.model.push.NotificationSettings;
import com.melnofen.android.learn.util.Analytics;
import com.melnofen.android.learn.util.NotificationRequests;

import java.util.List;

/**
 * Lists push notification settings. Row 0 is an "All" toggle for rows 1 and up.
 */
public class NotificationSettingsActivity extends BaseListActivity {

  private ListView listView;

  @Override
  public void onCreateActivity(Bundle savedInstanceState) {
    listView = getListView();

    loadHelper.showMessage(this, R.color.white, R.string.loading);
    loadHelper.setCallback(this);
    loadHelper.setResultClass(NotificationSettings.class);
  }

  @Override
  public void onResumeActivity() {
    // Settings are reloaded on every resume.
    dataLoaded = false;
    refresh();
  }

  @Override
  public void refresh() {
    Request request = NotificationRequests.getSettings(this);
    loadHelper.requestQueue.submit(request);
  }

  @Override
  public void handleListItemClick(ListView l, View v, int position, long id) {
    // The checked state read here is the new value the user chose for this row.
    boolean tappedOn = listView.isItemChecked(position);
    ListAdapter adapter = getListAdapter();
    NotificationSetting setting = (NotificationSetting) adapter.getItem(position);
    setting.setEnabled(tappedOn);
    String switchPosition = (tappedOn) ? "on" : "off";

    // My nust make X calls in order to allow checked or unchecking certain
    // notification settings at certain times
    List requests = ListUtils.newList();

    // All - update everything to be checked unchecked depending on the All button
    if (position == 0) {
      // Row 0 switches every row and sends one entry per row from 1 on, each with "on" or "off"
      // and its key; row 0 itself is never sent. Example: 4 rows send 3 entries.
      setAllChecked(tappedOn);
      requests = ListUtils.newList();
      for (int i = 1; i < getListAdapter().getCount(); i++) {
        setting = (NotificationSetting) adapter.getItem(i);
        requests.add(ListUtils.entry(switchPosition, setting.getKey()));
      }
    } else {
      // An item was touched, toggle that items status
      NotificationSetting all = (NotificationSetting) adapter.getItem(0);
      // Switch the check mark on / off for that item
      // Now comes the hard part
      // - If you turned an item on, lets check all selected 
      if (tappedOn) {
        // Turning a row on checks All only if every other row is now on; turning a row off always
        // clears All.
        boolean allChecked = allItemsChecked();
        listView.setItemChecked(0, allChecked);
        all.setEnabled(allChecked);
      } else {
        // - If we turned something off, we uncheck all
        listView.setItemChecked(0, tappedOn);
        all.setEnabled(tappedOn);
      }

      // Put it in Push
      requests.add(ListUtils.entry(switchPosition, setting.getKey()));
    }

    // One update request per click, holding either all the entries or just one.
    Request request = NotificationRequests.updateSettings(this, requests);
    loadHelper.requestQueue.submit(request);
    Analytics.trackEvent(this, "push.changeSettings -- User changed notification settings", null);
  }

  /**
   * Checks to see if all items in list are checked or not
   * 
   * @return true if all items in list are checked
   */
  private boolean allItemsChecked() {
    boolean allChecked = true;

    // Starts at 1 to skip the All row. With no other rows, the result is true.
    for (int i = 1; i < getListAdapter().getCount(); i++) {
      if (!listView.isItemChecked(i)) {
        allChecked = false;
        break;
      }
    }

    return allChecked;
  }

  /**
   * Sets all the notification items in the list to all be either checked or
   * unchecked
   * 
   * @param check - true to set all list items checked, else uncheck all list items
   */
  private void setAllChecked(boolean check) {
    ListAdapter adapter = getListAdapter();
    int size = adapter.getCount();

    for (int i = 1; i < size; i++) {
      listView.setItemChecked(i, check);
      ((NotificationSetting) adapter.getItem(i)).setEnabled(check);
    }
  }

  @Override
  public void onSuccess(Object obj) {
    List notificationSettings = ((NotificationSettings) obj).getSettings();
    // An empty list shows a message instead of a list.
    if (ListUtils.isEmpty(notificationSettings)) {
      loadHelper.showMessage(this, R.color.white, R.string.no_notification_settings);
    } else {
      ArrayAdapter<NotificationSetting> adapter = new ArrayAdapter<NotificationSetting>
          (this, R.layout.notification_settings_custom_check_mark, notificationSettings);
      setListAdapter(adapter);
      listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

      // Checked state is seeded from each setting; index i matches the adapter position.
      for (int i = 0; i < notificationSettings.size(); i++) {
        NotificationSetting setting = (NotificationSetting) notificationSettings.get(i);
        boolean isOn = setting.isEnabled();
        listView.setItemChecked(i, isOn);
      }
    }
  }

  @Override
  public String getScreenName() {
    return "Notification Settings";
  }
}
