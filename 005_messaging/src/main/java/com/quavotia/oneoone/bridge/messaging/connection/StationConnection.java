/*
 * Lends pooled messaging sessions for one connection name and sends messages on them. ready() has
 * to run after setConnectionString and before the other methods. It loads StationConnectionInfo
 * and fetches the StationConnectionPool registered under that name, creating and registering one
 * on a miss, so instances with the same string share a pool. lookup() borrows a connected Session,
 * the send methods build a Message on it, release() returns or discards it, and stop() closes and
 * unregisters the pool.
 */
package com.quavotia.oneoone.bridge.messaging.connection;

import com.quavotia.oneoone.framework.connectionpool.IConnectionPool;
import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.session.SessionImpl;

public class StationConnection {
	
	private String connectionString;
	private IConnectionPool connectionPool;
	private StationConnectionInfo connectionInfo;
	
	public void ready() throws Exception {
		// Null, empty and blank names are rejected before StationConnectionInfo performs any
		// repository lookup.
		if(null==connectionString||connectionString.trim().equals("")){
			throw new Exception("String Connection is not found!");
		}//end of if
		//connection pool configuration load
		connectionInfo = new StationConnectionInfo(connectionString);		
		// A pool already registered under this name is reused; only on a miss is a new pool with
		// its own factory built and registered.
		connectionPool = StationConnectionPoolManager.getPool(connectionString);
		if(null==connectionPool){
			connectionPool = new StationConnectionPool(connectionInfo,connectionString,new StationConnectionFactory(connectionString));
			StationConnectionPoolManager.registerPool(connectionString,connectionPool);
		}//end of if
	}

	/**
	 * The pool is shared by name, so closing and unregistering it here also closes the pool held
	 * by other instances that got it through ready().
	 */
	public void stop() throws Exception {
		disconnect();
		StationConnectionPoolManager.removePool(connectionString);
		connectionInfo = null;
		connectionPool = null;		
	}

	public void connect() throws Exception {
	}

	public void disconnect() throws Exception {
		connectionPool.close();
	}

	/**
	 * Makes up to getRetryCount() attempts. A session that is not connected is destroyed and
	 * removed from the pool, and a null result just uses up an attempt. With a count of 0, the
	 * info default when RetryCount is missing or not positive, no attempt is made and the method
	 * throws at once. Example: with count 3, a dead session followed by a live one returns on the
	 * second attempt.
	 */
	public Session lookup() throws Exception {
		for (int i = 0; i < connectionInfo.getRetryCount(); ++i){
			SessionImpl session = (SessionImpl)connectionPool.getConnection();
			if (null != session) {
	            if (session.isConnected()) {
	            	 return session;
	            } else {
	            	session.destroy();
	            	connectionPool.removeConnection(session);
	            	session = null;
	            }//end of if
	        }//end of if		
		}//end of for		
		throw new Exception("Not connected!");
	}

	public void release(Session s) throws Exception {
		if(null!=s){
			// Only connected sessions go back to the pool; broken ones are destroyed and dropped
			// so that later lookups cannot receive them.
			if (s.isConnected()){
				connectionPool.releaseConnection(s);
			}else {
				s.destroy();
				connectionPool.removeConnection(s);
				s=null;
			}
		}
      
	}

	/**
	 * Each message carries the channel, the TTL and the properties VERSION, MODULE, INTERFACE and
	 * OPERATION. The two flags choose one of four session send calls, and only the guaranteed
	 * variants pass the channel again.
	 */
	public void send(byte[] data, String channel, long ttl, String moudleVersion, String moduleName, String interfaceName, String operation, boolean isMulticast, boolean isGuaranteed, Session s) throws TrxException {
		Message message = s.createMessage();
		message.putChannel(channel);
		message.putTTL(ttl);
		message.putProperty("VERSION", moudleVersion);
		message.putProperty("MODULE", moduleName);
		message.putProperty("INTERFACE", interfaceName);
		message.putProperty("OPERATION", operation);
		message.putData(data);
		if (isMulticast){
			if (isGuaranteed)
				s.sendGuaranteedMulticast(channel,message);
			else
				s.sendMulticast(message);
		}else{
			if (isGuaranteed)
				s.sendGuaranteedUnicast(channel,message);
			else
				s.sendUnicast(message);
		}
	}

	public Message sendRequestXgen(byte[] data, String channel, long ttl, String moudleVersion, String moduleName,
			String interfaceName, String operation,Session s) throws TrxException {
		Message message = s.createMessage();
		message.putChannel(channel);
		message.putTTL(ttl);
		message.putProperty("VERSION", moudleVersion);
		message.putProperty("MODULE", moduleName);
		message.putProperty("INTERFACE", interfaceName);
		message.putProperty("OPERATION", operation);
		message.putData(data);
		// Returns the Message that the session's sendRequest gives back for this request.
		return s.sendRequest(message);
	}

	/**
	 * Works like sendRequestXgen but sets no VERSION, MODULE, INTERFACE or OPERATION properties.
	 */
	public Message sendRequest(Session s, byte[] data, String channel, long ttl) throws TrxException {
		Message message = s.createMessage();
		message.putChannel(channel);
		message.putTTL(ttl);
		message.putData(data);
		return s.sendRequest(message);
	}

	public void sendRequestAsyncXgen(byte[] data, String channel, long ttl, String moudleVersion, String moduleName,
			String interfaceName, String operation,Object hint,Session s) throws TrxException {
		Message message =s.createMessage();
		message.putChannel(channel);
		message.putTTL(ttl);
		message.putProperty("VERSION", moudleVersion);
		message.putProperty("MODULE", moduleName);
		message.putProperty("INTERFACE", interfaceName);
		message.putProperty("OPERATION", operation);
		message.putData(data);
		// Nothing is returned here; hint is handed to sendRequestAsync unchanged.
		s.sendRequestAsync(message,hint);
	}

	public void sendRequestAsync(Session s, byte[] data, String channel, long ttl,Object hint)
			throws TrxException {
		Message message = s.createMessage();
		message.putChannel(channel);
		message.putTTL(ttl);
		message.putData(data);
		s.sendRequestAsync(message,hint);
	}	
	
	public String getConnectionString() {
		return connectionString;
	}

	public void setConnectionString(String connectionString) {
		this.connectionString = connectionString;
	}

	public IConnectionPool getConnectionPool() {
		return connectionPool;
	}

	public void setConnectionPool(IConnectionPool pool) {
		this.connectionPool = pool;
	}
	public StationConnectionInfo getConnectionInfo(){
		return connectionInfo;
	}
	public void setConnectionInfo(StationConnectionInfo info){
		this.connectionInfo = info;
	}
	/**
	 * Reads from the info loaded in ready(), so it throws NullPointerException before ready() or
	 * after stop().
	 */
	public String getDomainMode(){
		return connectionInfo.getDomainMode();
	}
}
