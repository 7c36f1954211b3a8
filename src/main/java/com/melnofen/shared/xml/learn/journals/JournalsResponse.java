/*
 * Holds the parsed journals plus a table from journal id to name, so a name can be found by id
 * without scanning the list.
 */
package com.melnofen.shared.xml.learn.journals;

import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.HappyVector;

import java.util.Hashtable;
import java.util.Vector;

public class JournalsResponse {
	private HappyVector _journals;
	private Hashtable _journalIdToNameMap;

	public JournalsResponse(HappyVector journals, Hashtable journalIdToNameMap) {
		_journals = journals;
		_journalIdToNameMap = journalIdToNameMap;
	}

	public Vector getJournals() {
		return _journals;
	}

	public String getJournalName(String journalId) {
		String name = null;
		// An id that StringUtil counts as empty, or one missing from the table, yields null.
		if (StringUtil.isNotEmpty(journalId)) {
			if (_journalIdToNameMap.containsKey(journalId)) {
				name = (String)_journalIdToNameMap.get(journalId);
			}
		}
		return name;
	}
}
