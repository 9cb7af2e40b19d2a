/*
 * Connection pool for station sessions, built on DefaultConnectionPool. It gives the base pool the
 * connection string, the StationConnectionFactory and the info's maximum connection count. It then
 * publishes five settings as resource entries, each with a label and a value.
 */
package com.quavotia.oneoone.bridge.messaging.connection;

import com.quavotia.oneoone.framework.connectionpool.DefaultConnectionPool;
import com.quavotia.oneoone.framework.resource.ResourceInfo;

/**
 * 
 * @see IConnectionPool
 * 
 **/
public class StationConnectionPool extends DefaultConnectionPool {


	StationConnectionInfo infos = null;
	StationConnectionFactory factory = null;
	/**
	 * 생성자 
	 * @param conInfo : 접속정보 객체
	 * @param connection : 접속문자열
	 * @param factory_ : StationConnectionFactory
	 */
	public StationConnectionPool(Object conInfo,String connection, StationConnectionFactory factory_) {
		// The Object argument is cast to StationConnectionInfo, so any other type throws
		// ClassCastException. Its getMaxConnections() becomes the pool capacity, 10 by default.
		super(connection,factory_, ((StationConnectionInfo)conInfo).getMaxConnections());
		infos = (StationConnectionInfo)conInfo;
		factory = factory_;
		addElementInfo();
	}

	private void addElementInfo() {
		// Each entry pairs a fixed label with a value read from infos at call time, so later
		// setter calls on the info show up in these entries.
		this.getResource().addElement(new ResourceInfo() {
			/**
			 * @see com.quavotia.oneoone.framework.resource.ResourceInfo#getPrompt()
			 */
			public String getPrompt() {
				return "Connection String";
			}

			/**
			 * @see com.quavotia.oneoone.framework.resource.ResourceInfo#getValue()
			 */
			public String getValue() {
				return infos.getConnectString();
			}
		});
		this.getResource().addElement(new ResourceInfo() {
			/**
			 * @see com.quavotia.oneoone.framework.resource.ResourceInfo#getPrompt()
			 */
			public String getPrompt() {
				return "Session ID";
			}

			/**
			 * @see com.quavotia.oneoone.framework.resource.ResourceInfo#getValue()
			 */
			public String getValue() {
				return infos.getSessionID();
			}
		});
		this.getResource().addElement(new ResourceInfo() {
			/**
			 * @see com.quavotia.oneoone.framework.resource.ResourceInfo#getPrompt()
			 */
			public String getPrompt() {
				return "Auto Recovery";
			}

			/**
			 * @see com.quavotia.oneoone.framework.resource.ResourceInfo#getValue()
			 */
			public String getValue() {
				// Booleans and the TTL become text through string concatenation, for example
				// "false" and "60000".
				return "" + infos.getAutoRecovery();
			}
		});
		this.getResource().addElement(new ResourceInfo() {
			/**
			 * @see com.quavotia.oneoone.framework.resource.ResourceInfo#getPrompt()
			 */
			public String getPrompt() {
				return "DomainMode";
			}

			/**
			 * @see com.quavotia.oneoone.framework.resource.ResourceInfo#getValue()
			 */
			public String getValue() {
				return infos.getDomainMode();
			}
		});
		this.getResource().addElement(new ResourceInfo() {
			/**
			 * @see com.quavotia.oneoone.framework.resource.ResourceInfo#getPrompt()
			 */
			public String getPrompt() {
				return "DefaultTTL";
			}

			/**
			 * @see com.quavotia.oneoone.framework.resource.ResourceInfo#getValue()
			 */
			public String getValue() {
				return "" + infos.getTTL();
			}
		});
	}

	public StationConnectionFactory getFactory(){
		return factory;
	}
}
