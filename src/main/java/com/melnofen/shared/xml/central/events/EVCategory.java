package com.melnofen.shared.xml.central.events;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.HappyVector;

/**
 * This class contains data associated with a category of a calendar
 *
 */
public class EVCategory {

    private String _id;
    private String _name;
    /**
     * -1 means no color code yet. The calendar handler assigns one only while the code is
     * negative.
     */
    private int _colorCode = -1;
    private final HappyVector _children;

    public EVCategory() {
        // Children start empty, never null.
        _children = new HappyVector();
    }

    /**
     * Returns a factory for this bean.
     *
     * @return Bean factory
     */
    public static BeanFactory getFactory() {
        return new BeanFactory() {
            public Object newBean() {
                return new EVCategory();
            }
        };
    }

    public void setId(String id) {
        _id = id;
    }

    public String getId() {
        return _id;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public void setColorCode(int colorCode) {
        _colorCode = colorCode;
    }

    public int getColorCode() {
        return _colorCode;
    }

    /**
     * Keeps children in insertion order and does not check for duplicates.
     */
    public void addChild(EVCategory   child) {
        _children.addElement(child);
    }

    /**
     * Returns the child categories.
     *
     * @return Child categories
     */
    public HappyVector getChildren() {
        return _children;
    }

    public String toString() {
        return _name;
    }
}
