/*
 * Does the work on each element that DelayedBuffer dequeues; any exception it throws becomes a
 * FAILED event.
 */
package com.quavotia.common.buffer;

public interface BufferProcessor {
	void process( Object bufferElement ) throws Exception;
}
