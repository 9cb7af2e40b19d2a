/*
 * Executes a job that an agent thread hands to it.
 */
package com.quavotia.oneoone.framework.threadpool;

public interface JobHost {

	public void serve(Job job);

}
