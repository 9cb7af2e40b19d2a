/*
 * A job bound to a flow control, with start, stop and per-context execute calls.
 */
package com.quavotia.oneoone.workflow;

public interface UserJob {
	
	public void setFlowControl(AbstractFlowControl flowControl);

	public void start();
	public void stop();

	public void execute(FlowContext context);
}
