/*
 * Records recent task search queries under an authority built from the app package.
 */
package com.melnofen.android.learn.database;

import android.content.SearchRecentSuggestionsProvider;

import com.melnofen.android.core.util.ResourceUtil;

/**
 * Stores recent tasks searches.
 * 
 */
public class TasksSearchSuggestionProvider extends SearchRecentSuggestionsProvider {

  private static final String TASKS_AUTHORITY = ".database.TasksSearchSuggestionProvider";

  public TasksSearchSuggestionProvider() {
    String authorityName = ResourceUtil.getAppPackage() + TASKS_AUTHORITY;
    // DATABASE_MODE_QUERIES keeps only query text; recent searches must be saved with this same
    // authority.
    setupSuggestions(authorityName, DATABASE_MODE_QUERIES);
  }
}
