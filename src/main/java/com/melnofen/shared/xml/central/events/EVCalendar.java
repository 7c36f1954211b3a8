package com.melnofen.shared.xml.central.events;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.HappyVector;

/**
 * This class contains data associated with a calendar
 *
 */
public class EVCalendar {

    private String _name;
    private HappyVector _categoriesToHide;
    private HappyVector _categories;

    /**
     * Constructor.
     */
    public EVCalendar() {
        // Both vectors start empty, so the getters do not return null unless a null is passed in.
        _categoriesToHide = new HappyVector();
        _categories = new HappyVector();
    }

    /**
     * Returns a factory for this bean.
     *
     * @return Bean factory
     */
    public static BeanFactory getFactory() {
        // Each newBean call returns a fresh calendar that shares no state with others.
        return new BeanFactory() {
            public Object newBean() {
                return new EVCalendar();
            }
        };
    }

    /**
     * Sets the calendar name.
     *
     * @param name Calendar name
     */
    public void setName(String name) {
        _name = name;
    }

    /**
     * Returns the calendar name.
     *
     * @return Calendar name
     */
    public String getName() {
        return _name;
    }

    /**
     * Adds a vector of hidden category names.
     *
     * @param categoriesToHide Names of categories to hide
     */
    public void addCategoriesToHide(HappyVector categoriesToHide) {
        // This replaces the current vector instead of appending to it. The vector passed in is
        // kept, not copied.
        _categoriesToHide = categoriesToHide;
    }

    /**
     * Returns the vector of hidden category names.
     *
     * @return Names of categories to hide
     */
    public HappyVector getCategoriesToHide() {
        return _categoriesToHide;
    }

    /**
     * Adds a vector of categories contained in this calendar.
     *
     * @param categories Categories
     */
    public void addCategories(HappyVector categories) {
        // This replaces the current vector instead of appending to it. The vector passed in is
        // kept, not copied.
        _categories = categories;
    }

    /**
     * Returns the vector of categories contained in this calendar.
     *
     * @return Categories
     */
    public HappyVector getCategories() {
        return _categories;
    }

    /**
     * Returns the calendar name.
     *
     * @return Calendar name
     */
    public String toString() {
        // This is null until setName is called.
        return _name;
    }
}
