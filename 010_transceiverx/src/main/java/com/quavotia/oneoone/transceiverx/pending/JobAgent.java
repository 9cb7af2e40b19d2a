/*
 * Accepts a Job for later execution; JobProcessor implements it.
 */
package com.quavotia.oneoone.transceiverx.pending;

public interface JobAgent
{
	void put(Job job);
}
