/*
 * Creates and destroys messaging sessions for a connection pool. The constructor loads the
 * connection settings and one Transceiver, and every session from this factory is created on it.
 * createConnection opens a session and connects it with retries, removeConnection disconnects and
 * destroys it, and finalize terminates the Transceiver.
 */
package com.quavotia.oneoone.bridge.messaging.connection;

import com.quavotia.oneoone.framework.connectionpool.ConnectionPoolException;
import com.quavotia.oneoone.framework.connectionpool.IConnectionFactory;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.Transceiver;
import com.quavotia.oneoone.transceiverx.TrxException;

/**
 * 클라이언트의 접속을 담당한다.
 * @see IConnectionPool
 */
public class StationConnectionFactory implements IConnectionFactory {

	private StationConnectionInfo conInfo = null;
	public StationConnectionFactory(String connection) throws ConnectionPoolException {
		conInfo = new StationConnectionInfo(connection);
		try{
			process = new Transceiver(null, 10104);
		}catch(TrxException e){
			throw new ConnectionPoolException("Transceiver Creation Error:"+e.toString());
		}
	}

	@Override
	public Object createConnection() throws ConnectionPoolException {
		
		Session ss = null;
		int retryNow = 0;
		try {
			// The mode comes from getMode(). Auto recovery is switched on for every session, and
			// each session's default TTL is the TTL from the info.
			ss = process.createSession(conInfo.getSessionID(), getMode());
			ss.setAutoRecovery(true);
			ss.setDefaultTTL(conInfo.getTTL());
		} catch (java.lang.NumberFormatException ef) {
			throw new ConnectionPoolException("DomainMode Number Error" + ef.toString());
		} catch (TrxException e) {
			throw new ConnectionPoolException("Session Create Error" + e.toString());
		}
		// First connect attempt; failures are swallowed and judged only by isConnected()
		// afterwards.
		try {
			ss.connect(conInfo.getConnectString());
		} catch (Exception e) {
		}
		// Makes up to getRetryCount() further attempts, sleeping getRetryInterval() ms before
		// each. With a count of 2 and an interval of 1000 that is at most three attempts over
		// about two seconds.
		while (!ss.isConnected() && retryNow < conInfo.getRetryCount()) {
			try {
				Thread.sleep(conInfo.getRetryInterval());
				ss.connect(conInfo.getConnectString());
			} catch (Exception e) {
			}
			retryNow++;
		}
		if (ss.isConnected()) {
			return ss;
		}
		// A session that never connected is destroyed and null is returned, which
		// StationConnection.lookup counts as a used attempt.
		removeConnection(ss);
		return null;
	}

	private int getMode() {
		// Only "Inter-Station", in any letter case, selects inter-station mode; every other value,
		// including the empty default, gives inner-station mode.
		if (conInfo.getDomainMode().compareToIgnoreCase("Inter-Station") == 0)
			return Session.SESSION_INTER_STATION_MODE;
		return Session.SESSION_INNER_STATION_MODE; // Set Inner Station.
	}

	public void removeConnection(Object connection) throws ConnectionPoolException {
		if (connection == null)
			return;
		try {
			if (((Session) connection).isConnected())
				((Session) connection).disconnect();
		} catch (TrxException e) {
		}
		((Session)connection).destroy();
		connection = null;
	}

	@Override
	protected void finalize() throws Throwable {
		process.term();
		process = null;
		conInfo.finalize();
		super.finalize();
	}
	
	Transceiver process = null;
}
