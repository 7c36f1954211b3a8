/*
 * Holds one shared int constant, an activity result code.
 */
package com.melnofen.android.core.util;

public class ConstantsUtil {

    // Activity result codes
    public static final int NEWS_RESULT_CODE_BROWSE_NEWS_REFRESHED = 55555;

}
