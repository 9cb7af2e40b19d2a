package com.quavotia.oneoone.transceiverx.util;

import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.util.ft.FTSessionPool;

public class SessionPoolFactory {
	
	/**
	 * 集群成员的最大处理延时
	 */
	private long memberInactiveTimeout = 1000L;
	
	/**
	 * 成员状态检查间隔
	 */
	private long memberStateCheckInterval = 200L;

	private int minPoolSize = 1;//最小会话池大きさ
	private int maxPoolSize = 10;//最大会话池大きさ
	private int mode = 0;
	
	/**
	 * Instances come only from newInstance; the static pool methods need no instance.
	 */
	private SessionPoolFactory() {
		
	}
	
	public static SessionPoolFactory newInstance() {
		return new SessionPoolFactory();
	}
	
	
	/**
	 * 创建用户管理的会话池
	 * @return
	 */
	public static SessionPool newUserManagedSessionPool() {
		return new UserManagedSessionPool();
	}
	
	
	/**
	 * 创建默认会话池
	 * @return
	 */
	public static SessionPool newDefaultSessionPool(String connectionURL, 
		int mode, int min , int max) throws TrxException {
		// No session is created here. The first getSession creates min sessions at once, and later
		// calls may grow the pool up to max.
		return new DefaultSessionPool(connectionURL, mode, min, max);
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
		// Mode, pool sizes and timings are read at call time and passed by value, so set them
		// first. Later changes do not affect a pool already returned.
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
		 * @return the memberInactiveTimeout
		 */
		public long getMemberInactiveTimeout() {
			return memberInactiveTimeout;
		}

		/**
		 * @param memberInactiveTimeout the memberInactiveTimeout to set
		 */
		public void setMemberInactiveTimeout(long memberInactiveTimeout) {
			this.memberInactiveTimeout = memberInactiveTimeout;
		}

		/**
		 * @return the memberStateCheckInterval
		 */
		public long getMemberStateCheckInterval() {
			return memberStateCheckInterval;
		}

		/**
		 * @param memberStateCheckInterval the memberStateCheckInterval to set
		 */
		public void setMemberStateCheckInterval(long memberStateCheckInterval) {
			this.memberStateCheckInterval = memberStateCheckInterval;
		}

		/**
		 * @return the minPoolSize
		 */
		public int getMinPoolSize() {
			return minPoolSize;
		}

		/**
		 * @param minPoolSize the minPoolSize to set
		 */
		public void setMinPoolSize(int minPoolSize) {
			this.minPoolSize = minPoolSize;
		}

		/**
		 * @return the maxPoolSize
		 */
		public int getMaxPoolSize() {
			return maxPoolSize;
		}

		/**
		 * @param maxPoolSize the maxPoolSize to set
		 */
		public void setMaxPoolSize(int maxPoolSize) {
			this.maxPoolSize = maxPoolSize;
		}

		/**
		 * @return the mode
		 */
		public int getMode() {
			return mode;
		}

		/**
		 * @param mode the mode to set
		 */
		public void setMode(int mode) {
			this.mode = mode;
		}
}
