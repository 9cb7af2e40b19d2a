package com.quavotia.oneoone.framework.jdbc.pool;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.transaction.Transaction;

/**
 * Listens on a checked-out pooled connection: when its user closes the logical connection, the
 * pooled connection goes back to the pool; when it reports a fatal error, the pool closes it.
 */
public class H101ConnectionEventListener implements ConnectionEventListener {
	protected H101DataSource ds = null;
	protected Transaction txn = null;

	public H101ConnectionEventListener() {
	}

	public H101ConnectionEventListener(H101DataSource ds) {
		this.ds = ds;
	}

	public H101ConnectionEventListener(H101DataSource ds, Transaction txn) {
		this.ds = ds;
		this.txn = txn;
	}

	public void connectionClosed(ConnectionEvent event) {
		try {
			ds.reusePooledConnection((PooledConnection) event.getSource());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void connectionErrorOccurred(ConnectionEvent event) {
		try {
			ds.setErrorTime();
			ds.closePooledConnection((PooledConnection) event.getSource());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
