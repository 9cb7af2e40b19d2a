/*
 * Context factory for hosts; each getContext call returns a new ResourceContext rooted at
 * "auth/hosts" over the given environment.
 */
package com.quavotia.oneoone.framework.naming;

import java.util.Hashtable;

import javax.naming.Context;

public class HostContextFactory 
extends AbstractContextFactory{
	
	public String getResourceName(){
		return "host";
	}
	
	public String getResourceType(){
		return "contextfactory";
	}
	
	public Context getContext(Hashtable env) {
		return new ResourceContext(env, "auth/hosts", null);
	}
}
