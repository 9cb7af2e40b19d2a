package com.quavotia.oneoone.transceiverx.util;

import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.Transceiver;
import com.quavotia.oneoone.transceiverx.TrxException;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sessions are created lazily on the first getSession call; the constructor only stores the
 * settings. createdSessions counts every session made and caps growth at maxConnectionSize, while
 * sessions holds only the idle ones.
 */
public class DefaultSessionPool implements SessionPool {
	
	/**
	 * created sessions
	 */
	protected List<Session> createdSessions = new LinkedList<Session>();
	
	/**
	 * idle sessions
	 */
	private BlockingQueue<Session> sessions = new LinkedBlockingQueue<Session>();
	
		
	/**
	 * client used trasnceiverx url
	 */
	private String connectionURL;
	
	/**
	 * session create flag
	 */
	private int mode;
	
	/**
	 * maximim session count
	 */
	private int maxConnectionSize;
	
	/**
	 * initial session count
	 */
	private int minConnectionSize;
	


	/**
	 * Constructor
	 * @param connectionURL
	 * @param mode
	 * @param minConnectionSize
	 * @param maxConnectionSize
	 * @throws TrxException
	 */
	public DefaultSessionPool(String connectionURL, int mode, int minConnectionSize, int maxConnectionSize)
			throws TrxException {
		this.connectionURL = connectionURL;
		this.mode = mode;
	
		this.maxConnectionSize = maxConnectionSize;
		this.minConnectionSize = minConnectionSize;
	
	}
	
	
	/**
	 * get session from the pool. if no session is idle and the pool is full,
	 * this method waits until a session is released.
	 * @return
	 */
	@Override
	public Session getSession() throws TrxException, InterruptedException {
		
		synchronized (this) {
			if (!hasInitialized()) {
				initPool();
			}
			
			// A new session is made only when none is idle and the cap is not reached; otherwise
			// the caller blocks in take until a session is released.
			if(sessions.isEmpty() && 
					createdSessions.size() < maxConnectionSize) {
				return createSession();			
			}
		}
		// wait outside the lock so that releaseSession can return a session
		return sessions.take();
		
	}
	
	/**
	 * release session to the pool
	 */
	@Override
	public synchronized void releaseSession(Session session) {
		
		// for redundant actions.
		if(sessions.contains(session)) {
			// already executed by other
		}else {
			// A session already waiting in the idle queue is not queued again, so releasing it
			// twice leaves a single copy.
			sessions.offer(session);
		}
	}
	
	
	/**
	 * destroy all pooled sessions
	 */
	@Override
	public void shutdown() {
		for (Session session : createdSessions) {
			session.destroy();
		}
	}
	
	/**
	 * create session with seesion name
	 */
	protected String getSessionName(){
		// The suffix is the count before the new session is added, so the first session is
		// DFLTPOOL_0.
		return "DFLTPOOL_" + createdSessions.size();
	}

	/**
	 * create session
	 * @return
	 * @throws TrxException
	 */
	private Session createSession() throws TrxException {		
		Session session = Transceiver.createSession(getSessionName(), mode);
		try {
			session.connect(connectionURL);
		} catch (TrxException e) {
			session.destroy();
			throw e;
		}
		createdSessions.add(session);
		return session;
	}
	
	/**
	 * initialization status
	 */
	private boolean initialized = false;
	
	/**
	 * check initialization status
	 */
	private boolean hasInitialized() {
		return this.initialized;
	}
	
	/**
	 * init session pool
	 */
	private void initPool() throws TrxException {
		
		// Sessions go into a temporary list first, so a failure part-way destroys the ones already
		// made, leaves the idle queue untouched and keeps initialized false, letting a later
		// getSession try again.
		Vector<Session> tmp = new Vector<Session>();
		for (int i=0;i < minConnectionSize;i++) {
			try{
				Session session = createSession();
				tmp.add(session);
			}catch(TrxException e){
				for (Session session : tmp) {
					createdSessions.remove(session);
					session.destroy();
				}
				throw e;
			}
		}
		for(Session session: tmp) {
			sessions.add(session);
		}
		this.initialized = true;
	}
	

}
