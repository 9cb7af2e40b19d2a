/*
 * Contract for a node in a resource tree. A node has an id, name, type and state, holds child
 * resources and other elements, and resolves elements or resources by path. It also keeps string
 * properties and index strings, and exposes its parent for walking up the tree.
 */
package com.quavotia.oneoone.framework.resource;

import java.util.Enumeration;

public interface Resource extends ResourceElement
{
	public static final short		STATE_NORMAL	= 0;
	public static final short		STATE_WARNING	= 1;
	public static final short		STATE_ERROR		= 2;
	/**
	 * Indexed by state code: STATE_NORMAL 0 is "normal", 1 is "warning", 2 is "error".
	 */
	public static final String[]	STATUS			= { "normal", "warning", "error" };

	public String getResourceId();

	public String getResourceName();

	public String getResourceType();

	public short getResourceState();

	public ResourceElement getResourceElement(String path);

	public Resource getResource(String path);

	public String getIndexString();

	public String getIndexString(String separator);

	public void setIndexChanged();

	public boolean indexible();

	public void addElement(ResourceElement element);

	public Enumeration getElements(int type);

	public Resource getParent();

	public void setParent(Resource resource);

	public Enumeration getChildren();

	public int getHowManyChildren();

	public Resource getChild(String id);

	public void insertChild(Resource child);

	public String getProperty(String key);

	public void setProperty(String key, String value);

	public void getAncestersString(StringBuffer strBuffer, String delimeter);
}
