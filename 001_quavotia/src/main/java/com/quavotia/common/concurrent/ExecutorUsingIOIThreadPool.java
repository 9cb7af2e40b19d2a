/*
 * Adapts a JobQueue to the ExecutorService API. execute wraps each Runnable in an ExecutorJob,
 * registers this object as the job's host and puts the job on the queue; serve, the JobHost
 * callback, then runs it. runningJobs tracks jobs that were submitted but have not finished, and
 * its monitor also guards the shutdown flag. serve removes each finished job and wakes
 * awaitTermination once shutdown has left the list empty.
 */
package com.quavotia.common.concurrent;

import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobEnvironment;
import com.quavotia.oneoone.framework.threadpool.JobHost;
import com.quavotia.oneoone.framework.threadpool.JobQueue;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

public class ExecutorUsingIOIThreadPool extends AbstractExecutorService
		implements JobHost {

	private JobQueue jobQueue;

	/**
	 * Protected so that the scheduled subclass can remove the jobs it serves through its own host.
	 */
	protected List<Job> runningJobs = new LinkedList<Job>();
	private boolean shutdown = false;

	private String subject;

	public ExecutorUsingIOIThreadPool(String subject) {
		this(subject, null);
	}

	public ExecutorUsingIOIThreadPool(String subject, JobQueue jobQueue) {
		if (jobQueue == null) {
			jobQueue = JobEnvironment.getDefaultQueue();
		}
		this.jobQueue = jobQueue;
		this.subject = subject;
	}

	public void execute(Runnable runnable) {
		ExecutorJob job = new ExecutorJob(runnable);
		putToJobQueue(job, this);
	}

	protected void putToJobQueue(Job job, JobHost jobHost) {
		job.addJobHost(jobHost);
		putToJobQueue(job);
	}

	protected void  putToJobQueue(Job job) {

		synchronized (runningJobs) {
			// After shutdown, new jobs are dropped silently instead of being rejected with an
			// exception.
			if (shutdown) {
				return;
			}
			runningJobs.add(job);
		}

		job.putInto(jobQueue);
	}

	public void serve(Job job) {
		((ExecutorJob) job).run();

		// The job is removed only after run returns, so isTerminated stays false while a job is
		// still executing.
		synchronized (runningJobs) {
			runningJobs.remove(job);
			if (shutdown && runningJobs.isEmpty()) {
				runningJobs.notifyAll();
			}
		}
	}

	public void shutdown() {
		synchronized (runningJobs) {
			if (shutdown) {
				return;
			}
			shutdown = true;
		}
	}

	public List<Runnable> shutdownNow() {
		shutdown();

		synchronized (runningJobs) {
			for (Job job : runningJobs) {
				job.cancel();
				synchronized (job) {
					job.notifyAll();
				}
			}
		}
		// Jobs are cancelled in place, so the returned list is always empty.
		return new Vector<Runnable>();
	}

	public boolean isShutdown() {
		synchronized (runningJobs) {
			return shutdown;
		}
	}

	public boolean isTerminated() {
		synchronized (runningJobs) {
			return runningJobs.isEmpty();
		}
	}

	public boolean awaitTermination(long timeout, TimeUnit unit)
			throws InterruptedException {
		synchronized (runningJobs) {
			// Waits once; a notify from serve and the end of the timeout both fall through to
			// isTerminated. A zero timeout makes wait block until it is notified.
			if (!runningJobs.isEmpty())
				runningJobs.wait(convertToMillis(timeout, unit));
		}

		return isTerminated();
	}

	protected long convertToMillis(long duration, TimeUnit unit) {
		return unit.toMillis(duration);
	}

	class ExecutorJob extends Job {

		Runnable runnable;

		public ExecutorJob(Runnable runnable) {
			// Created with a schedule time of 0, whereas ScheduledJob passes its delay in
			// milliseconds.
			super(null, 0L);
			this.runnable = runnable;
		}

		public void run() {
			runnable.run();
		}

		/**
		 * The name of a NamedRunnable overrides the executor-wide subject given at construction.
		 */
		public String getJobSubject() {
			if ( runnable instanceof NamedRunnable )
				return ((NamedRunnable)runnable).getRunnableName();
			return subject;
		}

	}

}
