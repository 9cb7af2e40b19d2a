/*
 * Receives one BufferEvent after DelayedBuffer finishes or fails an element.
 */
package com.quavotia.common.buffer;

public interface BufferCallback {
	void bufferElementProcessed( BufferEvent event );
}
