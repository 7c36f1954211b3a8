package com.melnofen.android.core.util;

import java.util.List;

/**
 * Trigger the default Activity's method called onFavoritesLoaded(List<E> favorites) 
 * for sub-classes when certain conditions are met.
 * 
 * @param <E> signifies that an object can be posted into this List e.g. Campus, Map, Location, etc.
 *
 */
public interface LoadFavoritesInterface<E>
{
  /**
   * The callback's purpose is to notify the default Activity that all the favorites
   * have been loaded.
   * 
   * Thus, to invoke this method, call this method when the favorites have been loaded, 
   * on Activity.runOnUIThread(...).
   * 
   * @param favorites
   */
  public void onFavoritesLoaded(List<E> favorites);
}
