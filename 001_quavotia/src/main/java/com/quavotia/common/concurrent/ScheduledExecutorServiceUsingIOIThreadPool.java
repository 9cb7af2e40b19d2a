/*
 * Adds delayed and repeating execution to ExecutorUsingIOIThreadPool. Each call builds a
 * ScheduledJob, passes the delay in milliseconds to the Job constructor and pairs the job with a
 * ScheduledFutureImpl. The job is queued with ScheduledJobHost as its host instead of the
 * executor. That host runs the job and drops it from runningJobs, then either marks a one-shot job
 * done and notifies waiters on the job's monitor, or computes the next time and requeues the job.
 * A future's get waits on that same monitor.
 */
package com.quavotia.common.concurrent;

import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobHost;
import com.quavotia.oneoone.framework.threadpool.JobQueue;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ScheduledExecutorServiceUsingIOIThreadPool extends
		ExecutorUsingIOIThreadPool implements ScheduledExecutorService {

	/**
	 * The single host shared by every scheduled job; it is needed because the executor's own serve
	 * casts each job to ExecutorJob.
	 */
	private ScheduledJobHost host = new ScheduledJobHost();

	public ScheduledExecutorServiceUsingIOIThreadPool(String subject) {
		this(subject, null);
	}

	public ScheduledExecutorServiceUsingIOIThreadPool(String subject,
			JobQueue jobQueue) {
		super(subject, jobQueue);
	}

	public ScheduledFuture<?> schedule(Runnable command, long delay,
			TimeUnit unit) {
		// The delay is converted to milliseconds before it reaches Job, so a delay of 2 SECONDS
		// becomes 2000.
		ScheduledJob job = new ScheduledJob(command, unit.toMillis(delay));
		ScheduledFuture<?> future = new ScheduledFutureImpl<Void>(job);
		putToJobQueue(job, host);
		return future;
	}

	public <V> ScheduledFuture<V> schedule(Callable<V> command, long delay,
			TimeUnit unit) {
		ScheduledJob job = new ScheduledJob(command, unit.toMillis(delay));
		ScheduledFuture<V> future = new ScheduledFutureImpl<V>(job);
		putToJobQueue(job, host);
		return future;
	}

	public ScheduledFuture<?> scheduleAtFixedRate(Runnable command,
			long initialDelay, long period, TimeUnit unit) {
		ScheduledJob job = new ScheduledJob(command,
				unit.toMillis(initialDelay));

		// The period and the repeat and rate flags are set before the job is queued, because the
		// host reads them after the first run.
		job.setPeriod(unit.toMillis(period));
		job.setRepeat(true);
		job.setRate(true);

		ScheduledFuture<?> future = new ScheduledFutureImpl<Void>(job);
		putToJobQueue(job, host);
		return future;
	}

	public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command,
			long initialDelay, long delay, TimeUnit unit) {
		ScheduledJob job = new ScheduledJob(command,
				unit.toMillis(initialDelay));

		job.setPeriod(unit.toMillis(delay));
		job.setRepeat(true);
		// Setting rate to false selects fixed delay, so each next run is timed from when the
		// previous run finished.
		job.setRate(false);

		ScheduledFuture<?> future = new ScheduledFutureImpl<Void>(job);
		putToJobQueue(job, host);
		return future;
	}

	/**
	 * Serves every ScheduledJob in place of the executor's serve and decides after each run
	 * whether the job finishes or repeats.
	 */
	class ScheduledJobHost implements JobHost {
		public void serve(Job job) {

			ScheduledJob scheduledJob = (ScheduledJob) job;

			// A cancelled job is skipped and not requeued, and its done flag stays false.
			if (scheduledJob.isCanceled())
				return;

			scheduledJob.run();

			// Taken off the running jobs after each run, as ExecutorUsingIOIThreadPool.serve does; a
			// repeat is added again when it is requeued below.
			synchronized (runningJobs) {
				runningJobs.remove(job);
				if (isShutdown() && runningJobs.isEmpty()) {
					runningJobs.notifyAll();
				}
			}

			// A one-shot job is marked done before notification, so a get woken on the job's
			// monitor sees isDone as true.
			if (!scheduledJob.isRepeat()) {
				scheduledJob.setDone(true);
				wakeUpFuture(job);
				return;
			}

			long nextSchedule;
			// At fixed rate, the next time is the previous scheduled time plus the period: a job
			// scheduled at 1000 with period 500 runs next at 1500, however long its run took. At
			// fixed delay, the clock after the run is used instead.
			if (scheduledJob.isRate()) {
				nextSchedule = scheduledJob.getJobSchedule()
						+ scheduledJob.getPeriod();
			} else {
				nextSchedule = System.currentTimeMillis()
						+ scheduledJob.getPeriod();
			}

			long now = System.currentTimeMillis();

			// The new time is set before requeueing. putToJobQueue(Job) adds no host again, puts
			// the job back into runningJobs, and drops it once shutdown is set, which ends the
			// repetition.
			scheduledJob.setJobSchedule(nextSchedule);
			ScheduledExecutorServiceUsingIOIThreadPool.this
					.putToJobQueue(scheduledJob);
		}

		private void wakeUpFuture(Job job) {
			synchronized (job) {
				job.notifyAll();
			}
		}

	}

	/**
	 * Holds the schedule flags and, for a Callable, its result or failure; run executes whichever
	 * of the Runnable or Callable its constructor set.
	 */
	public class ScheduledJob extends Job {

		private Runnable runnable;
		private Callable<?> callable;
		private boolean repeat;
		private boolean rate;

		private long initialDely;
		private long period;
		private boolean done;
		private Object result;
		private Exception failure;
		private boolean canceled = false;

		public ScheduledJob(Runnable runnable, long time) {
			super(null, time);
			this.runnable = runnable;
			this.done = false;
		}

		public ScheduledJob(Callable<?> callable, long time) {
			super(null, time);
			this.callable = callable;
			this.done = false;
		}

		/**
		 * Records the cancellation locally as well, because ScheduledJobHost checks isCanceled
		 * before each run.
		 */
		@Override
		public void cancel() {
			super.cancel();
			canceled = true;
		}

		public boolean isRepeat() {
			return repeat;
		}

		public void setRepeat(boolean repeat) {
			this.repeat = repeat;
		}

		public long getInitialDely() {
			return initialDely;
		}

		public void setInitialDely(long initialDely) {
			this.initialDely = initialDely;
		}

		public long getPeriod() {
			return period;
		}

		public void setPeriod(long period) {
			this.period = period;
		}

		public boolean isDone() {
			return done;
		}

		public void setDone(boolean done) {
			this.done = done;
		}

		public boolean isRate() {
			return rate;
		}

		public void setRate(boolean rate) {
			this.rate = rate;
		}

		public void run() {
			if (runnable != null) {
				runnable.run();
			} else if (callable != null) {
				// An exception from a callable leaves result unchanged and is kept for the future.
				try {
					result = callable.call();
				} catch (Exception e) {
					failure = e;
				}
			}
		}

		public boolean isCallable() {
			return callable != null ? true : false;
		}

		public Object getResult() {
			return this.result;
		}

		public Exception getFailure() {
			return this.failure;
		}

		public boolean isCanceled() {
			return this.canceled;
		}

	}

}
