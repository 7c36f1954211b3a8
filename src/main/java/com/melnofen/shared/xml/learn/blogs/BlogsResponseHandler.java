/*
 * Builds a BlogsResponse from SAX-style callbacks. doStartTag copies a blog element's attributes
 * into fields, doEndTag joins them with the element text into a Blog from the factory, and
 * getResult wraps the list and the id-to-name table. The fields hold one blog at a time between
 * its start and end tags, so a nested blog element would overwrite them.
 */
package com.melnofen.shared.xml.learn.blogs;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import java.util.Hashtable;

import org.xml.sax.Attributes;

public class BlogsResponseHandler extends AbstractXMLHandler2 {
	private BeanFactory _factory;
	private HappyVector _blogs;
	// supports quick lookup of blog name by blog ID
	private Hashtable _blogIdToNameMap;
	
	private String _bbid, _name, _dateModified;

	public BlogsResponseHandler(BeanFactory factory) {
		_factory = factory;
		_blogs = new HappyVector();
		// supports quick lookup of blog name by blog ID
		_blogIdToNameMap = new Hashtable();
	}

	private void flushOut() {
		_bbid = _name = _dateModified = null;
	}
	
	public void doStartTag(String elementName, String parentName, Attributes attributes) {
		if (elementName.equals("blog")) {
			_bbid = attributes.getValue("bbid");
			_name = attributes.getValue("name");
			_dateModified = attributes.getValue("datemodified");
		}
	}

	public void doEndTag(String elementName, String parentName, String elementText) {
		if (elementName.equals("blog")) {
			// The factory must create Blog instances, or this cast throws ClassCastException.
			Blog blog = (Blog) _factory.newBean();
			blog.setAll(_bbid, _name, _dateModified, elementText);
			_blogs.addElement(blog);
			
			// supports quick lookup of blog name by blog ID
			_blogIdToNameMap.put(_bbid, _name);
			
			flushOut();
		}
	}

	public Object getResult() {
		return new BlogsResponse(_blogs, _blogIdToNameMap);
	}
}
