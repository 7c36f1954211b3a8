/*
 * Data for one class session: public text fields, vectors for teachers, meeting times and
 * components, and a helper that formats teacher names.
 */
package com.melnofen.shared.xml.central.courses;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.HappyVector;

public class Session {
    public final HappyVector teachers = new HappyVector();
    
    public final HappyVector times = new HappyVector();
    
    public final HappyVector components = new HappyVector();
    
    public String code;
    
    public String room;
    
    public String building;
    
    public String dateRange;
    
    public String sessionCatalogNbr;
    
    public String units;
    
    public String capacity;
    
    public String gradingBasis;
    
    public String classNumber;
    
    public String associatedClass;
    
    public String courseType;
    
    public String courseDescription;
    
    public String location;

    /**
     * Adds a space after the first comma only when one is missing and the comma is not the last
     * character, so "Doe,Jane" becomes "Doe, Jane"; later commas are left alone.
     */
    public static String getTeacherFormatted(String s)
    {
        int i = s.indexOf(',');
        if (i != -1 && i != s.length() - 1 && s.charAt(i + 1) != ' ')
            s = s.substring(0, i) + ", " + s.substring(i + 1);
        return s;
    }
    
    public static BeanFactory getFactory() {
        return new BeanFactory() {
            public Object newBean() {
                return new Session();
            }
        };
    }
}
