/*
 * Builds a GroupToolsResponse from a group tools XML response. The start tag of each tool element
 * stores its attributes in the handler's fields. Its end tag copies them into a GroupTool bean
 * from the factory and appends that bean, so tools stay in document order. The fields are then
 * cleared, and the next tool starts blank.
 */
package com.melnofen.shared.xml.learn.group_tools;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import org.xml.sax.Attributes;

// Reads, e.g. (type: 1 journal, 2 tasks, 3 blog, 4 forum, other: web only):
// <mobileresponse status="OK"><tool type="3" name="Group Blog" blogorjournalid="_7_1" uri="/webapps/blogs-journals/execute/viewBlog?course_id=_3_1&amp;blog_id=_7_1"/><tool type="4" name="Group Discussion Board" forumid="_9_1" uri="/webapps/discussionboard/do/forum?action=list_threads&amp;forum_id=_9_1"/></mobileresponse>
public class GroupToolsResponseHandler extends AbstractXMLHandler2 {
	private BeanFactory _factory;
	private HappyVector _groupTools;

	private int _type;
	private String _name, _blogOrJournalId, _forumId, _uri;

	public GroupToolsResponseHandler(BeanFactory factory) {
		_factory = factory;
		_groupTools = new HappyVector();
	}

	/**
	 * Resets the per-tool fields to 0 and null once a tool has been stored.
	 */
	private void flushOut() {
		_type = 0;
		_name = _blogOrJournalId = _forumId = _uri = null;
	}

	public void doStartTag(String elementName, String parentName, Attributes attributes) {
		if (elementName.equals("tool")) {
			_type = safeParseInt(attributes.getValue("type")).intValue();
			_name = attributes.getValue("name");
			// An attribute missing from the element comes back null. In the sample, the blog tool
			// (type 3) has blogOrJournalId _7_1 and no forum id, and the forum tool (type 4) has
			// forum id _9_1 and no blogOrJournalId.
			_blogOrJournalId = attributes.getValue("blogorjournalid");
			_forumId = attributes.getValue("forumid");
			_uri = attributes.getValue("uri");
		}
	}

	public void doEndTag(String elementName, String parentName, String elementText) {
		if (elementName.equals("tool")) {
			// The factory must produce GroupTool beans, or this cast throws ClassCastException.
			GroupTool groupTool = (GroupTool) _factory.newBean();
			groupTool.setAll(_type, _name, _blogOrJournalId, _forumId, _uri);
			_groupTools.addElement(groupTool);
			flushOut();
		}
	}

	/**
	 * Each call wraps the same list, so results from two calls share it.
	 */
	public Object getResult() {
		return new GroupToolsResponse(_groupTools);
	}
}
