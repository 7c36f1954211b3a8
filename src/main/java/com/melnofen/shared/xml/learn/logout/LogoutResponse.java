package com.melnofen.shared.xml.learn.logout;

/**
* Result of a logout request; it carries no data.
*/
public class LogoutResponse
{
	/* nothing to store in this class */
	public LogoutResponse() {}
}
