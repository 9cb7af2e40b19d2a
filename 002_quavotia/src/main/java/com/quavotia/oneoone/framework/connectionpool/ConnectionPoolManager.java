/*
 * Owns a set of named connection pools and mirrors them as children of its own resource for
 * display. Registering a pool adds its resource as a child. Removing a pool detaches the matching
 * child by name, closes the pool and drops it from the table. The id, name and type getters and
 * setters delegate to the resource object, which holds those values.
 */
package com.quavotia.oneoone.framework.connectionpool;

import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceElement;

import java.util.Enumeration;
import java.util.Hashtable;


public class ConnectionPoolManager {
	public Hashtable poolTable = null;
	private Resource resource = null;

	public ConnectionPoolManager() {
		poolTable = new Hashtable();
		// The resource captures this manager, so its info rows can read live values later.
		resource = new ConnectionPoolManagerResource(this);
	}

	public ConnectionPoolManager(String argId, String argName) {
		poolTable = new Hashtable();
		resource = new ConnectionPoolManagerResource(this);
		((ConnectionPoolManagerResource) resource).setId(argId);
		((ConnectionPoolManagerResource) resource).setName(argName);
	}

	public ConnectionPoolManager(String argId, String argName, String argType) {
		poolTable = new Hashtable();
		resource = new ConnectionPoolManagerResource(this);
		((ConnectionPoolManagerResource) resource).setId(argId);
		((ConnectionPoolManagerResource) resource).setName(argName);
		((ConnectionPoolManagerResource) resource).setType(argType);
	}

	/**
	 * A duplicate name throws an exception and leaves the existing pool and child in place.
	 */
	public synchronized void registerPool(String name, IConnectionPool pool) {
		if (poolTable.containsKey(name))
			throw new IllegalArgumentException("Already pool exist. [name='" + name + "']");

		poolTable.put(name, pool);
		resource.addElement(pool.getResource());
	}

	public synchronized void removePool(String name) {
		IConnectionPool pool = this.getPool(name);
		if (null != pool) {
			Enumeration pools = ((ConnectionPoolManagerResource) resource).getElements(ResourceElement.ELEMENT_RESOURCE);
			Resource element = null;
			// On a match the loop breaks, leaving element as the match. Without a match, element
			// ends as the last child, which is why the name is checked again below.
			while (pools.hasMoreElements()) {
				element = (Resource) pools.nextElement();
				if (element.getResourceName().equals(name)) {
					break;
				}
			}
			if ((null != element) && element.getResourceName().equals(name)) {
				((ConnectionPoolManagerResource) resource).removeElement(element);
			}
			// Closing happens before the table entry is removed, while the lock is still held, so
			// no other synchronized call can fetch a pool that is being closed.
			pool.close();
			poolTable.remove(name);
		}
	}

	public synchronized IConnectionPool getPool(String name) {
		return ((IConnectionPool) poolTable.get(name));
	}

	/**
	 * Unlike the other lookups this method takes no lock.
	 */
	public int getPoolSize() {
		return poolTable.size();
	}

	public synchronized String[] getPoolNames() {
		int size = poolTable.size();
		String[] names = null;

		// An empty table yields null rather than a zero-length array. With pools a and b it yields
		// both names in unspecified order.
		if (size > 0) {
			names = new String[size];
			int count = 0;
			Enumeration e = poolTable.keys();
			while (e.hasMoreElements()) {
				names[count++] = (String) e.nextElement();
			}
		}
		return names;
	}

	public Resource getResource() {
		return resource;
	}

	public String getResourceId() {
		return ((ConnectionPoolManagerResource) resource).getResourceId();
	}

	public String getResourceName() {
		return ((ConnectionPoolManagerResource) resource).getResourceName();
	}

	public String getResourceType() {
		return ((ConnectionPoolManagerResource) resource).getResourceType();
	}

	/**
	 * The name set here is what ConnectionPoolMain.register applies, so it matches the registry
	 * key.
	 */
	public void setId(String id) {
		((ConnectionPoolManagerResource) resource).setId(id);
	}

	public void setName(String name) {
		((ConnectionPoolManagerResource) resource).setName(name);
	}

	public void setType(String type) {
		((ConnectionPoolManagerResource) resource).setType(type);
	}

}
