/*
 * An abstract list of elements that is also a form. It serializes as a Brick tag carrying name and
 * type, which encloses a Form tag carrying name, method and action around the XML of each element.
 * The prefix variant ignores the prefix. Subclasses supply the elements through get and size.
 */
package com.quavotia.oneoone.framework.resource;

import com.quavotia.oneoone.framework.service.http.HttpRequest;

public abstract class ResourceBrick implements ResourceElement, Form
{

	public ResourceBrick()
	{
	}

	public abstract ResourceElement get(int row);

	public abstract int size();

	public abstract String getType();

	public abstract String getName();

	public abstract String getPath();

	public abstract void onSubmit(HttpRequest request);

	@Override
	public abstract String getFormName();

	@Override
	public abstract String getFormMethod();

	@Override
	public abstract String getFormAction();

	public int getElementType()
	{
		return ELEMENT_BRICK;
	}

	public String getXMLString(boolean includeSub)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("<" + TAG_BRICK + " name=\"" + getName() + "\" type=\"" + getType() + "\">");
		if (this instanceof Form)
			buffer.append("<" + TAG_FORM + " name=\"" + getFormName() + "\" method=\"" + getFormMethod()
			        + "\" action=\"" + getFormAction() + "\">");
		// Elements are written in index order from 0 to size()-1, and includeSub is passed to
		// each.
		for (int i = 0; i < size(); i++)
			buffer.append(get(i).getXMLString(includeSub));
		if (this instanceof Form)
			buffer.append("</" + TAG_FORM + ">");
		buffer.append("</" + TAG_BRICK + ">");
		return buffer.toString();
	}

	public String getXMLString(boolean includeSub, String prefix)
	{
		return getXMLString(includeSub);
	}
}
