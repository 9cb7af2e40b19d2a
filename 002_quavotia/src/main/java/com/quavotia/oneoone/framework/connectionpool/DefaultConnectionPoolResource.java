/*
 * A display resource for one DefaultConnectionPool. Its five info rows read the pool's name and
 * sizes at each read, so they show current counts.
 */
package com.quavotia.oneoone.framework.connectionpool;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.ResourceInfo;


public class DefaultConnectionPoolResource
		extends AbstractResource {
	private DefaultConnectionPool defaultConnectionPool = null;

	public DefaultConnectionPoolResource(DefaultConnectionPool connectionPool) {
		defaultConnectionPool = connectionPool;

		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Connection Name";
			}

			public String getValue() {
				return defaultConnectionPool.getConnectionName();
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Min Pool Size";
			}

			public String getValue() {
				return defaultConnectionPool.getMinPoolSize() + "";
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Max Pool Size";
			}

			// This row reads getPoolSize, which returns the same field as getMaxPoolSize.
			public String getValue() {
				return defaultConnectionPool.getPoolSize() + "";
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Active Pool Size";
			}

			public String getValue() {
				return defaultConnectionPool.getActiveSize() + "";
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Available Connections";
			}

			public String getValue() {
				return defaultConnectionPool.getAvailableSize() + "";
			}
		});
	}

	/**
	 * ConnectionPoolManager.removePool finds this child by comparing this name with the pool's
	 * registration name, so the child is detached only when the two strings are equal.
	 */
	public String getResourceName() {
		return defaultConnectionPool.getConnectionName();
	}

	public String getResourceType() {
		return "ConnectionPool";
	}

	/**
	 * Returning false marks pool entries as not indexible.
	 */
	public boolean indexible() {
		return false;
	}
}
