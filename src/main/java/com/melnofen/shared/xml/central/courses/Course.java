/*
 * Course entry tied to a school and department that are fixed at construction; the other fields
 * are public and filled in later.
 */
package com.melnofen.shared.xml.central.courses;

import com.melnofen.shared.util.DataBeanFactory;
import com.melnofen.shared.xml.HappyVector;

public class Course {
    public final String schoolID;
    
    public final String deptID;
    public String id;
    public String number;
    public CourseDetail detail;
    
    public String name;
    
    public Course(String schoolID, String deptID) {
        this.schoolID = schoolID;
        this.deptID = deptID;
    }
    
    /**
     * Equality uses only id, schoolID and deptID; number, name and detail are ignored.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || !(o instanceof Course)) {
            return false;
        } else {
            final Course oc = (Course)o;
            return id.equals(oc.id) && schoolID.equals(oc.schoolID) && deptID.equals(oc.deptID);
        }
    }
    
    /**
     * The data passed to newBean must be a HappyVector whose first element is the school ID and
     * whose second is the department ID; both must be Strings or the casts fail.
     */
    public static DataBeanFactory getFactory() {
        return new DataBeanFactory() {
            public Object newBean(Object data) {
                final HappyVector v = (HappyVector)data;
                final String schoolID = (String)v.elementAt(0);
                final String deptID = (String)v.elementAt(1);
                
                return new Course(schoolID, deptID);
            }
        };
    }
}
