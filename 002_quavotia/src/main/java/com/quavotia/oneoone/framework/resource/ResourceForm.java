/*
 * An abstract form element with a submit hook. It reports the form element type and returns empty
 * strings for both XML forms and for its style class.
 */
package com.quavotia.oneoone.framework.resource;

public abstract class ResourceForm implements ResourceElement ,HTMLRenderable
{

	public abstract void onSubmit();

	public int getElementType()
	{
		return ELEMENT_FORM;
	}

	public String getXMLString(boolean includeSub)
	{
		return "";
	}

	public String getXMLString(boolean includeSub, String prefix)
	{
		return "";
	}

	@Override
	public String getStyleClass()
	{
		return "";
	}
}
