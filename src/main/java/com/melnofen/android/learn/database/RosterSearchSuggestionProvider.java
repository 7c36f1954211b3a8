/*
 * Records recent course roster search queries under an authority built from the app package.
 */
package com.melnofen.android.learn.database;

import android.content.SearchRecentSuggestionsProvider;

import com.melnofen.android.core.util.ResourceUtil;

/**
 * Stores recent course roster searches.
 * 
 */
public class RosterSearchSuggestionProvider extends SearchRecentSuggestionsProvider {

  private static final String ROSTER_AUTHORITY = ".database.RosterSearchSuggestionProvider";

  public RosterSearchSuggestionProvider() {
    String authorityName = ResourceUtil.getAppPackage() + ROSTER_AUTHORITY;
    // DATABASE_MODE_QUERIES keeps only query text; recent searches must be saved with this same
    // authority.
    setupSuggestions(authorityName, DATABASE_MODE_QUERIES);
  }
}
