/*
 * Keeps a hash map plus a list of keys in first-insertion order; put and putAll append only keys
 * not yet present, then hand storage to HashMap.
 */
package com.melnofen.android.core.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypedOrderedHashMap<E,F> extends HashMap<E,F>
{
	private List<E> _keys;

	@Override
	public F put(E key, F value)
	{
		List<E> keys = safeGetKeys();
		// Checked before super.put, because afterwards the key is always present; replacing a
		// value keeps the key's original position.
		if (!containsKey(key))
		{
			keys.add(key);
		}
		return super.put(key, value);
	}

	@Override
	public void putAll(Map<? extends E, ? extends F> map)
	{
		List<E> keys = safeGetKeys();

		for (E key : map.keySet())
		{
			if (!containsKey(key))
			{
				keys.add(key);
			}
		}

		super.putAll(map);
	}

	/**
	 * Returns the internal list itself, so a caller's edits change the recorded order.
	 */
	public List<E> getOrderedKeys()
	{
		return(safeGetKeys());
	}

	private List<E> safeGetKeys()
	{
		if (_keys == null)
		{
			_keys = CollectionUtil.newArrayList();
		}

		return(_keys);
	}
}
