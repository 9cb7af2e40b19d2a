package com.quavotia.oneoone.bridge.soap.threadpool;

import com.quavotia.oneoone.bridge.soap.engine.SimpleAxisWorker;
import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobHost;

/**
 * AXIS Job Handler
 */
public class AxisJobHost implements JobHost {
	/**
	 * 작업자
	 */
	SimpleAxisWorker worker;

	/**
	 * 작업자 설정
	 * 
	 * @param worker
	 *            작업자
	 */
	public AxisJobHost(SimpleAxisWorker worker) {
		this.worker = worker;
	}

	/**
	 * 작업자가 수행할 일의 내용을 기술
	 */
	public void serve(Job job) {
		// The job argument is ignored; each call runs the worker given to the constructor, on
		// whatever thread calls serve.
		worker.run();
	}
}
