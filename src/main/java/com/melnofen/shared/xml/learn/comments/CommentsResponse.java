/*
 * Wraps the list of parsed Comment objects; getComments hands back that same list rather than a
 * copy.
 */
package com.melnofen.shared.xml.learn.comments;

import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

public class CommentsResponse {
	private HappyVector _comments;

	public CommentsResponse(HappyVector comments) {
		_comments = comments;
	}

	public Vector getComments() { return _comments; }
}
