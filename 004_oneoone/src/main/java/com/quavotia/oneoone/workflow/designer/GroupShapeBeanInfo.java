/*
 * Describes GroupShape to JavaBeans introspection: a read-write id through getId and setId, a
 * read-only ParentGroup from getParentGroupBox, no event sets, and id as default property.
 */
package com.quavotia.oneoone.workflow.designer;

import java.beans.EventSetDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class GroupShapeBeanInfo extends SimpleBeanInfo
{
	public GroupShapeBeanInfo()
	{
	}

	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			PropertyDescriptor pdesc1 = new PropertyDescriptor("id", 
			GroupShape.class, "getId", "setId");
			PropertyDescriptor pdesc2 = new PropertyDescriptor("ParentGroup", 
			GroupShape.class, "getParentGroupBox", null);
			PropertyDescriptor[] pdesc = { pdesc1, pdesc2 };
			return pdesc;
		}
		catch (Exception ex) 
		{
			// Null, returned when a descriptor cannot be built, lets introspection fall back to
			// its own analysis.
			return null;
		}
	}

	public EventSetDescriptor[] getEventSetDescriptors()
	{
		try
		{
			EventSetDescriptor[] edesc = new EventSetDescriptor[0];
			return edesc;
		}
		catch (Exception ex) 
		{
			return null;
		}
	}

	public int getDefaultPropertyIndex()
	{ 
		return 0; 
	}
}
