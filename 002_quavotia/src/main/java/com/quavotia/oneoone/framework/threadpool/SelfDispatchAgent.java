/*
 * Has no worker threads, so it keeps no state and reports zero workers, and init and term do
 * nothing. Any Throwable from waiting, the callbacks or a host is logged and traced instead of
 * reaching the caller.
 */
package com.quavotia.oneoone.framework.threadpool;

import com.quavotia.oneoone.framework.trace.Tracker;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * JobAgent that serves each job to its JobHosts in the caller's thread,
 * waiting first until the job's schedule has come.
 */
public class SelfDispatchAgent implements JobAgent{
	protected static final Logger logger = LogManager.getLogger(SelfDispatchAgent.class);
	public void init() {}
	public void term() {}

	public int getIdleWorkers() {return 0;}
	public int getTotalWorkers() {return 0;}

	public void handle(Job job) {
		try{
			while(!job.isNoDelay() && job.getJobSchedule() > System.currentTimeMillis()){
				// Re-checks the schedule after each wait, since a notify on the job can end it
				// early. Example: a schedule 300 ms ahead gives a 300 ms wait.
				synchronized(job) { try {long wait = job.getJobSchedule()-System.currentTimeMillis(); if(wait>0) job.wait(wait);}catch(Throwable ignore){}}
			}
			JobClient client = job.getJobClient();
			Object[] hosts = job.getJobHosts();
			if(hosts==null)return;
			// Hosts are served in array order; one that throws stops the rest, since the catch is
			// outside the loop.
			for(int i=0;i<hosts.length;i++){
				JobHost host = (JobHost)hosts[i];
				if(host instanceof JobHostWrapper) {
					((JobHostWrapper)host).wrapserve(job);
				}else{
					if(client!=null)
						client.onJobStarted(job,host);
					host.serve(job);
					if(client!=null)
						client.onJobFinished(job,host);
				}
			}
		}catch(Throwable t){
			logger.error(t.getMessage(),t);
			Tracker.error("JOBA201E","SelfJobAgent","handle",t);
		}
	}
}
