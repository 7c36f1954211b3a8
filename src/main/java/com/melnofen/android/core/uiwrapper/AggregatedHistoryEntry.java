/*
 * Declares a single operation for entries that keep a running count.
 */
package com.melnofen.android.core.uiwrapper;

public interface AggregatedHistoryEntry
{
	public void incrementCount();
}
