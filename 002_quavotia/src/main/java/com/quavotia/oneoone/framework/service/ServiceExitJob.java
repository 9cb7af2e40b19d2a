/*
 * Thread-pool job with no client whose subject and delivery mode are whatever the caller passes
 * in, not fixed by the class.
 */
package com.quavotia.oneoone.framework.service;

import com.quavotia.oneoone.framework.threadpool.Job;

public class ServiceExitJob extends Job {

	private String subject;
	private int deliveryMode;

	public ServiceExitJob( String subject, int deliveryMode ) {
		super( null );
		this.subject = subject;
		this.deliveryMode = deliveryMode;
	}
	
	public String getJobSubject() {
		return subject;
	}

	public int getJobDeliveryMode(){
		return deliveryMode;
	}
}
