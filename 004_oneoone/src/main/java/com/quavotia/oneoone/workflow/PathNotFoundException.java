/*
 * Checked exception that Lead.removePath throws when the path is not attached to that lead.
 */
package com.quavotia.oneoone.workflow;

public class PathNotFoundException extends Exception
{
	public PathNotFoundException()
	{
	}
	public PathNotFoundException(String s)
	{
		super(s);
	}
}
