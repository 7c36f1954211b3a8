package com.melnofen.shared.xml.central.utils;

import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import java.util.Hashtable;

import org.xml.sax.Attributes;

/**
 * Handles Plist XML.
 * @see com.melnofen.shared.xml.central.utils.PlistHandler
 *
 */
public class PlistHandler2 extends AbstractXMLHandler2 {

    protected PlistElement _root; // The eventual result.

    private PlistElement _current;
    private String _currentKey;

    /**
     * Only dict and array open a new element. Key, string and integer are handled at their end
     * tags.
     */
    public final void doStartTag(String qName, String parentName, Attributes attributes) {
        if ("dict".equals(qName)) {
            addChild();
            _current.setDict(new Hashtable());
        }
        else if ("array".equals(qName)) {
            addChild();
            _current.setArray(new HappyVector());
        }
        else if ("key".equals(qName)) {
        }
        else if ("string".equals(qName)) {
        }
        else if ("integer".equals(qName)) {
        }

    }

    /**
     * The first container becomes the root. Each later one is attached to the current container,
     * under the pending key if there is one, otherwise appended.
     */
    private void addChild() {
        // Assumption: tags come fully enclosed in start and end tags.  No
        // nested tags start without their parent tag being closed first.
        if (_current == null) {
            _root = new PlistElement(null);
            _current = _root; // Make _current and root the same object.
        }
        else {
            PlistElement elem = new PlistElement(_current);
            addToDictOrArray(elem);
            _current = elem;
        }
        // The key was used up by this child, so the child's first entry starts with no key.
        _currentKey = null;
    }

    public final void doEndTag(String qName, String parentName, String elementText) {


        // Assumption: tags come fully enclosed in start and end tags.  No
        // nested tags start without their parent tag being closed first.
        if ("key".equals(qName)) {
            // The key is held until the next value or container end. A key with empty text counts
            // as no key.
            _currentKey = elementText;
        }
        else {
            if ("dict".equals(qName)) {
                // Closing a container moves back to its parent. Closing the root leaves _current
                // null.
                _current = _current.getParent();
            }
            else if ("array".equals(qName)) {
                _current = _current.getParent();
            }
            else if ("string".equals(qName)) {
                addToDictOrArray(elementText);
            }
            else if ("integer".equals(qName)) {
                // Integers are stored as Integer objects and strings as they are. Other leaf tags,
                // such as real or boolean, are dropped but still clear the key.
                Integer i = safeParseInt(elementText);
                addToDictOrArray(i);
            }
            _currentKey = null;
        }
    }

    private void addToDictOrArray(Object objValue) {
        // A non-empty key means the current element is a dict. Otherwise it is treated as an
        // array.
        if (StringUtil.isNotEmpty(_currentKey)) {
            _current.getDict().put(_currentKey, objValue);
        }
        else {
            _current.getArray().add(objValue);
        }
    }


    public Object getResult() {
        return _root;
    }

}
