/*
 * Builds an EVCalendarResponse from the parser's tag callbacks for the events calendar. Each
 * EVCalendar element yields a bean holding its name, a vector of hidden category names and a tree
 * of EVCategory beans. Nested EVCategory elements are tracked on a stack, so each child is
 * attached to its enclosing category when it closes. Categories get colour codes by name through a
 * static map shared by every handler instance, and children take their parent's code. getResult
 * wraps the calendars and the initialDate text.
 */
package com.melnofen.shared.xml.central.events;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import java.util.Hashtable;
import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * This class parses XML response for the events calendar functionality.
 *
 */
public class EVCalendarResponseHandler extends AbstractXMLHandler2 {

    private static final String EV_CALENDAR = "EVCalendar";
    private static final String NAME = "name";
    private static final String CATEGORIES_TO_HIDE = "categoriesToHide";
    /**
     * Name of the element whose close appends the captured hidden-category text. Its text is
     * captured because its parent is categoriesToHide.
     */
    private static final String CATEGORIES_TO_HID = "categoriesToHid";

    private static final String EV_CATEGORY = "EVCategory";
    private static final String INITIAL_DATE = "initialDate";

    private final HappyVector _calendars;
    private BeanFactory _calendarFactory;
    private BeanFactory _categoryFactory;

    private EVCalendar _currentCalendar;
    private HappyVector _categoriesToHide;
    private String _currentCategoryToHide;
    private String _initialDateString;

    // For category:
    private HappyVector _categories;
    /**
     * Open EVCategory beans, innermost on top; its size tells doEndTag whether a closing category
     * is nested or top-level.
     */
    private Stack _parentStack;
    public static final int TOTAL_COLOR_CODES = 10;
    /**
     * Next colour code for a category name not yet in _colorCodeMap; it starts at 0 and rises by
     * one per new name.
     */
    private Integer _currentColorCode;
    private static final String ID = "id";

    /**
     * Maps a category name to its Integer code; because it is static, codes persist across parses
     * and handler instances.
     */
    public static Hashtable _colorCodeMap = new Hashtable();

    /**
     * Constructor
     *
     * @param calendarFactory Factory for calendars
     * @param categoryFactory Factory for categories
     */
    public EVCalendarResponseHandler(BeanFactory calendarFactory, BeanFactory categoryFactory) {
        _currentColorCode = new Integer(0);
        _calendarFactory = calendarFactory;
        _categoryFactory = categoryFactory;
        _parentStack = new Stack();
        _calendars = new HappyVector();
    }

    /** This method is called every time the Xml parser encounters an opening tag.
     * 
     * @param name Name of Element in current event
     * @param parentName Name of Parent Element
     * @param attributes Attributes associated to element
     */
    public void doStartTag(String name, String parentName, 
                           Attributes attributes) {

        if(name.equals(EV_CALENDAR)) {
            _currentCalendar = (EVCalendar)_calendarFactory.newBean();
            _categories = new HappyVector();
        } else if (name.equals(CATEGORIES_TO_HIDE)) {
            _categoriesToHide = new HappyVector();
        }
        else if (name.equals(EV_CATEGORY)) {
            EVCategory currentCategory = (EVCategory)_categoryFactory.newBean();
            _parentStack.push(currentCategory);
        }
    }

    /** This method is called every time the Xml parser encounters a closing tag.
     *
     * @param name Name of Element in current event
     * @param parentName Name of Parent Element
     * @param value Values associated with element
     */
    public void doEndTag(String name, String parentName, String value) {

       if (parentName.equals(EV_CALENDAR)) {
            if (name.equals(NAME)) {
                _currentCalendar.setName(value);
            }
       } else if (parentName.equals(CATEGORIES_TO_HIDE)) {
            // Set by every child of categoriesToHide, including categoriesToHid itself, just
            // before the append below.
            _currentCategoryToHide = value;
        } else if (parentName.equals(EV_CATEGORY)) {
            EVCategory category = (EVCategory)_parentStack.peek();

            if(name.equals(NAME)) {
                category.setName(value);
            } else if (name.equals(ID)) {
                category.setId(value);
            }
        }

        if(name.equals(EV_CALENDAR)) {
            _currentCalendar.addCategories(_categories);
            _calendars.addElement(_currentCalendar);
        } else if (name.equals(CATEGORIES_TO_HID)) {
            _categoriesToHide.addElement(_currentCategoryToHide);
            _currentCategoryToHide = "";
        } else if (name.equals(CATEGORIES_TO_HIDE)) {
            _currentCalendar.addCategoriesToHide(_categoriesToHide);
        } else if (name.equals(EV_CATEGORY)) {
            // Nested case, for example Sports containing Soccer: Soccer is popped and Sports gets
            // a code if it has none (say 0). Soccer copies 0 and the map records Soccer as 0. The
            // parent stays on the stack.
            if(_parentStack.size() >= 2){
                EVCategory category = (EVCategory)_parentStack.pop();
                EVCategory parent = (EVCategory)_parentStack.peek();

                setColorCode(parent);
                category.setColorCode(parent.getColorCode());

                _colorCodeMap.put(category.getName(), new Integer(parent.getColorCode()));
                parent.addChild(category);
            } else if(_parentStack.size() == 1) {
                EVCategory category = (EVCategory)_parentStack.pop();
                setColorCode(category);
                _categories.addElement(category);
            }
        }

        if (name.equals(INITIAL_DATE)) {
            _initialDateString = value;
        }
    }

    /**
     * Does nothing once a code is set, since EVCategory starts at -1. Otherwise it reuses the code
     * stored for the name or assigns the counter. With an empty map, Music gets 0, Art gets 1, and
     * a later Music gets 0 again.
     */
    private void setColorCode(EVCategory category) {

        if (category.getColorCode() < 0) {

            Integer colorCode =
                (Integer)_colorCodeMap.get(category.getName());


            if (colorCode == null) {
                category.setColorCode(_currentColorCode);
                _colorCodeMap.put(category.getName(),_currentColorCode);

                int next = _currentColorCode.intValue() + 1;
                _currentColorCode = new Integer(next);
            }
            else {
                category.setColorCode(colorCode);
            }
        }
    }

   
    /**
     * Builds a new response on each call around the same calendars vector.
     */
    public Object getResult() {
        return new EVCalendarResponse(_initialDateString, _calendars);
    }
}
