/*
 * Receives a Job back from JobProcessor once its scheduled time arrives.
 */
package com.quavotia.oneoone.transceiverx.pending;

public interface JobHost
{
	void execute(Job job);
}
