/*
 * Factories are stored per adaptable class in an insertion-ordered map guarded by the manager's
 * lock. Registration and removal change the map under that lock, and lookups copy one key's
 * factory list under it before calling the factories outside it. Empty lists are removed, so every
 * key in the map has at least one factory.
 */
package com.quavotia.oneoone.framework.adapter.impl;

import com.quavotia.oneoone.framework.adapter.IAdapterFactory;
import com.quavotia.oneoone.framework.adapter.IAdapterManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the adapter factories registered for each adaptable class. getAdapter asks, for the class
 * of the object, then its superclasses, then their interfaces (and the interfaces those extend),
 * each factory that lists the wanted adapter type, and returns the first adapter given.
 */
public class AdapterManager implements IAdapterManager {
	/**
	 * Keys are the exact classes or interfaces given at registration; a lookup matches a key only
	 * by equal Class, never by subtyping.
	 */
	private final Map<Class, List<IAdapterFactory>> factories = new LinkedHashMap<Class, List<IAdapterFactory>>();

	public synchronized void registerAdapters(IAdapterFactory factory, Class adaptable) {
		List<IAdapterFactory> list = factories.get(adaptable);
		if (list == null) {
			list = new ArrayList<IAdapterFactory>();
			factories.put(adaptable, list);
		}
		// Registering one factory twice for a class keeps a single entry, so one unregister call
		// removes it.
		if (!list.contains(factory))
			list.add(factory);
	}

	public synchronized void unregisterAdapters(IAdapterFactory factory) {
		for (Iterator<List<IAdapterFactory>> it = factories.values().iterator(); it.hasNext();) {
			List<IAdapterFactory> list = it.next();
			list.remove(factory);
			if (list.isEmpty())
				it.remove();
		}
	}

	public synchronized void unregisterAdapters(IAdapterFactory factory, Class adaptable) {
		List<IAdapterFactory> list = factories.get(adaptable);
		if (list == null)
			return;
		list.remove(factory);
		if (list.isEmpty())
			factories.remove(adaptable);
	}

	/**
	 * The first loop asks factories registered for the concrete class and each superclass (for
	 * ArrayList: ArrayList, AbstractList, AbstractCollection, Object); only then are interfaces
	 * tried, so a class registration wins over an interface one.
	 */
	public Object getAdapter(Object adaptable, Class adapterType) {
		if (adaptable == null)
			return null;
		for (Class c = adaptable.getClass(); c != null; c = c.getSuperclass()) {
			Object adapter = getAdapter(adaptable, adapterType, c);
			if (adapter != null)
				return adapter;
		}
		for (Class c = adaptable.getClass(); c != null; c = c.getSuperclass()) {
			Object adapter = getAdapterOfInterfaces(adaptable, adapterType, c.getInterfaces());
			if (adapter != null)
				return adapter;
		}
		// Without a factory, an object that already is of the wanted type is its own adapter.
		return adapterType.isInstance(adaptable) ? adaptable : null;
	}

	/**
	 * Depth first: each interface is asked, then its superinterfaces, before the next interface in
	 * the array.
	 */
	private Object getAdapterOfInterfaces(Object adaptable, Class adapterType, Class[] interfaces) {
		for (int i = 0; i < interfaces.length; i++) {
			Object adapter = getAdapter(adaptable, adapterType, interfaces[i]);
			if (adapter == null)
				adapter = getAdapterOfInterfaces(adaptable, adapterType, interfaces[i].getInterfaces());
			if (adapter != null)
				return adapter;
		}
		return null;
	}

	private Object getAdapter(Object adaptable, Class adapterType, Class key) {
		IAdapterFactory[] list;
		synchronized (this) {
			List<IAdapterFactory> registered = factories.get(key);
			if (registered == null)
				return null;
			// The copy keeps the loop below unaffected by registrations or removals made
			// meanwhile, including by a factory it calls.
			list = registered.toArray(new IAdapterFactory[registered.size()]);
		}
		for (int i = 0; i < list.length; i++) {
			Class[] types = list[i].getAdapterList();
			for (int j = 0; types != null && j < types.length; j++) {
				// A factory qualifies if any listed type is the wanted type or a subtype of it; if
				// it then returns null, the search goes on with the remaining types and factories.
				if (adapterType.isAssignableFrom(types[j])) {
					Object adapter = list[i].getAdapter(adaptable, adapterType);
					if (adapter != null)
						return adapter;
				}
			}
		}
		return null;
	}
}
