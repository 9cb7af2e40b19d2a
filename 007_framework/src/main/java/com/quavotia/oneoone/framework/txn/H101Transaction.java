package com.quavotia.oneoone.framework.txn;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

import org.apache.geronimo.transaction.manager.TransactionManagerImpl;

/**
 * Pairs a Transaction with plain JDBC connections keyed by data source name. Commit and rollback
 * finish txn first, then each non-XA connection.
 */
public class H101Transaction implements Transaction {
	public static final int ACTIVE = 1;
	public static final int ROLLBACK = 2;
	public static final int COMMIT = 3;

	private int branchCount = 1;
	private int finishedBranchCount = 0;
	private boolean lastDataToCommit = true;

	private Hashtable nonXaConns;

	private Vector controls;

	/**
	 * The JTA transaction of this flow, begun on the shared transaction manager in the
	 * constructor and then detached from the creating thread, so that any thread of the flow can
	 * enlist, commit or roll it back.
	 */
	private Transaction txn = null;
	private static TransactionManager tm = null;
	private int status = ACTIVE;

	public H101Transaction() {
		try {
			nonXaConns = new Hashtable();
			controls = new Vector();
			branchCount = 1;
			finishedBranchCount = 0;
			lastDataToCommit = true;
			synchronized (H101Transaction.class) {
				if (tm == null)
					tm = new TransactionManagerImpl();
			}
			tm.begin();
			txn = tm.suspend();

			status = ACTIVE;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delegates to txn; equals is not overridden.
	 */
	public int hashCode() {
		return txn.hashCode();
	}

	public synchronized void commit() throws RollbackException,
			HeuristicMixedException, HeuristicRollbackException,
			SecurityException, SystemException {

		System.err.println("        [H101Transaction] before xa commit");
		// Set after txn.commit returns, so getStatus reports STATUS_COMMITTED only once that commit
		// succeeded.
		if (txn != null)
			txn.commit();
		status = COMMIT;
		System.err.println("        [H101Transaction] after xa commit");

		// Each connection is committed and then closed. If one fails, the error is printed and the
		// loop continues; a HeuristicMixedException is thrown afterwards. The map is cleared
		// afterwards unless txn.commit threw.
		Enumeration e = nonXaConns.elements();
		Exception failure = null;
		while (e.hasMoreElements()) {
			Connection conn = (Connection) e.nextElement();
			try {
				System.err.println("        [H101Transaction] before non xa commit");
				conn.commit();
				System.err.println("        [H101Transaction] after non xa commit");
			} catch (Exception e2) {
				e2.printStackTrace();
				failure = e2;
			} finally {
				try {
					conn.close();
				} catch (Exception e3) {
					e3.printStackTrace();
				}
			}
		}
		nonXaConns.clear();
		if (failure != null) {
			HeuristicMixedException hme = new HeuristicMixedException(failure.toString());
			hme.initCause(failure);
			throw hme;
		}
	}

	public boolean delistResource(XAResource xaRes, int flag)
			throws IllegalStateException, SystemException {
		return txn.delistResource(xaRes, flag);
	}

	public boolean enlistResource(XAResource xaRes) throws RollbackException,
			IllegalStateException, SystemException {
		return txn.enlistResource(xaRes);
	}

	/**
	 * While ACTIVE the status comes from txn. After commit or rollback it comes from the local
	 * flag.
	 */
	public synchronized int getStatus() throws SystemException {
		if (status == ACTIVE)
			return txn.getStatus();
		else if (status == COMMIT)
			return Status.STATUS_COMMITTED;
		else if (status == ROLLBACK)
			return Status.STATUS_ROLLEDBACK;
		else
			return txn.getStatus();
	}

	public void registerSynchronization(Synchronization sync)
			throws RollbackException, IllegalStateException, SystemException {
		txn.registerSynchronization(sync);
	}

	public synchronized void rollback() throws IllegalStateException,
			SystemException {

		System.err.println("        [H101Transaction] txn.getStatus() = "
				+ txn.getStatus());

		status = ROLLBACK;

		// txn.rollback is called only when txn reports an existing transaction.
		SystemException rbFailure = null;
		try {
			if (txn.getStatus() != Status.STATUS_NO_TRANSACTION)
				txn.rollback();
		} catch (SystemException se) {
			rbFailure = se;
		}

		Enumeration e = nonXaConns.elements();
		while (e.hasMoreElements()) {

			System.err.println("        [H101Transaction] Non xa rollback");

			try {
				Connection conn = (Connection) e.nextElement();
				// Connections that are already closed are neither rolled back nor closed again.
				if (!conn.isClosed()) {
					conn.rollback();
					conn.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		nonXaConns.clear();
		if (rbFailure != null)
			throw rbFailure;
	}

	public void setRollbackOnly() throws IllegalStateException,
			SystemException {
		// getStatus keeps reading txn, which reports STATUS_MARKED_ROLLBACK until the rollback.
		txn.setRollbackOnly();
	}

	public Connection getNonXaConnection(String dsName) {
		// Locks the map itself, which is a separate lock from the one commit and rollback hold.
		synchronized (nonXaConns) {
			return (Connection) nonXaConns.get(dsName);
		}
	}

	public void putNonXaConnection(String dsName, Connection conn) {
		synchronized (nonXaConns) {
			nonXaConns.put(dsName, conn);
		}
	}

	public void setLastDataToCommit(boolean isLast) {
		lastDataToCommit = isLast;
	}

	public boolean isLastDataToCommit() {
		return lastDataToCommit;
	}

	public void setFinishedBranchCount(int cnt) {
		finishedBranchCount = cnt;
	}

	public int getFinishedBranchCount() {
		return finishedBranchCount;
	}

	/**
	 * Does nothing if the count is unchanged. A control seen before stores branchCount + 1; a new
	 * control is recorded and stores branchCount exactly. For example, a known control passing 2
	 * while the count is 1 gives 3.
	 */
	public synchronized void setBranchCount(Object control, int branchCount) {
		if (getBranchCount() == branchCount)
			return;
		if (controls.contains(control)) {
			this.branchCount = branchCount + 1;
		} else {
			// in case of new control
			controls.add(control);
			this.branchCount = branchCount;
		}
	}

	public int getBranchCount() {
		return branchCount;
	}

	public void resume() throws Exception {
	}

	public void suspend() throws Exception {
	}

}
