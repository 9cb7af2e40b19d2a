/*
 * A host whose wrapserve the agent calls instead of serve, leaving the client callbacks to it.
 */
package com.quavotia.oneoone.framework.threadpool;

public interface JobHostWrapper extends JobHost {

	public void wrapserve(Job job);
}
