/*
 * Collapses runs of adjacent equal history entries into the first entry of each run, removing
 * later copies from the given list in place and incrementing the kept entry's count once per
 * removed copy.
 */
package com.melnofen.android.core.util;

import com.melnofen.android.core.uiwrapper.AggregatedHistoryEntry;

import java.util.Iterator;
import java.util.List;

public class HistoryAggregationUtil<E extends AggregatedHistoryEntry> {

    public List<E> removeDuplicates (List<E> rawUserList) {

        AggregatedHistoryEntry prevEntry = null;

        Iterator<? extends AggregatedHistoryEntry> iter = rawUserList.iterator();

        while (iter.hasNext()) {

            AggregatedHistoryEntry entry = iter.next();

            // prevEntry only advances on a non-equal entry, so in A, A, A both later copies match
            // the first A, which is incremented twice; equal entries that are not adjacent stay in
            // the list.
            if (entry.equals(prevEntry)) {
                iter.remove();
                prevEntry.incrementCount();
            }
            else {
                prevEntry = entry;
            }
        }


        return rawUserList;
    }
}
