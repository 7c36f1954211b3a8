/*
 * Node of a parsed plist tree that links to its parent and carries a Hashtable for a dict or a
 * HappyVector for an array. The constructor sets only the parent, so dict and array stay null
 * until their setters are called.
 */
package com.melnofen.shared.xml.central.utils;

import com.melnofen.shared.xml.HappyVector;

import java.util.Hashtable;

/**
 * Represents an element of a plist, that could be either a Dict or an Array.
 */
public class PlistElement {
    private Hashtable _dict;
    private HappyVector _array;
    private PlistElement _parent;

    public PlistElement(PlistElement parent) {
        _parent = parent;
    }

    public HappyVector getArray() {
        return _array;
    }

    public void setArray(HappyVector array) {
        _array = array;
    }

    public Hashtable getDict() {
        return _dict;
    }

    public void setDict(Hashtable dict) {
        _dict = dict;
    }

    public PlistElement getParent() {
        return _parent;
    }

    public void setParent(PlistElement parent) {
        _parent = parent;
    }
}
