/*
 * Creates and destroys the SXConnection objects that a connection pool manages. One Transceiver,
 * made in the constructor and ended in finalize, creates every session; createConnection opens a
 * session with the configured ID and domain mode, connects it with retries and wraps it, while
 * removeConnection and the static closeConnection disconnect and destroy the session.
 */
package com.quavotia.oneoone.bridge.messaging.connection;

import com.quavotia.oneoone.framework.connectionpool.ConnectionPoolException;
import com.quavotia.oneoone.framework.connectionpool.IConnectionFactory;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.Transceiver;
import com.quavotia.oneoone.transceiverx.TrxException;

/**
 * <pre>
 * SXConnectionFactory : SXConnection 을 개발자가 원하는 환경에 맞게 만들수 있는 클래스
 * </pre>
 */
public class SXConnectionFactory implements IConnectionFactory
{
	SXConnectionProperty property    = null;
	Transceiver    process     = null;

    /**
     * 생성자.
     * 
     * @param property SXConnectionPool의 property
     * @exception Exception Transceiver 생성 실패
     */
    public SXConnectionFactory(SXConnectionProperty property) throws Exception {
        this.property = property;
        try {
			process = new Transceiver(null, 10104);
		} catch (TrxException e) {
			throw new Exception("Transceiver Creation Error : " + e.toString(), e);
		}
    }

    /**
     * SXConnectionPool의 property 내용으로 Session 생성 및 접속 후 SXConnection 생성
     * 
     * @return session 생성한 SXConnection
     */
    public Object createConnection() throws ConnectionPoolException {
        Session  ss     = null;
		Exception lastException = null;

        try {
			// A NumberFormatException from this block becomes a ConnectionPoolException labelled
			// as a domain mode error.
			ss = process.createSession(property.getSessionId(), getSessionMode());
			ss.setAutoRecovery(true);
			ss.setDefaultTTL(property.getTTL());
        } catch (NumberFormatException e) {
			throw new ConnectionPoolException("DomainMode Number Error" + e.toString());
        } catch (TrxException e) {
			throw new ConnectionPoolException("Session Create Error" + e.toString());
        }

		try {
			ss.connect(property.getConnectString());
		} catch (Exception e) {
			lastException = e;
		}
		// Retries only while still unconnected, and RetryCount -1 retries without end. With
		// RetryCount 3 and RetryInterval 500 the factory makes at most four connect calls,
		// sleeping 500 ms before each of the last three.
		for (int retry = 0 ; 
			 !ss.isConnected() && 
			 (retry < property.getRetryCount() || 
			  property.getRetryCount() == -1);
			 retry++) {
			try { Thread.sleep(property.getRetryInterval()); } catch (Exception e) {}
			// Cleared before each attempt so that an earlier failure does not spoil a later
			// successful connect.
			lastException = null;
			try {
				ss.connect(property.getConnectString());
			} catch (Exception e) {
				lastException = e;
			}
		}
		// Both checks must pass; otherwise the session is destroyed so a failed attempt leaves no
		// session behind, and the last error message, or "not connected", is reported.
		if (ss.isConnected() && lastException == null) {
            return new SXConnection(ss, property);
		} else {
			ss.destroy();
			String msg = "createConnection() error! "
					+ (lastException != null ? lastException.getMessage() : "not connected");
			throw new ConnectionPoolException(msg);
		}
    }

    /**
     * 넘기는 SXConnection을 각 설정(close) 후 Connection 인스턴스 삭제
     */
    public void removeConnection(Object connection) throws ConnectionPoolException {
    	closeConnection((SXConnection) connection);
    }

    /**
     * 넘기는 SXConnection을 각 설정(close) 후 Connection 인스턴스 삭제
     */
    public static void closeConnection(SXConnection conn) {
    	if (conn == null)
    		return;
        Session ss = null;
        try {
        	ss = conn.getSession();
			// Disconnect errors are swallowed, and the finally block still destroys the session.
			ss.disconnect();
        } catch (Exception e) {
        } finally {
        	if (ss != null)
        		ss.destroy();
        }
    }

    private int getSessionMode() {
    	// Only "Inter-Station", in any letter case, selects inter-station mode; every other string
    	// gives inner-station mode.
    	if(property.getDomainMode().compareToIgnoreCase("Inter-Station")==0)
    		return Session.SESSION_INTER_STATION_MODE;
    	else
    		return Session.SESSION_INNER_STATION_MODE;
    }

    protected void finalize() throws Throwable {
    	try {
			process.term();
		} catch (Exception e2) {
		}
    	process = null;
        super.finalize();
    }	
}
