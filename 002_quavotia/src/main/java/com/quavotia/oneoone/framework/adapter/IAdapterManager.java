/*
 * Declares registering and removing adapter factories per adaptable class, and looking up an
 * adapter for an object and type.
 */
package com.quavotia.oneoone.framework.adapter;

public interface IAdapterManager {
	void registerAdapters(IAdapterFactory factory, Class adaptable);
	void unregisterAdapters(IAdapterFactory factory);
	void unregisterAdapters(IAdapterFactory factory, Class adaptable);
	Object getAdapter(Object adaptable, Class adaptorType);
}
