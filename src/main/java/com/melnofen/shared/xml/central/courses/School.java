/*
 * School record with an ID, a name and a department vector created per instance; getFactory
 * returns a factory of empty schools.
 */
package com.melnofen.shared.xml.central.courses;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.HappyVector;

public class School {
    public final HappyVector departments = new HappyVector();
    public String id;
    public String name;
    
    public static BeanFactory getFactory() {
        return new BeanFactory() {
            public Object newBean() {
                return new School();
            }
        };
    }
}
