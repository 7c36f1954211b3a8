/*
 * Holds one attachment as strings: name, URI, action, csType, file size and an optional link
 * label. Callers create an empty instance through the factory from getFactory and then fill it
 * with one setAll call; toString returns the name.
 */
package com.melnofen.shared.xml.learn.attachments;

import com.melnofen.shared.util.BeanFactory;

public class NewAttachment {
	public static BeanFactory getFactory() {
		return new BeanFactory() {
			public Object newBean() {
				return new NewAttachment();
			}
		};
	}

	private String _name, _uri, _action, _csType, _fileSize;
	private String _linkLabel;

	public void setAll(String name, String uri, String action, String csType, String fileSize) {
		_name = name;
		_uri = uri;
		_action = action;
		_csType = csType;
		_fileSize = fileSize;
	}
	
	/**
	 * Passes the five shared fields to the shorter overload and sets only the label here; calling
	 * the shorter overload alone leaves any earlier label unchanged.
	 */
	public void setAll(String name, String uri, String action, String csType, String fileSize, String linkLabel) {
		setAll(name, uri, action, csType, fileSize);
		_linkLabel = linkLabel;
	}

	public String getLinkLabel() {
		return _linkLabel;
	}
	
	public String getName() {
		return _name;
	}

	public String getUri() {
		return _uri;
	}

	public String getAction() {
		return _action;
	}

	public String getCsType() {
		return _csType;
	}

	public String getFileSize() {
		return _fileSize;
	}

	public String toString() {
		return _name;
	}
}
