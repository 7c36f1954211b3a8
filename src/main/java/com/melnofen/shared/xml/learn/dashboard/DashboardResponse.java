/*
 * Read-only result of a dashboard parse: the course or org list, every feed item in parse order,
 * and feed-item lists keyed by course id, all kept by reference as passed in.
 */
package com.melnofen.shared.xml.learn.dashboard;

import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.HappyVector;

import java.util.Hashtable;
import java.util.Vector;

/**
 * DashboardResponse value class.
 *
 */

public class DashboardResponse
{
    public DashboardResponse(HappyVector courseOrgs, HappyVector feedItems, Hashtable feedItemsByCourseAndContentType)
    {
        _courseOrgs = courseOrgs;
        _feedItems = feedItems;
        _feedItemsByCourseIds = feedItemsByCourseAndContentType;
    }

    public Vector getCourseOrgs() { return _courseOrgs; }
    public Vector getFeedItems() { return _feedItems; }

    /**
     * Returns null when StringUtil rejects the id or no items were filed under it; otherwise the
     * stored list itself, not a copy.
     */
    public HappyVector getFeedItemsByCourseId(String courseID)
    {
        HappyVector returnedVector = null;

        if(StringUtil.isNotEmpty(courseID))
        {
            returnedVector = (HappyVector) _feedItemsByCourseIds.get(courseID);
        }

        return returnedVector;
    }

    private HappyVector _courseOrgs;
    private HappyVector _feedItems;
    private Hashtable _feedItemsByCourseIds;
}
