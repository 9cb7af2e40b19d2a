/*
 * Keeps a pool of daemon worker threads, each an Agent, and runs each host of a job on its own
 * idle agent. The children list holds every agent, and waiters holds the idle ones. handle takes
 * one idle agent per host, growing the pool up to maxWorkers or waiting on this object when the
 * pool is full. After its job, an agent returns itself to waiters, and idle agents beyond
 * initWorkers are stopped. Both lists change only while this object's monitor is held.
 */
package com.quavotia.oneoone.framework.threadpool;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.trace.Tracker;

import java.util.LinkedList;
import java.util.NoSuchElementException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class DefaultJobAgent extends AbstractResource implements JobAgent {
	
	protected static final Logger logger = LogManager.getLogger(DefaultJobAgent.class);

	private LinkedList waiters;
	private int initWorkers = 10;
	private int maxWorkers = 100;
	
	private boolean keepOnRunning = true;

	public DefaultJobAgent(int initWorkers, int maxWorkers) {
		this.initWorkers = initWorkers;
		this.maxWorkers = maxWorkers;
		this.waiters = new LinkedList();
	}

	public String getResourceId(){
		return "jobagents";
	}
	public String getResourceName() {
		return "Job Agent Manager";
	}

	public String getResourceType() {
		return "jobagents";
	}

	//=================================================
	public void setInitWorkers(int initWorkers) {
		this.initWorkers = initWorkers;
	}

	public int getInitWorkers() {
		return initWorkers;
	}

	public int getIdleWorkers() {
		return waiters.size();
	}

	public int getTotalWorkers() {
		return getHowManyChildren();
	}

	public int getMaxLimitWorkers() {
		return maxWorkers;
	}
	public void setMaxLimitWorkers(int maxLimit) {
		this.maxWorkers = maxLimit;
	}
	//=================================================
	
	public void init() {
		synchronized(this) {
			for (int i = 0; i < initWorkers; i++) increase();
		}
	}
	
	public void term() {
		keepOnRunning = false;
		
		try {
			// Removes and stops agents until removeChild(0) throws ArrayIndexOutOfBoundsException,
			// then clears the idle list. keepOnRunning is cleared first so that pickAgent stops
			// looping.
			while (true) {
				Agent agent = null;
				synchronized(this) {
                    agent = (Agent)removeChild(0);
				}
				agent.term();
			}
		} catch (ArrayIndexOutOfBoundsException ignore) {
			synchronized(this) {
				waiters.clear();
			}
			
		}
	}
	
	
	//Caution : this must be called in safe thread state
	private void increase() {
		try {
			// Starts the thread before listing the agent as idle. Its run loop checks for a job
			// before waiting, so an assign made at any time is picked up. notify releases one
			// caller waiting in optimize.
			Agent agent = new Agent();
			agent.start();
			addElement(agent);
			waiters.add(agent);
			this.notify();
		} catch (Throwable t) {
			logger.fatal(t.getMessage(),t);
		}
	}	
		
	//Caution : this must be called in safe thread state
	private void decrease() {
		try {
			Agent agent = null;
			// With no idle agent, removeFirst throws and the catch leaves the pool unchanged.
			agent = (Agent)waiters.removeFirst();
			removeElement(agent);
			
			agent.term();
		} catch (Throwable ignore) {
		}
	}

	private void optimize(int var) {
		
		synchronized(this) {
			int idles = waiters.size();
			int total = getHowManyChildren();

			// Example with maxWorkers 100: if all 100 agents are busy, the caller waits until
			// releaseAgent or increase notifies; if there are only 60 agents, one more is added
			// instead.
			if (var > 0 && idles == 0) {
				if (total < maxWorkers) increase();
				else try {
					wait();
				} catch (Throwable ignore) {
				}
			} else {
				// Stops at most one surplus agent per call: with initWorkers 10 and 11 idle, one
				// is stopped.
				if (idles > (initWorkers)) decrease();
				notify();
			}
		} 
	}
	
	private Agent pickAgent() {

		// Loops until an idle agent is free. Each miss calls optimize(1), which either adds an
		// agent or blocks. After term it returns null.
		while (true) {
			try {
				synchronized(this) {
					return (Agent)waiters.removeFirst();
				}
			} catch (NoSuchElementException cont) {
			}
			optimize(1); //increase
			if (!keepOnRunning) return null;
		}
	}
	
	protected synchronized void releaseAgent(Agent agent) {
		synchronized(this) {
			waiters.addLast(agent);
			this.notify();
		}
		optimize(-1); //decrease
	}
	
	public void handle(Job job) {
		
		Object[] hosts = job.getJobHosts();

		// Hosts are served in parallel, one agent each. A null agent after term drops the
		// remaining hosts.
		if (hosts != null)
		for (int i = 0; i < hosts.length; i++) {
			Agent agent = pickAgent();
			if (agent == null) return;
			agent.assign(job, (JobHost) hosts[i]);
		}
	
	}
	
	private class Agent extends AbstractResource implements Runnable {

		protected final String STATE_IDLE = "idle";
		protected final String STATE_RUNNING = "running";
		protected final String STATE_TERM = "terminated";

		private Job job = null;
		private JobHost host = null;
		private boolean keepOnRunning = true;
		private Thread thread;
		private String status = STATE_IDLE;
		public Agent() {
			
			thread = new Thread(this, "JobAgent");
			thread.setDaemon(true);
			thread.setPriority(Thread.MAX_PRIORITY);

			setParent(DefaultJobAgent.this);

			// The three entries report the state, job class and client class. The last two read
			// job once into temp so that a concurrent reset can't null it between their checks.
			addElement(new ResourceInfo() {
				public String getPrompt() {
					return status;
				}
				public String getValue() {
					if (job == null) return STATE_IDLE;
					return STATE_RUNNING;
				}
			});

			addElement(new ResourceInfo() {
				public String getPrompt() {
					return "Serving Job";
				}
	
				public String getValue() {
					Job temp = job;
	
					if (temp == null) return "";
					return temp.getClass().getName();
				}
			});
	
			addElement(new ResourceInfo() {
				public String getPrompt() {
					return "Job Client";
				}
	
				public String getValue() {
					Job temp = job;
		
					if (temp == null) return "";
					if (temp.getJobClient() == null) return "";
					return temp.getJobClient().getClass().getName();
				}
			});
	
		}

		public void start() throws VirtualMachineError {
			thread.start();
		}
		
		public Thread getThread() {
			return thread;
		}

		public boolean indexible() {
			return false;
		}

		public String getResourceName() {
			if (job == null) return STATE_IDLE;
			String running = job.getClass().getName();
			// Example: com.x.MailJob shows as MailJob. A name with no dot stays whole, since
			// lastIndexOf gives -1.
			return running.substring(running.lastIndexOf(".") + 1);
		}
		public String getResourceType() {
			return "jobagent";
		}
		public synchronized void assign(Job job, JobHost host) {
			this.job = job;
			this.host = host;
			notifyAll();
		}

		public synchronized void term() {
			keepOnRunning = false;
			notifyAll();
		}

		/**
		 * Holds the agent's monitor except inside wait, so assign and term change job, host or
		 * keepOnRunning only while this thread waits.
		 */
		public synchronized void run() {
			while (keepOnRunning) {
				if (job != null && host != null) {
					status = STATE_RUNNING;
					
					try {
						JobClient client = job.getJobClient();
						// A JobHostWrapper gets the job through wrapserve and fires client
						// callbacks itself. Other hosts get the callbacks here, around serve.
						if (host instanceof JobHostWrapper) ((JobHostWrapper) host).wrapserve(job);
						else {
							if (client != null) client.onJobStarted(job, host);
							
							host.serve(job);
							
							if (client != null) client.onJobFinished(job, host);
						}
					} catch (Throwable t) {
						// Any Throwable from the host is logged, so the thread survives and still
						// returns to the idle list.
						logger.error(t.getMessage(),t);
						Tracker.error("JOBA101E", "DefaultJobAgent", "run", t);
					}
					
					job = null;
					host = null;

					status = STATE_IDLE;
					releaseAgent(this);
				}

				// Skips the wait once term has run, so the loop exits without needing another
				// notify.
				if (keepOnRunning) {
					try {					
						wait();
					} catch (Throwable t) {
						logger.warn(t.getMessage(),t);
					}
				}
			}
			status = STATE_TERM;
		}
	}
	
}
