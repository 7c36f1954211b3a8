/*
 * Result of parsing a course map: the top-level map items with their nested children, a content-id
 * to view-url table, and a content-id to MapItem table used for lookups.
 */
package com.melnofen.shared.xml.learn.course_map;

import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.HappyVector;

import java.util.Hashtable;
import java.util.Vector;

public class CourseMapResponse {

    private HappyVector _mapItems;
    private Hashtable _mapItemsUrlMap;
    private Hashtable _contentIdMapItemMap;

    public CourseMapResponse(HappyVector mapItems, Hashtable mapItemsUrlMap, Hashtable contentIdMapItemMap) {
        _mapItems = mapItems;
        _mapItemsUrlMap = mapItemsUrlMap;
        _contentIdMapItemMap = contentIdMapItemMap;
     }

    public Vector getMapItems() {
        return _mapItems;
    }

    public Hashtable getMapItemsUrlMap() {
        return _mapItemsUrlMap;
    }

    /**
     * Returns null when StringUtil.isNotEmpty rejects the id or the id is not a key. Items with
     * generated ids are never keys, since the handler stores only items that carry a real content
     * id.
     */
    public MapItem getMapItem(String contentId) {

        return StringUtil.isNotEmpty(contentId) && _contentIdMapItemMap.containsKey(contentId)
                             ? (MapItem) _contentIdMapItemMap.get(contentId) : null;

     }
}
