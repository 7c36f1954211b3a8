/*
 * Searches a tree of course map items depth-first and returns the first item whose content id
 * equals the given one, or null. Folder items are searched through their children.
 */
package com.melnofen.shared.util;

import com.melnofen.shared.xml.learn.course_map.MapItem;

import java.util.Vector;

public class CourseMapUtil {
    public static MapItem findMapItem(String contentId, Vector mapItemsList) {
        for (int c = 0; c < mapItemsList.size(); c++) {
            MapItem item = (MapItem) mapItemsList.elementAt(c);
            // A folder whose own id matches is returned itself; its children are searched only
            // when it does not match.
            if (item.getContentId().equals(contentId)) {
                return item;
            } else if (item.getIsFolder()) {
                Vector children = item.getChildren();
                MapItem foundInChildren = findMapItem(contentId, children);
                if (foundInChildren != null) {
                    return foundInChildren;
                }
            }
        }
        return null;
    }
}
