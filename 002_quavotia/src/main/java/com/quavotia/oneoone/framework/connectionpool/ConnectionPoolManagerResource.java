/*
 * A display resource for one ConnectionPoolManager. It stores the id, name and type and lists four
 * info rows that are computed from the manager each time they are read.
 */
package com.quavotia.oneoone.framework.connectionpool;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.ResourceInfo;

public class ConnectionPoolManagerResource
		extends AbstractResource {
	/**
	 * All three labels default to ConnectionPoolManager until the manager's setters change them.
	 */
	private String id = "ConnectionPoolManager";
	private String name = "ConnectionPoolManager";
	private String type = "ConnectionPoolManager";
	private ConnectionPoolManager connectionPoolManager = null;

	public ConnectionPoolManagerResource(
			ConnectionPoolManager connectionPoolManager) {
		this.connectionPoolManager = connectionPoolManager;
		// Each row calls back into the manager on each read, so values such as the pool count
		// follow later registerPool and removePool calls without any refresh.
		this.addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Id";
			}

			public String getValue() {
				return getConnectionPoolManager().getResourceId();
			}
		});
		this.addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Name";
			}

			public String getValue() {
				return getConnectionPoolManager().getResourceName();
			}
		});
		this.addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Type";
			}

			public String getValue() {
				return getConnectionPoolManager().getResourceType();
			}
		});
		this.addElement(new ResourceInfo() {
			public String getPrompt() {
				return "No. of Connection Pools";
			}

			public String getValue() {
				// The int pool count is turned into text by concatenating it with an empty string.
				return "" + getConnectionPoolManager().getPoolSize();
			}
		});
	}

	public String getResourceId() {
		return id;
	}

	public String getResourceName() {
		return name;
	}

	public String getResourceType() {
		return type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ConnectionPoolManager getConnectionPoolManager() {
		return connectionPoolManager;
	}
}
