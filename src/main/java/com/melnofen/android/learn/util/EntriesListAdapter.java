/*
 * Binds entry rows so the second icon in each row opens EntryDetailActivity for that entry. A
 * click copies the entry's subject, body, author, date, background and course name into extras. It
 * also wraps the entry's attachments as view objects in the static
 * AttachmentsActivity._attachments before starting the activity.
 */
package com.melnofen.android.learn.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.ViewObjectListAdapter;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity.AttachmentsActivity;
import com.melnofen.android.learn.activity.EntryDetailActivity;
import com.melnofen.android.learn.uiwrapper.contentdetail.AttachmentViewObject;
import com.melnofen.shared.xml.learn.attachments.NewAttachment;
import com.melnofen.shared.xml.learn.entries.Entry;

import java.util.List;

/**
 * Items must be both Entry and ViewObjectInterface.
 */
public class EntriesListAdapter<E extends Entry & ViewObjectInterface> extends ViewObjectListAdapter<E> {

	private String _courseName;
	int _backgroundResource;

	public EntriesListAdapter(Context context, List<E> dataList, int view, boolean enabled, int backgroundResource, String courseName) {
		super(context, dataList, view, enabled);
		
		_context = context;
		_backgroundResource = backgroundResource;
		_courseName = courseName;
	}	
	@Override
	public View safeGetView(int position, View convertView, ViewGroup parent) {
		// A new listener is attached on each bind, so a recycled row always opens the entry it now
		// shows.
		Entry entry = _dataList.get(position);
		View detailView = convertView.findViewById(R.id.list_item_icon_two);
		detailView.setOnClickListener(new EntryOnClickListener(entry));
		
		return convertView;
	}
	private class EntryOnClickListener implements View.OnClickListener {

		private final Entry _entry;
		
		public EntryOnClickListener(Entry entry) {
			_entry = entry;
		}
		
		@Override
		public void onClick(View view) {
			
			Intent intent = new Intent(_context, EntryDetailActivity.class);
			
			intent.putExtra("post_subject", _entry.getName());
			intent.putExtra("post_body", _entry.getText());
			intent.putExtra("post_username", _entry.getUserDisplayName());
			intent.putExtra("post_date", _entry.getDateCreated());
			intent.putExtra("background_resource", _backgroundResource);
			intent.putExtra("course_name", _courseName);
			
			// Set just before startActivity; each click replaces what an earlier click stored.
			AttachmentsActivity._attachments = wrapAttachments(_entry);
			_context.startActivity(intent);
		}
		
	}
	private List<AttachmentViewObject> wrapAttachments(Entry dataItem) {
		List<AttachmentViewObject> retVal = CollectionUtil.newArrayList();
		// Every attachment is cast to NewAttachment, so any other element type throws
		// ClassCastException.
		for(Object oattach : dataItem.getAttachments()) {
			NewAttachment attach = (NewAttachment)oattach;
			AttachmentViewObject attachmentViewObject = new AttachmentViewObject(this._context);
			attachmentViewObject.setAll(attach.getName(), attach.getUri(), attach.getAction(), 
							   attach.getCsType(), attach.getFileSize(), attach.getLinkLabel());
			retVal.add(attachmentViewObject);
		}
		
		return retVal;
	}
}
