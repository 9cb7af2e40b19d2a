/*
 * A bounded pool of opaque connection objects made by an IConnectionFactory. Idle connections sit
 * on a stack. Borrowing takes the most recently released one first, creates a new one while the
 * created count is below the maximum, and otherwise waits for a release. Every borrow, release,
 * remove and close synchronizes on the pool, and release wakes one waiting borrower.
 */
package com.quavotia.oneoone.framework.connectionpool;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.Resource;

import java.util.Iterator;
import java.util.Stack;

public class DefaultConnectionPool implements IConnectionPool {
	
	private static final int DEFAULT_POOL_SIZE = 5;
	private static final int DEFAULT_WAIT_TIME = 1000;
	
	String connectionName = null;
	/**
	 * This counts connections created and not yet removed, whether idle or lent out, not only
	 * those in use.
	 */
	int activeSize = 0;
	int maxPoolSize = DEFAULT_POOL_SIZE;
	/**
	 * The minimum is only stored and reported; no code here creates connections to reach it.
	 */
	int minPoolSize = 0;
	Stack pool = new Stack();
	IConnectionFactory connectionFactory = null;
	private Resource resource = null;

	public DefaultConnectionPool(String name, IConnectionFactory connectionFactory, int poolSize) {
		this.connectionName = name;
		this.connectionFactory = connectionFactory;
		this.maxPoolSize = poolSize;
		this.resource = new DefaultConnectionPoolResource(this);
	}
	
	public DefaultConnectionPool(String name, IConnectionFactory connectionFactory, int minPoolSize, int maxPoolSize) {
		this(name, connectionFactory, maxPoolSize);
		this.minPoolSize = minPoolSize;
	}

	public DefaultConnectionPool(String name, IConnectionFactory connectionFactory, int poolSize, boolean isInitialize) {
		this(name, connectionFactory, poolSize);
		if (isInitialize) {
			init();
		}
	}

	public String getConnectionName() {
		return connectionName;
	}

	/**
	 * Borrowing and releasing once leaves one idle connection when the pool started empty.
	 * Failures are ignored.
	 */
	public void init() {
		try {
			Object conn = getConnection();
			releaseConnection(conn);
		} catch (ConnectionPoolException e) {
		}
	}

	public synchronized Object getConnection() throws ConnectionPoolException {
		System.out.println("[" + connectionName + "]");
		System.out.println("- getConnection: active = " + activeSize + ", available = " + pool.size());
		if (!pool.empty()) {
			System.out.println("  pooledConnection");
			return pool.pop();
		} else if (activeSize < maxPoolSize) {
			System.out.println("  createConnection");
			// A null from the factory is handed back uncounted. With a maximum of 2 and two
			// connections lent out, a third caller waits.
			Object conn = connectionFactory.createConnection();
			if (conn == null)
				return null;

			activeSize++;
			// A connection that is also an AbstractResource becomes a child of this pool's
			// resource.
			if (conn instanceof AbstractResource)
				resource.addElement((AbstractResource) conn);

			return conn;
		}

		// Rechecks the stack every second with no overall limit, so this returns only after some
		// release; an interrupt ends the wait with an exception.
		while (pool.empty()) {
			System.out.println("  waiting");
			try {
				// wait releases the pool's lock, so releaseConnection can push and notify in the
				// meantime.
				wait(DEFAULT_WAIT_TIME);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new ConnectionPoolException("Interrupted while waiting for a connection");
			} catch (Exception ignored) {
			}
		}
		return pool.pop();
	}

	public synchronized void releaseConnection(Object conn) {
		pool.push(conn);
		notify();
	}

	public synchronized void removeConnection(Object conn) {
		try {
			// activeSize drops only when the factory call succeeds, so a failed removal still
			// counts toward the maximum.
			connectionFactory.removeConnection(conn);
			if (conn instanceof AbstractResource)
				((AbstractResource) resource).removeElement((AbstractResource) conn);
			activeSize--;
		} catch (ConnectionPoolException e) {
		}
	}

	public synchronized void close() {
		// Only idle connections go through the factory; connections still lent out are not.
		// Resetting activeSize lets new ones be created up to the maximum.
		Iterator i = pool.iterator();
		while (i.hasNext()) {
			try {
				connectionFactory.removeConnection(i.next());
			} catch (ConnectionPoolException e) {
			}
		}
		pool.clear();
		activeSize = 0;
	}

	/**
	 * Both size setters write the same field. Lowering it below activeSize removes nothing and
	 * only stops further creation.
	 */
	public void setPoolSize(int size) {
		this.maxPoolSize = size;
	}

	public int getPoolSize() {
		return maxPoolSize;
	}

	public void setMaxPoolSize(int size) {
		this.maxPoolSize = size;
	}

	public int getMaxPoolSize() {
		return maxPoolSize;
	}

	public void setMinPoolSize(int size) {
		this.minPoolSize = size;
	}

	public int getMinPoolSize() {
		return minPoolSize;
	}

	public int getActiveSize() {
		return activeSize;
	}

	public int getAvailableSize() {
		return pool.size();
	}

	public Resource getResource() {
		return resource;
	}

}
