package com.melnofen.android;

/**
 * Version information for the program. 
 *
 */
public class Version{
    public static final boolean IS_RELEASE = true;
    /**
     * Build stamp kept as a plain string in year-month-day, 24-hour time form.
     */
    public static final String TIMESTAMP = "2012-01-09 11:35";
}
