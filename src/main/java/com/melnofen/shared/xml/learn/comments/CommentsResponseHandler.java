/*
 * Collects Comment objects from SAX-style callbacks. doStartTag stores a comment element's four
 * attributes, doEndTag builds a Comment from them plus the element text, and getResult wraps the
 * accumulated list in a CommentsResponse.
 */
package com.melnofen.shared.xml.learn.comments;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import org.xml.sax.Attributes;

public class CommentsResponseHandler extends AbstractXMLHandler2 {
	/**
	 * The list is created once per handler, so every getResult call returns a response that shares
	 * this same list.
	 */
	private HappyVector _comments = new HappyVector();
	private BeanFactory _factory;

	private String _bbid, _userid, _userdisplayname, _datecreated;

	public CommentsResponseHandler(BeanFactory factory) {
		_factory = factory;
	}

	private void flushOut() {
		_bbid = _userid = _userdisplayname = _datecreated = null;
	}

	public void doStartTag(String elementName, String parentName, Attributes attributes) {
		if (elementName.equals("comment")) {
			_bbid = attributes.getValue("bbid");
			_userid = attributes.getValue("userid");
			_userdisplayname = attributes.getValue("userdisplayname");
			_datecreated = attributes.getValue("datecreated");
		}
	}

	public void doEndTag(String elementName, String parentName, String elementText) {
		if (elementName.equals("comment")) {
			// The factory must create Comment instances, or this cast throws ClassCastException.
			Comment comment = (Comment) _factory.newBean();
			comment.setAll(_bbid, _userid, _userdisplayname, _datecreated, elementText);
			_comments.addElement(comment);
			flushOut();
		}
	}

	public Object getResult() {
		return new CommentsResponse(_comments);
	}
}
