/*
 * Keeps a pool of sessions for one group member and follows the member's role changes. getSession
 * tunes each pooled session to this pool's private multicast channel, then wraps and tracks it;
 * releaseSession untunes and drops it before returning it to the base pool. The member view,
 * created and started in the constructor, is given this pool as its listener. The FTMemberListener
 * methods forward to registered listeners and also tune the tracked sessions on becoming active or
 * untune them on becoming standby. After shutdown, getSession throws.
 */
package com.quavotia.oneoone.transceiverx.util.ft;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.util.DefaultSessionPool;

import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.CopyOnWriteArrayList;

public class FTSessionPool extends DefaultSessionPool implements FTMemberListener {
	private String groupName;
	private int priority;
	/**
	 * Copy-on-write, so the role callbacks and shutdown can iterate while getSession and
	 * releaseSession add or remove sessions.
	 */
	private final List<FTSession> ftSessions;
	
	private final List<FTMemberListener> ftMemberListeners = new Vector<FTMemberListener>();
	private final ScheduledExecutorService executer = Executors.newScheduledThreadPool(5);

	private FTMemberView view;

	/**
	 * Defaults that the constructor always overwrites; package-visible, not private.
	 */
	long memberInactiveTimeout = 5000;
	long stateCheckInterval = 1000;

	private boolean running;

	/**
	 * Set by prepareShutdown; makes shutdown skip waiting for tracked sessions to be released.
	 */
	private boolean prearedToShutdown = false;

	public FTSessionPool(String groupName, int priority, String connectionURL, int mode, int minConnectionSize, int maxConnectionSize, long memberInactiveTimeout, long stateCheckInterval) throws TrxException {
		super(connectionURL, mode, minConnectionSize, maxConnectionSize);

		ftSessions = new CopyOnWriteArrayList<FTSession>();

		this.memberInactiveTimeout = memberInactiveTimeout;
		this.stateCheckInterval = stateCheckInterval;
		this.groupName = groupName;
		this.priority = priority;

		view = new FTMemberView(this);
		running = true;

		view.start();
	}

	public synchronized Session getSession() throws InterruptedException, TrxException {
		validateSessionStatus();
		
		Session session = super.getSession();
		// If tuning fails, the pooled session goes back to the pool before the error propagates.
		try {
			session.tuneMulticast(getPrivateChannel());
		}
		catch(TrxException e) {
			super.releaseSession(session);
			throw e;
		}
		FTSessionImpl impl = new FTSessionImpl(this, session, groupName);
		ftSessions.add(impl);
		return impl;
	}
	

	protected String getPrivateChannel() {
		return "/system/ft/private/"+myUUID;
	}

	public int getPriority() {
		return priority;
	}

	public synchronized void releaseSession(Session session) {
		FTSession ft = (FTSession)session;
		ft.untuneAll();
		ftSessions.remove(ft);
		ft.cleanup();
		super.releaseSession(session);
	}

	public void addFTMemberListener(FTMemberListener listener) {
		ftMemberListeners.add(listener);
	}

	public void removeFTMemberListener(FTMemberListener listener) {
		ftMemberListeners.remove(listener);
	}

	public void onMasterFail() {
		for(FTMemberListener listener : ftMemberListeners) {
			listener.onMasterFail();
		}
	}

	/**
	 * Listeners hear of the new role before sessions are tuned; onBecomeStandby reverses this,
	 * untuning sessions before notifying.
	 */
	public void onBecomeActive() {		
		for(FTMemberListener listener : ftMemberListeners) {
			listener.onBecomeActive();
		}
		for(FTSession fts : ftSessions) {
			fts.tuneAll();
		}
	}

	public void onPrepareToBecomeStandby() {
		for(FTMemberListener listener : ftMemberListeners) {
			listener.onPrepareToBecomeStandby();
		}
	}

	public void onBecomeStandby() {	
		for(FTSession fts : ftSessions) {
			fts.untuneAll();
		}
		for(FTMemberListener listener : ftMemberListeners) {
			listener.onBecomeStandby();
		}
	}

	
	public ScheduledExecutorService getExecuter() {
		return executer;
	}

	public String getGroupName() {
		return groupName;
	}

	public FTMemberView getMemberView() {
		return view;
	}

	public synchronized void prepareShutdown() {
		prearedToShutdown  = true;
		try {
			view.stop(true);
		}
		catch(TrxException ignore) {
			;
		}
	}
	
	public synchronized void shutdown() {
		try {
			running = false;
			for(FTSession s : ftSessions) {
				s.untuneAll();
			}
			view.stop(false);
			
			if(!prearedToShutdown) {
				// wait releases the monitor, letting the synchronized releaseSession run and
				// shrink ftSessions.
				while(ftSessions.size() > 0) {
					try {
						wait();
					}
					catch(InterruptedException ignore) {
						;
					}
				}
			}
		}
		catch(Exception ignore) {
			;
		}
		super.shutdown();
		executer.shutdown();
	}

	/**
	 * These initializers run after the superclass constructor returns; myUUID is a random UUID
	 * with dashes removed and a leading underscore.
	 */
	private int nameCount = 0;
	private String myUUID = "_"+UUID.randomUUID().toString().replaceAll("-", "");

	/**
	 * The first call gives FTS_<group>, later calls FTU_<group>_1, FTU_<group>_2 and so on;
	 * finally increments the count after the return value is built.
	 */
	protected String getSessionName() {
		try {
			if(nameCount == 0) {
				return "FTS_"+groupName;
			}
			else {
				return "FTU_"+groupName+"_"+nameCount;
			}
		}
		finally {
			nameCount++;
		}
	}
	
	protected void validateSessionStatus() throws TrxException {
		if(!running) {
			throw new TrxException(ErrorCode.UNEXPECTED_OPERATION, new Exception("Disposed FT session"));
		}
	}
}
