package com.quavotia.oneoone.transceiverx.session.agent;

import com.quavotia.common.ThreadUtil;
import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.session.SessionImpl;

/**
 * push delivery .
 */
public class PushDeliveryAgent implements Runnable {
	private SessionImpl session;
	private Thread agentThread;
	
	private volatile boolean disposed = false;

	public PushDeliveryAgent(SessionImpl session) {
		this.session = session;
	}

	/**
	 * If stop ran first the thread exits at once; otherwise it is recorded so stop can interrupt
	 * it.
	 */
	public void run() {
		synchronized (this) {
			if (disposed) {
				return;
			}
			this.agentThread = Thread.currentThread();
		}
		
		// Runs until the session or this agent stops; a TrxException pauses one second so a dropped connection
		// does not cause a busy loop.
		while (session.isStarted() && !disposed) {
			try {
				Message msg = session.getMessage(-1L);
				if (msg != null) {
					session.notifyMessage(null, msg, null);
				}
			} catch (TrxException e) {
				ThreadUtil.sleep(1000L);
			}
		}
	}

	/**
	 * Shares the lock with run, so each run either sees disposed or has its thread interrupted.
	 */
	public synchronized void stop() {
		disposed = true;
		
		if (agentThread != null) {
			agentThread.interrupt();
		}
		agentThread = null;
	}
}
