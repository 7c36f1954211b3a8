/*
 * Holds an attachment chosen for upload so it can be listed in a post, with its name as the row
 * title. Unlike the other row classes it extends nothing. Its three fields start null and are
 * filled together by setAll, so the title, uid and bean stay null until that call. Apart from the
 * title, every display slot is empty; the uid and AttachmentBean are read back through their own
 * getters.
 */
package com.melnofen.android.learn.uiwrapper;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.AttachmentBean;
import com.melnofen.shared.xml.central.utils.DateObject;

/**
 * A wrapper class for Attachments displayed in Post, adding necessary
 * UI icons and displaying data per design
 */

public class UploadAttachmentViewObject implements ViewObjectInterface,
		Comparable<UploadAttachmentViewObject> {

	private String _name;
	private AttachmentBean _bean;
	private String _uid;

	public UploadAttachmentViewObject() {
		// Empty
	}

	/**
	 * Sets all three values at once; calling it again replaces every one of them, including with
	 * nulls.
	 */
	public void setAll(String name, AttachmentBean bean, String uid) {
		_name = name;
		_bean = bean;
		_uid = uid;
	}

	@Override
	public int compareTo(UploadAttachmentViewObject other) {
		return 0;
	}

	@Override
	public String getTitle() {
		return _name;
	}

	public String getUid() {
		return _uid;
	}

	public AttachmentBean getAttachmentBean() {
		return _bean;
	}

	@Override
	public String getBody() {
		return null;
	}

	@Override
	public DateObject getDate() {
		return null;
	}

	@Override
	public int getImageResource() {
		return 0;
	}

	@Override
	public int getImageResourceTwo() {
		return 0;
	}

	@Override
	public String getSubtitle() {
		return null;
	}

	@Override
	public int getBackgroundResourceID() {
		return 0;
	}

	@Override
	public int getTextColor() {
		return 0;
	}

	@Override
	public String getWebViewContent() {
		return null;
	}

	@Override
	public String getWebViewBaseURL() {
		return null;
	}

}
