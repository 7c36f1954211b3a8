/*
 * Records recent announcement search queries under an authority built from the app package.
 */
package com.melnofen.android.learn.database;

import android.content.SearchRecentSuggestionsProvider;

import com.melnofen.android.core.util.ResourceUtil;

/**
 * Stores recent announcement searches.
 *
 */
public class AnnouncementSearchSuggestionProvider extends SearchRecentSuggestionsProvider {

  private static final String ANNOUNCEMENTS_AUTHORITY = ".database.AnnouncementSearchSuggestionProvider";

  public AnnouncementSearchSuggestionProvider() {
    String authorityName = ResourceUtil.getAppPackage() + ANNOUNCEMENTS_AUTHORITY;
    // DATABASE_MODE_QUERIES stores only the query text; code that saves recent searches must use
    // this same authority and mode.
    setupSuggestions(authorityName, DATABASE_MODE_QUERIES);   
  }
}
