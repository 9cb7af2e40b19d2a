/*
 * Holds delayed jobs in a sorted set and hands each one to a JobAgent when its schedule comes. put
 * sends no-delay jobs straight to the agent and adds the others to the set, waking the dispatch
 * thread. run is that daemon thread started by init: it takes the first job, waits out the time
 * left to its schedule, or removes it and passes it to the agent outside the lock. init must run
 * before put accepts delayed jobs, and term stops and joins the thread before ending the agent.
 */
package com.quavotia.oneoone.framework.threadpool;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.util.OneMemberEnumeration;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.TreeSet;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * JobQueue<br>
 * 
 */
public class JobQueue extends AbstractResource implements Runnable{
	protected static final Logger logger = LogManager.getLogger(JobQueue.class);
	/**
	 * Pending delayed jobs in their Job ordering; the set is also the monitor that put, cancel,
	 * term and the dispatch thread lock and wait on.
	 */
	private TreeSet jobs = new TreeSet();
	/**
	 * False until init, so put drops delayed jobs before init and after term; every loop in run
	 * exits once it turns false.
	 */
	private boolean keepOnRunning = false;
	private JobAgent agent = null;
	private Thread thread;
	public JobQueue(JobAgent agent){
		this.agent = agent;	
		addElement(new ResourceInfo(){
			public String getPrompt() {
				return "No. of jobs";
			}
			public String getValue() {
				int size =0;
				// Reads the size under the lock shared with put and run.
				synchronized(jobs){size = jobs.size();}
				return ""+size;
			}});	
	}
	
	/**
	 * Returns the number of pending jobs.
	 * 
	 * @return Number of pending jobs.
	 */
    public int getPendigJobCount() {
        return this.jobs.size();
    }

	public String getResourceId() {
		return "jobqueue";
	}
	public String getResourceName() {
		return "Job Queue";
	}
	public String getResourceType() {
		return "jobqueue";
	}
	
	public JobAgent getJobAgent(){return agent;}

	protected Enumeration getAdditionInfo() {
		Object[] snapshot;
		// Copies the set under the lock so the inspection table reads a fixed array while the
		// queue keeps changing.
		synchronized(jobs){snapshot = jobs.toArray();}
		return new OneMemberEnumeration(new JobQueueInfoSupport(snapshot));
	}

	/**
	 * JobQueue 초기화
	 *
	 */	
	public void init(){
		synchronized(jobs){
			// Set before the thread starts so run does not exit at once; the agent is initialised
			// first so it can take the jobs the loop hands over.
			keepOnRunning= true;
			agent.init();
			thread = new Thread(this,"JobQueue");
			thread.setDaemon(true);
			thread.start();
		}
	}
	
	/**
	 * JobQueue 종료
	 */	
	public void term(){
		synchronized(jobs){
			// Clearing and notifying under the lock wakes the dispatch thread from either wait,
			// and it then returns on the false flag.
			keepOnRunning=false;
			jobs.clear();
			jobs.notify();
		}
		// Joins the dispatch thread before ending the agent, so the loop hands no further job to
		// an agent that has stopped.
		try{thread.join();}catch(InterruptedException ignore) {}
		agent.term();
	}
	
	/**
	 * queue 에 job 삽입
	 * @param job
	 */	
	public void put(Job job){
		// No-delay jobs skip the set and the lock, even when the queue is not running.
		if(job.isNoDelay()){
			agent.handle(job);
			return;
		}
		synchronized(jobs){
			if(!keepOnRunning) return;
			// A job already marked as queued is refused with a stack dump, so each job sits in the
			// set at most once.
			if(job.isOnList()){
				Thread.dumpStack();
				return;
			}
			
			job.setOnList(true);
			// TreeSet.add returns false when an element comparing equal is present; supplement is
			// called and the add retried until it succeeds.
			while(true!=jobs.add(job))
			{
				job.supplement();
			}
			// Wakes the dispatch thread so it re-reads the first job, which may now be this one.
			jobs.notify();
		}
	}
	
	/**
	 * Queue로부터 Job 제거
	 * 
	 * @param job 제거할 Job
	 */  		
	public void cancel(Job job){
		synchronized(jobs){
			// Removing a job that is not in the set leaves the set unchanged.
			job.setOnList(false);
			jobs.remove(job);
		}
	}
		
	/**
	 * JobQueue 루프
	 */	
	public void run() {
		// The outer loop restarts dispatch after any Throwable is logged.
		while(keepOnRunning){
			try{
			while(keepOnRunning) {
				// now is read once per pass of the middle loop; each break after a wait returns
				// here to refresh it.
				long now = System.currentTimeMillis();
				long next=0L;
				while(keepOnRunning) {
					Job job=null;
					synchronized(jobs) {
						if(!keepOnRunning) return;
						try{
							job = (Job)jobs.first();
						}catch(NoSuchElementException ne){
							// Empty set: waits without a timeout until put or term notifies.
							try{jobs.wait();}catch(Throwable e){}
							break;
						}
						if(null==job) break;
						
						// We will host the jobs, the time of which has come.
						next = job.getJobSchedule();
						if(now<next){
							// Example: now 1000 and schedule 1500 give a 500 ms wait, which a put
							// or term can end earlier.
							try{jobs.wait(next-now);}catch(Throwable ignore){}
							break;}
						job.setOnList(false);
						jobs.remove(job);
						
					}
					// Runs after the lock is released, so put and cancel are not held up while a
					// job is handed over.
					agent.handle(job);
				}
			}
			}catch(Throwable t){
				logger.error(t.getMessage(),t);
				t.printStackTrace();
			}
		}
	}
	
	public boolean indexible() {return false;}
}
