/*
 * Declares a factory that gives adapter objects of requested types for an adaptable object.
 */
package com.quavotia.oneoone.framework.adapter;

public interface IAdapterFactory {
    Object getAdapter(Object adaptableObject, Class adapterType);
    Class[] getAdapterList();
}
