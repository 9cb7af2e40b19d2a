/*
 * Callback that receives the flow context together with the exception raised while that context
 * was being handled.
 */
package com.quavotia.oneoone.workflow;

public interface HandlingException {
	public abstract void doException(FlowContext context, Exception ex);
}
