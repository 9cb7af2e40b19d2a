/*
 * Keeps a logged-in session alive by pinging on a timer and dropping the connection when pongs
 * stop. start() launches a named thread that loops while the session is started, waiting on a
 * mutex that connection events notify. While connected and logged in, each pass disconnects if no
 * pong came within pingTimeOut and pings if pingInterval has elapsed. Each ping is sent from a
 * short-lived thread under the session lock, and pong() refreshes the liveness clock.
 */
package com.quavotia.oneoone.transceiverx.session.management;

import com.quavotia.common.ThreadUtil;
import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamManagement;
import com.quavotia.oneoone.transceiverx.session.SessionImpl;
import com.quavotia.oneoone.transceiverx.session.connection.ConnectionEvent;
import com.quavotia.oneoone.transceiverx.session.connection.ConnectionEventListener;

public class SessionMonitor implements ConnectionEventListener {
	private static int MANAGEMENT_PING = 1;
	private static String monitorThreadName = "trx management";
	private static long SEC = 1000;
	/**
	 * Upper bound on each wait, so checks can run up to a second late; with pingInterval 5000 and
	 * a ping at t, the next goes out on the first pass at or after t+5000.
	 */
	private long pollInterval = 1 * SEC;
	private final Object mutex = new Object();
	private final SessionImpl session;
	private boolean connected = false;
	private long controlSequence = 0;
	private long lastPingTime = 0;
	/**
	 * Volatile because pong() writes it without taking mutex while doStart reads it.
	 */
	private volatile long lastPongTime = 0;
	private Thread runningThread;
	/**
	 * Both default to 0; with pingTimeOut at 0 the timeout test is true on every pass, so set both
	 * before the session logs in.
	 */
	private long pingInterval = 0;
	private long pingTimeOut = 0;
	
	
	public SessionMonitor(final SessionImpl session) {
		this.session = session;
	}

	public void start() {
		this.runningThread = new Thread(new Runnable() {
			@Override
			public void run() {
				doStart();
			}
		}, monitorThreadName);

		this.runningThread.start();
	}
	Thread pingThread;
	/**
	 * Interrupts any previous ping thread before spawning a new one; lastPingTime is recorded at
	 * spawn, not when the message is actually sent.
	 */
	public synchronized void ping() {
		if (pingThread != null) {
			pingThread.interrupt();
			pingThread= null;
			ThreadUtil.sleep(10);
		}
		if(session.isLoggedIn()){
			pingThread= new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (session) {
						if (session.isLoggedIn() && connected == true) {
							sendMessage(createPingMessage());
						}
					}
					synchronized (SessionMonitor.this) {
						pingThread=null;
					}
				}
			});
			pingThread.start();
			lastPingTime = System.currentTimeMillis();
		}
	}

	public void pong(IOIStreamMessage pongMessage) {
		lastPongTime = System.currentTimeMillis();
	}

	protected StreamManagement createPingMessage() {
		StreamManagement ping = new StreamManagement();
		ping.setCode(MANAGEMENT_PING);
		ping.getMessageKey().setDeliveryType(DeliveryType.MANAGEMENT);
		ping.getMessageKey().setMessageSequence(getControlSequence());
		ping.getMessageKey().setSessionID(session.getSessionID());
		ping.getMessageKey().setTargetStation(0);
		return ping;
	}

	@Override
	public void onConnected(ConnectionEvent event) {
		synchronized (mutex) {
			// Resetting both clocks on connect keeps an old lastPongTime from tripping the timeout
			// on the first pass; notify wakes doStart at once.
			lastPingTime = System.currentTimeMillis();
			lastPongTime = System.currentTimeMillis();
			connected = true;
			mutex.notify();
		}

	}

	@Override
	public void onDisconnected(ConnectionEvent event) {
		synchronized (mutex) {
			connected = false;
			mutex.notify();
		}
		synchronized (session) {
			session.setLoggedIn(false);
		}
	}
	
	public long getPingInterval() {
		return pingInterval;
	}

	public void setPingInterval(long pingInterval) {
		this.pingInterval = pingInterval;
	}

	public long getPingTimeOut() {
		return pingTimeOut;
	}

	public void setPingTimeOut(long pingTimeOut) {
		this.pingTimeOut = pingTimeOut;
	}

	
	private void doStart() {
		while (session.isStarted()) {
			synchronized (mutex) {
				try {
					if (this.connected == false || session.isLoggedIn() == false) {
						mutex.wait(pollInterval);
						continue;
					}
					// Timeout is tested first; once closeCurrentConnection clears the login flag,
					// ping() starts no thread in the same pass.
					if ((lastPongTime + pingTimeOut) <= System.currentTimeMillis()) {
						closeCurrentConnection();
					}
					if ((lastPingTime + pingInterval) <= System.currentTimeMillis()) {
						ping();
					}
					mutex.wait(pollInterval);
				} catch (InterruptedException ie) {
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void closeCurrentConnection() {
		synchronized(session){
			session.setLoggedIn(false);
			session.getConnection().disconnect();
		}
		System.out.println("[WARN] ping timeout");
	}

	private void sendMessage(StreamManagement message) {
		try {
			if (session.isLoggedIn()) {
				session.send(message.get());
			}
		} catch (Exception e) {
		}
		return;
	}
	/**
	 * Synchronized pre-increment, so the first ping carries sequence 1 and concurrent callers get
	 * distinct values.
	 */
	private synchronized long getControlSequence() {
		this.controlSequence++;
		return this.controlSequence;
	}
}
