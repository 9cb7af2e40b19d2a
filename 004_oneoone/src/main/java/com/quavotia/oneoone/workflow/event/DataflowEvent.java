package com.quavotia.oneoone.workflow.event;

import com.quavotia.oneoone.workflow.FlowContext;

import java.util.EventObject;

/**
 * This record is used to emit and track a data flow event during the runtime.
 *
 */
public class DataflowEvent extends EventObject {

	private FlowContext context;
	private long issuedTime;

	/**
	 * Create a data flow event object; the level is not stored.
	 */
	public DataflowEvent(Object source, int level,FlowContext context,long time) {
		// EventObject throws IllegalArgumentException for a null source, so every data flow event
		// needs a non-null source.
		super(source);
		this.issuedTime = time;
		this.context = context;
	}

	public long getIssuedTime()
{
	return this.issuedTime;
}

    public FlowContext getFlowContext(){
    	return this.context;
    }
}
