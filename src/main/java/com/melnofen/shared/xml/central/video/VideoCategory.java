/*
 * Holds a category name, empty by default, and an ordered list of subcategories, forming a tree.
 * The constructor is protected, so outside the package, code that is not a subclass gets instances
 * through getFactory, whose BeanFactory makes a new one on each newBean call.
 */
package com.melnofen.shared.xml.central.video;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

public class VideoCategory
{
    /**
     * getSubcategories returns this list itself, so changes made through it alter the category.
     */
    protected HappyVector subcategoryList = new HappyVector();
    protected String name = "";

    protected VideoCategory()
    {

    }

    public static BeanFactory getFactory() {
        return new BeanFactory() {
            public Object newBean() {
                return new VideoCategory();
            }
        };
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean hasSubcategories()
    {
        return (subcategoryList.size() > 0);
    }
    
    public Vector getSubcategories()
    {
        return subcategoryList;
    }
    
    public void addSubcategory(VideoCategory category)
    {
        subcategoryList.addElement(category);
    }


}
