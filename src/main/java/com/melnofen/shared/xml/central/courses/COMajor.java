/*
 * Pairs a major ID with the vector of its courses. getFactory gives blank instances, and setAll
 * stores the given vector by reference, so getCourses returns that same object, or null before
 * setAll runs.
 */
package com.melnofen.shared.xml.central.courses;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

public class COMajor
{
    public static BeanFactory getFactory()
    {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new COMajor();
            }
        };
    }

    private String _majorId;

    private HappyVector _courses;

    public COMajor()
    {
    }

    public void setAll(String majorId, HappyVector courses)
    {
        _majorId = majorId;
        _courses = courses;
    }

    public String getMajorId()
    {
        return _majorId;
    }

    public Vector getCourses()
    {
        return _courses;
    }
}
