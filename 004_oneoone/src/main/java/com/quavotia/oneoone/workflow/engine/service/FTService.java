/*
 * Runs a fault-tolerance membership service. start() launches a ConnectThread that keeps trying to
 * build an FTSessionPool and registers this object on it as member listener, and stop() drops that
 * thread and shuts the pool down under the same connectLock. As that listener, onBecomeActive and
 * onBecomeStandby record the new FTState, send a heartbeat and run every registered
 * FTStateChangeListener on an executor, returning only when they finish. The constructor publishes
 * start time, elapsed time, state, the history table and the configuration fields as resource
 * elements, and stores itself in a static instance that the static helpers read.
 */
package com.quavotia.oneoone.workflow.engine.service;

import com.quavotia.oneoone.framework.process.PMSupporter;
import com.quavotia.oneoone.framework.resource.DefaultResourceInfo;
import com.quavotia.oneoone.framework.resource.DefaultResourceProperty;
import com.quavotia.oneoone.framework.service.AbstractService;
import com.quavotia.oneoone.framework.service.Service;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.service.discovery.SPDPService;
import com.quavotia.oneoone.transceiverx.util.ft.FTMemberListener;
import com.quavotia.oneoone.transceiverx.util.ft.FTSessionPool;
import com.quavotia.util.TimeSupport;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class FTService extends AbstractService implements FTMemberListener {

	/**
	 * Holds the most recently constructed object; null means no FTService exists, which the static
	 * helpers treat as fault tolerance not in use.
	 */
	private static FTService instance = null;

	private static Logger logger = Logger.getLogger(FTService.class);

	private FTState state = FTState.Unknown;

	private FTSessionPool ftSessionPool = null;

	/**
	 * A Vector, so adds and removes from the static helpers are synchronized; the callbacks
	 * iterate over an array copy instead of the list itself.
	 */
	private List<FTStateChangeListener> listeners = new Vector<FTStateChangeListener>();

	private FTStateHistory stateHistory = new FTStateHistory();

	private long startTime = 0;

	private String connectionURL = null;

	private String groupName = "FTGroup";

	private int priority = 100;

	/**
	 * -1 means retry connecting forever; any other value makes the process exit once that many
	 * retries have failed.
	 */
	private int connectRetryCount = -1;

	private boolean startProjectOnActive = false;

	private boolean reloadProjectOnActive = false;

	private boolean stopProjectOnStandby = false;

	/**
	 * Seconds to wait for standby listeners before requesting a process restart; zero or negative
	 * waits without a practical limit.
	 */
	private long standbyTaskTimeout = -1;

	/**
	 * Guards connectThread and ftSessionPool together, so stop() and a connecting thread agree on
	 * whether a newly built pool is kept.
	 */
	private final Object connectLock = new Object();

	/**
	 * Identifies the one live connecting thread; volatile so a ConnectThread sees stop() or a
	 * later start() replacing it and quits.
	 */
	private volatile ConnectThread connectThread = null;

	public FTService() {
		instance = this;

		addElement(new DefaultResourceInfo("Start Time", this, "getStartTimeString", null));
		addElement(new DefaultResourceInfo("Time Passed", this, "getStartTimePassed", null));
		addElement(new DefaultResourceInfo("FT State", this, "getFTState", null));
		addElement(stateHistory);
		addElement(new DefaultResourceProperty("Connection URL", "connection-url", this, "connectionURL"));
		addElement(new DefaultResourceProperty("Group Name", "group-name", this, "groupName"));
		addElement(new DefaultResourceProperty("Priority", "priority", this, "priority"));
		addElement(new DefaultResourceProperty("Connect Retry Count", "connect-retry-count", this, "connectRetryCount"));
		addElement(new DefaultResourceProperty("Start Project On Active", "start-project-on-active", this, "startProjectOnActive").booleanType());
		addElement(new DefaultResourceProperty("Reload Project On Active", "reload-project-on-active", this, "reloadProjectOnActive").booleanType());
		addElement(new DefaultResourceProperty("Stop Project On Standby", "stop-project-on-standby", this, "stopProjectOnStandby").booleanType());
		addElement(new DefaultResourceProperty("Standby Task Timeout (sec)", "standby-task-timeout", this, "standbyTaskTimeout"));
	}

	public static FTService getInstance() {
		return instance;
	}

	@Override
	public void start() throws ServiceException {
		// Calling start() while started does nothing, so no second ConnectThread is created.
		if (getStatus() == Service.STATUS_STARTED) {
			return;
		}

		synchronized (connectLock) {
			connectThread = new ConnectThread();
			connectThread.start();
		}

		setStatus(Service.STATUS_STARTED);
		this.startTime = System.currentTimeMillis();
		stateHistory.add(TimeSupport.toString(this.startTime), "Start");
	}

	@Override
	public void stop() throws ServiceException {
		if (getStatus() == Service.STATUS_STOPPED) {
			return;
		}

		synchronized (connectLock) {
			// Clearing the reference tells a running ConnectThread to stop retrying and to shut
			// down any pool it finishes building afterwards.
			connectThread = null;
			if (ftSessionPool != null) {
				ftSessionPool.prepareShutdown();
				ftSessionPool.shutdown();
				ftSessionPool.removeFTMemberListener(this);
				ftSessionPool = null;
			}
		}

		setStatus(Service.STATUS_STOPPED);
		stateHistory.add("Stop");
		// Returning to Unknown makes isActive() false after stop.
		setFTState(FTState.Unknown);
	}

	public void onMasterFail() {
		stateHistory.add("Mater Fail");
	}

	public void onBecomeActive() {
		setFTState(FTState.Active);

		SPDPService.sendHeartBeat(0);
		
		logger.debug("FTService: Begin active task");
		// With stopProjectOnStandby set, listeners run one at a time in registration order;
		// otherwise each starts at once on its own pooled thread.
		ExecutorService executorService = isStopProjectOnStandby() ? Executors.newFixedThreadPool(1) : Executors.newCachedThreadPool();
		
		try {
			// The array copy lets listeners be added or removed while tasks are being submitted.
			FTStateChangeListener[] listenersArray = listeners.toArray(new FTStateChangeListener[listeners.size()]);
			for (final FTStateChangeListener listener : listenersArray) {
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						listener.onBecomeActive();
					}
				});
			}
		}
		finally {
			// shutdown() only refuses new tasks; listener tasks already submitted still run, and
			// awaitTermination below waits for them.
			executorService.shutdown();
		}
		
		try {
			// 999 days acts as no limit, so this callback returns only after every listener
			// finishes; an interrupt just ends the wait and is logged.
			executorService.awaitTermination(999, TimeUnit.DAYS);
		}
		catch (InterruptedException e) {
			logger.error(e.getMessage(), e);
		}
		logger.debug("FTService: End active task");
	}

	public void onPrepareToBecomeStandby() {
	}

	public void onBecomeStandby() {
		setFTState(FTState.Standby);

		SPDPService.sendHeartBeat(0);
		
		logger.debug("FTService: Begin standby task");
		ExecutorService executorService = isStopProjectOnStandby() ? Executors.newFixedThreadPool(1) : Executors.newCachedThreadPool();
		try {
			FTStateChangeListener[] listenersArray = listeners.toArray(new FTStateChangeListener[listeners.size()]);
			for (final FTStateChangeListener listener : listenersArray) {
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						// Listener errors are logged here under this service's logger rather than
						// left to the executor thread.
						try {
							listener.onBecomeStandby();
						}
						catch (Throwable t) {
							logger.error("FTService: Standby task error", t);
						}
					}
				});
			}
		}
		finally {
			executorService.shutdown();
		}
		
		// Example: with 30, the wait lasts up to 30 seconds; if any listener is still running
		// then, a restart is requested every 10 seconds and this method never returns.
		if (this.standbyTaskTimeout > 0) {
			try {
				executorService.awaitTermination(this.standbyTaskTimeout, TimeUnit.SECONDS);
			}
			catch (InterruptedException e) {
				logger.error(e.getMessage(), e);
			}
			
			if (!executorService.isTerminated()) {
				logger.debug("FTService: Standby task timeout!");
				
				// The loop has no exit, so this thread keeps repeating the restart request every
				// 10 seconds.
				while (true) {
					try {
						logger.debug("FTService: Requests a re-start");
						PMSupporter.getInstance().requestRestartProcess();
					}
					catch (Exception et) {
						logger.error("FTService: Failed to re-start request", et);
					}

					try {
						Thread.sleep(10000);
					}
					catch (InterruptedException ignore) {
					}
				}
			}
		}
		
		try {
			// Reached when no timeout is set, or when all listeners finished within it, in which
			// case this returns at once.
			executorService.awaitTermination(999, TimeUnit.DAYS);
		}
		catch (InterruptedException e) {
			logger.error(e.getMessage(), e);
		}
		logger.debug("FTService: End standby task");
	}

	public static boolean isActive() {
		// False when no FTService has been constructed.
		return getInstance() != null && getInstance().getFTState() == FTState.Active;
	}

	public static boolean isUsing() {
		// True once any FTService has been constructed, even if it was never started.
		return getInstance() != null;
	}

	public static boolean isUsingAndNoActive() {
		return isUsing() && !isActive();
	}

	public static void addStateChangedListener(FTStateChangeListener listener) {
		// Without an instance the listener is silently dropped and is not registered by a later
		// construction.
		if (getInstance() != null) {
			getInstance().getStateChangedListeners().add(listener);
		}
	}

	public static void removeStateChangedListener(FTStateChangeListener listener) {
		if (getInstance() != null) {
			getInstance().getStateChangedListeners().remove(listener);
		}
	}

	public boolean isStarted() {
		return getStatus() == Service.STATUS_STARTED;
	}

	public FTState getFTState() {
		return state;
	}

	/**
	 * Every call, even one repeating the current state, adds a history row.
	 */
	public void setFTState(FTState state) {
		this.state = state;
		stateHistory.add(state.toString());
	}

	List<FTStateChangeListener> getStateChangedListeners() {
		return this.listeners;
	}

	public String getConnectionURL() {
		return connectionURL;
	}

	public void setConnectionURL(String connectionURL) {
		this.connectionURL = connectionURL;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isReloadProjectOnActive() {
		return reloadProjectOnActive;
	}

	public void setReloadProjectOnActive(boolean reloadProjectOnActive) {
		this.reloadProjectOnActive = reloadProjectOnActive;
	}

	public boolean isStartProjectOnActive() {
		return startProjectOnActive;
	}

	public void setStartProjectOnActive(boolean startProjectOnActive) {
		this.startProjectOnActive = startProjectOnActive;
	}

	public boolean isStopProjectOnStandby() {
		return stopProjectOnStandby;
	}

	public void setStopProjectOnStandby(boolean stopProjectOnStandby) {
		this.stopProjectOnStandby = stopProjectOnStandby;
	}

	public int getConnectRetryCount() {
		return connectRetryCount;
	}

	public void setConnectRetryCount(int connectRetryCount) {
		this.connectRetryCount = connectRetryCount;
	}

	public long getStandbyTaskTimeout() {
		return standbyTaskTimeout;
	}

	public void setStandbyTaskTimeout(long standbyTaskTimeout) {
		this.standbyTaskTimeout = standbyTaskTimeout;
	}

	private String getStartTimeString() {
		// Empty when not started, so the resource view shows nothing for this item.
		return (getStatus() == Service.STATUS_STARTED) ? TimeSupport.toString(startTime) : "";
	}

	private String getStartTimePassed() {
		return (getStatus() == Service.STATUS_STARTED) ? TimeSupport.timePassed(startTime, System.currentTimeMillis()) : "";
	}

	/**
	 * Retries building the session pool every 10 seconds until one succeeds, this thread is no
	 * longer connectThread, or the retry limit ends the process.
	 */
	class ConnectThread extends Thread {

		public void run() {
			int retryCount = 0;

			while (true) {
				// Quit as soon as stop() or a newer start() has replaced this thread.
				if (connectThread != this) {
					return;
				}
				try {
					FTSessionPool pool = new FTSessionPool(FTService.this.getGroupName(), FTService.this.getPriority(),
							FTService.this.getConnectionURL(),
							0, 1, 10, 5000, 1000);
					// Checking ownership and assigning under the lock shared with stop() means a
					// pool finished after stop() is shut down here instead of being kept with no
					// owner.
					synchronized (connectLock) {
						if (connectThread != this) {
							pool.prepareShutdown();
							pool.shutdown();
							return;
						}
						ftSessionPool = pool;
						ftSessionPool.addFTMemberListener(FTService.this);
					}

					break;
				}
				catch (Exception e) {
					logger.error("FT Service: failed connection", e);
				}

				if (connectThread != this) {
					return;
				}

				// Example: with 3, the first attempt and retries 1 to 3 all fail, retryCount
				// reaches 3 and the process exits with status 1; with 0 it exits after the first
				// failure.
				if (FTService.this.connectRetryCount != -1) {
					if (retryCount >= FTService.this.connectRetryCount) {
						logger.info("FT Service: exit system");
						System.exit(1);
					}
				}

				try {
					Thread.sleep(10000);
				}
				catch (InterruptedException ex) {
				}

				logger.info("FT Service: retry connect: " + (++retryCount));
			}
		}
	}
}
