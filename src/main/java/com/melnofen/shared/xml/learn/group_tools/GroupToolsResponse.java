/*
 * Wraps the tool list built by GroupToolsResponseHandler. getGroupTools returns that same list as
 * a Vector.
 */
package com.melnofen.shared.xml.learn.group_tools;

import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

public class GroupToolsResponse {
	private HappyVector _groupTools;

	public GroupToolsResponse(HappyVector groupTools) {
		_groupTools = groupTools;
	}

	public Vector getGroupTools() {
		return _groupTools;
	}
}
