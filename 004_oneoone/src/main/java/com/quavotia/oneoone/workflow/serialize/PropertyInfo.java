/*
 * Immutable record of one bean property: its name, value as text, read and write method names and
 * parameter class name, which ObjToXml writes as the attributes of a Property element.
 */
package com.quavotia.oneoone.workflow.serialize;

public class PropertyInfo 
{
	private String propertyName;
	private String propertyValue;
	private String readMethodName;
	private String writeMethodName;
	private String paraClassName;
	
	/**
	 * Values are stored as given, with no null checks.
	 */
	public PropertyInfo(
		String pname,
		String pvalue,
		String rname,
		String wname,
		String parameterClass) 
	{
		this.propertyName	= pname;
		this.propertyValue	= pvalue;
		this.readMethodName	= rname;
		this.writeMethodName= wname;
		this.paraClassName	= parameterClass;
	}

	public String getParaClassName() 
	{
		return this.paraClassName;
	}

	public String getPropertyName() 
	{
		return this.propertyName;
	}

	public String getPropertyValue()
	{
		return this.propertyValue;
	}

	public String getReadMethodName()
	{
		return this.readMethodName;
	}

	public String getWriteMethodName() 
	{
		return this.writeMethodName;
	}

}
