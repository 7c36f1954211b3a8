/*
 * Wraps the list of parsed COCourse objects and returns the same vector it was given.
 */
package com.melnofen.shared.xml.central.courses;

import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

public class COCourseResponse
{

    private HappyVector _courses;

    public COCourseResponse(HappyVector v)
    {
        _courses = v;
    }

    public Vector getCourses()
    {
        return _courses;
    }
}
