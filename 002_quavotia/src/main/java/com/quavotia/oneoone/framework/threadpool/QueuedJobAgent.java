/*
 * Dispatches jobs to a pool of worker threads. handle appends a job to a list and wakes the
 * dispatcher thread started by init; run takes each job and, for each of its hosts, picks an idle
 * Agent from waiters and assigns the job and that host to it. Each Agent serves on its own daemon
 * thread, calling the job's client before and after, then returns to waiters through releaseAgent.
 * optimize adds agents up to maxWorkers when none is idle and removes one when idle agents exceed
 * initWorkers; term stops the dispatcher, which then ends the child agents.
 */
package com.quavotia.oneoone.framework.threadpool;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.trace.Tracker;

import java.util.LinkedList;
import java.util.NoSuchElementException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Job Agent
 *
 */
public class QueuedJobAgent extends AbstractResource implements JobAgent, Runnable{
	protected static final Logger logger = LogManager.getLogger(QueuedJobAgent.class);
	/**
	 * Idle agents, guarded by this object's monitor; pickAgent takes from the front and
	 * releaseAgent appends at the back.
	 */
	private LinkedList waiters;
	/**
	 * Jobs handed in but not yet dispatched; also the monitor the dispatcher waits on.
	 */
	private LinkedList jobs;
	private Thread thread;
	private int initWorkers=10;
	private int maxWorkers=100;
	private int norm=0;
	private boolean keepOnRunning = true;
	
	public String getResourceId() {return "jobagents";}
	public String getResourceName() {return "Job Agent Manager";}
	public String getResourceType() {return "jobagents";}
	
	public QueuedJobAgent(int initWorkers, int maxWorkers) {
		this.initWorkers = initWorkers;
		this.maxWorkers = maxWorkers;
		waiters = new LinkedList();
		jobs = new LinkedList();
		addElement(new ResourceInfo(){
			public String getPrompt() {return "No. of pending jobs";}
			public String getValue() {return ""+jobs.size();}});	
	}

	public void setInitWorkers(int initWorkers) {this.initWorkers = initWorkers;}
	public int getInitWorkers() {return initWorkers;}
	
	public int getIdleWorkers() {return waiters.size();}
	public int getTotalWorkers(){return getHowManyChildren();}
	public int getMaxLimitWorkers(){return maxWorkers;}
	public void setMaxLimitWorkers(int maxLimit) {maxWorkers=maxLimit;}
	
	/**
	 * JobAgent 초기화
	 */
	public void init() {
		norm = 0;
		// The dispatcher starts before the workers exist; an early job still gets an agent because
		// pickAgent calls optimize when waiters is empty.
		thread = new Thread(this,"QueuedJobAgent");
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.setDaemon(true);
		thread.start();
		synchronized(this){
			// Creates initWorkers agents while holding this monitor, which guards waiters and
			// which notify in increase needs.
			for(int i=0;i<initWorkers;i++) increase();
		}
	}
	
	/**
	 * JobAgent 종료
	 */
	public void term() {
		// The flag is cleared before notifying so the woken dispatcher leaves its loop; pending
		// jobs are dropped.
		keepOnRunning=false;
		synchronized(jobs){
			jobs.clear();
			jobs.notifyAll();
		}
		try{thread.join();}catch(InterruptedException ignore) {}
	}

	/**
	 * Job 처리
	 */
	public void handle(Job job) {
		synchronized(jobs){
			// Only appends and wakes the dispatcher; the caller does not wait for the job to run.
			jobs.add(job);
			jobs.notify();
		}
	}

	private void increase() {
		// Starts the agent thread, registers it as a child resource and marks it idle; both
		// callers hold this monitor.
		Agent agent = new Agent();
		agent.start();
		addElement(agent);
		waiters.add(agent);
		notify();
	}
	
	private void decrease(){
		try {
			Agent agent=null;
			// Takes the oldest idle agent and ends its thread; an empty waiters list is ignored.
			agent = (Agent)waiters.removeFirst();
			removeElement(agent);
			agent.term();
		}catch(NoSuchElementException ignore){}
	}

	private void optimize(int change)
	{
		// change is 1 from pickAgent when no agent is idle and -1 after a release. Example: with
		// maxWorkers 100 and 100 agents all busy, the call waits here until releaseAgent notifies,
		// then pickAgent retries.
		synchronized(this){
			int idles = waiters.size();
			int total = getHowManyChildren();
			if( change>0&& idles == 0){
				if(total<maxWorkers) {
					increase();
					return;
				} else {
					// 처리된 thread가 없으면 회수를 대기한다.
					try{wait();}catch(Throwable ignore) {}
					return;
				}
			} else if(idles>initWorkers) decrease();
			notify();
			return;
		}
	}

	private Agent pickAgent(){
		// Loops until an idle agent is taken; a null result means term was called while waiting.
		for(;;) {
			try{
				Agent agent;
				synchronized(this){
					agent = (Agent)waiters.removeFirst();
				}
				return agent;
			} catch(NoSuchElementException cont) {
				optimize(1);
				if(!keepOnRunning) return null;
			}
		}
	}

	/**
    * Agent의 job이 끝났을 경우 이를 release pool에 이동한다.
    *
    * @param agent
    *     사용한 Agent.
    */
	protected synchronized void releaseAgent(Agent agent)
	{
		synchronized(this){
			// The agent goes to the end of waiters and notify wakes a dispatcher blocked in
			// optimize; optimize(-1) may then shrink the pool.
			waiters.addLast(agent);
			notify();
		}
		optimize(-1);
	}

	/**
    * This method is executed in QueuedJobAgent's own thread.
    * It finds idle agent and dispatches the job to it.
    * If there's no idle agent then it blocks the process, by
    * default.
    */
	public void run(){
		Job job=null;
		while(keepOnRunning) {
			synchronized(jobs){
				if(!keepOnRunning) break;
				// check if there's any job coming in
				try{job = (Job)jobs.removeFirst();}
				catch(NoSuchElementException ne){
					try{jobs.wait();}catch(Throwable ignore){}
					continue;
				}
				if(null==job) continue;
			}
			// One agent per host, so a job with three hosts runs on three agents at once; a null
			// host array skips the job.
			Object[] hosts = job.getJobHosts();
			if(hosts==null) continue;
			for(int i=0;i<hosts.length;i++) {
				// First, pick up one of idle agent
				Agent agent = pickAgent();
				// Stopping while waiting for an agent leaves the remaining hosts unserved.
				if(agent==null) break;
				agent.assign(job,(JobHost)hosts[i]);
			}
			job = null;	
		}
		try {
			// Removes child 0 and ends it until removeChild throws ArrayIndexOutOfBoundsException
			// on an empty list, then clears waiters.
			for(;;) {
				Agent agent = null;
				synchronized(this){
					agent = (Agent)super.removeChild(0);
				}
				agent.term();
			}
		}catch(ArrayIndexOutOfBoundsException ignore){
			synchronized(this) {waiters.clear();}
		}
	}

	/**
	 * This nested class represents an agent that handles one job at a time.
	 */
	class Agent extends AbstractResource implements Runnable
	{
		protected final String STATE_IDLE    = "idle";
		protected final String STATE_RUNNING = "running"; 
		protected final String STATE_TERM    = "terminated"; 
		
		private Job job = null;
		private JobHost host = null;
		private boolean keepOnRunning = true;
		private Thread thread;
		/**
		 * Used as the prompt of the first info element, whose value is worked out from job.
		 */
		private String status = STATE_IDLE;
		
		/**
		 * Agent 생성자
		 */
		public Agent() {
			thread = new Thread(this,"JobAgent");
			thread.setDaemon(true);
			thread.setPriority(Thread.MAX_PRIORITY);

			setParent(QueuedJobAgent.this);

			// additional components

			addElement(new ResourceInfo(){
				public String getPrompt() {return status;}
				public String getValue() {
					if(job==null) return STATE_IDLE;
					return STATE_RUNNING;
				}
			});
			addElement(new ResourceInfo(){
				public String getPrompt() {return "Serving Job";}
				public String getValue() {
					// Copies job to a local so a reset to null between the check and the use does
					// no harm.
					Job temp= job;
					if(temp==null) return "";
					return temp.getClass().getName();
				}
			});
			addElement(new ResourceInfo(){
				public String getPrompt() {return "Job Client";}
				public String getValue() {
					Job temp= job;
					if(temp==null) return "";
					if(temp.getJobClient()==null) return "";
					return temp.getJobClient().getClass().getName();
				}
			});
		}

		public void start(){thread.start();}

		public Thread getThread(){return thread;}

		public boolean indexible() {return false;}

		public String getResourceName() {
			if(job==null) return STATE_IDLE;
			String running = job.getClass().getName();
			return running.substring(running.lastIndexOf(".")+1);
		}
		public String getResourceType() {return "jobagent";}
			
		/**
		 * 지정한 Job을 지정한 JobHost에게 전달한다.
		 * 동기화 메소드.
		 *  
		 * @param job
		 *     실행할 Job. 
		 * @param host
		 *     실행을 시킬 JobHost.
		 */
		public synchronized void assign(Job job, JobHost host)
		{
			// The agent is idle when called, since pickAgent took it from waiters; notifyAll wakes
			// run from its wait.
			this.job = job;
			this.host = host;
			notifyAll();
		}

		/**
		 * JobAgent 종료(쓰레드의 run메시지가 빠져 나올 수 있도록 keepOnRunning flag 를 false로 set) 한다.
		 * 동기화 메쏘드.
		 */
		public synchronized void term() {
			keepOnRunning=false;
			notifyAll();
		}

		/**
		 * Thread run
		 * Job을 JobHost에게 전달한다.
		 */
		public synchronized void run(){
			// Holds the agent's monitor except inside wait, so assign and term block while a job
			// is served.
			while(this.keepOnRunning) {
				if(job!=null && host!=null){
					status="running";
					try {
						JobClient client = this.job.getJobClient();
						// A JobHostWrapper gets the job through wrapserve, and the client
						// callbacks are not made here.
						if(host instanceof JobHostWrapper){
							((JobHostWrapper)host).wrapserve(job);
						}else{
							if(client!=null) client.onJobStarted(job,host);
							host.serve(job);
							if(client!=null) client.onJobFinished(job,host);
						}
					} catch(Throwable t){
						// Failures are logged and traced so the agent still resets and goes back
						// to the pool.
						logger.error(t.getMessage(),t);
						Tracker.error("JOBA101E","QueuedJobAgent","run",t);
					}
					// Reset before releaseAgent so the agent is idle by the time the dispatcher
					// can pick it again.
					job = null;
					host = null;
					status="idle";
					QueuedJobAgent.this.releaseAgent(this);
				}
				// A job assigned before this thread first locks the monitor is still served,
				// because the fields are checked before waiting.
				if(this.keepOnRunning) try{wait();}catch(Throwable ignore){logger.warn(ignore.getMessage(),ignore);}
			}
			status = STATE_TERM;
		}
	}
}
