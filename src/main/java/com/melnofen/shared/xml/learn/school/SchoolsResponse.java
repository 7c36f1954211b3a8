package com.melnofen.shared.xml.learn.school;

import java.util.List;

/**
 * The schools MLCS matched for a query.
 */
public class SchoolsResponse {
	private String _query;
	private List _schools;

	public SchoolsResponse(String query, List schools) {
		_query = query;
		_schools = schools;
	}

	public String getQuery() {
		return _query;
	}

	/**
	 * @return the schools, as beans of the handler's factory
	 */
	public List getSchools() {
		return _schools;
	}
}
