/*
 * Records recent post search queries under an authority built from the app package.
 */
package com.melnofen.android.learn.database;

import android.content.SearchRecentSuggestionsProvider;

import com.melnofen.android.core.util.ResourceUtil;

/**
 * Stores recent post searches.
 * 
 */
public class PostsSearchSuggestionProvider extends SearchRecentSuggestionsProvider {

  private static final String POSTS_AUTHORITY = ".database.PostsSearchSuggestionProvider";

  public PostsSearchSuggestionProvider() {
    String authorityName = ResourceUtil.getAppPackage() + POSTS_AUTHORITY;
    // DATABASE_MODE_QUERIES keeps only query text; recent searches must be saved with this same
    // authority.
    setupSuggestions(authorityName, DATABASE_MODE_QUERIES);
  }
}
