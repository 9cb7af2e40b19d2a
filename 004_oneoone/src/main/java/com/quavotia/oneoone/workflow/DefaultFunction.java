/*
 * Contract for a callable function: it reports its argument count and argument class names,
 * receives arguments, then executes to produce a result.
 */
package com.quavotia.oneoone.workflow;

public interface DefaultFunction {
	public int getArgsNumber();
	public String[] getArgsClass();
	public void setArgs(Object[] objs) throws ImproperSetArgsException;
	public Object execute() throws ImproperInvocationException;
}
