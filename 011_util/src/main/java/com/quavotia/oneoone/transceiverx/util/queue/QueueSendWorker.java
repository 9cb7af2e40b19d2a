/*
 * Buffers outgoing messages in memory up to a limit and sends them in order from its own thread.
 * When the list is full, addMessage either reports the message to the wrapper as dropped or, in
 * blocking mode, waits until doWork takes one and calls notifyAll. stop clears runFlag and waits
 * until doWork has drained the list, so queued messages are still sent.
 */
package com.quavotia.oneoone.transceiverx.util.queue;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.message.MessageImpl;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;

import java.util.LinkedList;

public class QueueSendWorker {

	private Session session;
	private LinkedList messages = new LinkedList();
	private int limit;
	private boolean block;
	private Thread runner;
	private boolean runFlag;
	private SessionWithQueue wrap;

	QueueSendWorker(SessionWithQueue wrap, Session session, int limit, boolean block) {
		this.wrap = wrap;
		this.session = session;
		this.limit = limit;
		this.block = block;
		
		runFlag = true;
		
		runner = new Thread(new Runnable() {
			public void run() {
				doWork();
			}
		});
		runner.start();
	}

	public int size() {
		return messages.size();
	}

	/**
	 * With a limit of 0 or less, every call finds the list full.
	 */
	public synchronized void addMessage(IOIStreamMessage message) throws InterruptedException {
		if(isFull()) {
			if(!block) {
				wrap.notifyMessageDropped(convertToMessage(message));
				return;
			}
			while(isFull()) {
				wait();
			}
		}

		messages.add(message);
		notify();
	}

	

	private Message convertToMessage(IOIStreamMessage message) {
		return new MessageImpl((StreamSendMessage)message);
	}

	public boolean isEmpty() {
		return messages.isEmpty();
	}

	public boolean nonEmpty() {
		return !messages.isEmpty();
	}

	public boolean isFull() {
		return messages.size() >= limit;
	}

	public synchronized void stop() {
		runFlag = false;
		notifyAll();
		flushAllMessages();
	}

	private void sendMessage(IOIStreamMessage message) {
		try {
			session.sendMessage(message);
		}
		catch(TrxException e) {
			wrap.notifyMessageDeliveryFailed(convertToMessage(message), e);
			logError(e, message);
		}
	}

	private void logError(Exception e, IOIStreamMessage message) {
		
	}
	
	synchronized void flushAllMessages() {
		while(nonEmpty()) {
			try {
				wait(1000);
			}
			catch(InterruptedException ignore) {
				;
			}
		}
	}

	/**
	 * Waits at most one second when the list is empty and returns null, so doWork rechecks runFlag
	 * regularly.
	 */
	private synchronized IOIStreamMessage take() {
		if(nonEmpty()) {
			return (IOIStreamMessage)messages.removeFirst();
		}
		try {
			wait(1000);
		}
		catch(InterruptedException ignore) {
			;
		}
		return null;
	}

	private void doWork() {
		// Keeps running after stop until the list is empty; the send happens outside the monitor,
		// so producers are not held during it.
		while(runFlag || nonEmpty()) {
			IOIStreamMessage message = take();
			if(message == null) {
				continue;
			}
			synchronized(this) {
				notifyAll();
			}
			sendMessage(message);
		}
	}

}
