package com.melnofen.shared.xml.learn.roster;

import com.melnofen.shared.util.BeanFactory;

/**
* Storage class for one student item and its attributes.
*/
public class Student
{

	private String _firstname;
	private String _lastname;
	private String _bbid;
	private String _displayName;
	private String _email;

	public Student() {}

    public static BeanFactory getFactory()
	{
		return new BeanFactory() {
			public Object newBean()
			{
				return new Student();
			}
		};
	}

	/**
	* Sets all of the information of the student.
	*
	* @param aFirstName student first name
	* @param aLastName student last name
	* @param aBbid bbid of the student
	*/
	public void setAll(String aFirstName, String aLastName, String aBbid, String anEmail, String anDisplayName)
	{
		// Parameter order (first, last, bbid, email, display name) differs from the field order;
		// all are Strings, so a swap still compiles.
		_firstname = aFirstName;
		_lastname = aLastName;
		_bbid = aBbid;
		_email = anEmail;
		_displayName = anDisplayName;
	}



	/**
	* Get the student's first name.
	*/
	public String getFirstName()
	{
		return _firstname;
	}

	/**
	* Get the student's last name.
	*/
	public String getLastName()
	{
		return _lastname;
	}

	/**
	* Get the student's internal Blackboard ID.
	*/
	public String getBbid()
	{
		return _bbid;
	}

	public String getEmail()
	{
		return _email;
	}
	
	public String toString()
	{
		// A null name prints as "null", e.g. "Ann null" when the last name is missing.
		return _firstname + " " + _lastname;
	}

	public String getDisplayName()
	{
		return _displayName;
	}

}
