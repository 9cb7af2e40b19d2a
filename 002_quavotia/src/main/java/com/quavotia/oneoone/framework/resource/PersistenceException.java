/*
 * A checked exception for persistence failures that can wrap another exception. printStackTrace
 * prints the wrapped trace when one is held.
 */
package com.quavotia.oneoone.framework.resource;

import java.io.PrintStream;
import java.io.PrintWriter;

public class PersistenceException extends Exception
{
	protected Exception	ex;

	public PersistenceException(String msg)
	{
		super(msg);
	}

	public PersistenceException(Exception ex)
	{
		this(ex.getMessage());
		// Wrapping a PersistenceException adopts its inner exception, so nesting does not stack.
		if (!(ex instanceof PersistenceException))
			this.ex = ex;
		else
			this.ex = ((PersistenceException) ex).ex;
	}

	public void printStackTrace(PrintStream ps)
	{
		if (ex != null)
			ex.printStackTrace(ps);
		else
			super.printStackTrace(ps);
	}

	public void printStackTrace(PrintWriter pw)
	{
		if (ex != null)
			ex.printStackTrace(pw);
		else
			super.printStackTrace(pw);
	}
}
