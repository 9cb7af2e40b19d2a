/*
 * A named global value that registers itself with the GlobalVariables singleton when built, both
 * in its key table and as a resource element through an inner GlobalResourceProp. The inner
 * property reads its key, path and value from the enclosing object. A change made through it
 * updates the value and, when a GUI is available, the global variable table.
 */
package com.quavotia.oneoone.workflow;

import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.workflow.designer.GlobalVarTableModel;

import java.beans.Beans;

public class GlobalProp
{
	private String mKey;
	private String mValue;
	private GlobalResourceProp mResourceProp;
  
	public GlobalProp(String key, String value)
	{
		mKey = key;
		mValue = value;
		// A non-empty key replaces any earlier entry for that key in the shared table.
		GlobalVariables.getInstance().addGlobalProp(this);
		mResourceProp = new GlobalResourceProp();
		GlobalVariables.getInstance().addElement(mResourceProp);
		
	}
	
	public GlobalResourceProp getResourceProp()
	{
		return mResourceProp;
	}
	
	public String getKey()
	{
		return mKey;
	}
	public String getValue()
	{
		return mValue;
	}
	
	/**
	 * Changing the key here does not move the entry stored under the old key in GlobalVariables.
	 */
	public void setKey(String key)
	{
		mKey = key;
		
	}
	
	
	public void setValue(String value)
	{
		mValue = value;
	}

	public String toString()
	{
		return this.getValue();
	}
	
	class GlobalResourceProp extends ResourceProperty {

		public GlobalResourceProp()
		{
			
		}
		public String getKey() {
			return GlobalProp.this.getKey();
		}
		
		public String getValue()
		{
			return GlobalProp.this.getValue();
		}
		public String getPath()
		{
			return GlobalProp.this.getKey();
		}
		
		/**
		 * The value changes first, so the table update then shows the new value under the current
		 * key.
		 */
		public void doChangeProperty(String newValue)
		{
			GlobalProp.this.setValue(newValue);
			if(Beans.isGuiAvailable()) {
				GlobalVarTableModel.getTableModel().setValueAt(getKey(), newValue);
			}
		}

		
	}
	

}
