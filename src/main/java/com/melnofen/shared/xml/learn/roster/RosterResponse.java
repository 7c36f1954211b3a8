package com.melnofen.shared.xml.learn.roster;

import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

/**
* Holds the data from the response for the Roster.
* It is fairly simple it just holds all of the vector of students from the class
*/
public class RosterResponse
{

	/* List of Student items */
	private HappyVector _students;

	/**
	* Construct the reponse object with the list of roster items.
	*
	*
	* @param aStudents vector of all of the students in the class
	*/
	public RosterResponse(HappyVector aStudents)
	{
		// Stored as given; getStudents returns this same vector, so callers see and can change the
		// list.
		_students = aStudents;
	}

	/**
	* Returns the list of students that we got from the server.
	*/
	public Vector getStudents()
	{
		return _students;
	}

}
