/*
 * Department record that groups its courses under one school; the factory's newBean expects the
 * school ID as a String and creates an empty course list.
 */
package com.melnofen.shared.xml.central.courses;

import com.melnofen.shared.util.DataBeanFactory;
import com.melnofen.shared.xml.HappyVector;

public class Department {
    public String schoolID;
    
    public final HappyVector courses = new HappyVector();
    public String id;
    public String name;
    
    public Department(String schoolID) {
        this.schoolID = schoolID;
    }
    
    public static DataBeanFactory getFactory() {
        return new DataBeanFactory() {
            public Object newBean(Object data) {
                return new Department((String)data);
            }
        };
    }
}
