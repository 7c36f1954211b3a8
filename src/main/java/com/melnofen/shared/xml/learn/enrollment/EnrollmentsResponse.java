package com.melnofen.shared.xml.learn.enrollment;

import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.HappyVector;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Course/Org value class.
 *
 */
public class EnrollmentsResponse 
{
    /**
     * Create a new EnrollmentsResponse
     * @param enrollments
     * @param courseIdToCourseNameMap
     * @param coursesName
     * @param orgsName
     * @param isAssessments3
     */
    public EnrollmentsResponse(HappyVector enrollments, Hashtable courseIdToCourseNameMap, String coursesName, String orgsName, boolean isAssessments3)
    {
        _enrollments = enrollments;
        _courseIdToCourseNameMap = courseIdToCourseNameMap;
        _coursesName = coursesName;
        _orgsName = orgsName;
        _isAssessments3 = isAssessments3;
    }

    /**
     * getCoursesName for a EnrollmentsResponse
     * @return the coursesName
     */
    public String getCoursesName() {
        return _coursesName;
    }

    /**
     * getOrgsName for a EnrollmentsResponse
     * @return the orgsName
     */
    public String getOrgsName() {
        return _orgsName;
    }

    /**
     * getEnrollments for a EnrollmentsResponse
     * @return the enrollments
     */
    public Vector getEnrollments() {
        return _enrollments;
    }

    /**
     *
     * @param courseId
     * @return the courseName
     */
    public String getCourseName(String courseId)
    {
        String returnedValue = null;

        if(StringUtil.isNotEmpty(courseId))
        {
            returnedValue = (String) _courseIdToCourseNameMap.get(courseId);
        }

        return returnedValue;
    }

    /**
     * False unless the mobileresponse element carried an assessments3.0 value that
     * StringUtil.parseBoolean treats as true.
     */
    public boolean isAssessments3() {
        return _isAssessments3;
    }

    private Hashtable _courseIdToCourseNameMap;

    private HappyVector _enrollments;
    
    private String _coursesName;
    private String _orgsName;
    private boolean _isAssessments3;

}
