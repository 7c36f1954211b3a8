package com.melnofen.shared.xml.learn.notification;

import com.melnofen.shared.xml.AbstractXMLHandler2;

import org.xml.sax.Attributes;

/**
* Handles the notification response - and instantiates a notification object for return.
*/
public class NotificationResponseHandler extends AbstractXMLHandler2
{

	private String _status;
	private String _message;
	
	/*
	* Here we don't really do anything on the start tags since we get data from the end tags.
	*/
	@Override
	public void doStartTag(String tagName, String containerTag, Attributes attrs) {}

	/**
	 * Values come from element text at end tags; if a tag repeats, the last one wins.
	 */
	@Override
	public void doEndTag(String tagName, String containerTag, String data)
	{
		if ("status".equals(tagName))
		{
			_status = data;
		}
		else if ("message".equals(tagName))
		{
			_message = data;
		}
	}


	/**
	* This is called at the end of the XML document to finish processing this particular object.
	* Instantiates a new object to represent the data.
	*
	*/
	@Override
	public Object getResult()
	{
		// Either field is null when its element was absent.
		return new NotificationResponse(_status, _message);
	}

}
