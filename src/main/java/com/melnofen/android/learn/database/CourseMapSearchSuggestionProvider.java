/*
 * Records recent course map search queries under an authority built from the app package.
 */
package com.melnofen.android.learn.database;

import android.content.SearchRecentSuggestionsProvider;

import com.melnofen.android.core.util.ResourceUtil;

/**
 * Stores recent course map searches.
 *
 */
public class CourseMapSearchSuggestionProvider extends SearchRecentSuggestionsProvider {

  private static final String COURSE_MAP_AUTHORITY = ".database.CourseMapSearchSuggestionProvider";

  public CourseMapSearchSuggestionProvider() {
    String authorityName = ResourceUtil.getAppPackage() + COURSE_MAP_AUTHORITY;
    // The authority is the app package followed by the fixed suffix, with DATABASE_MODE_QUERIES
    // keeping only the query text.
    setupSuggestions(authorityName, DATABASE_MODE_QUERIES);   
  }
}
