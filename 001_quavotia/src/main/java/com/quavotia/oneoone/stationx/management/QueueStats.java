/*
 * Snapshot of a queue's name, creation time, size and traffic counters, taken once at construction
 * from either an InterQueue or a MsgQueue; consumerCount keeps -1 in both forms.
 */
package com.quavotia.oneoone.stationx.management;

import com.quavotia.oneoone.stationx.inter.InterQueue;
import com.quavotia.oneoone.stationx.queue.model.MsgQueue;

public class QueueStats {
	private String name;
	private long createTime;
	private int size;
	private long in;
	private long out;
	private long expired;
	private long overrun=-1;
	private int consumerCount=-1;

	public QueueStats( InterQueue queue){
		name = queue.getName();
		createTime = queue.getCreatedTime();
		size = queue.size();

		this.in = queue.getInCount();
		this.out = queue.getOutCount();
		this.expired = queue.getExpiredCount();
		this.overrun = queue.getOverrunCount();
	}
	
	public QueueStats( MsgQueue queue ) {
		name = queue.getQueueName();
		createTime = queue.getCreateTime();
		size = queue.size();

		this.in = queue.getProcessedCount();
		// out is derived as processed minus everything still queued, expired or overrun: 10
		// processed, 3 queued, 2 expired and 1 overrun give 4. This constructor leaves overrun at
		// -1.
		this.out = queue.getProcessedCount()-(queue.size()+queue.getExpiredCount()+queue.getOverrunCount());
		this.expired = queue.getExpiredCount();
	}
}
