/*
 * Shows a snapshot array of queued jobs as a three-column table: time left until each job's
 * schedule, its subject, and its client's class name without the package. Info rows are built on
 * demand and read the shared array by index each time a cell is asked for.
 */
package com.quavotia.oneoone.framework.threadpool;

import com.quavotia.oneoone.framework.resource.ResourceHeader;
import com.quavotia.oneoone.framework.resource.ResourceInfotable;
import com.quavotia.oneoone.framework.resource.ResourceRecord;

public class JobQueueInfoSupport extends ResourceInfotable{
	ResourceHeader header = new Header();
	Object[] jobs;
	public JobQueueInfoSupport(Object jobs[]){this.jobs=jobs;}

	public String getPrompt() {return "Queue inspection";}
	public ResourceRecord get(int i) {return new Info(i);}
	public int size() {return jobs.length;}
	public ResourceHeader getHeader() {return header;}
	
	class Header extends ResourceHeader
	{
		public String get(int idx) {
			switch(idx){
			case 0: return "Time left";
			case 1: return "Job";
			case 2: return "Client";
			}
			// Any column index other than 0 to 2 gives empty text.
			return "";
		}
		public int size() {return 3;}
	}
	class Info extends ResourceRecord
	{
		int record;
		Info(int idx) {
			if(jobs.length<idx || 0>idx) record = 0;
			record = idx;
		}
		public String get(int idx) {
			switch(idx){
			case 0: {
		    	long left = ((Job)jobs[record]).getJobSchedule()-System.currentTimeMillis();
		    	// Example: 2500 ms left gives "2 sec 500 milli-sec"; an overdue job shows negative
		    	// parts.
		    	return ""+(left/1000)+" sec "+left%1000L+" milli-sec";
			}
			case 1: return ((Job)jobs[record]).getJobSubject();
			case 2: {
				Object client = ((Job)jobs[record]).getJobClient();
				if(client==null) return "";
				String cliname = client.getClass().getName();
				// Keeps the text after the last dot; with no dot lastIndexOf gives -1 and the
				// whole name is kept.
				return cliname.substring(cliname.lastIndexOf('.')+1);
			}
			}
			return "";
		}
		public int size() {return 3;}
	}
}
