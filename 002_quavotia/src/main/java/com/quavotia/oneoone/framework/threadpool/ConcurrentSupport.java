/*
 * Throttles the jobs a host receives. put queues each admitted job and schedules an Invoker, a job
 * whose only host is this object, so an agent thread calls wrapserve. wrapserve drains the shared
 * queue while fewer than concurrent() jobs are running. _queue is the monitor for the queue,
 * _current and _hangedup. Each removal in wrapserve wakes one caller blocked in put, and term
 * empties the queue and wakes them all.
 */
package com.quavotia.oneoone.framework.threadpool;

import com.quavotia.oneoone.framework.resource.ResourceHeader;
import com.quavotia.oneoone.framework.resource.ResourceInfotable;
import com.quavotia.oneoone.framework.resource.ResourceRecord;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public abstract class ConcurrentSupport extends ResourceInfotable implements
		JobHostWrapper {

	protected int _current = 0;		// No. of running Jobs
	protected int _hangedup = 0;	// No. of callers blocked in put()

	protected LinkedList _queue = new LinkedList();

	/**
	 * Maximum number of concurrently running jobs.
	 */
	protected abstract int concurrent();
	// Maximum number of pending jobs before put() blocks; negative means unlimited
	protected abstract int bufferlimit();
	/**
	 * When false, put drops the job, and wrapserve discards any job it takes from the queue.
	 */
	protected abstract boolean admittable();

	/**
	 * Removes elements until removeFirst throws on the empty queue, then wakes every caller
	 * blocked in put. The catch-all path also wakes them before rethrowing.
	 */
	public void term() {
		synchronized(_queue) {
			try { 
				while (true)
					_queue.removeFirst();
			} catch (NoSuchElementException ignore) {
				_queue.notifyAll();
			} catch (Throwable e) {
				_queue.notifyAll();
				throw e;
			}
		}
	}
	

	public int getCurrent() {
		return _current;
	}
	
	class Invoker extends Job {

		public Invoker() {
			super(null);
			addJobHost(ConcurrentSupport.this);
		}
	}

	public void put(Job job) {
		synchronized(_queue) {
			if (!admittable()) return;
			_queue.addLast(job);
		}
		
		// Schedules an Invoker only when a slot is free, so with concurrent() 2 and _current 2
		// none starts. The queued job is then taken by the loop of an Invoker that is already
		// running.
		if (concurrent() <= 0 || _current < concurrent()) {
			(new Invoker()).put();
		}

		synchronized(_queue) {
			// With bufferlimit() 3, a fourth pending job blocks the caller until wrapserve removes
			// one or term runs. An interrupt also ends the wait early.
			if (bufferlimit() >=0 && bufferlimit() < _queue.size()) {
				try {
					_hangedup++;
					_queue.wait();
				} catch (InterruptedException ignore){
				} finally {
					_hangedup--;
				}
			}
		}
		
	}

	/**
	 * job is the Invoker; the client of each queued job gets the callbacks for that job. The loop keeps taking queued jobs
	 * until the queue is empty or the concurrency limit is reached.
	 */
	public void wrapserve(Job job) {
		while (true) {
			Job first = null;
			synchronized(_queue) {
				if (concurrent() > _current || concurrent() <= 0) {

					try {
						first = (Job) _queue.removeFirst();
						_queue.notify();
					} catch (NoSuchElementException e) {
						return;
					}
					
					// The job has already been removed, so it is dropped without counting toward
					// _current.
					if (!admittable()) continue;
					
					_current++;
				} else {
					return;
				}
			}
			
			// The slot is freed in finally even when serve or a callback throws. The exception
			// then ends this loop and reaches the agent.
			try {
				JobClient client = first.getJobClient();
				if (client != null) client.onJobStarted(first, this);
				serve(first);
				if (client != null) client.onJobFinished(first, this);
			} finally {
				synchronized(_queue) {
					_current--;
				}
			}
		}
	}

	/**
	 * Polls every 100 ms until nothing runs, nothing is queued and no caller is blocked in put.
	 */
	public void waitWorkingJob() {
		while (true) {
			synchronized (_queue) {
				if (_current == 0 && _queue.size() == 0 && _hangedup == 0)
					return;
			}
			try {
					Thread.sleep(100);
				} catch (Exception ignore) {
				}
		}
	}

	private static ResourceHeader _header = new ResourceHeader() {
		public String get(int idx) {
			switch (idx) {
				case 0 : return "Max. concurrent jobs";
				case 1 : return "Max. pending async-jobs";
				case 2 : return "No. of working jobs";
				case 3 : return "No. of pending jobs";
				case 4 : return "No. of blocked jobs";
				default :
					return "";
			}
		}
		public int size() {
			return 5;
		}
	};

	public String getPrompt() {
		return "Async-Concurrent information";
	}
	public ResourceHeader getHeader() {
		return _header;
	}
	public int size() {
		return 1;
	}
	public ResourceRecord get(int i) {
		if (i == 0)
			return new Info();
		return null;
	}

	class Info extends ResourceRecord {
		public String get(int idx) {
			switch (idx) {
				// A limit of zero or less shows as unlimited, matching the checks in put and
				// wrapserve.
				case 0 : return (concurrent() <= 0) ? "unlimited" : Integer.toString(concurrent()); 
				case 1 :
					return (bufferlimit() <= -1) ? "unlimited" : Integer.toString(bufferlimit());
				case 2 : return Integer.toString(_current);
				case 3 : return Integer.toString(_queue.size());
				case 4 : return Integer.toString(_hangedup);
				default :
					return "";
			}
		}
		public int size() {
			return 5;
		}
	}
}
