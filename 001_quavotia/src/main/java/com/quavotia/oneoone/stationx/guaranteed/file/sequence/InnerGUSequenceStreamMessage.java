package com.quavotia.oneoone.stationx.guaranteed.file.sequence;

import com.quavotia.oneoone.stationx.guaranteed.QueueException;
import com.quavotia.oneoone.stationx.guaranteed.QueueService;
import com.quavotia.oneoone.stationx.message.impl.InnerStreamMessage;
import com.quavotia.oneoone.stationx.session.IOISession;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;

/**
 *  Inner GM Message Class.
 *  this class represent the sender side entity of GM message.
 */
public class InnerGUSequenceStreamMessage extends InnerStreamMessage {
   
    /**
     * Message file ID of the message in its queue.
     */
    private String name;
    
    /**
     * number of sending
     */
    private int sendCount;

    /**
     * Constructor
     * @param name Message file ID of the message in its queue.
     * @param message stream Set Message
     * @param due Message Expire due time.
     */
    public InnerGUSequenceStreamMessage(String name, IOIStreamMessage message,
            long due) {
        super(message, due);
        this.name = name;
        // The result is ignored here; if the queue cannot be resolved yet, confirmMakeReady tries
        // again later.
        initConfirmDue();
    }

    /**
     * get Message file ID of the message.
     * @return Message file ID of the message.
     */
    public String getName() {
        return name;
    }

    /**
     * set Message file ID of the message.
     * @param name Message file ID of the message.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * get number of sending
     * @return the sendCount
     */
    public int getSendCount() {
        return sendCount;
    }

    /**
     * set number of sending
     * @param sendCount the sendCount to set
     */
    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    /**
     * @see Message#tryAssign(Object)
     */
    @Override
    public synchronized boolean tryAssign(Object session) {
        // Only an unassigned message (status 0) can be taken, and only by a session with a live
        // connection. Otherwise it stays free for another session. Status 2 marks it as owned.
        if (status != 0)
            return false;
        if (null == ((IOISession) session).getConnection())
            return false;
        status = 2;
        owner = session;
        return true;
    }
    
    @Override
    public boolean confirmRequired() {
        return true;
    }
    
    @Override
    public void confirmMakeReady() {
        // confirmReady is set only when the queue resolves. The confirm window then restarts from
        // this moment, not from construction.
        if (initConfirmDue()) confirmReady = true;
    }
    
    @Override
    public void confirm(Object session, boolean confirmed) {
        try {
            // A missing queue or a failing queue.confirm is only logged, never passed back to the
            // session.
            SequenceFileQueue queue = getQueue();
            if (queue != null) 
                queue.confirm(getMessage().getMessageKey().getMessageSequence(), confirmed);
        }
        catch(Exception e) {
            logger.warn("InnerGUSequenceStreamMessage", e);
        }
    }
    
    public void reset() {
        // A message past its due time goes to status 3 instead of 0, so tryAssign will not hand it
        // out again.
        if (System.currentTimeMillis() > this.due) {
            this.status = 3;
        } else {
            this.status = 0;
        }
        this.owner = null;
        SequenceFileQueue queue = getQueue();
        if (queue != null) queue.retry(this);
    }
    
    private boolean initConfirmDue() {
        SequenceFileQueue queue = getQueue();
        if (queue != null) {
            // A TTL of 0 or less stores 0. Example: a TTL of 30 gives now + 30000 ms.
            confirmDue = 0L < queue.getConfirmTTL() ? System.currentTimeMillis() + queue.getConfirmTTL() * 1000L : 0L;
            return true;
        }
        return false;
    }
    
    private SequenceFileQueue getQueue() {
        try {
            // The destination is used as the queue name. A failed lookup yields null, which every
            // caller checks.
            return (SequenceFileQueue)QueueService.getQueue((String)getDestination());
        }
        catch(QueueException e) {
            logger.warn("Invalid destination.");
            return null;
        }
    }
}
