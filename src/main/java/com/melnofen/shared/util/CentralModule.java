/*
 * Holds the lowercase string names of the central modules as constants, so every caller compares
 * module names against one shared spelling.
 */
package com.melnofen.shared.util;

/**
 * Names of the central modules.
 */

public class CentralModule
{

    public static final String LEARN = "learn";
    public static final String LIBRARY = "library";
    public static final String TUBE = "tube";
    public static final String EVENTS = "events";
    public static final String NEWS = "news";
    public static final String ATHLETICS = "athletics";
    public static final String PHOTOS = "photos";
    public static final String DIRECTORY = "directory";
    public static final String PLACES = "places";
    public static final String EMERGENCY = "emergency";
    public static final String MAPS = "maps";
    public static final String COURSES = "courses";
}
