/*
 * Holds the connection settings read from the repository document named by the connection string
 * with extension "stationconnection". The factory, the pool and StationConnection all use it. The
 * constructor reads the first version's property list once. After that the getters are plain
 * reads, and the setters change the values that the pool's resource entries report.
 */
package com.quavotia.oneoone.bridge.messaging.connection;

import com.quavotia.oneoone.document.model.ConnectionPropertyType;
import com.quavotia.oneoone.document.model.ConnectionType;
import com.quavotia.oneoone.document.model.DocumentType;
import com.quavotia.oneoone.document.model.VersionType;
import com.quavotia.oneoone.workflow.RepositoryManager;

import java.util.List;
import java.util.ListIterator;

public class StationConnectionInfo {
	private String mvarConnectString = "";
	private String mvarSessionID = "";
	private boolean mvarAutoRecovery = false;
	private String mvarDomainMode = "";
	/**
	 * TTL default in milliseconds. The retry defaults are 0, so without a positive RetryCount the
	 * factory makes no reconnect attempts and lookup makes no attempt at all.
	 */
	private int mvarTTL = 60000;	//Millisec
	private int mvarRetryInterval = 0;
	private int mvarRetryCount = 0;
	private int mvarMinConnections = 0;
	/**
	 * StationConnectionPool passes this value to the base pool as its capacity.
	 */
	private int mvarMaxConnections = 10;	//default Connection count.

	public StationConnectionInfo(String strConn) {

		DocumentType document = null;
		try {
			// A failed fetch is printed to standard error and leaves every default in place
			// instead of throwing.
			document = RepositoryManager.getDocument(strConn, "stationconnection");
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
		if (document == null)
			return;

		List versionList = document.getVersionList();
		// Only the first version is read; an empty version list throws IndexOutOfBoundsException.
		VersionType version = (VersionType) versionList.get(0);

		ConnectionType connection = (ConnectionType) version.getContent().getProjectOrGroupOrType();
		ConnectionType.ConnectionProperties properties = connection.getConnectionProperties();

		List propertyList = properties.getConnectionPropertyList();

		ListIterator li = propertyList.listIterator();
		while (li.hasNext() == true) {
			ConnectionPropertyType property = (ConnectionPropertyType) li.next();
			String name = property.getName();
			String value = property.getValue();

			// Names are matched case-sensitively here, so "ttl" is ignored although
			// SXConnectionProperty accepts it.
			if (name.equals("ConnectString") == true) {
				mvarConnectString = value;
			} else if (name.equals("DomainMode") == true) {
				mvarDomainMode = value;
			} else if (name.equals("SessionID") == true) {
				mvarSessionID = value;
			} else if (name.equals("AutoRecovery") == true) {				
				mvarAutoRecovery = value.equalsIgnoreCase("true") ? true : false;
			} else if (name.equals("TTL") == true) {
				// Numeric settings are applied only when positive, so TTL "0" or "-5" keeps 60000.
				// A non-numeric value throws NumberFormatException out of the constructor, and a
				// later duplicate wins only if it is positive.
				if(Integer.parseInt(value)>0)
					mvarTTL = Integer.parseInt(value);
			} else if (name.equals("RetryInterval") == true) {
				if(Integer.parseInt(value)>0)
					mvarRetryInterval = Integer.parseInt(value);
			} else if (name.equals("RetryCount") == true) {
				if(Integer.parseInt(value)>0)
					mvarRetryCount = Integer.parseInt(value);
			} else if (name.equals("PoolMin") == true) {
				if(Integer.parseInt(value)>0)
					mvarMinConnections=Integer.parseInt(value);
			} else if (name.equals("PoolMax") == true) {
				if(Integer.parseInt(value)>0)
					mvarMaxConnections=Integer.parseInt(value);
			}
		}

	}

	/**
	 * Empty; StationConnectionFactory.finalize calls it directly.
	 */
	protected void finalize(){
	}	
	/**
	 * Returns the mvarDomainMode.
	 * 
	 * @return String
	 */
	public String getDomainMode() {
		return mvarDomainMode;
	}
	
	/**
	 * Returns the mvarAutoRecovery.
	 * @return boolean
	 */
	public boolean getAutoRecovery() {
		return mvarAutoRecovery;
	}

	/**
	 * Returns the mvarConnectString.
	 * 
	 * @return String
	 */
	public String getConnectString() {
		return mvarConnectString;
	}

	public String getSessionID() {
		return mvarSessionID;
	}

	/**
	 * Sets the mvarDomainMode.
	 * 
	 * @param string
	 *            The mvarDomainMode to set
	 */
	public void setDomainMode(String string) {
		this.mvarDomainMode = string;
	}

	/**
	 * Sets the mvarAutoRecovery.
	 * @param autoRecovery The mvarAutoRecovery to set
	 */
	public void setAutoRecovery(boolean autoRecovery) {
		this.mvarAutoRecovery = autoRecovery;
	}
	/**
	 * Sets the mvarConnectString.
	 * 
	 * @param string
	 *            The mvarConnectString to set
	 */
	public void setConnectString(String string) {
		this.mvarConnectString = string;
	}

	/**
	 * Sets the mvarSessionID.
	 * 
	 * @param string
	 *            The mvarSessionID to set
	 */
	public void setSessionID(String string) {
		this.mvarSessionID = string;
	}
	
	public int getTTL(){
		return mvarTTL;
	}
	
	public void setTTL(int i){
		this.mvarTTL = i;
	}
	
	public int getMaxConnections(){
		return mvarMaxConnections;
	}
	//Pool 설정
	public void setMaxConnections(int i){
		this.mvarMaxConnections = i;
	}
	
	public int getMinConnections(){
		return mvarMinConnections;
	}
	
	public int getRetryCount(){
		return mvarRetryCount;
	}
	
	public int getRetryInterval(){
		return mvarRetryInterval;
	}
	
	public void setMinConnections(int i){
		this.mvarMinConnections = i;
	}
	
	public void setRetryCount(int i){
		this.mvarRetryCount = i;
	}
	
	public void setRetryInterval(int i){
		this.mvarRetryInterval = i;
	}

}
