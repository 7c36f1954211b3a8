/*
 * Value holder for one dashboard feed entry: DashboardResponseHandler obtains instances from the
 * factory and fills every field in one setAll call, and the getters return them unchanged.
 */
package com.melnofen.shared.xml.learn.dashboard;

import com.melnofen.shared.util.BeanFactory;

/**
 * FeedItem value class.
 *
 */

public class FeedItem
{
    public static BeanFactory getFactory()
    {
        return new BeanFactory()
        {
            public Object newBean() { return new FeedItem(); }
        };
    }

    /**
     * All eleven values are positional and most are Strings, so swapped arguments still compile;
     * feedItemType takes the DashboardResponseHandler codes 1 to 8, and courseName is null when
     * the course was not seen first.
     */
    public void setAll(String courseid, String itemid, String type,
                       String message, String startdate,
                       String notificationkey, String sourcetype,
                       String sourceid, String contentid, int feedItemType, String courseName)
    {
        _courseId = courseid;
        _itemId = itemid;
        _type = type;
        _message = message;
        _startDate = startdate;
        _notificationKey = notificationkey;
        _sourceType = sourcetype;
        _sourceId = sourceid;
        _contentId = contentid;
        _feedItemType = feedItemType;
        _courseName = courseName;
    }
	
	public String getCourseId() { return _courseId; }
	public String getItemId() { return _itemId; }
	public String getType() { return _type; }
	public String getMessage() { return _message; }
	public String getStartDate() { return _startDate; }
	public String getNotificationKey() { return _notificationKey; }
	public String getSourceType() { return _sourceType; }
	public String getSourceId() { return _sourceId; }
	public String getContentId() { return _contentId; }
	/**
	 * Returns 0 if setAll was never called.
	 */
	public int getFeedItemType() { return _feedItemType; }
	public String getCourseName() { return _courseName; }

    /**
     * Returns the message attribute, so a list of items prints as their messages; null before
     * setAll.
     */
    public String toString() { return _message; }

	private String _courseId;
	private String _itemId;
	private String _type;
	private String _message;
	private String _startDate;
	private String _notificationKey;
	private String _sourceType;
	private String _sourceId;
	private String _contentId;
	private String _courseName;
    private int _feedItemType;
}
