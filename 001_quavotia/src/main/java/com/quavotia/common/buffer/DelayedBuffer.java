/*
 * Queues elements with their callbacks and drains them in FIFO order, off the caller's thread, on
 * one pooled worker at a time. putWithCallback appends an entry under the lock of elements and
 * submits a drain task. process claims the started flag, then removes entries one by one and hands
 * each to processEntryAndFireEvent, which runs the BufferProcessor and reports the result to that
 * entry's callback. The monitor of elements guards both the list and started.
 */
package com.quavotia.common.buffer;

import com.quavotia.common.concurrent.ExecutorUsingIOIThreadPool;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

public class DelayedBuffer {

	private Executor executor; 

	private List<BufferEntry> elements = new LinkedList<BufferEntry>();
	/**
	 * True while a drain loop owns the queue; startProcessor reads it without the lock only to
	 * skip a submission, and process checks it again under the lock.
	 */
	private boolean started = false;
	private BufferProcessor processor;

	public DelayedBuffer( BufferProcessor processor){
		this.processor = processor;
		executor = new ExecutorUsingIOIThreadPool("DelayBuffer");	
	}

	public void putWithCallback( Object element, BufferCallback callback ) {
		synchronized (elements) {
			BufferEntry entry = createEntry(element, callback);
			elements.add(entry);
		}
		startProcessor();
	}

	private BufferEntry createEntry(Object element, BufferCallback callback) {
		BufferEntry entry = new BufferEntry();
		entry.element = element;
		entry.callback = callback;
		return entry;
	}

	private void startProcessor() {
		if (started)
			return;

		executor.execute(new Runnable() {
			public void run() {
				DelayedBuffer.this.process();
			}
		});
	}

	private void process() {
		final int HEAD = 0;
		synchronized (elements) {
			// A second submitted task exits here, leaving a single loop to drain the queue in
			// order.
			if (started)
				return;

			started = true;
		}

		while (true) {
			BufferEntry entry = null;
			synchronized (elements) {
				if (elements.isEmpty()) {
					// Cleared under the same lock as the emptiness check, so an element added
					// after this point sees started false and schedules a new loop.
					started = false;
					return;
				}
				entry = elements.remove(HEAD);
			}

			try {
				processEntryAndFireEvent(entry);
			} catch (RuntimeException e) {
				synchronized (elements) {
					started = false;
				}
				startProcessor();
				throw e;
			}
		}
	}

	private void processEntryAndFireEvent(BufferEntry entry) {
		BufferEvent event = null;
		try {
			processor.process(entry.element);
			event = new BufferEvent(entry.element,BufferEvent.BufferElementProcessStatus.PROCESSED);
		} catch (Exception e) {
			event = new BufferEvent(entry.element,BufferEvent.BufferElementProcessStatus.FAILED);
			event.exception = e;
		}

		entry.callback.bufferElementProcessed(event);
	}

	class BufferEntry {
		Object element;
		BufferCallback callback;
	}

}
