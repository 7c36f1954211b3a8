/*
 * Pairs a group's description with the member list that GroupDetailsResponseHandler builds.
 * getGroupMembers returns that same list as a Vector.
 */
package com.melnofen.shared.xml.learn.group_details;

import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

public class GroupDetailsResponse {
	private String _description;
	private HappyVector _groupMembers;

	public GroupDetailsResponse(String description, HappyVector groupMembers) {
		_description = description;
		_groupMembers = groupMembers;
	}

	public String getDescription() {
		return _description;
	}

	public Vector getGroupMembers() {
		return _groupMembers;
	}
}
