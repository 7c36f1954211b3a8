/*
 * Carries the parsed content detail: the title and contenthandler attribute values, the body text
 * and the list of NewAttachment objects. getAttachments returns the stored list itself, and any
 * value the parse never set is null.
 */
package com.melnofen.shared.xml.learn.content_detail;

import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

public class ContentDetailResponse {
	private String _title;
	private String _contenthandler;
	private HappyVector _attachments;
	private String _text;

	public ContentDetailResponse(String title, String contenthandler, HappyVector attachments, String text) {
		_title = title;
		_contenthandler = contenthandler;
		_attachments = attachments;
		_text = text;
	}

	public String getTitle() {
		return _title;
	}

	public String getContentHandler() {
		return _contenthandler;
	}

	public Vector getAttachments() {
		return _attachments;
	}

	public String getText() {
		return _text;
	}
}
