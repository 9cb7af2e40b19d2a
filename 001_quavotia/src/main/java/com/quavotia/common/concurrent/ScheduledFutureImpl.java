/*
 * Future view of one ScheduledJob. The delay comes from the job's schedule time and isDone from
 * the job itself. get blocks on the job's monitor, which ScheduledJobHost notifies when a one-shot
 * job finishes. An exception from a Callable is rethrown wrapped in ExecutionException.
 */
package com.quavotia.common.concurrent;

import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ScheduledFutureImpl<V> implements
		ScheduledFuture<V> {


	private boolean canceled = false;
	private ScheduledExecutorServiceUsingIOIThreadPool.ScheduledJob job;

	public ScheduledFutureImpl(ScheduledExecutorServiceUsingIOIThreadPool.ScheduledJob job) {
		this.job = job;
	}

	@Override
	public long getDelay(TimeUnit unit) {
		// Goes negative once the scheduled time has passed: a job due at 5000 and read at 5200
		// reports -200 ms.
		long delayInMillis = job.getJobSchedule() - System.currentTimeMillis();
		
		return unit.convert(delayInMillis, TimeUnit.MILLISECONDS);
	}

	public int compareTo(Delayed o) {
		// Returns the sign of the difference instead of casting the long difference to an int.
		long diff = getDelay(TimeUnit.MILLISECONDS) - o.getDelay(TimeUnit.MILLISECONDS);
		if ( diff < 0 ) return -1;
		if ( diff > 0 ) return 1;
		else 			return 0;
	}


	/**
	 * Synchronized so that concurrent callers see only one cancel return true.
	 */
	public synchronized boolean cancel(boolean mayInterruptIfRunning) {
		if (isCancelled())
			return false;
		job.cancel();
		canceled = true;
		return true;
	}

	public boolean isCancelled() {
		return canceled;
	}

	public boolean isDone() {
		return job.isDone();
	}

	public V get() throws InterruptedException, ExecutionException {
		// A zero timeout makes job.wait block until it is notified. If the job is still not done
		// on waking, the TimeoutException is ignored and the current result is returned.
		try {
			get(0, TimeUnit.MILLISECONDS);
		} catch (TimeoutException e) {
		}
		grabFutureResult();
		return grabFutureResult();
	}

	@SuppressWarnings("unchecked")
	public V get(long timeout, TimeUnit unit) throws InterruptedException,
			ExecutionException, TimeoutException {
		
		// Checking isDone and waiting inside one block on the job's lock keeps the notify from
		// wakeUpFuture, which takes the same lock, from slipping in between.
		synchronized (job) {
			if (isDone()) {
				grabFutureResult();
				return grabFutureResult();
			}
			job.wait(unit.toMillis(timeout));
			if (!isDone())
				throw new TimeoutException();
		}
		
		return grabFutureResult();
	}

	@SuppressWarnings("unchecked")
	private V grabFutureResult() throws ExecutionException {
		// A Callable's exception takes precedence over any result.
		if (job.getFailure() != null)
			throw new ExecutionException(job.getFailure());
		return (V) job.getResult();
	}
}
