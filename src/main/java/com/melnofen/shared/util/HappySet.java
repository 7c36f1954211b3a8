/*
 * Keeps a set of objects as the keys of a Hashtable, each mapped to an empty-string placeholder.
 * Add, remove and contains all use key lookup, so equality follows the objects' equals and
 * hashCode. The int overloads box the value into an Integer first, so add(5) and contains(new
 * Integer(5)) agree.
 */
package com.melnofen.shared.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A simple implementation of a set, backed by the keys of a Hashtable.
 */


public class HappySet
{

    private Hashtable _happySet;

    public HappySet(Object[] values)
    {
        this();
        int valuesLength = values.length;
        for (int i = 0; i < valuesLength; i++)
        {
            Object value = values[i];
            add(value);
        }
    }

    public HappySet()
    {
        _happySet = new Hashtable();
    }

    public void add(Object object)
    {
        // Adding a duplicate leaves the set unchanged. A null object throws, because Hashtable
        // rejects null keys.
        if (!contains(object))
        {
            _happySet.put(object, "");
        }
    }

    public void add(int intObject)
    {
        add(new Integer(intObject));
    }

    public void remove(Object object)
    {
        _happySet.remove(object);
    }

    public void remove(int intObject)
    {
        remove(new Integer(intObject));
    }

    public boolean contains(Object object)
    {
        return _happySet.containsKey(object);
    }

    public boolean isEmpty()
    {
        return _happySet == null || _happySet.isEmpty();
    }

    public boolean isNotEmpty()
    {
        return !isEmpty();
    }

    public void clear()
    {
        _happySet.clear();
    }

    public String toString()
    {
        StringBuffer stringBuffer = new StringBuffer();
        // Keys come out in Hashtable order, not insertion order, and each one is followed by a
        // space, the last included.
        Enumeration e = _happySet.keys();
        while (e.hasMoreElements())
        {
            stringBuffer.append(e.nextElement() + " ");
        }

        return stringBuffer.toString();
    }


}
