/*
 * Plain data holder for one class component: public text fields for section, class number,
 * location, room, units and similar values, plus schedule and teacher vectors created with each
 * instance. getFactory builds blank ones.
 */
package com.melnofen.shared.xml.central.courses;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.HappyVector;

public class Component {
    public final HappyVector schedules = new HappyVector();
    
    public final HappyVector teachers = new HappyVector();
    
    public String sectionId;
    
    public String classNumber;
    
    public String courseTypeDescription;
    
    public String location;
    
    public String type;
    
    public String typeCode;
    
    public String level;
    
    public String units;
    
    public String room;
    
    public String building;
    
    public String dateRange;
    
    public String capacity;
    
    public String session;
    
    public static BeanFactory getFactory() {
        return new BeanFactory() {
            public Object newBean() {
                return new Component();
            }
        };
    }
}
