/*
 * Pairs a Vector of keys, kept in first-insertion order, with a Hashtable of values. Lookups go by
 * hash, while getOrderedKeys and size read the Vector.
 */
package com.melnofen.shared.util;

import com.melnofen.shared.Logr;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A simple ordered hashmap. Retrieves the keys in the order in which they were inserted.
 *
 */

public class OrderedHashMap
{

    private Vector _keys;
    private Hashtable _hashtable;

    public OrderedHashMap()
    {
        _keys = new Vector();
        _hashtable = new Hashtable();
    }

    public void put(String key, Object o)
    {
        // A null key or value is dropped, which keeps the Vector and the Hashtable in step.
        if (o != null && key != null)
        {
            Logr.debug("OHM: Adding key <" + key + "> val <" + o + ">");
            // Putting an existing key replaces its value but keeps its original position.
            if (!_hashtable.containsKey(key))
            {
                _keys.addElement(key);
            }
            _hashtable.put(key, o);
        }
    }

    public Object get(String key)
    {
        return _hashtable.get(key);
    }

    public Vector getOrderedKeys()
    {
        // Returns the internal Vector itself, so a caller that changes it changes the map's key
        // order and size.
        return _keys;
    }

    public int size()
    {
        return _keys.size();
    }
}
