/*
 * Holds the configured context factories and turns them into the table of contexts used by the
 * initial context. load reads each context-factory child element and instantiates the class named
 * in its class attribute. It lets that factory load its own settings and then adds it as a child.
 * getContexts later walks those children through the most recently constructed manager, which is
 * kept in a static field.
 */
package com.quavotia.oneoone.framework.naming;

import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.trace.Tracker;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NameServiceManager 
extends AbstractPersistentResource{

	/**
	 * Last NameServiceManager constructed; getContexts reads through it, so it stays null until
	 * one is created.
	 */
	protected static NameServiceManager unique = null;
	/**
	 * Maps each child that is a ContextFactory from its prefix to a newly built context. Factories
	 * that share a prefix overwrite one another, and the later one in enumeration order wins. A
	 * null prefix or null context makes Hashtable.put throw NullPointerException.
	 */
	public static Hashtable getContexts(Hashtable env){
		if(unique == null){
			return null;
		}
		
		Enumeration enumeration = unique.getChildren();
		if(enumeration == null){
			return null;
		}
		
		Hashtable contexts = new Hashtable();
		while (enumeration.hasMoreElements()) {
			Resource rc = (Resource)enumeration.nextElement();
			if(rc instanceof ContextFactory){
				ContextFactory cf = (ContextFactory)rc;
				Context context = cf.getContext(env);
				contexts.put(cf.getPrefix(), context);	
			}
		}
		return contexts;
	}

	public NameServiceManager(){
		NameServiceManager.unique = this;
	}


	public void load(Element source)
	throws PersistenceException{
		
		try {
			// Only direct child elements named context-factory are selected. A failure in one
			// factory is logged and skipped, while a failure of the selection itself ends the load
			// with PersistenceException.
			NodeList contexts = XPathAPI.selectNodeList(source, "context-factory");
			for(int i = 0; i < contexts.getLength(); i++){
				
				String attrContextClass = ((Element)contexts.item(i)).getAttribute("class");
				// a missing attribute is reported by DOM as an empty string
				if(null == attrContextClass || attrContextClass.length() == 0){
					String attrContextName = ((Element)contexts.item(i)).getAttribute("name");
					Tracker.error("NMSM101E","NameServiceManager", "load", "'class' attribute is required in 'context' configuration node for " + attrContextName);
				}else{
					try {
						Class cfclass = Class.forName(attrContextClass);
						// newInstance needs a public no-argument constructor. A class that is not
						// a ContextFactory fails this cast and is logged like any other error.
						ContextFactory cf = (ContextFactory)cfclass.newInstance();
						cf.load((Element)contexts.item(i));
						addElement(cf);
					} catch(Exception e){
						Tracker.error("NMSM102E","NameServiceManager", "load", e);
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistenceException(e);
		} 
		
	}

	public String getResourceId() {
		return "naming";
	}

	public String getResourceName() {
		return "naming";
	}

	public String getResourceType() {
		return "naming";
	}

}
