/*
 * Adapts one JDBC Connection to the XAResource interface so a transaction manager can drive it.
 * Commit and rollback run the connection's local commit or rollback and turn any SQLException into
 * an XAException carrying its message. start, end, forget and prepare keep no branch state,
 * prepare always answers XA_OK, and recover returns null. toString builds a driver-style name from
 * the connection's own string.
 */
package com.quavotia.oneoone.framework.jdbc.pool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.StringTokenizer;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class H101XAResource implements XAResource {
	private Connection con;

	public H101XAResource(Connection con) throws SQLException {
		this.con = con;
	}

	/**
	 * The Xid and flag are ignored, so this commits all pending work on the connection.
	 */
	public void commit(Xid xid, boolean param) throws XAException {
		try {
			con.commit();
		} catch (SQLException e) {
			throw new XAException(e.getMessage());
		}
	}

	public boolean isSameRM(XAResource xa) throws XAException {
		if (!(xa instanceof H101XAResource)) {
			return false;
		}
		// Identity comparison: two wrappers share a resource manager only when they hold the same
		// Connection object.
		if (((H101XAResource) xa).getPhyConnection() == con) {
			return true;
		} else {
			return false;
		}
	}

	public void rollback(Xid xid) throws XAException {
		try {
			con.rollback();
		} catch (SQLException e) {
			throw new XAException(e.getMessage());
		}

	}

	public void start(Xid xid, int param) throws XAException {
	}

	public void end(Xid xid, int param) throws XAException {
	}

	public void forget(Xid xid) throws XAException {
	}

	public int getTransactionTimeout() throws XAException {
		return 0;
	}

	public boolean setTransactionTimeout(int param) throws XAException {
		return false;
	}

	public int prepare(Xid xid) throws XAException {
		return XAResource.XA_OK;
	}

	public Xid[] recover(int param) throws XAException {
		return null;
	}

	protected Connection getPhyConnection() {
		return con;
	}

	public String toString() {
		String conStr = con.toString();
		// Needs an "@" in the connection's toString, or nextToken throws NoSuchElementException.
		// Any other driver class falls back to the default Object description.
		StringTokenizer st = new StringTokenizer(conStr, "@");
		String conClass = st.nextToken();
		// For "Foo@1a2b", conClass is "Foo" and addr is "1a2b".
		String addr = st.nextToken();
		String ret = super.toString();

		if (conClass.equals("com.microsoft.jdbc.sqlserver.SQLServerConnection")) {
			ret = "com.microsoft.jdbc.sqlserver.SQLServerXAResource@" + addr;
		} else if (conClass.equals("com.informix.jdbc.ifmxConnection")) {
			ret = "com.informix.jdbc.IfmxXAResource@" + addr; 
		}
		return ret;
	}
}
