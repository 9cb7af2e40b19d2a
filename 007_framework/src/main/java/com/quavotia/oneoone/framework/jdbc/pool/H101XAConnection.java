/*
 * Wraps one physical JDBC Connection as an XAConnection. The wrapper pairs it with an
 * H101XAResource built on that connection and gives callers an H101ConnectionProxy instead of the
 * raw connection. Registered listeners get a connectionClosed event from proxyClose and a
 * connectionErrorOccurred event from connectionErrorOccurred. close shuts the physical connection
 * itself. The public methods that touch shared state are synchronized on the wrapper, except the
 * error notification and getXAResource.
 */
package com.quavotia.oneoone.framework.jdbc.pool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.StatementEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

public class H101XAConnection implements XAConnection {

	/**
	 * The physical connection; close sets it to null once it has been closed.
	 */
	private Connection con = null;
	/**
	 * The proxy given to callers, built with this wrapper so it can refer back to it.
	 */
	private Connection conProxy = null;
	private XAResource xares = null;
	/**
	 * Vector keeps add and remove thread-safe while events are being sent.
	 */
	private Vector eventListeners = null;

	public H101XAConnection(Connection con) throws SQLException {
		this.con = con;

		// The XA resource and the proxy are built on the same physical connection, so transaction
		// control and statements act on one session.
		xares = new H101XAResource(con);
		eventListeners = new Vector();
		conProxy = new H101ConnectionProxy(con, this);
	}

	public synchronized void addConnectionEventListener(
			ConnectionEventListener connectioneventlistener) {
		eventListeners.add(connectioneventlistener);
	}

	/**
	 * Sends one connectionClosed event, with a null exception, to every registered listener, but
	 * does not close the physical connection.
	 */
	public synchronized void proxyClose() {
		if (eventListeners == null) {
			return;
		}
		SQLException sqlex = null;

		Enumeration enumeration = eventListeners.elements();
		ConnectionEvent connectionevent = new ConnectionEvent(this, sqlex);

		while (enumeration.hasMoreElements()) {
			ConnectionEventListener connectioneventlistener = (ConnectionEventListener) enumeration
					.nextElement();
			connectioneventlistener.connectionClosed(connectionevent);
		}

	}

	/**
	 * Closes the physical connection only if it is still open, and a second call does nothing.
	 */
	public synchronized void close() throws SQLException {
		if (con != null && !con.isClosed()) {
			con.close();
			con = null;
		}
	}

	/**
	 * Returns the same proxy on every call; a new proxy is built only if none is held.
	 */
	public synchronized Connection getConnection() throws SQLException {
		if (conProxy == null) {
			conProxy = new H101ConnectionProxy(con, this);
		}
		return conProxy;
	}

	/**
	 * 
	 * 返回连接
	 */
	public synchronized Connection getConnection(String user, String password)
			throws SQLException {
		return getConnection();
	}

	/**
	 * 
	 * 移除监听器
	 */
	public synchronized void removeConnectionEventListener(
			ConnectionEventListener connectioneventlistener) {
		eventListeners.remove(connectioneventlistener);
	}

	/**
	 * 
	 * 返回XAResource
	 */
	public XAResource getXAResource() throws SQLException {
		return xares;
	}

	/**
	 * Not synchronized, and it builds a separate ConnectionEvent for each listener, carrying the
	 * given exception.
	 */
	public void connectionErrorOccurred(SQLException ex) {
		Enumeration listeners = eventListeners.elements();
		while (listeners.hasMoreElements()) {
			ConnectionEventListener listener = (ConnectionEventListener) listeners.nextElement();
			listener.connectionErrorOccurred(new ConnectionEvent(this, ex));
		}
	}

	public void addStatementEventListener(StatementEventListener listener) {
		
	}

	public void removeStatementEventListener(StatementEventListener listener) {
		
	}

}
