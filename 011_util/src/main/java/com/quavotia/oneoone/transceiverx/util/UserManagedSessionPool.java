package com.quavotia.oneoone.transceiverx.util;

import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.Transceiver;
import com.quavotia.oneoone.transceiverx.TrxException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Holds only sessions added through addSession, with no upper limit. getSession waits indefinitely
 * while the pool is empty.
 */
public class UserManagedSessionPool implements SessionPool {

	private int sessionCount = 0;
	
	private BlockingQueue<Session> sessions = new LinkedBlockingQueue<Session>();
	
	
	/**
	 * add session to pool
	 * @throws TrxException 
	 */
	public void addSession(String connectionURL, int mode) throws TrxException {
		// Names are numbered from 1: USRMNGPOOL_1, USRMNGPOOL_2, and so on.
		Session session = Transceiver.createSession("USRMNGPOOL_" + (sessionCount + 1), mode);
		session.connect(connectionURL);
		this.sessions.offer(session);
		sessionCount++;
	}
	
	
	/**
	 * get session from the pool. waits until a session is available.
	 * @return
	 */
	@Override
	public Session getSession() throws InterruptedException {
		return sessions.take();
	}
	
	/**
	 * release session to the pool
	 */
	@Override
	public void releaseSession(Session session) {
		this.sessions.offer(session);
	}
	
	
	/**
	 * destroy all pooled sessions
	 */
	@Override
	public void shutdown() {
		// Only idle sessions are destroyed. Sessions currently checked out stay alive.
		while(this.sessions.size() > 0) {
			Session session = this.sessions.poll();
			if(session != null) {
				session.destroy();
			}
		}
	}

}
