/*
 * A form element serialized as a Form tag with name, method and action attributes, wrapped around
 * the XML of the table from getTable(). The path-taking variant ignores the path. Subclasses
 * supply all form values and the table.
 */
package com.quavotia.oneoone.framework.resource;

public abstract class FormResource implements Form, ResourceElement
{
	public abstract String getFormName();

	public abstract String getFormMethod();

	public abstract String getFormAction();

	public abstract void onSubmit();

	public abstract ResourceTable getTable();

	@Override
	public int getElementType()
	{
		return ELEMENT_FORM;
	}

	@Override
	public String getXMLString(boolean includeSub)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("<" + TAG_FORM + " name=\"" + getFormName() + "\" method=\"" + getFormMethod()
		        + "\" action=\"" + getFormAction() + "\">");
		buffer.append(getTable().getXMLString(includeSub));
		buffer.append("</" + TAG_FORM + ">");
		return buffer.toString();
	}

	@Override
	public String getXMLString(boolean includeSub, String path)
	{
		return getXMLString(includeSub);
	}
}
