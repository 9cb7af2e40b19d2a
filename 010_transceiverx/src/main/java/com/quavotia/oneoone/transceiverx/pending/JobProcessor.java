/*
 * Runs jobs at their scheduled times from a TreeSet ordered by Job.compareTo, using that set as
 * the lock for put, cancel, term and the run loop. run takes the earliest job and waits until it
 * is due, then removes it and calls the host's execute outside the lock.
 */
package com.quavotia.oneoone.transceiverx.pending;

import java.util.NoSuchElementException;
import java.util.SortedSet;
import java.util.TreeSet;

public class JobProcessor implements JobAgent, Runnable {
	protected SortedSet jobs;
	protected boolean keepOnRunning = true;

	public JobProcessor() {
		jobs = new TreeSet();
	}

	/** {@inheritDoc} */
	public void put(Job job) {
		synchronized(jobs) {
			if (!keepOnRunning) return;

			// A job already in the set is not added twice; the stack is printed and the call is
			// ignored.
			if (job.isOnList()) {
				Thread.dumpStack();
				return;
			}

			job.setOnList(true);
			// add fails when an equal job is present, so supplement is raised until the job sorts
			// uniquely.
			while (true != jobs.add(job)) {
				job.supplement();
			}

			jobs.notifyAll();
		}
	}

	public void cancel(Job job) {
		synchronized(jobs) {
			job.setOnList(false);
			jobs.remove(job);
		}
	}

	/** {@inheritDoc} */
	public void run() {
		long now, next;

		while (keepOnRunning) {
			try {
				Job job;
				now = System.currentTimeMillis();
				next = 0;
				while (keepOnRunning) {
					synchronized(jobs) {
						if (!keepOnRunning) return;

						try {
							job = (Job) jobs.first();
						} catch (NoSuchElementException ne) {
							jobs.wait();
							break;
						}
						if (null == job) {
							break;
						}

						now = System.currentTimeMillis();
						next = job.getSchedule();
						if (now < next) {
							// Sleeps until the earliest job is due or a put or term notifies, then
							// the loop rechecks from the start.
							jobs.wait(next - now);
							break;
						}

						jobs.remove(job);
						job.setOnList(false);
					}

					//execute Delegated Job
					job.getJobHost().execute(job);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void term() {
		synchronized(jobs) {
			keepOnRunning = false;
			jobs.notifyAll();
		}
	}
}
