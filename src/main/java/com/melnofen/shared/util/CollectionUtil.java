/*
 * Static helpers that append all elements of one Vector to another in order, and do a linear
 * equals search over a String array.
 */
package com.melnofen.shared.util;

import java.util.Vector;

public class CollectionUtil {
    public static void addAll(Vector toAddTo, Vector toAdd) {
        for (int i = 0; i < toAdd.size(); i++) {
            toAddTo.addElement(toAdd.elementAt(i));
        }
    }

    /**
     * Calls equals on each element, so a null array slot throws.
     */
    public static boolean contains(String[] arr, String searchable) {
        for (int x = 0; x < arr.length; x++) {
            if (arr[x].equals(searchable)) {
                return true;
            }
        }
        return false;
    }
}
