package com.melnofen.shared.xml.learn.logout;

import com.melnofen.shared.xml.AbstractXMLHandler2;

import org.xml.sax.Attributes;

/**
 * Produces an empty LogoutResponse whatever the document holds.
 */
public class LogoutResponseHandler extends AbstractXMLHandler2
{
	/* ignored - we don't do anything on start tags */
	public void doStartTag(String tagName, String containerTag, Attributes anAttrs) {}
	/* ignored - no data used from the logout response */
	public void doEndTag(String tagName, String containerTag, String data) {}

	/**
	* Returns the logout response.  The handler doesn't read anything from the XML,
	* but for consistency it creates a response object to return.
	*
	*/
	public Object getResult()
	{
		// A new object on every call, so callers never share a result.
		return new LogoutResponse();
	}
}
