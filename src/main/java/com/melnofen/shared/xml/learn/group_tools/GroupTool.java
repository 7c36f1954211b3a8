package com.melnofen.shared.xml.learn.group_tools;

import com.melnofen.shared.util.BeanFactory;

public class GroupTool {
	public static BeanFactory getFactory() {
		return new BeanFactory() {
			public Object newBean() {
				return new GroupTool();
			}
		};
	}

	private int _type;
	private String _name, _blogOrJournalId, _forumId, _uri;

	public void setAll(int type, String name, String blogOrJournalId, String forumId, String uri) {
		_type = type;
		_name = name;
		_blogOrJournalId = blogOrJournalId;
		_forumId = forumId;
		_uri = uri;
	}

	/**
	 * @return 1 journal, 2 tasks, 3 blog, 4 forum; any other value is a tool that is only shown on the web
	 */
	public int getType() {
		return _type;
	}

	public String getName() {
		return _name;
	}

	public String getBlogOrJournalId() {
		return _blogOrJournalId;
	}

	public String getForumId() {
		return _forumId;
	}

	/**
	 * @return the path of the tool on the Learn host
	 */
	public String getUri() {
		return _uri;
	}
}
