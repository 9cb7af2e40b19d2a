/*
 * JNDI entry point that asks NameServiceManager for one context per configured factory, keyed by
 * prefix, and wraps that table in a DefaultInitialContext.
 */
package com.quavotia.oneoone.framework.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class DefaultInitialContextFactory implements InitialContextFactory{
	public Context getInitialContext(Hashtable environment)
	throws NamingException{
		// The table is null when no NameServiceManager has been constructed or it has no children.
		Hashtable contexts = NameServiceManager.getContexts(environment);
		return new DefaultInitialContext(environment, contexts);
	}
}
