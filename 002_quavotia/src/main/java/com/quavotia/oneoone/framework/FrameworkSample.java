/*
 * Runs a Framework subclass with the "test" configuration, so launch loads properties/test.xml,
 * after the constructor has added a NameServiceManager. It then lists the "hosts" context through
 * JNDI using the framework's own initial context factory. For each entry it prints the name and
 * class, then the bound resource's XML. Any exception is printed and main returns.
 */
package com.quavotia.oneoone.framework;

import com.quavotia.oneoone.framework.naming.NameServiceManager;
import com.quavotia.oneoone.framework.resource.Resource;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

/**
 * Sample framework that launches with the "test" configuration and prints
 * the hosts registered in the name service.
 */
public class FrameworkSample extends Framework {
	public static void main(String[] args) {
		try {
			FrameworkSample frx = new FrameworkSample("test");
			frx.launch();
			
			Hashtable env = new Hashtable();
			// Chooses the framework's own context factory instead of a provider from the
			// environment.
			env.put("java.naming.factory.initial","com.quavotia.oneoone.framework.naming.DefaultInitialContextFactory");
			Context ctx = new InitialContext(env);
			NamingEnumeration enumeration = ctx.list("hosts"); 
			while ( enumeration.hasMoreElements() ) {
				NameClassPair pair = (NameClassPair) enumeration.nextElement();
				System.out.println(pair.getName() + ":" +  pair.getClassName());
				// The cast expects every binding under "hosts" to be a Resource.
				Resource rc = (Resource) ctx.lookup("hosts/" + pair.getName());
				System.out.println(rc.getXMLString(true));
				
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}	
	protected FrameworkSample(String config) {
		super(config);
		// The NameServiceManager is added during construction, so it is in the tree before launch
		// loads the configuration.
		addElement(new NameServiceManager());
	}
}
