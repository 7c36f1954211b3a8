package com.melnofen.shared.xml.learn.notification;

/**
* Result of a request for notification: its status and the message to show.
*/
public class NotificationResponse
{
	private String _status;
	private String _message;

	public NotificationResponse(String status, String message)
	{
		_status = status;
		_message = message;
	}

	public String getMessage()
	{
		return _message;
	}
}
