/*
 * Keeps one static registry of station connection pools, keyed by connection string, and registers
 * it with the global ConnectionPoolMain. All three methods synchronize on the class.
 */
package com.quavotia.oneoone.bridge.messaging.connection;

import com.quavotia.oneoone.framework.connectionpool.ConnectionPoolMain;
import com.quavotia.oneoone.framework.connectionpool.ConnectionPoolManager;
import com.quavotia.oneoone.framework.connectionpool.IConnectionPool;

public class StationConnectionPoolManager {
	private static final String STATION_CONNECTION_POOL_MANAGER_ID = "StationConnectionPools";
	private static final String STATION_CONNECTION_POOL_MANAGER_LABEL = "staion ConnectionPools";
	private static ConnectionPoolManager poolManager = new ConnectionPoolManager(STATION_CONNECTION_POOL_MANAGER_ID, STATION_CONNECTION_POOL_MANAGER_LABEL);

	public static synchronized void registerPool(String name, IConnectionPool pool) {
		ConnectionPoolMain cpm = ConnectionPoolMain.getPoolMain();
		// The manager is registered with ConnectionPoolMain on every call and before the name
		// check, so a null or empty name still registers the manager but stores no pool.
		cpm.register(STATION_CONNECTION_POOL_MANAGER_ID, poolManager);
		if (name == null || name.length() == 0)
			return;
		poolManager.registerPool(name, pool);
	}

	public static synchronized void removePool(String name) {
		poolManager.removePool(name);
	}

	public static synchronized IConnectionPool getPool(String name) {
		return poolManager.getPool(name);
	}
}
