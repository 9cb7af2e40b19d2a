package com.quavotia.oneoone.bridge.messaging.connection;

import com.quavotia.oneoone.framework.connectionpool.ConnectionPoolException;
import com.quavotia.oneoone.framework.connectionpool.DefaultConnectionPool;
import com.quavotia.oneoone.framework.connectionpool.IConnectionFactory;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobHost;
import com.quavotia.oneoone.framework.trace.Tracker;
import com.quavotia.oneoone.transceiverx.Session;

import java.util.Stack;

/**
 * <pre>
 * SXConnectionPool
 * </pre>
 */
public class SXConnectionPool extends DefaultConnectionPool
implements JobHost
{
	/**
	 * Idle and broken connections are checked every 60 s.
	 */
	private static final long INSPECTING_JOB_INTERVAL = 60 * 1000l;

	private SXConnectionProperty   property          = null;
	private SXConnectionInspectingJob   job                       = null;

	public SXConnectionPool(SXConnectionProperty property, IConnectionFactory factory) {
		super(property.getConnectionName(), factory, property.getPoolMin(), property.getPoolMax());
		this.property = property;
		// pooling 된 Connection 들을 validation 하기위한 Job 을 추가
		job = new SXConnectionInspectingJob(this,
				INSPECTING_JOB_INTERVAL,
				property.getConnectionName());
		// The job is queued as soon as the pool exists. SXConnectionPoolManager.removePool stops
		// it through stopInspectingJob.
		job.put();
		addResources();
	}

	public synchronized Object getConnection() throws ConnectionPoolException {
		SXConnection conn;
		// When validation is on, broken connections are removed and the fetch repeats until a
		// connected session is found.
		while (true) {
			conn = (SXConnection) super.getConnection();
			if (!property.isValidation()) {
				break;
			} else {
				Session ss = conn.getSession();
				if (ss != null && ss.isConnected()) {
					break;
				}
				// 브로큰 Connection을 제거하고 다시 가져오기를 시도한다.
				super.removeConnection(conn);
			}
		}
		// The connection is marked in use only after it passes validation, so removed connections
		// never count a use.
		conn.resetGetConnection();
		return conn;
	}

	public synchronized void releaseConnection(Object conn) {
		if (conn == null)
			return;
		SXConnection sxConn = (SXConnection) conn;
		// Release state is recorded before the reuse check, so the check sees the final useCount.
		sxConn.resetReleaseConnection();
		// A connection past its reuse count is removed from the pool instead of being returned.
		if (sxConn.isReuseCountOver())
			super.removeConnection(conn);
		else
			super.releaseConnection(conn);
	}

	/**
	 * Messaging pool 을 이름으로 한 SXConnection 을 가져오는 함수
	 * 
	 * @param poolName SXConnection 을 가져갈 Connection pool name
	 * @return Connection pool 에서 가져온 SXConnection
	 * @exception ConnectionPoolException Connection pool name 이 잘못되었거나 pool 에 생성 도중 외부 에러 발생 시
	 */
	public static SXConnection getConnection(String poolName) throws ConnectionPoolException {
		// makePool creates the pool the first time its name is used.
		return (SXConnection) SXConnectionPoolManager.getPoolManager()
				.makePool(poolName).getConnection();
	}

	public static void releaseConnection(String poolName, SXConnection conn) {
		if (conn == null)
			return;
		// If the pool has already been removed, the connection is closed directly.
		SXConnectionPool sxPool = (SXConnectionPool) 
				SXConnectionPoolManager.getPoolManager().getPool(poolName);
		if (sxPool == null)
			SXConnectionFactory.closeConnection(conn);
		else
			sxPool.releaseConnection(conn);
	}

	public static void removeConnection(String poolName, SXConnection conn) {
		if (conn == null)
			return;
		SXConnectionPool sxPool = (SXConnectionPool) 
				SXConnectionPoolManager.getPoolManager().getPool(poolName);
		if (sxPool == null)
			SXConnectionFactory.closeConnection(conn);
		else
			sxPool.removeConnection(conn);
	}

	/**
	 * Connection Pooling 에 사용되는 Connection 내용이 추가된 connection property 를 반환시키는 함수
	 * 
	 * @return Connection property 를 반환
	 */
	public SXConnectionProperty getConnectionProperty() {
		return property;
	}

	/**
	 * Connection Pool 에 있는 Connection 들의 validation 하기 위한 schedule 된 Job을 중지시키는 함수.
	 */
	public void stopInspectingJob() {
		// The flag is set before taking the job lock, so a serve already running sees it and does
		// not requeue. cancel holds the same lock as serve.
		job.setStop(true);
		synchronized (job) {
			job.cancel();
		}
	}

    /* (non-Javadoc)
     * Connection pool 에 있는 Connection 들의 invalidation 검사후 자동적으로 재 스케쥴링 되는 Job으로써 다음을 수행한다.
     * 1.Connection들의 validation 검사
     * 2.Connection 들의 timeout 검사
     */
    public void serve(Job job) {
        // serve and stopInspectingJob lock the same job object, so a stop cannot land halfway
        // through a run.
        synchronized (job) {
        	// 아래의 두 개의 SXConnectionInspectingJob.isStop()은 if문은
        	// 서로 다른 이벤트를 검사하기 위해 살려 둔다.

        	SXConnectionInspectingJob inspectingJob = (SXConnectionInspectingJob) job; 
            if (inspectingJob.isStop())
                return;
            try {
                // Unless stopped, the job is requeued after every outcome. An Exception is
                // dropped. Anything else is rethrown after the requeue.
                inspectConnection(job);
            } catch (Exception e) {
                if (inspectingJob.isStop())
                    return;
                inspectingJob.reset();
                inspectingJob.put();
                return;
            } catch (Throwable e) {
                if (inspectingJob.isStop())
                    return;
                inspectingJob.reset();
                inspectingJob.put();
                // RuntimeException and Exception are caught above, so only an Error can reach
                // here.
                throw e;
            }
            if (inspectingJob.isStop())
                return;
            inspectingJob.reset();
            inspectingJob.put();
        }
    }

	/**
     * remove invalidation connect from pool, and idle connection limiting
	 * @param job the JOb to call the method
	 */
	private void inspectConnection(Job job) {
		removeInvalidConnectionAndIdleConnection();
	}

	/**
	 * 접속이 끊어진 브로큰 커넥션을 검색하여 없애버린다.
     * idling 후 connection timeout 된 것도 PoolMin 개수를 넘는 만큼 같이 제거 한다.
	 */
	private synchronized void removeInvalidConnectionAndIdleConnection() {
		// 유효한 커넥션들을 모을 풀
		Stack validPool = new Stack();
		// This drains every available connection. Connections in use are not inspected.
		try {
			// 모든 가용 커넥션을 돌면서 브로큰 커넥션은 풀에서 없애버린다.
			while (super.getAvailableSize()>0) {
				SXConnection conn = (SXConnection) super.getConnection();
				Session ss = conn.getSession();
				if (ss == null || !ss.isConnected()) {
					super.removeConnection(conn);
				} else if (conn.isIdleTimeout() && 
						 (property.getPoolMin() <= validPool.size())) {
					// Expired idle connections are removed only after PoolMin valid ones have been
					// kept. For example, with PoolMin 2 and five expired connections, the first
					// two are kept and three are removed.
					super.removeConnection(conn);
				} else {
					validPool.push(conn);
				}
			}
		} catch (Exception ex) {
			// An exception stops the drain early. The connections already collected are still
			// returned below, in reverse order.
			Tracker.error("STX000", "SXConnectionPool", "removeInvalidConnectionAndIdleConnection", ex.getMessage());
		}
		// 브론큰 커넥션을 제외한 모든 커넥션들은 다시 풀로 되돌린다.
		while (validPool.size() > 0)
			super.releaseConnection(validPool.pop());
	}

	private void addResources() {
		super.getResource().addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Connection String";
			}
			public String getValue() {
				return property.getConnectString();
			}
		});
		super.getResource().addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Domain Mode";
			}
			public String getValue() {
				return property.getDomainMode();
			}
		});
		super.getResource().addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Session Id";
			}
			public String getValue() {
				return property.getSessionId();
			}
		});
		super.getResource().addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Auto Recovery";
			}
			public String getValue() {
				return String.valueOf(property.isAutoRecovery());
			}
		});
		super.getResource().addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Default TTL";
			}
			public String getValue() {
				return String.valueOf(property.getTTL()) + " milli-sec";
			}
		});
		super.getResource().addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Retry Count";
			}
			public String getValue() {
				return String.valueOf(property.getRetryCount());
			}
		});
		super.getResource().addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Retry Interval";
			}
			public String getValue() {
				return String.valueOf(property.getRetryInterval()) + " milli-sec";
			}
		});
		super.getResource().addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Validation";
			}
			public String getValue() {
				return String.valueOf(property.isValidation());
			}
		});
		super.getResource().addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Idle Timeout";
			}
			public String getValue() {
				return String.valueOf(property.getIdleTimeout()) + " sec";
			}
		});
		super.getResource().addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Reuse Count";
			}
			public String getValue() {
				return String.valueOf(property.getReuseCount());
			}
		});
	}	
}
