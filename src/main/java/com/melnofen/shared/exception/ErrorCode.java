/*
 * Defines the error codes as string constants and keeps a Vector of the codes that count as
 * expected errors. The static block fills that Vector once, when the class loads, so isExpected
 * never sees it empty. isExpected then reports whether a code string is in that list. A code
 * becomes expected only if it is added in the static block; declaring a constant alone is not
 * enough.
 */
package com.melnofen.shared.exception;

import java.util.Vector;

public class ErrorCode
{
    /**
     * Each constant's value is spelled exactly like its name, so a code received as text compares
     * equal to the matching constant.
     */
    public static final String REDIRECTED_URL                   = "REDIRECTED_URL";
    public static final String LOGIN_NOT_SUPPORTED              = "LOGIN_NOT_SUPPORTED";
    public static final String NO_SUCH_USER                     = "NO_SUCH_USER";
    public static final String LOGIN_FAILED                     = "LOGIN_FAILED";
    public static final String ALREADY_LOGGED_IN                = "ALREADY_LOGGED_IN";
    public static final String NOT_FOUND_CONTENT                = "NOT_FOUND_CONTENT";
    public static final String NOT_FOUND_BLOG                   = "NOT_FOUND_BLOG";
    public static final String NOT_FOUND_DISCUSSION             = "NOT_FOUND_DISCUSSION";
    public static final String TIMESTAMP_OUT_OF_RANGE           = "TIMESTAMP_OUT_OF_RANGE";
    public static final String NOT_FOUND_COURSE                 = "NOT_FOUND_COURSE";
    public static final String NOT_FOUND_GROUP                  = "NOT_FOUND_GROUP";

    public static final String BAD_REQUEST                      = "BAD_REQUEST";
    public static final String NOT_LOGGED_IN                    = "NOT_LOGGED_IN";
    public static final String UNEXPECTED_ERROR                 = "UNEXPECTED_ERROR";
    public static final String CONNECTION_TIMEOUT_ERROR         = "CONNECTION_TIMEOUT_ERROR";
    public static final String UNKNOWN_HOST_EXCEPTION           = "UNKNOWN_HOST_EXCEPTION";
    public static final String SOCKET_EXCEPTION                 = "SOCKET_EXCEPTION";
    public static final String SSL_EXCEPTION                    = "SSL_EXCEPTION";
    public static final String NOT_ALLOWED                      = "NOT_ALLOWED";
    public static final String POLLING_ISSUE_LOGIN_SUCCESS      = "POLLING_ISSUE_LOGIN_SUCCESS";
    public static final String NO_CONNECTION                    = "NO_CONNECTION";
    public static final String API_DISABLED                     = "API_DISABLED";
    public static final String CARRIER_ACCESS_FORBIDDEN         = "CARRIER_ACCESS_FORBIDDEN";
    public static final String WIFI_ACCESS_FORBIDDEN            = "WIFI_ACCESS_FORBIDDEN";
    /**
     * REQUEST_CANCELLED is the only constant not added in the static block, so isExpected returns
     * false for it.
     */
    public static final String REQUEST_CANCELLED                = "REQUEST_CANCELLED";

    // codes that count as expected errors
    private static Vector _set = null;
    static
    {
        // A new expected code must be added here as well as declared above; otherwise isExpected
        // returns false for it.
        _set = new Vector();
        _set.addElement(REDIRECTED_URL);
        _set.addElement(LOGIN_NOT_SUPPORTED);
        _set.addElement(UNEXPECTED_ERROR);
        _set.addElement(NO_SUCH_USER);
        _set.addElement(BAD_REQUEST);
        _set.addElement(NOT_LOGGED_IN);
        _set.addElement(LOGIN_FAILED);
        _set.addElement(ALREADY_LOGGED_IN);
        _set.addElement(NOT_FOUND_CONTENT);
        _set.addElement(NOT_FOUND_BLOG);
        _set.addElement(NOT_FOUND_DISCUSSION);
        _set.addElement(NOT_FOUND_COURSE);
        _set.addElement(NOT_FOUND_GROUP);
        _set.addElement(TIMESTAMP_OUT_OF_RANGE);
        _set.addElement(CONNECTION_TIMEOUT_ERROR);
        _set.addElement(NOT_ALLOWED);
        _set.addElement(UNKNOWN_HOST_EXCEPTION);
        _set.addElement(SOCKET_EXCEPTION);
        _set.addElement(SSL_EXCEPTION);
        _set.addElement(POLLING_ISSUE_LOGIN_SUCCESS);
        _set.addElement(NO_CONNECTION);
        _set.addElement(API_DISABLED);
        _set.addElement(CARRIER_ACCESS_FORBIDDEN);
        _set.addElement(WIFI_ACCESS_FORBIDDEN);
    }

    /**
     * Tests whether the code is one of the expected error codes.
     */
    public static boolean isExpected(String val)
    {
        // Vector.contains compares with equals, so any string with the same content matches. The
        // comparison is case-sensitive, so "bad_request" is not expected, and a null code gives
        // false.
        return _set.contains(val);
    }
}
