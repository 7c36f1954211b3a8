/*
 * Date and timestamp format patterns; Z adds a zone offset, and the quoted 'T' is a literal
 * separator between date and time.
 */
package com.melnofen.shared.util;

/**
 * Simple constants used for formatting strings.
 */
public final class TimestampConstants {
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ssZ";
    public static final String TIME_FORMAT_NO_TZ = "yyyy-MM-dd HH:mm:ss";
    public static final String FULL_DATE_AND_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
}
