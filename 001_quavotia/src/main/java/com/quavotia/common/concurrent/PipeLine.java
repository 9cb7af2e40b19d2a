/*
 * Calls doTask for each added item, one at a time and in insertion order, on a single loop that
 * the constructor starts on a pooled thread. shutdown clears the volatile runFlag, and the loop
 * notices within about a second because poll waits at most one second.
 */
package com.quavotia.common.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class PipeLine<T> {

	private final Executor executor;
	private final Object mutex;
	private volatile boolean runFlag;
	private LinkedBlockingQueue<T> tasks;

	public PipeLine() {
		this.executor = new ExecutorUsingIOIThreadPool("/message-broker/put");
		this.mutex = new Object();
		this.runFlag = true;
		this.tasks = new LinkedBlockingQueue<T>();

		executor.execute(new Runnable() {
			@Override
			public void run() {
				PipeLine.this.dispatchLoop();
			}
		});
	}

	public void add(T task) {
		this.tasks.add(task);
	}

	public void shutdown() {
		this.runFlag = false;
	}

	private void dispatchLoop() {
		while (this.runFlag) {
			// Any Throwable from poll or doTask is swallowed, so one failing task does not end the
			// loop.
			try {
				T task = this.tasks.poll(1, TimeUnit.SECONDS);
				if (task != null) {
					doTask(task);
				}
			} catch (Throwable ignore) {
			}
		}
	}

	protected abstract void doTask(T task);
}
