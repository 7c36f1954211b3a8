/*
 * Holds one comment as strings: its bbid, author user id and display name, creation date and text.
 * All are set together by setAll after the factory from getFactory creates an empty instance;
 * toString returns the text, and the getters return null until setAll runs.
 */
package com.melnofen.shared.xml.learn.comments;

import com.melnofen.shared.util.BeanFactory;

public class Comment {
	public static BeanFactory getFactory() {
		return new BeanFactory() {
			public Object newBean() {
				return new Comment();
			}
		};
	}

	private String _bbid, _userid, _userdisplayname, _datecreated, _text;

	public void setAll(String bbid, String userid, String userdisplayname, String datecreated, String text) {
		_bbid = bbid;
		_userid = userid;
		_userdisplayname = userdisplayname;
		_datecreated = datecreated;
		_text = text;
	}

	public String getBbid() { return _bbid; }
	public String getUserId() { return _userid; }
	public String getUserDisplayName() { return _userdisplayname; }
	public String getDateCreated() { return _datecreated; }
	public String getText() { return _text; }
	public String toString() { return _text; }
}
