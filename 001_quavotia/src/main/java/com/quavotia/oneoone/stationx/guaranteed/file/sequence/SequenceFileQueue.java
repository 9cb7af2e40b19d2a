/*
 * Keeps guaranteed sequence messages as files in a storage directory, holds their file IDs in msgs
 * in order, and hands them one at a time to the broker's guaranteed unicast or multicast queue
 * managers. add stores a file and calls tick(), which schedules the single TickJob; serve runs
 * sendGUMessageIfPossible, which turns the head file into the current message. A unicast message
 * stays current until confirm() deletes its head file or drops it, or until its expiry or confirm
 * due passes. Three locks split the shared state: msgs guards the ID list, currentMessageLock
 * guards current, and tickJob guards tickJobStatus. start() must run before add(), which rejects
 * messages unless the service is started.
 */
package com.quavotia.oneoone.stationx.guaranteed.file.sequence;

import com.quavotia.oneoone.framework.service.Service;
import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobEnvironment;
import com.quavotia.oneoone.framework.threadpool.JobException;
import com.quavotia.oneoone.framework.threadpool.JobHost;
import com.quavotia.oneoone.stationx.guaranteed.QueueException;
import com.quavotia.oneoone.stationx.guaranteed.file.FileQueue;
import com.quavotia.oneoone.stationx.guaranteed.file.FileQueueManager;
import com.quavotia.oneoone.stationx.message.Message;
import com.quavotia.oneoone.stationx.queue.model.MsgConsumerNotFoundException;
import com.quavotia.oneoone.stationx.transport.parser.DeliveryType;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.stationx.transport.parser.StreamSendMessage;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * File based Squence Queue Implmentation.
 */
public class SequenceFileQueue extends AbstractSequenceFileQueue implements SequenceFileQueueMBean, JobHost {
	private static final Logger traceLogger = LogManager.getLogger("com.quavotia.trace");
	
	/**
	 * Property key under the INFO map where add() stamps each message's arrival time.
	 */
	static private final String INTIME = "__INTIME__";
	static private final String  INFO = "information";
	
	/**
	 * States of TickJob, changed only under the tickJob monitor: idle, queued to run, and running
	 * a pass.
	 */
	private static final int NO_TICKJOB_SCHEDULED = 0;
	private static final int TICKJOB_SCHEDULED = 1;
	private static final int TICKJOB_IS_RUNNING = 2;
	
    /**
     * Milliseconds to wait after a consumer-not-found failure before the current message is
     * offered again.
     */
    private static final int SUPPRESS_RESEND_TIME = 10000;

    private int tickJobStatus;
    /**
     * Both fields are read by haveToResendCurrentMessage and set in sendGUMessageIfPossible when
     * no consumer was found.
     */
    private long lastConsumerNotFoundExceptionTime;
    private boolean consumerNotFoundExceptionOccured;
    
    /**
     * Built once per queue, so every tick() schedules the same job object, and its monitor guards
     * tickJobStatus.
     */
    private TickJob tickJob;

    /**
     * Guards current against the sender pass, confirm callbacks and retry, which run on different
     * threads.
     */
    private final Object currentMessageLock = new Object();

    public SequenceFileQueue(String name, String storage, String confirmMode,
            String domainMode, String logOnTrace, String startMode,
            long confirmTTL, int boundWarning, String desc,
            FileQueueManager parent) throws QueueException 
    {
    		super(name,storage,confirmMode,domainMode,logOnTrace,startMode,confirmTTL,boundWarning,desc,parent);
            tickJobStatus = NO_TICKJOB_SCHEDULED;
            consumerNotFoundExceptionOccured = false;
           
            tickJob =  new TickJob(this);
    }
	
    /**
     * Add stream message to the queue.
     */
	@Override
	public void add(Object o) throws QueueException {
		// The checks run in this order: running state, pending limit, bound refresh, and then the
		// message type. A failure throws before a sequence number is used.
		if (getStatus() != Service.STATUS_STARTED) {
            throw new QueueException("Service is not running.");
        }
        checkPendingLimit();
        checkBoundWarning();
        validateMessage(o);
		try {
			// The sequence increment and the list append share one lock, so IDs in msgs stay in
			// the order their sequences were given.
			synchronized (msgs) {
				IOIStreamMessage msg = (IOIStreamMessage)o;
				msg.getMessageKey().setMessageSequence(++lastSequence);
								
				msg.putMapProperty(INFO, INTIME, FileQueue.dateFormat.format(new Date(System.currentTimeMillis())));
				
                String messageFileID = storeMessageToFile(msg);
                msgs.add(messageFileID);
                inCount++;
				traceLogger.debug("Guaranteed msg add![" + getName() + "/"
						+ messageFileID + "]");
			}
	        // Called outside the msgs lock, so the sender pass can start while other adds wait.
	        tick();
			if (balanceTerm > 0) Thread.sleep(balanceTerm);
		} catch (Exception e) {
			logger.error("Guaranteed msg add fail![" + getName() + "]", e);
			throw new QueueException(e);
		}
	}
	
	@Override
	public void confirm(long sequence, boolean confirmed) throws QueueException {
		// A positive confirm deletes the file only if it is still the head of msgs; a negative one
		// drops current so the next pass rebuilds and resends it. Either way tick() runs a new
		// pass.
		try {
			if (confirmed)
				moveout(sequence);
			else
				clearCurrent(sequence);
		} catch(Exception e) {
			logger.error(getName() + ".confirm() - Confirm error", e);
		}
		finally {
		    tick();
		}
	}

	private void clearCurrent(long sequence) {
		// current is dropped whether or not the sequence matches; delete() is called only on a
		// match.
		synchronized (currentMessageLock) {
            if (null != current && current.getMessage().getMessageKey().getMessageSequence() == sequence)
            	current.delete();
			current = null;
        }
	}
	
    /**
     * delete message file.
     */
    public synchronized void expire(Object o) {
        // Shares deleteMessageFile's rule: the ID is removed only if it is the head of msgs, and
        // only then is expiredCount raised.
        if (deleteMessageFile((String) o))
            expiredCount++;
    }
    
    private void moveout(long sequence) {
        // Maps the confirmed sequence back to its file ID, then deletes only if that ID is still
        // the head.
        String messageFileID = getMessageFileID(sequence);
        if (deleteMessageFile(messageFileID)) {
            traceLogger.debug("Guaranteed msg out![" + getName() + "/" + messageFileID + "]");
            outCount++;
        }
    }
    
    /**
     * Move out message from queue.
     */
    public void moveout(Object o) {
        String messageFileID = (String) o;
        if (deleteMessageFile(messageFileID)) {
            traceLogger.debug("Guaranteed msg out![" + getName() + "/"
                    + messageFileID + "]");
            outCount++;
        }
    }
    

	/**
     * remove message file.
     */
    public void remove(Object o) {
        // Counts into deleteCount, which getOverrunCount reports; the sender pass uses it for
        // messages that failed to send.
        if (deleteMessageFile((String) o))
        	deleteCount++;
    }
    
    public void retry(Message job) {
    	synchronized (currentMessageLock) {
    		// Reached from InnerGUSequenceStreamMessage.reset(); a message that is no longer
    		// current is ignored, so a late reset cannot disturb the next message.
    		if (job != null && job == current) {
    			current.delete();
    			current = null;
    			tick();
    		}
    	}
    }
    
    public void tick() {
        synchronized (tickJob) {
        	// Several calls during one pass collapse into a single rerun. For example, if three
        	// confirms arrive while the job is RUNNING, the status becomes SCHEDULED once and
        	// serve loops one more time.
        	switch(tickJobStatus) {
        		case NO_TICKJOB_SCHEDULED:
        			tickJobStatus = TICKJOB_SCHEDULED;
        			tickJob.put();
        			break;
        		case TICKJOB_SCHEDULED:
        			break;
        		case TICKJOB_IS_RUNNING:
        			tickJobStatus = TICKJOB_SCHEDULED;
        			break;
        	}
        }
    }

    public void serve(Job job) {
    	while(true) {
	    	synchronized (tickJob) {
	    		// serve assumes tick() set SCHEDULED before the job was put; any other state ends
	    		// the call without sending.
	    		if (tickJobStatus != TICKJOB_SCHEDULED) {
	    			logger.error("GU Queue [" + getName() + "] tick status corrupted");
	            	return;
	    		}
	    		tickJobStatus = TICKJOB_IS_RUNNING;
	    	}
    		try {
    			sendGUMessageIfPossible();
    		}
    		catch(Throwable t) {
    			// Catching Throwable ensures the status block below always runs, so the status
    			// cannot stay RUNNING and block every later tick() from scheduling.
    			logger.warn("Unknown error",t);	// to keep tickJobStatus clean.
    		}
	        synchronized (tickJob) {
	        	// A tick() during the pass set the status back to SCHEDULED, so another pass
	        	// starts.
	        	if (tickJobStatus == TICKJOB_SCHEDULED)
	        		continue;
	        	tickJobStatus = NO_TICKJOB_SCHEDULED;
	        }
   			return;
    	}
    }

    /**
     * The tick that sends the backlog comes after start() has set status 1, which
     * sendGUMessageIfPossible requires.
     */
    public synchronized void start() throws QueueException {
        super.start();
        tick();
    }

    /**
     * Load message files and ready for serve.
     */
    protected void doStart() throws QueueException {
        // Order matters: stats are cleared, files reloaded and lastSequence rebuilt before
        // registering.
        clearQueueStats();
        // Files are loaded in implComparator order, and analyzeQueueStats reads the last one as
        // the highest sequence.
        loadMessageIDFromDiskStorage();
        analyzeQueueStats();
        try {
            // Registered only after the state is rebuilt, so jobs for this subject do not see a
            // half-loaded queue.
            JobEnvironment.register(getQueueJobSubject(), this);
        }
        catch (JobException je) {
            throw new QueueException(je);
        }
    }

    protected void doStop() throws QueueException {
    	try {
    		JobEnvironment.unregister(getQueueJobSubject(), this);
    	}
    	catch (JobException je) {
    		throw new QueueException(je);
    	}
        // Unregistering first stops new jobs before current and the counters are cleared.
        clearQueueStats();
    }

    /**
     * Load message files
     * 
     * @throws QueueException
     */
    private void loadMessageIDFromDiskStorage() throws QueueException {
        FileQueue.checkStorage(storage);
        File[] files = new File(getStorage()).listFiles(FileQueue.filter);
        if (null == files || 0 >= files.length)
            return;
        // The sorted set orders IDs from all files, and it also merges files whose names share the
        // same 16-character ID.
        TreeSet<String> loadedMessageFileIDs = new TreeSet<String>(implComparator);
        for (int i = 0; i < files.length; i++) {
            String messageID = getMessageID(files[i]);
            loadedMessageFileIDs.add(messageID);
        }
        Iterator it = loadedMessageFileIDs.iterator();
        while (it.hasNext())
            msgs.add(it.next());
    }
    
    /**
     * gather static information of this queue.
     */
    private void analyzeQueueStats() {
        storagedCount = msgs.size();
        int lastIndex = msgs.size() > 0 ? msgs.size() - 1 : msgs.size();
        // File IDs are numeric, so the last one in sort order becomes lastSequence. With files
        // 0000000000000007 and 0000000000000012, the next add gets sequence 13.
        lastSequence = (msgs.isEmpty()) ? 0 : Long.parseLong((String) msgs.get(lastIndex));
    }

    /**
     * clear up the queue status statitcs.
     */
    private void clearQueueStats() {
    	current = null;
        msgs.clear();
        inCount = 0;
        outCount = 0;
        deleteCount = 0;
        expiredCount = 0;
        storagedCount = 0;
    }

    /**
     * validate message object before adding.
     * @param message
     * @throws QueueException
     */
    private void validateMessage(Object message) throws QueueException {
        if (false == message instanceof IOIStreamMessage) {
            throw new QueueException("Not a message");
        }
        IOIStreamMessage msg = (IOIStreamMessage) message;
        short type = msg.getMessageKey().getDeliveryType();
        // Inner-domain queues accept only inner delivery types, and all other modes only inter
        // ones; a mismatch is logged and rejected.
        if (domainMode == FileQueue.DOMAIN_MODE_INNER) {
        	if (false == DeliveryType.isInnerMessage(type)) {
        		logger.warn("Guaranteed msg is not inner domain mode![" + getName() + "]");
        		throw new QueueException("Guaranteed msg is not inner domain mode![" + getName() + "]");
        	}
        }
        else {
        	if (false == DeliveryType.isInterMessage(type)) {
        		logger.warn("Guaranteed msg is not inter domain mode![" + getName() + "]");
        		throw new QueueException("Guaranteed msg is not inter domain mode![" + getName() + "]");
        	}
        }
    }

    private void checkPendingLimit() throws QueueException {
        // A limit of zero or less turns the check off. With a limit of 100, the add that finds 100
        // pending is rejected.
        if (maxPaddingLimit > 0 && maxPaddingLimit <= getPendingCount()) {
            logger.warn("Guaranteed queue(" + getName()
                    + ") tear off pandding limit(" + getPendingCount() + ")");
            throw new QueueException("Guaranteed queue(" + getName()
                    + ") tear off pandding limit(" + getPendingCount() + ")");
        }
    }

    private void checkBoundWarning() {
        refreshState();
    }
    
    long lastPutTime = 0;
    /**
     * Try send gm Message to queue broker
     */
    private void sendGUMessageIfPossible() {
    	synchronized(currentMessageLock) {
    		// A current message past its expiry or confirm due is dropped first, so the loop below
    		// builds a fresh one from the head file.
    		if (current != null) {
    			if (current.isExpired()) {
    				current.delete();
    				current = null;
    			}
    			else if (current.getConfirmDue() < System.currentTimeMillis()) {
    				current.delete();
    				current = null;
    			}
    		}
	        try {
	            while (status == Service.STATUS_STARTED && !msgs.isEmpty()) {
	                try {
	                	// A current message that is still pending returns the pass unless a
	                	// consumer was missing for long enough. This keeps unicast to one
	                	// outstanding message until it is confirmed.
	                	if (current == null) {
	                		current = peekFirstStreamSendMessage();
	                	}
	                	else {
	                		if (!haveToResendCurrentMessage())
	                			return;
	                	}
                		
	                    // current.confirm calls back into confirm(), which deletes the head file,
	                    // drops current and calls tick(). The loop then moves straight to the next
	                    // message.
	                    if (current != null && DeliveryType.isGuaranteedMulticast(current.getMessage().getMessageKey().getDeliveryType())) {
	                    	// every tuner of a multicast gets its own copy: handed on, the file is done
	                    	if (getTuners().length == 0)
	                    		throw new MsgConsumerNotFoundException();
	                    	getMessageBroker().getGuaranteedMulticastMsgQueueManager().putMessage(current);
	                    	current.confirm(this, true);
	                    	current = null;
	                    	continue;
	                    }
	                    if (current != null) {
	                    	// current stays set after this, and the flag is cleared below. The
	                    	// next iteration therefore finds haveToResend false and returns to
	                    	// wait for the confirm.
	                    	getMessageBroker().getGuaranteedUnicastMsgQueueManager().putMessage(current);
	                    }
	                    consumerNotFoundExceptionOccured = false;
	                }
	                catch (IndexOutOfBoundsException e) {
	                    logger.debug("Guaranteed queue[" + getName() + "] is empty - serve()");
	                }
	                catch (MsgConsumerNotFoundException nfe) {
	                    logger.debug("Guaranteed queue[" + getName() + "] consumer not found - serve()");
	                    // current keeps the message that found no consumer. The next iteration
	                    // returns because fewer than 10000 ms have passed, and a later pass
	                    // resends it.
	                    lastConsumerNotFoundExceptionTime = System.currentTimeMillis();
	                    consumerNotFoundExceptionOccured = true;
	                }
	                catch (Exception e) {
	                    try {
		                    if (null == current) 
		                        logger.debug("Guaranteed queue["+ getName()+ "] " + e.getMessage() + " - serve()", e);
		                    else {
		                        // Any other failure removes the message's file, if it is the head,
		                        // and ends the pass, so one bad message cannot stop the ones after
		                        // it.
		                        remove(((InnerGUSequenceStreamMessage)current).getName());
		                        logger.debug("Guaranteed msg [" + getName() + "/" + ((InnerGUSequenceStreamMessage)current).getName() + "] abnormal created!", e);
		                    }
	                    }
	                    catch (Exception another) {
	                        logger.debug("Guaranteed queue[" + getName() + "] " + another + " - serve()", another);
	                    }
	                    finally {
	                    	current = null;
	                    }
	                    return;
	                }
	            }
	        }
	        catch(Throwable t) {
	        	logger.error("Unexpected GM processing error", t);
	        }
    	}
    }

    private InnerGUSequenceStreamMessage peekFirstStreamSendMessage() throws QueueException  {
        String messageFileID = null;
        StreamSendMessage msg = null;
        long due = 0;
        while (true) {
            File f = null;
            synchronized (msgs) {
                // Only the head ID is read under the lock; file work runs outside it, and
                // deleteMessageFile checks the head again before removing.
                messageFileID = (String) msgs.get(0);
            }
            try {
                f = getValidMessageFile(messageFileID);
                if (f == null) {
                    // A blank ID is deleted and the loop tries the new head. A missing file throws
                    // instead and is expired in the catch.
                    deleteMessageFile(messageFileID);
                    continue;
                }
                msg = (StreamSendMessage) createMessageFromFile(f);
            }
            catch (Exception e) {
                logger.error("Message file corrupted! [" + getName() + "/" + messageFileID + "] - serve()", e);
                expire(messageFileID);
                continue;
            }
            // Lifetime counts from the file's last modification. A file written at 1000 with ttl
            // 500 is due at 1500; at 1600 it is logged as lost, expired, and the next head is
            // tried.
            due = f.lastModified() + msg.getTtl();
            if (System.currentTimeMillis() <= due)
            	break;
            logMessageLoss(msg);
            expire(messageFileID);
        }
        InnerGUSequenceStreamMessage guMessage = createInnerGUSequenceStreamMessage(msg, messageFileID, due);
        return guMessage;
    }

	private InnerGUSequenceStreamMessage createInnerGUSequenceStreamMessage(StreamSendMessage message, String messageFileID, long due) {
        IOIStreamMessageKey key = message.getMessageKey();
        // The key is rewritten so the message is sent as from this broker, with the file ID as its
        // sequence. Confirms carry that sequence back to confirm(long, boolean).
        key.setSenderStationAddress(getMessageBroker().getBrokerNodeID());
        key.setMessageSequence(Long.parseLong(messageFileID));
        key.setSessionID("guaranteed" + getMessageBroker().getBrokerNodeID());
        // The confirm flag is set into the delivery type from the queue's confirm mode; auto mode
        // gets the auto flag, and any other mode gets manual.
        if (confirmMode == FileQueue.CONFIRM_MODE_AUTO) {
            key.setDeliveryType( DeliveryType.setAutoConfirmMessage(key.getDeliveryType()) );
        } else {
            key.setDeliveryType( DeliveryType.setManualConfirmMessage(key.getDeliveryType()) );
        }
        return new InnerGUSequenceStreamMessage(messageFileID, message, due);
    }
    
    private File getValidMessageFile(String messageFileID) throws IOException {
        if (null == messageFileID || messageFileID.trim().equals("")) {
            logger.error("Guaranteed msg not correct![" + getName() + "/"
                    + messageFileID + "] - serve()");
            return null;
        }
        File f = getMessageFile(messageFileID);
        if (false == f.exists() || f.isDirectory()) {
            logger.error("Guaranteed msg file is missing! [" + getName() + "/"+ messageFileID + "]");
            throw new IOException("File not found for message id: " + messageFileID);
        }
        return f;
    }

    private String getMessageID(File messageFile) {
        int messageIDSize = 16;
        // Takes the first 16 characters of the file name as the message ID.
        return messageFile.getName().substring(0, messageIDSize);
    }

    private boolean haveToResendCurrentMessage() {
        // True only after a consumer-not-found failure that is at least SUPPRESS_RESEND_TIME old.
        // A failure at 50000 ms gives false at 55000 and true at 60000.
        if (consumerNotFoundExceptionOccured && lastConsumerNotFoundExceptionTime
                + SUPPRESS_RESEND_TIME <= System.currentTimeMillis()) {
            return true;
        }
        return false;
    }

    private boolean deleteMessageFile(String messageFileID) {
    	/// multithread caution 
    	boolean removed = false;
        synchronized (msgs) {
        	if (!msgs.isEmpty()) {
        		String head = (String)msgs.get(0);
        		// Only the head may be removed, so a confirm or expire for any other ID is a no-op
        		// that returns false.
        		if (head.equals(messageFileID)) {
        			msgs.remove(0);
        			removed = true;
        		}
        	}
        }
        if (removed == true) {
        	// Removing the head also drops current, because current was built from that head.
        	synchronized(currentMessageLock) {
        		if (current != null) {
        			current.delete();
        			current = null;
        		}
        	}
	        File f = getMessageFile(messageFileID);
	        try {
	            return f.delete();
	        }
	        catch (Exception e) {
	            logger.debug("in Guaranteed Sequence queue: " + getName() + "[" + f.getName()
	                    + "] message is not removable (missing file)", e);
	        }
		}
        return false;
    }

    private String getQueueJobSubject() {
        // Slashes in the queue name become '$' in the registration subject used by doStart and
        // doStop.
        return "/stationx/confirm/" + getName().replace('/', '$');
    }
    
    private void logMessageLoss(StreamSendMessage message) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[Guaranteed Message expired ").append("in " + getName() + "] ").append(
                " sender session ["
                      + message.getMessageKey().getSessionID()).append(
                " ttl=" + message.getTtl());
        logger.info(buffer.toString());
        traceLogger.info("[LOSS in Guaranteed-Sequence " + getName() + "] channel="
                + message.getMessageKey().getDestinationChannel() + " "
                + message.toString());
    }

    //
    // JMX or Consumer Getter
    //

    
	class TickJob extends Job {
		
		/**
		 * The job carries this queue as its host, so running it reaches serve(Job) here.
		 */
		public TickJob(JobHost host) {
			super(null);
			this.addJobHost(host);
		}

		public String getJobSubject() {
			return "/" + SequenceFileQueue.this.getName() + "$TickJob";
		}
    }

    /**
     * @see SequenceFileQueueMBean#getTunerCount()
     */
    public int getTunerCount() {
        return getTuners().length;
    }

    /**
     * @see getStorage()
     */
    public String getPath() {
        return getStorage();
    }

    /**
     * @see SequenceFileQueueMBean#isLogTrace()
     */
    public boolean isLogTrace() {
        return getLogOnTrace();
    }

    /**
     * @see SequenceFileQueueMBean#getConfirmTimeout()
     */
    public long getConfirmTimeout() {
        return getConfirmTTL();
    }
    
    /**
     * @see SequenceFileQueueMBean#getAlertThreshold()
     */
    public int getAlertThreshold() {
        return boundWarning;
    }
    
    /**
     * @see SequenceFileQueueMBean#getOverrunCount()
     */
    public long getOverrunCount() {
        // Reports deleteCount, which only remove() raises, not expiry or confirmed delivery.
        return deleteCount;
    }

    /**
     * @see SequenceFileQueueMBean#getConsumerCount()
     */
    public int getConsumerCount() {
        return getTunerCount();
    }
    
    /**
     * @see SequenceFileQueueMBean#getSize()
     */
    public int getSize() {
        return size();
    }
    
}
