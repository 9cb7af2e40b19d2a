/*
 * Process-wide singleton that holds global variables as GlobalProp objects keyed by name and, as a
 * resource, one element per variable. put creates a variable on first use and updates it after
 * that. remove drops both the table entry and its resource element. clearProperties empties both
 * and resets the GUI table when one exists.
 */
package com.quavotia.oneoone.workflow;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.workflow.designer.GlobalVarTableModel;

import java.beans.Beans;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

public class GlobalVariables extends AbstractResource {

	Hashtable properties = new Hashtable();
	private static GlobalVariables globalVariables = null;

	/**
	 * Creates the single instance lazily; being synchronized, concurrent first calls share one
	 * instance.
	 */
	public synchronized static GlobalVariables getInstance()
	{
		if(globalVariables == null)
		{
			globalVariables = new GlobalVariables();
		}
		return globalVariables;
	}
	
	public synchronized void put(String key, String value)
	{
		// Null or empty keys are ignored silently.
		if (key == null || key.equals(""))
		{
			return;
		}
		// A new GlobalProp adds itself to properties in its constructor; the next put stores the
		// same object again under the same key.
		if(!properties.containsKey(key))
		{
			GlobalProp prop = new GlobalProp(key, value);
			properties.put(key, prop);
		}
		else
		{
			GlobalProp prop = (GlobalProp)properties.get(key);
			prop.setValue(value);	
		}
				
	}
	
	public synchronized void remove(String key)
	{
		if (key == null || key.equals(""))
		{
			return;
		}
		if(properties.containsKey(key))
		{
			// The resource element is removed before the entry, because the entry is the only way
			// to reach it.
			GlobalProp prop = (GlobalProp)properties.get(key);
			GlobalProp.GlobalResourceProp resourceProp= prop.getResourceProp();
			removeElement(resourceProp);
			properties.remove(key);
		}
	}
	
	/**
	 * Returns an empty string for an unknown key, so a missing variable and an empty value look
	 * the same.
	 */
	public String getByKey(String key)
	{
		if(properties.containsKey(key))
		{
				GlobalProp prop = (GlobalProp)properties.get(key);
				return prop.getValue();
		}
		return "";
	}
	
	public Enumeration getKeys()
	{		
		return properties.keys();
	}
	
	public Collection getValues()
	{
		return properties.values();
	}
	
	public Hashtable getProperties(){return this.properties;}
	
	public void clearProperties()
	{
		this.properties.clear();
		this.removeAllElements();
		if(Beans.isGuiAvailable()) {
			GlobalVarTableModel.getTableModel().resetTableModel();
		}
	}
	
	/**
	 * Empty keys are skipped; a null key throws a NullPointerException.
	 */
	public void addGlobalProp(GlobalProp prop)
	{
		if(!prop.getKey().equals(""))
		{
			properties.put(prop.getKey(), prop);
		}
	}
	
	public String getResourceName()
	{
		return "GlobalVariables";
	}
	
	public String getResourceType()
	{
		return "GlobalVariables";
	}

	
}
