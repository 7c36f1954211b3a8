/*
 * Turns the MLCS school list into School beans: each opening school element makes a fresh bean
 * from the factory, child elements write their text into that bean's table, and the closing school
 * element appends it to the list. The result pairs the list with the query it answers.
 */
package com.melnofen.shared.xml.learn.school;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.CollectionUtil;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import org.xml.sax.Attributes;

/**
 * Parses the MLCS school list. Each child element of a school is named by one of the
 * School.PROP_KEYS and holds its value as text, e.g.
 * <mobileresponse status="OK"><school><id>12</id><name>Foo University</name><b2_url>http://learn.foo.edu/</b2_url><has_wifi_access>true</has_wifi_access><keep_alive>30</keep_alive></school></mobileresponse>
 */
public class SchoolsResponseHandler extends AbstractXMLHandler2 {
	private static final String SCHOOL = "school";

	private String _query;
	private BeanFactory _factory;
	private HappyVector _schools;

	private School _school;

	public SchoolsResponseHandler(String query, BeanFactory factory) {
		_query = query;
		_factory = factory;
		_schools = new HappyVector();
	}

	public void doStartTag(String elementName, String parentElementName, Attributes attributes) {
		if (elementName.equals(SCHOOL)) {
			_school = (School) _factory.newBean();
		}
	}

	/**
	 * Children close before their school, so _school is still set when they arrive; a child whose
	 * name is not in PROP_KEYS, or whose text is empty, leaves its key absent.
	 */
	public void doEndTag(String elementName, String parentElementName, String elementText) {
		if (elementName.equals(SCHOOL)) {
			_schools.addElement(_school);
			_school = null;
		}
		else if (parentElementName.equals(SCHOOL) && CollectionUtil.contains(School.PROP_KEYS, elementName)
				&& StringUtil.isNotEmpty(elementText)) {
			_school.getDataTable().put(elementName, elementText);
		}
	}

	public Object getResult() {
		return new SchoolsResponse(_query, _schools);
	}
}
