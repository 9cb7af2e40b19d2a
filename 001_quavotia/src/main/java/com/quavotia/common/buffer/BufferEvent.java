/*
 * Carries one element's outcome to a BufferCallback. DelayedBuffer sets PROCESSED, or sets FAILED
 * and attaches the exception the processor threw. DelayedBuffer never sets TIMEOUT.
 */
package com.quavotia.common.buffer;

public class BufferEvent {
	BufferElementProcessStatus status;
	Object element;
	Exception exception;
	


	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public BufferEvent( Object element, BufferElementProcessStatus status ) {
		this.element = element;
		this.status = status;
	}

	public enum BufferElementProcessStatus {
		PROCESSED, FAILED, TIMEOUT
	};
	
	public Object processedObject(){
		return element;
	}

	public BufferElementProcessStatus getProcessStatus(){
		return status;
	}
}
