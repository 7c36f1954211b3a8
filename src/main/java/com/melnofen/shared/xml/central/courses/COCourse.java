/*
 * Holds one course record built while parsing a course response. Five of its text fields and its
 * COCourseDetail arrive together through setAll, and the department ID arrives separately through
 * its setter. getFactory hands out a BeanFactory that makes blank instances. Equality and hashing
 * cover the same seven fields, so two records are equal only when every field matches, with null
 * matching only null.
 */
package com.melnofen.shared.xml.central.courses;

import com.melnofen.shared.util.BeanFactory;

public class COCourse
{
    /**
     * Each call returns a new anonymous factory, and every newBean call on it gives a fresh
     * COCourse with all fields null.
     */
    public static BeanFactory getFactory()
    {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new COCourse();
            }
        };
    }

    private String _name;

    private String _number;

    private String _courseId;

    private String _parentId;

    private String _displayName;

    private String _departmentId;

    private COCourseDetail _courseDetail;

    public COCourse()
    {
    }

    /**
     * Leaves _displayName and _departmentId untouched, so a value set earlier survives this call.
     */
    public void setAll(String name, String number, String courseId, String parentId, COCourseDetail courseDetail)
    {
        _name = name;
        _number = number;
        _courseId = courseId;
        _parentId = parentId;
        _courseDetail = courseDetail;
    }

    /**
     * Sets the five shared fields through the shorter overload first, then the display name;
     * _departmentId still comes only from setDepartmentId.
     */
    public void setAll(String name,
            String number,
            String courseId,
            String parentId,
            String displayName,
            COCourseDetail courseDetail)
    {
        setAll(name,
                number,
                courseId,
                parentId,
                courseDetail);
        _displayName = displayName;
    }

    public String getName()
    {
        return _name;
    }

    public String getNumber()
    {
        return _number;
    }

    public String getCourseId()
    {
        return _courseId;
    }

    public void setParentId(String id)
    {
        _parentId = id;
    }

    public String getParentId()
    {
        return _parentId;
    }

    public String getDisplayName()
    {
        return _displayName;
    }

    public void setDepartmentId(String id)
    {
        _departmentId = id;
    }

    public String getDepartmentId()
    {
        return _departmentId;
    }

    public COCourseDetail getCourseDetail()
    {
        return _courseDetail;
    }

    /**
     * COCourseDetail does not override equals, so two courses match here only when they share the
     * same detail instance or both have none.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof COCourse))
        {
            return false;
        }
        COCourse cocourse = (COCourse) obj;
        if (_courseDetail != null ? !_courseDetail.equals(cocourse._courseDetail) : cocourse._courseDetail != null)
        {
            return false;
        }
        if (_courseId != null ? !_courseId.equals(cocourse._courseId) : cocourse._courseId != null)
        {
            return false;
        }
        if (_departmentId != null ? !_departmentId.equals(cocourse._departmentId) : cocourse._departmentId != null)
        {
            return false;
        }
        if (_name != null ? !_name.equals(cocourse._name) : cocourse._name != null)
        {
            return false;
        }
        if (_number != null ? !_number.equals(cocourse._number) : cocourse._number != null)
        {
            return false;
        }
        if (_parentId != null ? !_parentId.equals(cocourse._parentId) : cocourse._parentId != null)
        {
            return false;
        }
        if (_displayName != null ? !_displayName.equals(cocourse._displayName) : cocourse._displayName != null)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Mixes the same seven fields as equals in the usual multiply-by-31 chain, with null counting
     * as 0; for example, if only _departmentId is set and its hash is 5, the department step gives
     * 5 and the detail step gives 31 * 5 = 155.
     */
    @Override
    public int hashCode()
    {
        int i = _name != null ? _name.hashCode() : 0;
        i = 31 * i + (_number != null ? _number.hashCode() : 0);
        i = 31 * i + (_courseId != null ? _courseId.hashCode() : 0);
        i = 31 * i + (_parentId != null ? _parentId.hashCode() : 0);
        i = 31 * i + (_displayName != null ? _displayName.hashCode() : 0);
        i = 31 * i + (_departmentId != null ? _departmentId.hashCode() : 0);
        i = 31 * i + (_courseDetail != null ? _courseDetail.hashCode() : 0);
        return i;
    }
}
