/*
 * Declares a persistable factory that builds a naming Context from an environment table and gives
 * the prefix its context is registered under.
 */
package com.quavotia.oneoone.framework.naming;

import com.quavotia.oneoone.framework.resource.PersistentResource;

import java.util.Hashtable;

import javax.naming.Context;

/**
 * Context Factory Interface
 */
public interface ContextFactory extends PersistentResource{
	public Context getContext(Hashtable env);
	public String getPrefix();
}
