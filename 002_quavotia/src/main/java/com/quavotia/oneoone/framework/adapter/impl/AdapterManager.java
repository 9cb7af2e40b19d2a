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
 * of the object and then its superclasses and interfaces, each factory that lists the wanted
 * adapter type, and returns the first adapter given.
 */
public class AdapterManager implements IAdapterManager {
	private final Map<Class, List<IAdapterFactory>> factories = new LinkedHashMap<Class, List<IAdapterFactory>>();

	public synchronized void registerAdapters(IAdapterFactory factory, Class adaptable) {
		List<IAdapterFactory> list = factories.get(adaptable);
		if (list == null) {
			list = new ArrayList<IAdapterFactory>();
			factories.put(adaptable, list);
		}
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

	public Object getAdapter(Object adaptable, Class adapterType) {
		if (adaptable == null)
			return null;
		for (Class c = adaptable.getClass(); c != null; c = c.getSuperclass()) {
			Object adapter = getAdapter(adaptable, adapterType, c);
			if (adapter != null)
				return adapter;
			Class[] interfaces = c.getInterfaces();
			for (int i = 0; i < interfaces.length; i++) {
				adapter = getAdapter(adaptable, adapterType, interfaces[i]);
				if (adapter != null)
					return adapter;
			}
		}
		// as in Eclipse: a factory's adapter first, the object itself only when none adapts it
		return adapterType.isInstance(adaptable) ? adaptable : null;
	}

	private Object getAdapter(Object adaptable, Class adapterType, Class key) {
		IAdapterFactory[] list;
		synchronized (this) {
			List<IAdapterFactory> registered = factories.get(key);
			if (registered == null)
				return null;
			list = registered.toArray(new IAdapterFactory[registered.size()]);
		}
		for (int i = 0; i < list.length; i++) {
			Class[] types = list[i].getAdapterList();
			for (int j = 0; types != null && j < types.length; j++) {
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
