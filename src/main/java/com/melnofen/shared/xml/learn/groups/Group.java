package com.melnofen.shared.xml.learn.groups;

import com.melnofen.shared.util.BeanFactory;

public class Group {
	public static BeanFactory getFactory() {
		return new BeanFactory() {
			public Object newBean() {
				return new Group();
			}
		};
	}

	private String _bbid, _title, _selfEnrollUrl;
	private boolean _hasAccess, _isMember, _isAvailable;

	public void setAll(String bbid, String title, boolean hasAccess, boolean isMember, boolean isAvailable,
			String selfEnrollUrl) {
		_bbid = bbid;
		_title = title;
		_hasAccess = hasAccess;
		_isMember = isMember;
		_isAvailable = isAvailable;
		_selfEnrollUrl = selfEnrollUrl;
	}

	public String getBbid() {
		return _bbid;
	}

	public boolean getHasAccess() {
		return _hasAccess;
	}

	public boolean getIsMember() {
		return _isMember;
	}

	public boolean getIsAvailable() {
		return _isAvailable;
	}

	/**
	 * @return the path on the Learn host where the user can enroll in the group, or null if self enrollment is not offered
	 */
	public String getSelfEnrollUrl() {
		return _selfEnrollUrl;
	}

	public String toString() {
		return _title;
	}
}
