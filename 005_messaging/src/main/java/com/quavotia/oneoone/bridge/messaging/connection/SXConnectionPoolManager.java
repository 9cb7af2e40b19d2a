/*
 * Keeps one process-wide manager of messaging connection pools, registered with ConnectionPoolMain
 * under a fixed name, and builds each pool on demand. makePool returns the pool already registered
 * for a name or else creates its SXConnectionProperty, SXConnectionFactory and SXConnectionPool
 * and registers it; removePool stops the pool's inspecting job before unregistering it.
 */
package com.quavotia.oneoone.bridge.messaging.connection;

import com.quavotia.oneoone.framework.connectionpool.ConnectionPoolMain;
import com.quavotia.oneoone.framework.connectionpool.ConnectionPoolManager;
import com.quavotia.oneoone.framework.connectionpool.IConnectionPool;

/**
 * <pre>
 * SXConnectionPoolManager
 * </pre>
 */
public class SXConnectionPoolManager extends ConnectionPoolManager
{
	private static final String CONNECTION_POOL_MANAGER_ID    = "StationxConnectionPoolsManager";
	private static final String CONNECTION_POOL_MANAGER_NAME    = "StationxConnectionPools";
	private static SXConnectionPoolManager poolManager = null;

	public static synchronized SXConnectionPoolManager getPoolManager() {
		if (poolManager != null)
			return poolManager;

		ConnectionPoolMain poolMain = ConnectionPoolMain.getPoolMain();
		// Reuses a manager already registered under this name before creating and registering a
		// new one; the method is synchronized, so concurrent first calls create only one.
		poolManager = (SXConnectionPoolManager) poolMain.getPoolManager(CONNECTION_POOL_MANAGER_NAME);
		if (poolManager == null) {
			poolManager = new SXConnectionPoolManager();
			poolMain.register(CONNECTION_POOL_MANAGER_NAME, poolManager);
		}
		return poolManager;
	}

    private SXConnectionPoolManager() {
        super(CONNECTION_POOL_MANAGER_ID, CONNECTION_POOL_MANAGER_NAME);
    }

    public synchronized IConnectionPool makePool(String poolName) {
        IConnectionPool pool = super.getPool(poolName);
        if (pool != null)
        	return pool;

        // make ConnectionPool & Factory and Register PoolManager
        SXConnectionProperty property = null;
        try {
            // Property and factory failures are rethrown unchecked, so callers of the static
            // SXConnectionPool.getConnection see a RuntimeException rather than a
            // ConnectionPoolException.
            property = new SXConnectionProperty(poolName);
        } catch (Exception e) {
            throw new RuntimeException("Connection Property init error : " + e.getMessage(), e);
        }

        SXConnectionFactory factory = null;
        try {
            factory = new SXConnectionFactory(property);
        } catch (Exception e) {
            throw new RuntimeException("Connection Factory init error : " + e.getMessage(), e);
        }

        pool = new SXConnectionPool(property, factory);
        super.registerPool(poolName, pool);
        return pool;
    }

    public synchronized void removePool(SXConnectionPool pool) {
    	if (pool == null)
    		return;
    	removePool(pool.getConnectionName());
    }

    public synchronized void removePool(String poolName) {
        IConnectionPool pool = super.getPool(poolName);
        if (pool == null)
        	return;
        // 추가로 pool releasing 전에 해야 하는 일을 한다.
        SXConnectionPool sxPool = (SXConnectionPool) pool;
        // Stopping the job first sets its stop flag, so serve does not put it back for another run
        // once the pool is gone.
        sxPool.stopInspectingJob();
        super.removePool(poolName);
    }
}
