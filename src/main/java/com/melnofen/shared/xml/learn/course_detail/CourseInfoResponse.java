/*
 * Result of parsing a course-detail document: the course's own attributes plus the CourseMember
 * beans collected for it, returned unchanged by the getters.
 */
package com.melnofen.shared.xml.learn.course_detail;

import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

public class CourseInfoResponse {

    private String _bbid;
    private String _courseId;
    private String _courseName;
    private String _description;
    private HappyVector _courseMembers;

    public CourseInfoResponse(String bbid, String courseId, String courseName, String description, HappyVector courseMembers) {

        _bbid = bbid;
        _courseId = courseId;
        _courseName = courseName;
        _description = description;
        _courseMembers = courseMembers;
    }

    public String getBbid() {
        return _bbid;
    }

    public String getCourseId() {
        return _courseId;
    }

    public String getCourseName() {
        return _courseName;
    }

    public String getDescription() {
        return _description;
    }

    /**
     * Returns the handler's own list object typed as Vector, so changes made through it show up in
     * this response.
     */
    public Vector getCourseMembers() {
        return _courseMembers;
    }

    /**
     * The member list is printed under the label _instructors and is rendered by the vector's own
     * toString.
     */
    public String toString() {
        return "CourseInfoResponse{" +
                "_bbid='" + _bbid + '\'' +
                ", _courseId='" + _courseId + '\'' +
                ", _courseName='" + _courseName + '\'' +
                ", _description='" + _description + '\'' +
                ", _instructors=" + _courseMembers +
                '}';
    }
}
