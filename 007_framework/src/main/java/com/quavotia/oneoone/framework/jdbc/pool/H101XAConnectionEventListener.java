/*
 * Extends the base connection listener so that a pooled XA connection is delisted from its JTA
 * transaction when it closes or fails, before the base handling runs. Delisting happens only when
 * a transaction is set and the event source is an XAConnection.
 */
package com.quavotia.oneoone.framework.jdbc.pool;

import javax.sql.ConnectionEvent;
import javax.sql.XAConnection;
import javax.transaction.Transaction;
import javax.transaction.xa.XAResource;

public class H101XAConnectionEventListener extends H101ConnectionEventListener{
	/**
	 * Transaction to delist from, either given to the constructor or set later; it may be null.
	 */
	private Transaction txn = null;
	private XAResource res = null;
	
	/**
	 * With no transaction set, both callbacks behave exactly like the base listener.
	 */
	public H101XAConnectionEventListener(){
		txn = null;
		res = null;
	}
	
	/**
	 * ds is the inherited data source field that the base listener uses.
	 */
	public H101XAConnectionEventListener(H101DataSource ds, Transaction txn, XAResource res){
		this.ds = ds;
		this.txn = txn;
		this.res = res;
	}
	
	/**
	 * 当连接关闭时，将资源以成功状态从事务中解除登记
	 */
	public void connectionClosed(ConnectionEvent connectionClosed) {
		// Delisting uses the resource given at construction, and any failure is printed and
		// swallowed so the base close handling still runs.
		if( txn != null && connectionClosed.getSource() instanceof XAConnection){
			try {
				txn.delistResource(res, XAResource.TMSUCCESS);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		super.connectionClosed(connectionClosed);
	}

	/**
	 * On error the resource is taken from the event's own XAConnection, not from res, and is
	 * delisted with TMFAIL.
	 */
	public void connectionErrorOccurred(ConnectionEvent connectionevent) {
		if( txn != null && connectionevent.getSource() instanceof XAConnection){
			try {
				txn.delistResource(((XAConnection)connectionevent.getSource()).getXAResource(),XAResource.TMFAIL);
			} catch (Exception ex) {
				ex.printStackTrace();
			}			
		}		
		super.connectionErrorOccurred(connectionevent);
	}
	
	/**
	 * Lets one listener be bound to a transaction after it has been made.
	 */
	public void setTransaction(Transaction txn){
		this.txn = txn;
	}


}
