/*
 * Pairs a department ID with the vector of its majors. getFactory supplies blank instances, and
 * setAll fills both fields at once, storing the given vector itself so later changes to it show
 * through getMajors.
 */
package com.melnofen.shared.xml.central.courses;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

public class CODepartment
{
    public static BeanFactory getFactory()
    {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new CODepartment();
            }
        };
    }

    private String _departmentId;

    private HappyVector _majors;

    public CODepartment()
    {
    }

    public void setAll(String departmentId, HappyVector majors)
    {
        _departmentId = departmentId;
        _majors = majors;
    }

    public String getDepartmentId()
    {
        return _departmentId;
    }

    public Vector getMajors()
    {
        return _majors;
    }
}
