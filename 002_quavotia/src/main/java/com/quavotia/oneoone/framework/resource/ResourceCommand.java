/*
 * An abstract command element with a list of CommandParam parameters. The list is null until the
 * first addParameter, and each accessor treats null as empty. Serialization emits a Command tag
 * with name, path and description. Parameters are nested only when includeSub is true and at least
 * one exists; otherwise the tag is self-closing.
 */
package com.quavotia.oneoone.framework.resource;

import java.util.Vector;

public abstract class ResourceCommand implements ResourceElement
{

	public abstract String getName();

	public abstract String getPath();

	public abstract String getDescription();

	public abstract void doCommand();

	private Vector	params	= null;

	public void addParameter(CommandParam param)
	{
		if (params == null)
			params = new Vector();
		params.add(param);
	}

	public CommandParam getParameter(int index)
	{
		// Returns null before any parameter is added. After that, an out-of-range index throws
		// from Vector.get.
		if (params == null)
			return null;
		return (CommandParam) params.get(index);
	}

	public int getParamsSize()
	{
		return params == null ? 0 : params.size();
	}

	public CommandParam removeParameter(int index)
	{
		return params == null ? null : (CommandParam) params.remove(index);
	}

	public void removeParameter(CommandParam param)
	{
		if (params == null)
			return;
		params.remove(param);
	}

	/**
	 * Resets each parameter's value to null but keeps the parameters in the list.
	 */
	protected void clearParams()
	{
		if (params == null)
			return;

		for (int i = 0; i < params.size(); i++)
			((CommandParam) params.get(i)).setValue(null);
	}

	public int getElementType()
	{
		return ELEMENT_COMMAND;
	}

	public String getXMLString(boolean includeSub)
	{
		if (includeSub && params != null && params.size() != 0)
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append("<" + TAG_COMMAND + " name=\"" + getName() + "\" path=\"" + getPath() + "\" desc=\""
			        + getDescription() + "\">");
			for (int i = 0; i < params.size(); i++)
				buffer.append(((CommandParam) params.get(i)).getXMLString(true));
			buffer.append("</" + TAG_COMMAND + ">");
			return buffer.toString();
		}
		else
			return "<" + TAG_COMMAND + " name=\"" + getName() + "\" path=\"" + getPath() + "\" desc=\""
			        + getDescription() + "\"/>";
	}

	public String getXMLString(boolean includeSub, String path)
	{
		// Example: path "/host1" with getPath() "restart" gives "/host1/restart", which is also
		// handed to each parameter.
		String currentPath = path + "/" + getPath();
		if (includeSub && params != null && params.size() != 0)
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append("<" + TAG_COMMAND + " name=\"" + getName() + "\" path=\"" + currentPath + "\" desc=\""
			        + getDescription() + "\">");
			for (int i = 0; i < params.size(); i++)
				buffer.append(((CommandParam) params.get(i)).getXMLString(true, currentPath));
			buffer.append("</" + TAG_COMMAND + ">");
			return buffer.toString();
		}
		else
			return "<" + TAG_COMMAND + " name=\"" + getName() + "\" path=\"" + currentPath + "\" desc=\""
			        + getDescription() + "\"/>";
	}
}
