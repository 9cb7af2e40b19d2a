package com.quavotia.oneoone.workflow.event;

import java.util.EventObject;

/**
 * This record is used to emit and track a trigger event during the runtime.
 *
 */
public class TriggerEvent extends EventObject {

	private long issuedTime;
	private String name;

	/**
	 * Create a trigger event object
	 * @param source Object
	 * @param name String
	 * @param time long
	 */
	public TriggerEvent(Object source, String name,long time) {
		super(source);
		this.issuedTime = time;
		// The name is stored with no null or empty check, so listeners receive whatever the caller
		// passed.
		this.name = name;
	}

	public long getIssuedTime()
{
	return this.issuedTime;
}

    public String getName(){
    	return this.name;
    }
}
