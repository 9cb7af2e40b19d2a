/*
 * Stores outgoing messages in the durable queue "send.queue" and sends them from a daemon thread,
 * so addMessage returns once a message is stored. Two managers on one environment divide the work:
 * addManager writes and counts, while doWork uses readManager to read each message between begin
 * and commit. Send failures go to the owning SessionWithDurableQueue; stop ends the loop and joins
 * the thread.
 */
package com.quavotia.oneoone.transceiverx.util.queue;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.message.MessageImpl;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;
import com.quavotia.util.queue.DurableMessage;
import com.quavotia.util.queue.DurableQueue;
import com.quavotia.util.queue.DurableQueueEnvironment;
import com.quavotia.util.queue.DurableQueueException;
import com.quavotia.util.queue.DurableQueueManager;
import com.quavotia.util.queue.QueueConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DurableQueueSendWorker {
	private final static Logger logger = LoggerFactory.getLogger(DurableQueueSendWorker.class); 
	private Session session;
	private Thread runner;
	private volatile boolean runFlag;
	private SessionWithDurableQueue wrap;
	
	private DurableQueueEnvironment environment;
	private DurableQueueManager addManager;
	
	private DurableQueueManager  readManager;
	
	private long inCount;
	private long outCount;
	private long expiredCount;

	/**
	 * The environment must exist before the two managers are made, and the thread starts last so
	 * doWork sees both managers set.
	 */
	DurableQueueSendWorker(SessionWithDurableQueue wrap, Session session, String baseDirectory, boolean sync) throws DurableQueueException {
		this.wrap = wrap;
		this.session = session;
		
		initQueueEnv(baseDirectory, sync);

		addManager = this.environment.createQueueManager();
		readManager = this.environment.createQueueManager();
		
		runFlag = true;
		
		runner = new Thread(new Runnable() {
			public void run() {
				doWork();
			}
		});
		runner.setDaemon(true);
		runner.start();
	}
	
	private void initQueueEnv(String baseDirectory, boolean sync) throws DurableQueueException {
		// Reuses an environment already set on this worker instead of creating a second one.
		if(environment != null) {
			return;
		}
		QueueConfiguration config = new QueueConfiguration();
		config.setBaseDirectory(baseDirectory);
		config.setSync(sync);
		
		environment = new DurableQueueEnvironment(config);
	}
	
	/**
	 * Counts the messages still stored in send.queue.
	 */
	public synchronized long size() throws DurableQueueException {
		return addManager.getQueue("send.queue").size();
	}

	/**
	 * With TTL checking on, the absolute expiry is stored under "timeout" before serialization so
	 * that it is kept in the queue. For example, a TTL of 3000 at time 10000 stores 13000. Any
	 * exception reaches the caller as code 9, and the message is not queued.
	 */
	public synchronized void addMessage(IOIStreamMessage message) throws InterruptedException, TrxException {
		try {
			StreamSendMessage send = (StreamSendMessage)message;
			DurableQueue queue = addManager.getQueue("send.queue");
			DurableMessage dm = new DurableMessage();
			ByteArrayOutputStream boa = new ByteArrayOutputStream();
			if(wrap.isCheckTTL()) {
				send.getInformation().put("timeout", new Long(System.currentTimeMillis()+getTTL(message)));
			}
			dm.setByteArray(send.get());
			queue.put(dm);
			inCount++;
		}
		catch(Exception e) {
			throw new TrxException(ErrorCode.FAILED_SENDING, e);
		}
	}
	
	private long getTTL(IOIStreamMessage m) {
		StreamSendMessage sm = (StreamSendMessage)m;
		return sm.getTtl();
	}

	

	private Message convertToMessage(IOIStreamMessage message) {
		return new MessageImpl((StreamSendMessage)message);
	}

	/**
	 * Clearing runFlag ends the doWork loop at its next check; join runs outside the monitor, so
	 * the thread can still enter the synchronized isRunFlag while it finishes.
	 */
	public void stop() {
		synchronized(this) {
			runFlag = false;
			
			try {
				environment.shutdown();
			}
			catch(Exception ignore) {
				;
			}
		}
		
		try {
			runner.join();
		}
		catch(InterruptedException ignore) {
			;
		}
	}

	
	
	private void sendMessage(IOIStreamMessage message) {
		try {
			StreamSendMessage send = (StreamSendMessage)message;
			
			// Turns the stored expiry back into a remaining TTL: an expiry of 13000 at time 12000
			// sends with TTL 1000, while at 13000 or later the message is counted as expired and
			// skipped. The key is removed first so it is not sent on.
			if(wrap.isCheckTTL()) {
				Object o = send.getInformation().get("timeout");
				send.getInformation().remove("timeout");
				long timeout = ((Long)o).longValue();
				long current = System.currentTimeMillis();
				if(timeout <= current) {
					logger.debug("Expired: {}, {} (timeout, current)", timeout, current);
					this.expiredCount++;
					return;
				}
				send.setTtl(timeout - current);
			}
			session.sendMessage(message);
		}
		catch(TrxException e) {
			wrap.notifyMessageDeliveryFailed(convertToMessage(message), e);
			logger.error("Connection error", e);
		}
	}

	/**
	 * Polls every second until the stored queue is empty; wait releases the monitor so addMessage
	 * and size stay usable meanwhile.
	 */
	synchronized void flushAllMessages() throws DurableQueueException {
		while(size() > 0) {
			try {
				wait(1000);
			}
			catch(InterruptedException ignore) {
				;
			}
		}
	}

	
	private void doWork() {
		while(isRunFlag() && environment.isRunning()) {
			
			IOIStreamMessage nsm = null;
			
			try {
				readManager.begin();
				DurableQueue queue = readManager.getQueue("send.queue");
				DurableMessage dm = queue.get();
				// An empty read goes straight to the next pass; the finally block still runs.
				if(dm == null) {
					continue;
				}
				nsm = IOIStreamMessage.createMessage(new ByteArrayInputStream(dm.getByteArray()));
				sendMessage(nsm);
				readManager.commit();
				this.outCount++;
			}
			catch(DurableQueueException e) {
				// Errors after stop cleared runFlag are not logged.
				if(isRunFlag()) {
					logger.error("Queue error", e);
				}
			}
			catch(Exception e) {
				logger.error("Unknown error", e);
			}
			finally {
				// Runs on every pass, so a read whose processing threw is never committed.
				try {
					readManager.rollback();
				} catch (DurableQueueException ignore) {
					;
				}
			}
		}
		logger.info("processed: {}, {}, {} (in, out, expired)", inCount, outCount, expiredCount);
	}

	private synchronized boolean isRunFlag() {
		return runFlag;
	}

}
