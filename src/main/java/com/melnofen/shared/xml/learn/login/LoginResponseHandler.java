package com.melnofen.shared.xml.learn.login;

import com.melnofen.shared.xml.AbstractXMLHandler2;

import org.xml.sax.Attributes;

/**
 * Reads only the userid attribute of the mobileresponse element; every other tag and all element
 * text is ignored.
 */
public class LoginResponseHandler extends AbstractXMLHandler2
{

	private String _userId;

	/**
	* Callback when the parser encounters a new tag - get the UserID from the initial <mobileresponse> attribute.
	*/
	@Override
	public void doStartTag(String elementName, String containerTag, Attributes attrs)
	{
		if ("mobileresponse".equals(elementName)) {
			_userId = attrs.getValue("userid");
		}
	}

	/* not used for this response implementation */
	@Override
	public void doEndTag(String elementName, String containerTag, String elementData) {}

	/**
	* This is called at the end of the XML document to finish processing this particular object.
	*/
	@Override
	public Object getResult()
	{
		// The id is null when no mobileresponse element was seen or it had no userid attribute.
		return new LoginResponse(_userId);
	}

}
