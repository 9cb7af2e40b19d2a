package com.quavotia.oneoone.workflow.event;

import com.quavotia.oneoone.workflow.FlowContext;

import java.util.EventObject;

/**
 * This record is used to emit and track a message flow event during the runtime.
 *
 */
public class MessageFlowEvent extends EventObject {

	private FlowContext context;

	/**
	 * Create a message flow event object
	 * @param source Object
	 * @param context FlowContext
	 */
	public MessageFlowEvent(Object source,FlowContext context) {
		super(source);
		// The reference is stored unchecked, so the context may be null and listeners must allow
		// for it.
		this.context = context;
	}

    public FlowContext getFlowContext(){
    	return this.context;
    }
}
