package com.quavotia.oneoone.bridge.soap.threadpool;

import com.quavotia.oneoone.bridge.soap.engine.SimpleAxisWorker;
import com.quavotia.oneoone.framework.threadpool.Job;

/**
 * AXIS Client를 생성하는 Job Descripter
 */
public class SOAPClientJob extends Job {
	/**
	 * 생성자
	 * 
	 * @param worker
	 *            작업자
	 */
	public SOAPClientJob(SimpleAxisWorker worker) {
		super(null);
		// Each job carries exactly one host, and that host wraps the worker to run.
		addJobHost(new AxisJobHost(worker));
	}
}
