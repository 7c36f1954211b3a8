/*
 * Builds a GroupDetailsResponse from a group details XML response. The description comes from the
 * start tag of the group element. The name of each member element is held between that element's
 * start and end tags, then put into a bean from the factory and appended to the list. With the
 * sample above, the result holds the description and two members whose toString gives Ann Lee and
 * Bo Chan.
 */
package com.melnofen.shared.xml.learn.group_details;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import org.xml.sax.Attributes;

// Reads, e.g.:
// <mobileresponse status="OK"><group description="&lt;p&gt;We meet on Mondays.&lt;/p&gt;"><member name="Ann Lee"/><member name="Bo Chan"/></group></mobileresponse>
public class GroupDetailsResponseHandler extends AbstractXMLHandler2 {
	private BeanFactory _factory;
	private String _description;
	private HappyVector _groupMembers;

	private String _name;

	public GroupDetailsResponseHandler(BeanFactory factory) {
		_factory = factory;
		_groupMembers = new HappyVector();
	}

	private void flushOut() {
		_name = null;
	}

	public void doStartTag(String elementName, String parentName, Attributes attributes) {
		if (elementName.equals("group")) {
			// If several group elements appear, the last one's description is kept; if none
			// appears, it stays null.
			_description = attributes.getValue("description");
		}
		else if (elementName.equals("member")) {
			_name = attributes.getValue("name");
		}
	}

	public void doEndTag(String elementName, String parentName, String elementText) {
		if (elementName.equals("member")) {
			// The factory must produce Member beans, or this cast throws ClassCastException.
			Member member = (Member) _factory.newBean();
			member.setAll(_name);
			_groupMembers.addElement(member);
			flushOut();
		}
	}

	/**
	 * Each call wraps the same member list, so responses from two calls share it.
	 */
	public Object getResult() {
		return new GroupDetailsResponse(_description, _groupMembers);
	}
}
