/*
 * Holds the parsed groups in document order, plus a map from group id to title so a title can be
 * found without scanning the list.
 */
package com.melnofen.shared.xml.learn.groups;

import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.HappyVector;

import java.util.Hashtable;
import java.util.Vector;

public class GroupsResponse {
	private HappyVector _groups;
	private Hashtable _groupIdToTitleMap;

	public GroupsResponse(HappyVector groups, Hashtable groupIdToTitleMap) {
		_groups = groups;
		_groupIdToTitleMap = groupIdToTitleMap;
	}

	public Vector getGroups() {
		return _groups;
	}

	/**
	 * Returns null for an id that fails StringUtil.isNotEmpty or that the map does not hold. With
	 * the sample group, the id _5_1 gives Study Group A.
	 */
	public String getGroupTitle(String groupId) {
		String title = null;
		if (StringUtil.isNotEmpty(groupId)) {
			if (_groupIdToTitleMap.containsKey(groupId)) {
				title = (String)_groupIdToTitleMap.get(groupId);
			}
		}
		return title;
	}
}
