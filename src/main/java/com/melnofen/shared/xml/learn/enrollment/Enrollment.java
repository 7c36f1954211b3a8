/*
 * Value holder for one course or org the user is enrolled in; EnrollmentsResponseHandler builds
 * each through the factory and fills it with setAll, passing its course-or-org mode as isCourse
 * and its computed availability as isAvail.
 */
package com.melnofen.shared.xml.learn.enrollment;

import com.melnofen.shared.util.BeanFactory;

/**
 * Enrollment is a generic class for courses and orgs that the current
 * user is on.
 *
 */
public class Enrollment 
{
    public static BeanFactory getFactory()
    {
        return new BeanFactory()
        {
            public Object newBean() { return new Enrollment(); }
        };
    }

    /**
     * Role, enrollment date, grade and the two flags have no setters, so only this call can change
     * them.
     */
    public void setAll(String bbid, String name, String courseId, String role, String enrollmentdate, String grade, boolean isCourse, boolean isAvail )
    {
        _bbid = bbid;
        _name = name;
        _courseId = courseId;
        _role = role;
        _enrollmentdate = enrollmentdate;
        _grade = grade;
        _isCourse = isCourse;
        _isAvail = isAvail;
    }

    public void setBbid(String bbid) { _bbid = bbid; }
    public String getBbid() { return _bbid; }
    public void setName(String name) { _name = name; }
    public String getName() { return _name; }
    public void setCourseId(String courseId) { _courseId = courseId; }
    public String getCourseId() { return _courseId; }
    public String getRole() { return _role; }
    public String getEnrollmentDate() { return _enrollmentdate; }
	public String getGrade() { return _grade; }
    public String toString() { return _name; }
    /**
     * Both booleans stay false on a bean that setAll never filled.
     */
    public boolean isCourse() { return _isCourse; }
    public boolean getIsAvailable() { return _isAvail; } 

    private String _bbid;
    private String _name;
    private String _courseId;
    private String _role;
	  private String _enrollmentdate;
	  private String _grade;
	  private boolean _isCourse;
	  private boolean _isAvail;
}
