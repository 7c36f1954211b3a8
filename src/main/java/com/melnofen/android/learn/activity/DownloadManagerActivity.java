/*
 * Lists downloaded files as notification entries and lets the user delete finished ones from a
 * long-press menu. On create, startDataLoad is called directly rather than through a request: it
 * adds an entry for each file on disk that has none yet, then populates the list from
 * NotificationObjectUtil. Deleting removes both the file and its entry, then refreshes the shared
 * static adapter.
 */
package com.melnofen.android.learn.activity;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.melnofen.android.core.activity_helpers.DataListActivity;
import com.melnofen.android.core.util.MenuUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.uiwrapper.NotificationViewObject;
import com.melnofen.android.learn.util.DownloadUtil;
import com.melnofen.android.learn.util.NotificationListAdapter;
import com.melnofen.android.learn.util.NotificationObjectUtil;

import java.io.File;
import java.util.List;

public class DownloadManagerActivity extends DataListActivity
{
	private static final int LAYOUT_LIST_CELL = R.layout.notification_list_item;
	private static final int CONTEXT_MENU_DELETE = 0;
	/**
	 * Static and public, and replaced on each populateView; the delete handler refreshes whichever
	 * adapter is stored here.
	 */
	public static NotificationListAdapter _notificationAdapter;
	
	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		registerForContextMenu(this.getListView());
		NotificationObjectUtil.updateExistingNotifications();
		this._dataLoadHelper.setHeader(this, getResources().getString(R.string.downloads), null);
		this._dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
		this.startDataLoad();	
	}
	
	@Override
	public void startDataLoad()
	{
		List<String> allFiles = DownloadUtil.getAllFiles();
		// A null file list is treated as storage being unavailable: a toast is shown and the
		// activity closes.
		if(allFiles != null)
		{
			List<File> downloadedFiles = DownloadUtil.getDownloadedFiles();
			List<String> notificationNames = NotificationObjectUtil.getNotificationNames();
			for(int i = 0; i < allFiles.size(); ++i)
			{
				File file = downloadedFiles.get(i);
				String fileName = file.getName();
				// Matching is by file name, so a file already tracked under that name gets no
				// second entry.
				if(!notificationNames.contains(fileName))
				{
					// Each new entry gets a fresh id from AttachmentsActivity.createDownloadId.
					int downloadId = AttachmentsActivity.createDownloadId();
					DownloadUtil downloader = new DownloadUtil(this);
					NotificationViewObject notification = new NotificationViewObject(this,downloadId,file,downloader);
					NotificationObjectUtil.addNotification(notification);
				}
			}
			this.doPopulateView(null);
		}
		else
		{
			Toast.makeText(this, this.getString(R.string.unable_to_download), Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	@Override
	protected void safeOnCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(this.getString(R.string.file_options));
		menu.add(0, CONTEXT_MENU_DELETE, 0, this.getString(R.string.delete_file));
	}
	
	@Override
	public boolean safeOnContextItemSelected(MenuItem item) 
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo(); 
		switch(item.getItemId())
		{
			case CONTEXT_MENU_DELETE:
			{
				NotificationViewObject notification = (NotificationViewObject)this.getListAdapter().getItem(info.position);
				// Progress of 100 or more marks a finished download; a file still downloading is
				// kept, and a toast explains why.
				if(notification.getProgress() >= 100)
				{
					File file = notification.getFile();
					file.delete();
					NotificationObjectUtil.removeNotification(notification);
					_notificationAdapter.notifyDataSetChanged();
				}
				else
				{
					Toast.makeText(this, this.getString(R.string.currently_downloading), Toast.LENGTH_LONG).show();
				}
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void populateView(Object response) 
	{
		// The response argument is unused; the list always comes from NotificationObjectUtil.
		List<NotificationViewObject> list = NotificationObjectUtil.getNotifications();
		if(list.isEmpty())
		{
			this._dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.no_downloads);
		}
		else
		{
			_notificationAdapter = new NotificationListAdapter(this,list,LAYOUT_LIST_CELL,true);
			this.setListAdapter(_notificationAdapter);
			MenuUtil.indicateAvailableMenuOptions(this, R.string.downloads_message);
		}
	}

}
