/*
 * An abstract input item rendered as one input tag. getXMLString writes only the type, value, name
 * and class returned by the subclass.
 */
package com.quavotia.oneoone.framework.resource;

public abstract class ResourceCheckBox implements ResourceInputItem
{
	public ResourceCheckBox()
	{
	}

	public abstract String getInputValue();

	public abstract String getInputName();

	public abstract String getInputType();

	public abstract String getImgSrc();

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract String getStyleClass();

	public int getElementType()
	{
		return ELEMENT_FORM;
	}

	public String getXMLString(boolean includeSub)
	{
		return "<input type=\"" + getInputType() + "\" value=\"" + getInputValue() + "\" name=\""
		        + getInputName() + "\" class=\"" + getStyleClass() + "\">";
	}

	public String getXMLString(boolean includeSub, String prefix)
	{
		return getXMLString(includeSub);
	}
}
