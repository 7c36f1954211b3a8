package com.melnofen.shared.xml.learn.enrollment;

import com.melnofen.shared.Logr;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import java.util.Hashtable;

import org.xml.sax.Attributes;

/**
 * Enrollments SAX Handler.  Handles course or org nodes and the mobileresponse
 * node of the enrollments response.
 *
 */
public class EnrollmentsResponseHandler extends AbstractXMLHandler2 
{

    /**
     * Create an EnrollmentsResponseHandler that matches nodes named
     * <code>course</code> or <code>org</code> into Enrollment value objects.
     * @param isCourses true if <code>course</code> is being used
     * @param factory The factory the returned object should create
     */
    public EnrollmentsResponseHandler(boolean isCourses, BeanFactory factory)
    {
        _isCourses = isCourses;
        
        _enrollments = new HappyVector();
        _courseIdToCourseNameMap = new Hashtable();

        _factory = factory;
    }
    
    /** Flush out all of the member variables for a new object
     */
    private void flushOut()
    {
        _bbid = null;
        _name = null;
        _courseId = null;
        _role = null;
        _enrollmentDate = null;
		_grade = null;
    }
        
    public void doStartTag(String qName, String parentName, Attributes a)
    {
        // && binds tighter than ||, so only course elements match when _isCourses is true and only
        // org elements otherwise. doEndTag must use the same test.
        if (_isCourses && qName.equals("course") || !_isCourses && qName.equals("org"))
        {
            // found a course or org
            _bbid = a.getValue("bbid");
            _name = a.getValue("name");
            _courseId = a.getValue("courseid");
            _role = a.getValue("role");
            _enrollmentDate = a.getValue("enrollmentdate");
			_grade = a.getValue("grade");
			
			String availString = a.getValue("isAvail");
			// A missing or empty isAvail counts as available. Only an explicit value goes through
			// StringUtil.parseBoolean.
			_isAvail = StringUtil.isEmpty(availString) || 
					StringUtil.parseBoolean(a.getValue("isAvail"));

            // Filled before the role check in doEndTag, so names of skipped entries stay in the
            // map. Hashtable throws NullPointerException if bbid or name is missing.
            _courseIdToCourseNameMap.put(_bbid, _name);
        }
        
        // Tested separately rather than as else-if, so these attributes are read whenever a
        // mobileresponse element appears. The last one seen wins.
        if (qName.equals("mobileresponse"))
        {
            _coursesName = a.getValue("coursesDisplayName");
            _orgsName = a.getValue("orgsDisplayName");
            _isAssessments3 = StringUtil.parseBoolean(a.getValue("assessments3.0"));
        }

    }
    
    public void doEndTag(String qName, String parentName, String value)
    {
        if (_isCourses && qName.equals("course") || !_isCourses && qName.equals("org"))
        {
            // Course or org needs to have a role
            if(_role == null)
            {
                Logr.info("Got enrollment with no role, ignoring. <" + _name + "> <" + _bbid + "> <" + _courseId + ">");
            }
            else
            {
                Enrollment enrollment = (Enrollment) _factory.newBean();
                // _isCourses becomes the entry's isCourse flag. _isAvail is set again at every
                // start tag, so flushOut does not reset it.
                enrollment.setAll(_bbid, _name, _courseId, _role, _enrollmentDate, _grade, _isCourses, _isAvail);
                _enrollments.addElement(enrollment);
            }
            
            // Runs for skipped and kept entries alike, so values never carry into the next
            // element.
            flushOut();
        }
    }

    public Object getResult()
    {
        return new EnrollmentsResponse(_enrollments, _courseIdToCourseNameMap, _coursesName, _orgsName, _isAssessments3);
    }

    /** Flag to look for course or org elements */
    private boolean _isCourses;

    private HappyVector _enrollments;
    private Hashtable _courseIdToCourseNameMap;
    
    /** Course or Org elements */
    private String _bbid;
    private String _name;
    private String _courseId;
    private String _role;
    private String _enrollmentDate;
	private boolean _isAvail;
    /**
     * grade for this student in this organization
     */
    private String _grade;

    private BeanFactory _factory;

    private String _coursesName;
    private String _orgsName;
    private boolean _isAssessments3;
}
