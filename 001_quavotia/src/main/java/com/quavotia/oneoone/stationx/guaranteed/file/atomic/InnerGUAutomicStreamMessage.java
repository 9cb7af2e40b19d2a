/*
 * Wraps one file of an AtomicFileQueue as an in-flight inner message that always requires
 * confirmation. It finds its queue through QueueService using its destination and passes
 * confirm-readiness, confirm results and resets back to that queue by sequence.
 */
package com.quavotia.oneoone.stationx.guaranteed.file.atomic;

import com.quavotia.oneoone.stationx.guaranteed.QueueService;
import com.quavotia.oneoone.stationx.message.impl.InnerStreamMessage;
import com.quavotia.oneoone.stationx.session.IOISession;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;

public class InnerGUAutomicStreamMessage extends InnerStreamMessage {

    private int sendCount = 0;
    
	public InnerGUAutomicStreamMessage(IOIStreamMessage message,
			long due) {
		super(message, due);
	}

    public int getSendCount() {
        return sendCount;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

	/**
	 * Only an unassigned message (status 0) can be claimed, and only by a session with a
	 * connection; success sets status 2 and records the owner.
	 */
	public synchronized boolean tryAssign(Object owner) {
        if (status != 0)
            return false;
        if (null == ((IOISession) owner).getConnection())
            return false;
        
        status = 2;
        this.owner = owner;
        return true;
    }

    public boolean confirmRequired()
    {
        return true;
    }

    public void confirmMakeReady()
    {
        try {
        	AtomicFileQueue queue = (AtomicFileQueue)QueueService.getQueue((String)getDestination());
			if (null != queue) {
				queue.moveToConfirmQueue(this);
				// confirmTTL is multiplied by 1000 and added to the millisecond clock: 30 gives a
				// deadline 30000 ms ahead; zero or less stores 0.
				if (0 < queue.getConfirmTTL())
					confirmDue = System.currentTimeMillis() + queue.getConfirmTTL() * 1000;
				else
					confirmDue = 0;
				confirmReady = true;
			}
		} catch (Exception e) {
            logger.error("confirmMakeReady", e);
		}
    }

    public void confirm(Object session, boolean confirmed)
    {
		try {
			AtomicFileQueue queue = (AtomicFileQueue)QueueService.getQueue((String)getDestination());
			if (null != queue) {
				// Forwards the outcome by sequence; the queue queues a ConfirmJob.
				queue.confirm(this.getMessage().getMessageKey().getMessageSequence(), confirmed);
			}
		} catch (Exception e) {
			logger.warn("InnerGUAtomicStreamMessage", e);
		}
    }

    public void reset()
    {
    	// Past its due time the message gets status 3, otherwise 0 so it can be claimed again; the
    	// queue then retries or requeues it.
    	if (System.currentTimeMillis() > due)
	        status = 3;
    	else
    		status = 0;
        owner = null;

        try {
        	AtomicFileQueue queue = (AtomicFileQueue)QueueService.getQueue((String)getDestination());
			if (null != queue)
				queue.retry(this);
		} catch (Exception e) {
			logger.warn("InnerGUAtomicStreamMessage", e);
		}        
    }
}
