/*
 * Loads the settings of one named station connection from the repository document with extension
 * "stationconnection" and keeps them in fields that callers read and change through getters and
 * setters. The constructor does all the reading: it takes the first version of the document, walks
 * its property list and lets each recognised name override a field default. Unknown names are
 * skipped. After construction the object holds no link to the document, so setter calls change
 * only this object.
 */
package com.quavotia.oneoone.bridge.messaging.connection;

import com.quavotia.oneoone.document.model.ConnectionPropertyType;
import com.quavotia.oneoone.document.model.ConnectionType;
import com.quavotia.oneoone.document.model.DocumentType;
import com.quavotia.oneoone.document.model.VersionType;
import com.quavotia.oneoone.workflow.RepositoryManager;

import java.util.List;
import java.util.ListIterator;

public class SXConnectionProperty {
	
	/**
	 * Repository extension for connection documents; StationConnectionInfo uses the same literal,
	 * so both classes read the same document for a given name.
	 */
	private static final String EXTENSION = "stationconnection";
	
	/**
	 * The constructor compares these names with equalsIgnoreCase, so "ttl" and "TTL" set the same
	 * field.
	 */
	public static final String PROPERTY_DESCRIPTION = "Description";
	public static final String PROPERTY_CONNECT_STRING = "ConnectString";
	public static final String PROPERTY_DOMAIN_MODE = "DomainMode";
	public static final String PROPERTY_SESSION_ID = "SessionID";
	public static final String PROPERTY_AUTO_RECOVERY = "AutoRecovery";
	public static final String PROPERTY_TTL = "TTL";
	public static final String PROPERTY_RETRY_COUNT = "RetryCount";
	public static final String PROPERTY_RETRY_INTERVAL = "RetryInterval";
	public static final String PROPERTY_POOL_MIN = "PoolMin";
	public static final String PROPERTY_POOL_MAX = "PoolMax";
	public static final String PROPERTY_VALIDATION = "Validation";
	public static final String PROPERTY_IDLE_TIMEOUT = "IdleTimeout";
	public static final String PROPERTY_REUSE_COUNT = "ReuseCount";
	

	/**
	 * These defaults stay for any property the document omits; a document listing only
	 * ConnectString keeps poolMax 10 and retryCount 5.
	 */
	private String connectionName = "";
	private String connectString = "localhost:10101";
	private String domainMode = "Inner-Station";
	private String sessionId = "";
	private boolean autoRecovery = false;
	private long ttl = 60000;
	private int retryCount = 5;
	private long retryInterval = 5000;
	private int poolMin = 0;
	private int poolMax = 10;
	private boolean validation = true;
	private long idleTimeout = 300;
	private int reuseCount = -1;
	
	/**
	 * Exceptions from the repository fetch propagate unchanged. An empty version list throws
	 * IndexOutOfBoundsException, since only the first entry is read.
	 */
	public SXConnectionProperty(String connectionName) throws Exception {
		super();
		
		this.connectionName = connectionName;
		
		DocumentType document = RepositoryManager.getDocument(connectionName, EXTENSION);
		
		List versionList = document.getVersionList();
		VersionType version = (VersionType) versionList.get(0);
		
		// The version content is cast to ConnectionType, so a document with any other content
		// makes the constructor throw ClassCastException.
		ConnectionType connectionType = (ConnectionType) version.getContent().getProjectOrGroupOrType();
		ConnectionType.ConnectionProperties properties = connectionType.getConnectionProperties();
		
		List propertyList = properties.getConnectionPropertyList();
		
		ListIterator li = propertyList.listIterator();
		// Entries are applied in list order, so when a name appears twice the later value wins; an
		// empty list leaves every default in place.
		while (li.hasNext() == true) {
			ConnectionPropertyType property = (ConnectionPropertyType) li.next();
			String name = property.getName();
			String value = property.getValue();
			
			if (name.equalsIgnoreCase(PROPERTY_CONNECT_STRING) == true) {
				this.connectString = value;
			} else if (name.equalsIgnoreCase(PROPERTY_DOMAIN_MODE) == true) {
				this.domainMode = value;
			} else if (name.equalsIgnoreCase(PROPERTY_SESSION_ID) == true) {
				this.sessionId = value;
			} else if (name.equalsIgnoreCase(PROPERTY_AUTO_RECOVERY) == true) {
				// Any value other than "true" in some letter case, including "yes" or "1", gives
				// false.
				this.autoRecovery = value.equalsIgnoreCase("true") ? true : false;
			} else if (name.equalsIgnoreCase(PROPERTY_TTL) == true) {
				// Numbers are parsed without range checks: "30000" sets ttl to 30000 and "-1" is
				// kept as -1, while a non-numeric value throws NumberFormatException out of the
				// constructor and no object is returned.
				this.ttl = Long.parseLong(value);
			} else if (name.equalsIgnoreCase(PROPERTY_RETRY_COUNT) == true) {
				this.retryCount = Integer.parseInt(value);
			} else if (name.equalsIgnoreCase(PROPERTY_RETRY_INTERVAL) == true) {
				this.retryInterval = Long.parseLong(value);
			} else if (name.equalsIgnoreCase(PROPERTY_POOL_MIN) == true) {
				this.poolMin = Integer.parseInt(value);
			} else if (name.equalsIgnoreCase(PROPERTY_POOL_MAX) == true) {
				this.poolMax = Integer.parseInt(value);
			} else if (name.equalsIgnoreCase(PROPERTY_VALIDATION) == true) {
				this.validation = value.equalsIgnoreCase("true") ? true : false;
			} else if (name.equalsIgnoreCase(PROPERTY_IDLE_TIMEOUT) == true) {
				this.idleTimeout = Long.parseLong(value);
			} else if (name.equalsIgnoreCase(PROPERTY_REUSE_COUNT) == true) {
				this.reuseCount = Integer.parseInt(value);
			}
		}
	}

	/**
	 * Both resource accessors return the same fixed label whatever the connection name is.
	 */
	public String getResourceName() {
		return "StationxConnectionInfo";
	}

	public String getResourceType() {
		return "StationxConnectionInfo";
	}
	
	public boolean isAutoRecovery() {
		return autoRecovery;
	}
	public void setAutoRecovery(boolean autoRecovery) {
		this.autoRecovery = autoRecovery;
	}
	public String getConnectString() {
		return connectString;
	}
	public void setConnectString(String connectString) {
		this.connectString = connectString;
	}
	public String getDomainMode() {
		return domainMode;
	}
	public void setDomainMode(String domainMode) {
		this.domainMode = domainMode;
	}
	public int getPoolMax() {
		return poolMax;
	}
	public void setPoolMax(int poolMax) {
		this.poolMax = poolMax;
	}
	public int getPoolMin() {
		return poolMin;
	}
	public void setPoolMin(int poolMin) {
		this.poolMin = poolMin;
	}
	public int getRetryCount() {
		return retryCount;
	}
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	public long getRetryInterval() {
		return retryInterval;
	}
	public void setRetryInterval(long retryInterval) {
		this.retryInterval = retryInterval;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public long getTTL() {
		return ttl;
	}
	public void setTTL(long ttl) {
		this.ttl = ttl;
	}

	public String getConnectionName() {
		return connectionName;
	}

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}
	
	public boolean isValidation() {
		return validation;
	}
	
	public void setValidation(boolean validation) {
		this.validation = validation;
	}
	
	public long getIdleTimeout() {
		return this.idleTimeout;
	}
	
	public void setIdleTimeout(long maxIdleTime) {
		this.idleTimeout = maxIdleTime;
	}

	public int getReuseCount() {
		return this.reuseCount;
	}
	
	public void setReuseCount(int reuseCount) {
		this.reuseCount = reuseCount;
	}
}
