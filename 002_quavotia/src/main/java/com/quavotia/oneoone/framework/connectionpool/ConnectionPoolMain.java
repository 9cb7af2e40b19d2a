/*
 * Keeps one process-wide registry of connection pool managers, keyed by name. Each registered
 * manager's resource is added as a child, so managers appear under this resource.
 */
package com.quavotia.oneoone.framework.connectionpool;

import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;


public class ConnectionPoolMain extends AbstractPersistentResource {

	private static ConnectionPoolMain poolMain = null;

	private static Hashtable<String, ConnectionPoolManager> poolTable = null;

	/**
	 * Each construction replaces both statics, so a second instance discards every manager
	 * registered before it.
	 */
	public ConnectionPoolMain() {
		poolMain = this;
		poolTable = new Hashtable<String, ConnectionPoolManager>();
	}

	public synchronized static ConnectionPoolMain getPoolMain() {
		if (poolMain == null) {
			poolMain = new ConnectionPoolMain();
		}
		return poolMain;
	}

	/**
	 * For a name that is already taken, the stored manager is returned and the argument is
	 * ignored. Otherwise the manager is renamed to the key before being stored.
	 */
	public synchronized ConnectionPoolManager register(String cpmname, ConnectionPoolManager cpm) {
		if (poolTable.containsKey(cpmname))
			return poolTable.get(cpmname);

		cpm.setName(cpmname);
		poolTable.put(cpmname, cpm);
		addElement(cpm.getResource());

		return cpm;
	}

	public synchronized void removePoolManager(String cpmname) {
		ConnectionPoolManager cpm = getPoolManager(cpmname);
		if (null != cpm) {
			poolTable.remove(cpmname);
			cpm = null;
		}
	}

	public synchronized ConnectionPoolManager getPoolManager(String name) {
		return poolTable.get(name);
	}

	/**
	 * Returns a copy, so callers may iterate it while others register or remove managers.
	 */
	public synchronized List<ConnectionPoolManager> getPoolManagers() {
		return new ArrayList<ConnectionPoolManager>(poolTable.values());
	}

	public String getResourceId() {
		return "ConnectionPoolManager";
	}

	public String getResourceName() {
		return "ConnectionPool";
	}

	public String getResourceType() {
		return "ConnectionPoolManager";
	}
}
