/*
 * Serves HeartBeatCheckJob while holding a lock on ProcessMonitorService.root, deciding whether
 * the monitored process is still alive.
 */
package com.quavotia.oneoone.framework.service.discovery;

import com.quavotia.oneoone.framework.resource.ResourceHost;
import com.quavotia.oneoone.framework.resource.ResourceProcess;
import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobHost;

class HeartBeatCheckJobHost implements JobHost {

	public void serve(Job job) {
		ResourceHost host;
		ResourceProcess process;
		HeartBeatCheckJob hJob = (HeartBeatCheckJob) job;
		synchronized (ProcessMonitorService.root) {
			host = (ResourceHost) ProcessMonitorService.root.getChild(hJob.host);

			if (host == null) {
				return;
			}
			process = (ResourceProcess) host.getChild(hJob.process);
			if (process == null) {
				return;
			}
			// A different timestamp means this job was created for an earlier entry, so the job
			// ends and is not rescheduled.
			if (!process.getTimeStamp().equals(hJob.timestamp))
				return;
			// A last time of 0 never expires. Example: a last beat at 10000 ms with a term of 2000
			// ms is removed once the clock passes 16000.
			long lastHeartBeatTime = process.getLastHeartBeatTime();
			long heartBeatTerm = process.getHeartBeatTerm();
			long currentTime = System.currentTimeMillis();
			// drop the process once three heartbeat terms have passed without a heartbeat
			if (lastHeartBeatTime != 0
					&& lastHeartBeatTime + heartBeatTerm * 3 < currentTime) {
				host.removeElement(process);
				if (host.getHowManyChildren() == 0) {
					ProcessMonitorService.root.removeElement(host);
				}
				return;
			}
			// A live process has the same job requeued to run again three terms from now.
			hJob.setJobSchedule(currentTime + heartBeatTerm * 3);
			hJob.put();
		}
	}
}
