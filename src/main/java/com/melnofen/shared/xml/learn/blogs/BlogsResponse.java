/*
 * Wraps the parsed blog list together with a bbid-to-name table, so callers can look up a blog's
 * name without scanning the list.
 */
package com.melnofen.shared.xml.learn.blogs;

import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.HappyVector;

import java.util.Hashtable;
import java.util.Vector;

public class BlogsResponse {
	private HappyVector _blogs;
	private Hashtable _blogIdToNameMap;

	public BlogsResponse(HappyVector blogs, Hashtable blogIdToNameMap) {
		_blogs = blogs;
		_blogIdToNameMap = blogIdToNameMap;
	}

	public Vector getBlogs() {
		return _blogs;
	}

	/**
	 * Returns null when StringUtil.isNotEmpty rejects the id, or when the id is not a key in the
	 * table.
	 */
	public String getBlogName(String blogId) {
		String name = null;
		if (StringUtil.isNotEmpty(blogId)) {
			if (_blogIdToNameMap.containsKey(blogId)) {
				name = (String)_blogIdToNameMap.get(blogId);
			}
		}
		return name;
	}
}
