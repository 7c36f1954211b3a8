/*
 * Term entry that holds its sessions and descriptions; containsComponents and canEnroll both start
 * false until the code that fills the term sets them.
 */
package com.melnofen.shared.xml.central.courses;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.HappyVector;

public class Term {
    public String description;
    
    public final HappyVector sessions = new HappyVector();
    
    public String termID;
    
    public String courseDescription;
    
    public String termDescription;
    
    public boolean containsComponents = false;
    
    public boolean canEnroll;
    
    public static BeanFactory getFactory() {
        return new BeanFactory() {
            public Object newBean() {
                return new Term();
            }
        };
    }
}
