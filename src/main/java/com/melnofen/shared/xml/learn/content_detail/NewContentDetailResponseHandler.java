/*
 * Builds the same ContentDetailResponse as ContentDetailResponseHandler, using identical
 * callbacks. The content element's attributes supply the title and contenthandler, each attachment
 * element becomes a NewAttachment appended at its end tag, and the body element's text becomes the
 * response text.
 */
package com.melnofen.shared.xml.learn.content_detail;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;
import com.melnofen.shared.xml.learn.attachments.NewAttachment;

import org.xml.sax.Attributes;

public class NewContentDetailResponseHandler extends AbstractXMLHandler2 {
	private HappyVector _attachments = new HappyVector();
	private BeanFactory _factory;

	private String _title, _contenthandler;
	private String _attachmentName, _uri, _action, _csType, _filesize;
	private String _text;
	private String _linkLabel;

	public NewContentDetailResponseHandler(BeanFactory factory) {
		_factory = factory;
	}

	private void flushOut() {
		_attachmentName = _uri = _action = _csType = _filesize = null;
		_linkLabel = null;
	}

	public void doStartTag(String elementName, String parentName, Attributes attributes) {
		// A second content element would overwrite the title and contenthandler taken from the
		// first.
		if (elementName.equals("content")) {
			_title = attributes.getValue("title");
			_contenthandler = attributes.getValue("contenthandler");
		} else if (elementName.equals("attachment")) {
			_attachmentName = attributes.getValue("name");
			_uri = attributes.getValue("uri");
			_action = attributes.getValue("action");
			_csType = attributes.getValue("csType");
			_filesize = attributes.getValue("filesize");
			_linkLabel = attributes.getValue("linkLabel");
		}
	}

	public void doEndTag(String elementName, String parentName, String elementText) {
		if (elementName.equals("body")) {
			// Only the last body element's text is kept; without one the response text is null.
			_text = elementText;
		}

		if (elementName.equals("attachment")) {
			// The factory must create NewAttachment instances, such as those from
			// NewAttachment.getFactory, or this cast throws ClassCastException.
			NewAttachment attachment = (NewAttachment) _factory.newBean();
			attachment.setAll(_attachmentName, _uri, _action, _csType, _filesize, _linkLabel);
			_attachments.addElement(attachment);
			flushOut();
		}
	}

	public Object getResult() {
		return new ContentDetailResponse(_title, _contenthandler, _attachments, _text);
	}
}
