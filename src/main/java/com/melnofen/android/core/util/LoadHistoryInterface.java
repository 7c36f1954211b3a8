package com.melnofen.android.core.util;

import java.util.List;

/**
 * Call for the default Activity's method called onHistoryLoaded(List<E> output) when
 * certain conditions are met.
 * 
 * @param <E> signifies that an object can be posted into this List e.g. Campus, Map, Location, etc.
 *
 */
public interface LoadHistoryInterface<E>
{
 /**
  * The callback's purpose is to notify the default Activity that all the history objects
  * have been loaded, for instance.
  * 
  * Thus, to invoke this method, call this method when the history has been loaded, on 
  * {@link Activity#runOnUiThread}.
  * 
  * @param output
  */
  public void onHistoryLoaded(List<E> output);
}
