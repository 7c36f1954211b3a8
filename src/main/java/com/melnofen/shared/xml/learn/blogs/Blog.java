/*
 * Holds one blog entry as strings: its bbid, name, modified date and text, all set together by
 * setAll after getFactory's factory creates an empty instance. toString returns the text, not the
 * name, and every getter returns null until setAll runs.
 */
package com.melnofen.shared.xml.learn.blogs;

import com.melnofen.shared.util.BeanFactory;

public class Blog {
	public static BeanFactory getFactory() {
		return new BeanFactory() {
			public Object newBean() {
				return new Blog();
			}
		};
	}

	private String _bbid, _name, _datemodified, _text;

	public void setAll(String bbid, String name, String datemodified, String text) {
		_bbid = bbid;
		_name = name;
		_datemodified = datemodified;
		_text = text;
	}

	public String getBbid() {
		return _bbid;
	}

	public String getName() {
		return _name;
	}

	public String getDateModified() {
		return _datemodified;
	}

	public String getText() {
		return _text;
	}

	public String toString() {
		return _text;
	}
}
