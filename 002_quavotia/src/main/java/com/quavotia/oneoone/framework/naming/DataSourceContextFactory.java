/*
 * Context factory for data sources; each getContext call returns a new ResourceContext rooted at
 * "dsmanager" over the given environment.
 */
package com.quavotia.oneoone.framework.naming;

import java.util.Hashtable;

import javax.naming.Context;

public class DataSourceContextFactory 
extends AbstractContextFactory{

	public String getResourceName(){
		return "datasource";
	}

	public String getResourceType(){
		return "contextfactory";
	}

	public Context getContext(Hashtable env) {
		return new ResourceContext(env, "dsmanager", null);
	}
}
