/*
 * Unchecked exception signalling a malformed timestamp, optionally wrapping the underlying cause.
 */
package com.melnofen.android.core.util;

public class InvalidTimestampFormatException extends RuntimeException {

	public InvalidTimestampFormatException(String s) {
		super(s);
	}

	public InvalidTimestampFormatException(String s, Exception e) {
		super(s, e);
	}

}
