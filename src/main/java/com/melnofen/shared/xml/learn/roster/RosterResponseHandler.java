package com.melnofen.shared.xml.learn.roster;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import org.xml.sax.Attributes;

/**
* Just handles and parses the basic Roster information that is returned from the server.
*
* Builds a vector of students.
*/
public class RosterResponseHandler extends AbstractXMLHandler2
{

	private String _firstname;
	private String _lastname;
	private String _bbid;
	private String _email;
	private String _displayName;
	
	

	// Vector of students
	private HappyVector _students = new HappyVector();

	//factory that creates the student objects as we go along.
	private BeanFactory _factory;

	/**
	 * The factory must produce Student objects, since doEndTag casts each new bean to Student.
	 */
	public RosterResponseHandler(BeanFactory aFactory)
	{
		_factory = aFactory;
	}

	/* Clear temporary variables for each student */
	private void flushOut()
	{
		_firstname = null;
		_lastname = null;
		_bbid = null;
		_email = null;
	}

	//called when the parser first comes to a new Tag
	public void doStartTag(String tagName, String containerTag, Attributes attrs)
	{
		// Only student elements are read; a missing attribute yields null.
		if (tagName.equals("student"))
		{
			_firstname = attrs.getValue("firstname");
			_lastname  = attrs.getValue("lastname");
			_bbid = attrs.getValue("bbid");
			_email = attrs.getValue("email");
			_displayName = attrs.getValue("displayname");
		}

	}

	/* Callback on end tags - create item and add to list */
	public void doEndTag(String tagName, String containerTag, String elementData)
	{
		if (tagName.equals("student"))
		{
			// Built at the end tag from the attributes gathered at the start tag; students keep
			// document order.
			Student student = (Student) _factory.newBean();
			student.setAll(_firstname, _lastname, _bbid, _email, _displayName);
			_students.addElement(student);
			flushOut();
		}

	}

	/**
	* This is called at the end of the XML document to finish processing this particular object.
	*
	* @return sends back a RosterResponse object containing the vector of students
	*/
	public Object getResult()
	{
		return new RosterResponse(_students);
	}

}
