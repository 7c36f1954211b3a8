package com.melnofen.shared.xml.learn.login;

/**
* Result of a login: the Learn user id of the logged-in user.
*/
public class LoginResponse
{
	private String _userId;

	public LoginResponse(String userId)
	{
		_userId = userId;
	}

	public String getUserId()
	{
		return _userId;
	}
}
