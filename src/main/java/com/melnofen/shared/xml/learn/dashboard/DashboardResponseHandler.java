/*
 * Turns the SAX events of a dashboard course or org feed into a DashboardResponse. Start tags copy
 * an element's attributes into per-element fields; the matching end tag builds a CourseOrg or a
 * factory-made FeedItem from them, stores it, and clears the fields. Each course or org records
 * its bbid-to-name pair when it opens, so a feed item gets a course name only if that course
 * appeared earlier in the document.
 */
package com.melnofen.shared.xml.learn.dashboard;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import java.util.Hashtable;

import org.xml.sax.Attributes;

/**
 * DashboardResponseHandler is for parsing the XML response of a course or org feed.
 *
 */

public class DashboardResponseHandler extends AbstractXMLHandler2
{
    /**
     * Feed item kinds: codes 1 to 4 come from the type attribute, and 5 to 8 from sourcetype,
     * which overrides the first.
     */
    public static final int ANNOUNCEMENT = 1;
    public static final int CALENDAR = 2;
    public static final int TASK = 3;
    public static final int NOTIFICATION = 4;
    public static final int CONTENT = 5;
    public static final int COURSE = 6;
    public static final int GRADEBOOK = 7;
    public static final int TEST = 8;

    /**
     * @param isCourses true if tags named <course> are expected, false for <org>
     * @param factory creates the FeedItem objects of the result.
     */
    public DashboardResponseHandler(boolean isCourses, BeanFactory factory)
    {
        _isCourses = isCourses;
        _factory = factory;
    }

    /**
     * Clears the feed-item fields after each item is stored so values cannot carry into the next
     * feeditem; 0 matches none of the kind codes.
     */
    protected void flushFeed()
    {
        _feedCourseId = null;
        _feedItemId = null;
        _feedType = null;
        _feedMessage = null;
        _feedStartDate = null;
        _feedNotificationKey = null;
        _feedSourceType = null;
        _feedSourceId = null;
        _feedContentId = null;
        _feedItemType = 0;
    }

    protected void flushCourse()
    {
        _courseBbid = null;
        _courseName = null;
        _courseId = null;
        _courseRole = null;
        _courseEnrollmentDate = null;
    }

    public void doStartTag(String qName, String parent, Attributes attributes)
    {
        // && binds tighter than ||, so this matches course elements only in course mode and org
        // elements only in org mode; the other kind falls through to the feeditem check.
        if (_isCourses && qName.equals("course") || !_isCourses && qName.equals("org"))
        {
            _courseBbid = attributes.getValue("bbid");
            _courseName = attributes.getValue("name");
            _courseId = attributes.getValue("courseid");
            _courseRole = attributes.getValue("role");
            _courseEnrollmentDate = attributes.getValue("enrollmentdate");

            // Hashtable rejects null keys and values, so each course or org element needs both
            // bbid and name attributes.
            _courseIdToName.put(_courseBbid, _courseName);
        }
        else if (qName.equals("feeditem"))
        {
            _feedCourseId = attributes.getValue("courseid");
            _feedItemId = attributes.getValue("itemid");
            _feedMessage = attributes.getValue("message");
            _feedStartDate = attributes.getValue("startdate");
            _feedNotificationKey = attributes.getValue("notificationkey");
            _feedSourceId = attributes.getValue("sourceid");
            _feedContentId = attributes.getValue("contentid");

            // Any type other than the three named below, including a missing one, falls to
            // NOTIFICATION (4).
            _feedType = attributes.getValue("type");
            if("ANNOUNCEMENT".equals(_feedType))
            {
                _feedItemType = ANNOUNCEMENT;
            }
            else if("CALENDAR".equals(_feedType))
            {
                _feedItemType = CALENDAR;
            }
            else if("TASK".equals(_feedType))
            {
                _feedItemType = TASK;
            }
            else
            {
                _feedItemType = NOTIFICATION;
            }

            // A recognised sourcetype replaces the kind picked from type: TASK with sourcetype GB
            // ends as GRADEBOOK (7), while TASK with no sourcetype stays TASK (3).
            _feedSourceType = attributes.getValue("sourcetype");
            if("CO".equals(_feedSourceType))
            {
                _feedItemType = CONTENT;
            }
            else if("CR".equals(_feedSourceType))
            {
                _feedItemType = COURSE;
            }
            else if("GB".equals(_feedSourceType))
            {
                _feedItemType = GRADEBOOK;
            }
            else if("TE".equals(_feedSourceType))
            {
                _feedItemType = TEST;
            }
        }
    }

    public void doEndTag(String qName, String parent, String text)
    {
        if (_isCourses && qName.equals("course") || !_isCourses && qName.equals("org"))
        {
            CourseOrg courseOrg = new CourseOrg();
            courseOrg.setAll(_courseBbid, _courseName, _courseId, _courseRole,
                             _courseEnrollmentDate);
            _courseOrgs.addElement(courseOrg);
            flushCourse();
        }
        else if(qName.equals("feeditem"))
        {
            // The factory must produce FeedItem or a subclass, or this cast throws
            // ClassCastException.
            FeedItem feedItem = (FeedItem) _factory.newBean();
            // The name table is keyed by course bbid, so a feed item's courseid must equal a
            // course's bbid, and the attribute must be present because Hashtable.get throws on
            // null.
            String courseName =  _courseIdToName.get(_feedCourseId) != null ? ((String) _courseIdToName.get(_feedCourseId)) : null ;
            feedItem.setAll(_feedCourseId, _feedItemId, _feedType, _feedMessage, _feedStartDate, _feedNotificationKey, _feedSourceType, _feedSourceId, _feedContentId, _feedItemType, courseName);

            // Must run before flushFeed, since it reads _feedCourseId rather than the item.
            safeAddItemToMapList(feedItem);

            _feedItems.addElement(feedItem);
            flushFeed();
        }
    }

    /*
     Adds FeedItem to the map list. If exists under that course id already update the vector with this new item.
     */
    private void safeAddItemToMapList(FeedItem feedItem)
    {
        // Get-or-create: the first item for a course id starts a new list and later ones append to
        // it; putting the list back changes nothing when it already existed.
        HappyVector feedItemVector =  (HappyVector) _feedItemsByCourseIds.get(_feedCourseId);

        if (feedItemVector == null)
        {
            feedItemVector = new HappyVector();
        }

        feedItemVector.add(feedItem);

        _feedItemsByCourseIds.put(_feedCourseId, feedItemVector);
    }

    public Object getResult()
    {
        // The response shares these collections with the handler rather than copying them.
        return new DashboardResponse(_courseOrgs, _feedItems, _feedItemsByCourseIds);
    }

    protected HappyVector _feedItems = new HappyVector();
    protected HappyVector _courseOrgs = new HappyVector();
    protected Hashtable _feedItemsByCourseIds = new Hashtable();

    protected boolean _isCourses;
    private BeanFactory _factory;

    private String _feedCourseId;
    private String _feedItemId;
    private String _feedType;
    private String _feedMessage;
    private String _feedStartDate;
    private String _feedNotificationKey;
    private String _feedSourceType;
    private String _feedSourceId;
    private String _feedContentId;
    private int _feedItemType;
    private String _courseBbid;
    private String _courseName;
    private String _courseId;
    private String _courseRole;
    private String _courseEnrollmentDate;
    /**
     * Course or org bbid mapped to its name, filled at start tags and read when each feed item
     * closes.
     */
    private Hashtable _courseIdToName = new Hashtable();
}
