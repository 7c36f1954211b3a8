/*
 * Records recent course search queries under an authority built from the app package.
 */
package com.melnofen.android.learn.database;

import android.content.SearchRecentSuggestionsProvider;

import com.melnofen.android.core.util.ResourceUtil;

/**
 * Stores recent course searches.
 *
 */
public class CoursesSearchSuggestionProvider extends SearchRecentSuggestionsProvider {

  private static final String COURSES_AUTHORITY = ".database.CoursesSearchSuggestionProvider";

  public CoursesSearchSuggestionProvider() {
    String authorityName = ResourceUtil.getAppPackage() + COURSES_AUTHORITY;
    // The authority is the app package plus the suffix, with DATABASE_MODE_QUERIES keeping only
    // the query text.
    setupSuggestions(authorityName, DATABASE_MODE_QUERIES);   
  }
}
