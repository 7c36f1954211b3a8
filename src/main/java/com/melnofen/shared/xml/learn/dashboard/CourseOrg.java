/*
 * Value holder for one course or organisation entry from a dashboard feed;
 * DashboardResponseHandler creates it and fills all five fields in one setAll call, and getFactory
 * offers a BeanFactory that builds blank instances.
 */
package com.melnofen.shared.xml.learn.dashboard;

import com.melnofen.shared.util.BeanFactory;

/**
 * CourseOrg value class.
 *
 */

public class CourseOrg
{
    /**
     * Each call returns a new anonymous factory whose newBean yields a fresh, empty CourseOrg.
     */
    public static BeanFactory getFactory()
    {
        return new BeanFactory()
        {
            public Object newBean() { return new CourseOrg(); }
        };
    }

    public void setAll(String bbid, String name, String courseid,
                       String role, String enrollmentdate)
    {
        _bbid = bbid;
        _name = name;
        _courseid = courseid;
        _role = role;
        _enrollmentdate = enrollmentdate;
    }

    public String getBbid() { return _bbid; }
    public String getName() { return _name; }
    public String getCourseId() { return _courseid; }
    public String getRole() { return _role; }
	public String getEnrollmentDate() { return _enrollmentdate; }
    public String toString() { return _name; }

    private String _bbid;
    private String _name;
    private String _courseid;
    private String _role;
	private String _enrollmentdate;
}
