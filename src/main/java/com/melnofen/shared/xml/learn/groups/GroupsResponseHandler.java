/*
 * Builds a GroupsResponse from a groups XML response. The start tag of a group element captures
 * its attributes, reading the three flags through StringUtil.parseBoolean. Its end tag turns them
 * into a Group bean from the factory, appends the bean to the list and enters it in the
 * id-to-title map before the fields are cleared. The sample above gives one group, _5_1 titled
 * Study Group A, which is available but not joined and carries a self enrollment path.
 */
package com.melnofen.shared.xml.learn.groups;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import java.util.Hashtable;

import org.xml.sax.Attributes;

// Reads, e.g.:
// <mobileresponse status="OK"><group bbid="_5_1" title="Study Group A" hasaccess="false" ismember="false" isavailable="true" selfenrollurl="/webapps/blackboard/execute/groupInventoryList?course_id=_3_1"/></mobileresponse>
public class GroupsResponseHandler extends AbstractXMLHandler2 {
	private BeanFactory _factory;
	private HappyVector _groups;
	// supports quick lookup of group title by group ID
	private Hashtable _groupIdToTitleMap;

	private String _bbid, _title, _selfEnrollUrl;
	private boolean _hasAccess, _isMember, _isAvailable;

	public GroupsResponseHandler(BeanFactory factory) {
		_factory = factory;
		_groups = new HappyVector();
		_groupIdToTitleMap = new Hashtable();
	}

	/**
	 * Resets every field to null or false after each group, so the next start tag begins blank.
	 */
	private void flushOut() {
		_bbid = _title = _selfEnrollUrl = null;
		_hasAccess = _isMember = _isAvailable = false;
	}

	public void doStartTag(String elementName, String parentName, Attributes attributes) {
		if (elementName.equals("group")) {
			_bbid = attributes.getValue("bbid");
			_title = attributes.getValue("title");
			_hasAccess = StringUtil.parseBoolean(attributes.getValue("hasaccess"));
			_isMember = StringUtil.parseBoolean(attributes.getValue("ismember"));
			_isAvailable = StringUtil.parseBoolean(attributes.getValue("isavailable"));
			_selfEnrollUrl = attributes.getValue("selfenrollurl");
		}
	}

	public void doEndTag(String elementName, String parentName, String elementText) {
		if (elementName.equals("group")) {
			// The factory must produce Group beans, or this cast throws ClassCastException.
			Group group = (Group) _factory.newBean();
			group.setAll(_bbid, _title, _hasAccess, _isMember, _isAvailable, _selfEnrollUrl);
			// Every group goes into the list, but the map keeps one title per id: a later group
			// with the same bbid replaces the earlier title there while both groups stay in the
			// list. Hashtable takes no null keys or values, so a group lacking bbid or title makes
			// the put below throw NullPointerException.
			_groups.addElement(group);

			// supports quick lookup of group title by group ID
			_groupIdToTitleMap.put(_bbid, _title);

			flushOut();
		}
	}

	/**
	 * Each call builds a new response over the same list and map.
	 */
	public Object getResult() {
		return new GroupsResponse(_groups, _groupIdToTitleMap);
	}
}
