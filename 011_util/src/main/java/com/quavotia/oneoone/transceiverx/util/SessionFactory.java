package com.quavotia.oneoone.transceiverx.util;

import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.Transceiver;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.util.ft.FTSessionPool;
import com.quavotia.oneoone.transceiverx.util.queue.SessionWithDurableQueue;
import com.quavotia.oneoone.transceiverx.util.queue.SessionWithQueue;

/**
 * 会话工厂类
 * 
 */
public class SessionFactory {

	/**
	 * These settings feed only newFTSessionPool; the queue-wrapping methods take their mode as a
	 * parameter.
	 */
	private long memberInactiveTimeout = 1000L; //集群成员的最大处理延時
	private long memberStateCheckInterval = 200L; //成員状态检查頻度間隔

	private int minPoolSize = 1;//最小会话池大きさ
	private int maxPoolSize = 10;//最大会话池大きさ
	private int mode = 0;//默认参数
	
	/**
	 * new instance
	 * @return
	 */
	public static SessionFactory newInstance(){
		// Each call returns a fresh factory, so setter changes do not carry over between
		// instances.
		return new SessionFactory();
	}
	
	/**
	 * new session with a
	 * inner queue.
	 * @param sessionId
	 * @param mode one of MODE_XXXX constans
	 * @param limit queue size
	 * @param block
	 * @return
	 * @throws TrxException
	 */
	public Session newSessionWithQueue(String sessionId, int mode, int limit, boolean block) throws TrxException {
		// This method does not call connect; the wrapper is returned in place of the raw session.
		Session session = Transceiver.createSession(sessionId, mode);
		SessionWithQueue wrap = new SessionWithQueue(session, limit, block);
		return wrap;
	}

	/**
	 * new session with a
	 * durable queue.
	 * @param sessionId
	 * @param mode
	 * @param baseDirectory for data files
	 * @param sync
	 * @param chekTTL
	 * @return
	 * @throws TrxException
	 */
	public Session newSessionWithDurableQueue(String sessionId,
			int mode, String baseDirectory, boolean sync,
			boolean chekTTL) throws TrxException {
		
		Session session = Transceiver.createSession(sessionId, mode);
		SessionWithDurableQueue wrap = new SessionWithDurableQueue(session, 
				baseDirectory, sync, chekTTL);
		return wrap;
	}
	
	
/**
 * 建立FT会话池
 * @param groupName
 * @param priority
 * @param connectionURL
 * @return
 * @throws TrxException
 */
public SessionPool newFTSessionPool
	(String groupName, int priority, String connectionURL) throws TrxException {
	// The current field values are passed by value, so settings must be made before this call.
	// Later setter changes do not reach a pool that has already been built.
	return new FTSessionPool(groupName, 
				priority, 
				connectionURL, 
				this.mode, 
				this.minPoolSize, 
				this.maxPoolSize, 
				this.memberInactiveTimeout, 
				this.memberStateCheckInterval);
		}
	

	/**
	 * 取得成員的最大処理延時
	 * @return the memberInactiveTimeout
	 */
	public long getMemberInactiveTimeout() {
		return memberInactiveTimeout;
	}
	/**
	 * 設定成員的最大処理延時
	 * @param memberInactiveTimeout the memberInactiveTimeout to set
	 */
	public void setMemberInactiveTimeout(long memberInactiveTimeout) {
		this.memberInactiveTimeout = memberInactiveTimeout;
	}
	/**
	 * 取得成員狀態檢查頻度間隔
	 * @return the memberStateCheckInterval
	 */
	public long getMemberStateCheckInterval() {
		return memberStateCheckInterval;
	}
	/**
	 * 設定成員狀態檢查頻度間隔
	 * @param memberStateCheckInterval the memberStateCheckInterval to set
	 */
	public void setMemberStateCheckInterval(long memberStateCheckInterval) {
		this.memberStateCheckInterval = memberStateCheckInterval;
	}
	/**
	 * 取得最小会话池大きさ
	 * @return the minPoolSize
	 */
	public int getMinPoolSize() {
		return minPoolSize;
	}
	/**
	 * 設定最小会话池大きさ
	 * @param minPoolSize the minPoolSize to set
	 */
	public void setMinPoolSize(int minPoolSize) {
		this.minPoolSize = minPoolSize;
	}
	/**
	 * 取得最大会话池大きさ
	 * @return the maxPoolSize
	 */
	public int getMaxPoolSize() {
		return maxPoolSize;
	}
	/**
	 * 設定最大会话池大きさ
	 * @param maxPoolSize the maxPoolSize to set
	 */
	public void setMaxPoolSize(int maxPoolSize) {
		this.maxPoolSize = maxPoolSize;
	}
	/**
	 * 取得会话模式
	 * @return the mode
	 */
	public int getMode() {
		return mode;
	}
	/**
	 * 設定会话模式
	 * @param mode the mode to set
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
}
