/*
 * Ordered list of string key-value pairs that keeps duplicates; keys() and values() return
 * parallel arrays, so add("a","1") then add("a","2") gives keys [a, a] and values [1, 2].
 */
package com.quavotia.oneoone.framework.trace;

import java.util.Vector;

/**
 * LogParamSet
 */
public class LogParamSet
{

	Vector v = new Vector();

	/** add */
	public void add(String key, String value)
	{
		v.add(new KVPair(key, value));
	}

	/** keys */
	public Object[] keys()
	{
		// Works on a toArray snapshot, so keys and values from separate calls line up only if no
		// add happens between them.
		Object[] elements = v.toArray();
		Object[] _keys = new Object[elements.length];
		for (int i = 0; i < elements.length; i++)
		{
			_keys[i] = ((KVPair) elements[i]).key;
		}
		return _keys;
	}

	/** values */
	public Object[] values()
	{
		Object[] elements = v.toArray();
		Object[] _values = new Object[elements.length];
		for (int i = 0; i < elements.length; i++)
		{
			_values[i] = ((KVPair) elements[i]).value;
		}
		return _values;
	}

	/** key, value class */
	public class KVPair
	{
		public String key;
		public String value;

		KVPair(String key, String value)
		{
			this.key = key;
			this.value = value;
		}
	}
}
