package com.quavotia.oneoone.framework.jdbc.pool;

import com.quavotia.oneoone.framework.datasource.DataSourceManager;
import com.quavotia.oneoone.framework.pool.job.ExecutionTimeCheckingJob;
import com.quavotia.oneoone.framework.pool.job.IdleConnectionCheckingJob;
import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobHost;
import com.quavotia.oneoone.framework.trace.Tracker;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import java.util.logging.Logger;

import javax.sql.ConnectionEventListener;
import javax.sql.DataSource;
import javax.sql.PooledConnection;
import javax.transaction.Transaction;
import javax.transaction.xa.XAResource;

/**
 * Pool for JDBC connections. Idle connections sit on the cache stack, checked-out ones are in
 * activeCache, and cacheSize counts both. Two scheduled jobs evict idle or aged connections and
 * report long executions.
 */
public abstract class H101DataSource extends AbstractResource implements
		DataSource, java.io.Serializable, H101ConnectionPool, JobHost {

	/**
	 * Default pool bounds. The min of 0 lets the idle check close every over-idle connection.
	 */
	private static final int DEFAULT_MIN_LIMIT = 0;
	private static final int DEFAULT_MAX_LIMIT = 3;
	/**
	 * Values 1 to 3 are also decoded by the "Cache scheme" display entry, so they must stay in
	 * step.
	 */
	public static final int DYNAMIC_SCHEME = 1;
	public static final int FIXED_WAIT_SCHEME = 2;
	public static final int FIXED_RETURN_NULL_SCHEME = 3;
	
	protected String dataSourceClass;

	protected String jdbcDriverClass;

	protected String description;

	protected String servername;

	protected String databasename;

	protected String portnumber;

	protected String owner;

	protected String user;

	protected String password;

	protected String url;

	protected String slaveConnection;

	protected String encoding;

	protected boolean support_dts;

	protected int timeout;

	protected java.io.PrintWriter pw;

	protected int retry_interval;

	protected int retry_count;

	protected int min;

	protected int max;

	protected int cacheScheme;

	protected int cacheSize;

	protected int activeSize;

	protected Stack cache;

	/**
	 * Seconds, not milliseconds, like maxExecutionTime and maxConnectionAge.
	 */
	protected long maxIdleTime;

	protected long maxExecutionTime;

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}

	protected boolean eachConnection = false;

	protected boolean validation = false;

	protected long idleConnectionCheckingInterval;

	protected long maxExecutionTimeCheckingInterval;

	protected java.util.Vector activeCache;

	protected Object pds;

	protected String connectionCheckQuery = null;

	/**
	 * -1 means unlimited here and in the two timeouts below. The timeouts are in milliseconds,
	 * while maxConnectionAge is in seconds.
	 */
	protected long maxConnectionAge = -1;

	protected long connectTimeout = -1;

	protected long socketTimeout = -1;

	protected ResourceProperty propname = null;

	protected ResourceProperty propclass = null;

	protected Hashtable celList = null;

	protected Hashtable lastExecutionTimeTable = null;

	protected Hashtable componentInfoTable = null;

	protected PooledConnectionInfoHolder infoHolder = new PooledConnectionInfoHolder();

	protected long lastErrorTime;

	private Vector jobList = new Vector();

	private boolean isStop = false;

	protected String dataSourceName;

	public H101DataSource() {
		dataSourceClass = null;
		jdbcDriverClass = null;
		description = null;
		servername = null;
		databasename = null;
		portnumber = null;
		owner = null;
		user = null;
		password = null;
		url = null;
		slaveConnection = null;
		encoding = null;
		support_dts = false;
		timeout = 0;
		retry_interval = 0;
		retry_count = 0;
		min = DEFAULT_MIN_LIMIT;
		max = DEFAULT_MAX_LIMIT;
		cacheScheme = FIXED_WAIT_SCHEME;
		cacheSize = 0;
		activeSize = 0;
		cache = new Stack();
		maxIdleTime = 900;
		maxExecutionTime = 300;
		idleConnectionCheckingInterval = 60000;
		maxExecutionTimeCheckingInterval = 60000;
		eachConnection = false;
		activeCache = new java.util.Vector();
		pds = null;
		celList = new Hashtable();
		lastExecutionTimeTable = new Hashtable();
		componentInfoTable = new Hashtable(); 
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "URL";
			}

			public String getValue() {
				return (url == null ? "" : url);
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Description";
			}

			public String getValue() {
				return (description == null ? "" : description);
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "User";
			}

			public String getValue() {
				return (user == null ? "" : user);
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "JDBCDriverClass";
			}

			public String getValue() {
				return (jdbcDriverClass == null ? "" : jdbcDriverClass);
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "ServerName";
			}

			public String getValue() {
				return (servername == null ? "" : servername);
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "DatabaseName";
			}

			public String getValue() {
				return (databasename == null ? "" : databasename);
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "PortNumber";
			}

			public String getValue() {
				return (portnumber == null ? "" : portnumber);
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Owner";
			}

			public String getValue() {
				return (owner == null ? "" : owner);
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Encoding";
			}

			public String getValue() {
				return (encoding == null ? "" : encoding);
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "SupportDTS";
			}

			public String getValue() {
				return String.valueOf(support_dts);
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "RetryInterval";
			}

			public String getValue() {
				return String.valueOf(retry_interval) + " milli-sec";
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "RetryCount";
			}

			public String getValue() {
				return String.valueOf(retry_count);
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "PoolMin";
			}

			public String getValue() {
				return String.valueOf(min);
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "PoolMax";
			}

			public String getValue() {
				return String.valueOf(max);
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "ConnectTimeout";
			}

			public String getValue() {
				return ((H101DataSource.this.getConnectTimeout() == -1) ? "Unlimited"
						: (H101DataSource.this.getConnectTimeout() + " msec"));
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "SocketTimeout";
			}

			public String getValue() {
				return ((H101DataSource.this.getSocketTimeout() == -1) ? "Unlimited"
						: (H101DataSource.this.getSocketTimeout() + " msec"));
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "MaxIdleTime";
			}

			public String getValue() {
				return String.valueOf(maxIdleTime) + " sec";
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "MaxExecutionTime";
			}

			public String getValue() {
				return String.valueOf(maxExecutionTime) + " sec";
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "MaxConnectionAge";
			}

			public String getValue() {
				return ((H101DataSource.this.getMaxConnectionAge() == -1) ? "Unlimited"
						: (H101DataSource.this.getMaxConnectionAge() + " sec"));
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Validation";
			}

			public String getValue() {
				return String.valueOf(H101DataSource.this.isValidation());
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "ValidationQuery";
			}

			public String getValue() {
				return (H101DataSource.this.getConnectionCheckQuery() == null ? ""
						: H101DataSource.this.getConnectionCheckQuery());
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Datasource class";
			}

			public String getValue() {
				return H101DataSource.this.getClass().getName();
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Cache scheme";
			}

			public String getValue() {
				switch (cacheScheme) {
				case DYNAMIC_SCHEME:
					return "DYNAMIC_SCHEME";
				case FIXED_WAIT_SCHEME:
					return "FIXED_WAIT_SCHEME";
				case FIXED_RETURN_NULL_SCHEME:
					return "FIXED_RETURN_NULL_SCHEME";
				}
				return "";
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Connections in cache";
			}

			// Shown as counted:idle. Example: "5:2" means five open connections, two of them
			// waiting in the cache.
			public String getValue() {
				return String.valueOf(cacheSize) + ":" + cache.size();
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Connections on active";
			}

			// Shown as the activeSize counter followed by the activeCache length. Both normally
			// agree.
			public String getValue() {
				return String.valueOf(activeSize) + ":" + activeCache.size();
			}
		});
		// Registers with DataSourceManager and schedules the checking jobs from inside the
		// constructor, before subclass fields are set. The jobs take the interval values in effect
		// here, 60000 ms each.
		DataSourceManager.addDataSource(this);
		putJobList();
	} // Constructor()

	/**
	 * After each run the job is reset and queued again, which makes the checks periodic. Once
	 * stop() is called, the job is not re-queued and the cycle ends. The return inside finally
	 * also discards any exception thrown by the check.
	 */
	public void serve(Job job) {
		if (!admittable()) {
			return;
		}
		try {
			if (job instanceof IdleConnectionCheckingJob) {
				checkIdelConnection();
			} else if (job instanceof ExecutionTimeCheckingJob) {
				checkExecutionTime();
			}
		} finally {
			if (!admittable()) {
				return;
			}
			if (job instanceof IdleConnectionCheckingJob) {
				((IdleConnectionCheckingJob) job).reset();
			} else if (job instanceof ExecutionTimeCheckingJob) {
				((ExecutionTimeCheckingJob) job).reset();
			}
			job.put();
		}
	}

	public boolean admittable() {
		return !isStop;
	}

	public void putJobList() {
		IdleConnectionCheckingJob idleJob = new IdleConnectionCheckingJob(this,
				idleConnectionCheckingInterval);
		jobList.add(idleJob);
		idleJob.put();
		ExecutionTimeCheckingJob executionJob = new ExecutionTimeCheckingJob(
				this, maxExecutionTimeCheckingInterval);
		jobList.add(executionJob);
		executionJob.put();
	}

	public void clearJobList() {
		for (int i = 0; i < jobList.size(); i++) {
			Job job = (Job) jobList.get(i);
			job.cancel();
		}
		jobList.clear();
	}

	/**
	 * Hashtable rejects a null key. That exception is swallowed, so a null dbConnect is silently
	 * not recorded.
	 */
	public void executing(Object dbConnect) {
		try {
			synchronized (lastExecutionTimeTable) {
				lastExecutionTimeTable.put(dbConnect, new Long(System
						.currentTimeMillis()));
			}
		} catch (Exception ignore) {
		}
	}

	/**
	 * The lastExecutionTimeTable monitor guards both tables, so the check sees time and component
	 * info together.
	 */
	public void setDBConnectInfo(Object dbConnect, String componentInfo) {
		try {
			synchronized (lastExecutionTimeTable) {
				componentInfoTable.put(dbConnect, componentInfo);
			}
		} catch (Exception ignore) {
		}
	}

	
	public void clearDBConnectInfo(Object dbConnect) {
		try {
			synchronized (lastExecutionTimeTable) {
				lastExecutionTimeTable.remove(dbConnect);
				componentInfoTable.remove(dbConnect);
			}
		} catch (Exception ignore) {
		}
	}

	/**
	 * maxExecutionTime is in seconds. Example: 300 becomes 300000 ms. An entry is reported on
	 * every run while it stays in the table, roughly once per minute with the default interval,
	 * until clearDBConnectInfo removes it.
	 */
	public void checkExecutionTime() {
		synchronized (lastExecutionTimeTable) {
			Enumeration keys = lastExecutionTimeTable.keys();
			Object dbConnect = null;
			long currTime = System.currentTimeMillis();
			long lastTime = 0;
			while (keys.hasMoreElements()) {
				dbConnect = keys.nextElement();
				try {
					lastTime = ((Long) lastExecutionTimeTable.get(dbConnect))
							.longValue();
					if (currTime > lastTime + (maxExecutionTime * 1000)) {
						String componentInfo = "";
						if (componentInfoTable.containsKey(dbConnect)) {
							componentInfo = (String) componentInfoTable.get(dbConnect);
						}
						String msg = " max execution time over! ";
						msg += " connection=[" + dataSourceName + "] ";
						msg += componentInfo;
						Tracker.error("DBC001", "DBConnect",
								null, msg);
					}
				} catch (Exception ignore) {
				}
			}
		}
	}

	/**
	 * Sorts the idle stack into three groups. Over-age connections are always closed, even if that
	 * leaves fewer than min. Over-idle ones are kept only until the cache holds min entries. The
	 * rest are kept.
	 */
	public synchronized void checkIdelConnection() {
		Stack newCache = new Stack();
		Stack overIdleTimeCache = new Stack();
		while (!cache.empty()) {
			PooledConnection pooledConnection = (PooledConnection) cache.pop();
			if (infoHolder.isOverConnectionAge(pooledConnection)) {
				try {
					closeSingleConnection(pooledConnection);
				} catch (Exception e) {
				}
				continue;
			}
			if (infoHolder.isOverIdleTime(pooledConnection)) {
				overIdleTimeCache.push(pooledConnection);
				continue;
			}
			newCache.push(pooledConnection);
		}
		// Popping into newCache reversed the order, so pushing back restores the original stack
		// order.
		while (!newCache.empty()) {
			cache.push(newCache.pop());
		}
		// Kept over-idle connections end up on top, so they are handed out first. Example: with
		// min 2, one fresh and three over-idle connections leave two cached and close two. Only
		// cached connections count toward min, active ones do not.
		while (!overIdleTimeCache.empty()) {
			if (cache.size() < min) {
				cache.push(overIdleTimeCache.pop());
				continue;
			}
			try {
				closeSingleConnection((PooledConnection) overIdleTimeCache
						.pop());
			} catch (Exception e) {
			}
		}
	}

	public String getResourceName() {
		if (dataSourceName == null) {
			return this.getClass().getName();
		}
		return dataSourceName;

	}

	public String getResourceType() {
		return "datasource";
	}

	public String getXMLString(boolean includeSub) {
		if (!includeSub) {
			return "<Resource id=\"" + getResourceId() + "\" name=\""
					+ getResourceName() + "\" rctype=\"" + getResourceType()
					+ "\"/>";
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("<Resource id=\"" + getResourceId() + "\" name=\""
				+ getResourceName() + "\" rctype=\"" + getResourceType()
				+ "\">");
		buffer.append("<Ancestry>");
		getAncestersString(buffer, "");
		buffer.append("</Ancestry>");
		Enumeration enumHolder = null;
		enumHolder = getElements(ResourceElement.ELEMENT_COMMAND);
		if (enumHolder != null) {
			while (enumHolder.hasMoreElements()) {
				buffer.append(((ResourceCommand) enumHolder.nextElement())
						.getXMLString(true));
			}
		}
		enumHolder = getElements(ResourceElement.ELEMENT_INFORMATION);
		if (enumHolder != null) {
			while (enumHolder.hasMoreElements()) {
				buffer.append(((ResourceInfo) enumHolder.nextElement())
						.getXMLString(true));
			}
		}
		enumHolder = getElements(ResourceElement.ELEMENT_PROPERTY);
		if (enumHolder != null) {
			while (enumHolder.hasMoreElements()) {
				buffer.append(((ResourceProperty) enumHolder.nextElement())
						.getXMLString(true));
			}
		}
		if (infoHolder.size() > 0) {
			buffer.append(infoHolder.getResourceBrickXMLString(true));
		}
		buffer.append("</Resource>");
		return buffer.toString();
	}

	/** Returns the data source class name. */
	public String getDataSourceClass() {
		return dataSourceClass;
	}

	/** Returns the jdbc Driver Class. */
	public String getJdbcDriverClass() {
		return jdbcDriverClass;
	}

	/** Returns the data source description. */
	public String getDescription() {
		return description;
	}

	/** Returns the server name. */
	public String getServerName() {
		return servername;
	}

	/** Returns the database name. */
	public String getDatabaseName() {
		return databasename;
	}

	/** Returns the port number. */
	public String getPortNumber() {
		return portnumber;
	}

	/** Returns the owner name. */
	public String getOwner() {
		return owner;
	}

	/** Returns the user name. */
	public String getUser() {
		return user;
	}

	/** Returns the password. */
	public String getPassword() {
		return password;
	}

	/** Returns the URL. */
	public String getURL() {
		return url;
	}

	/** Returns the slave connection. */
	public String getSlaveConnection() {
		return slaveConnection;
	}

	/** Returns the encoding. */
	public String getEncoding() {
		return encoding;
	}

	/** Returns the state of the support_dts property. */
	public boolean getSupportDTS() {
		return support_dts;
	}

	/** Returns the login timeout. */
	public int getLoginTimeout() {
		return timeout;
	}

	/** Returns the log writer. */
	public java.io.PrintWriter getLogWriter() {
		return pw;
	}

	/** Returns the retry interval. */
	public int getRetryInterval() {
		return retry_interval;
	}

	/** Returns the retry count. */
	public int getRetryCount() {
		return retry_count;
	}

	/** Returns the minimum limit size of the pool. */
	public int getMinLimit() {
		return min;
	}

	/** Returns the maximum limit size of the pool. */
	public int getMaxLimit() {
		return max;
	}

	/** Returns the current number of connection on active */
	public int getActiveSize() {
		return activeSize;
	}

	/** Returns the connection cache schme of the pool. */
	public int getCacheScheme() {
		return cacheScheme;
	}

	/** Returns the current number of connection in the pool. */
	public int getCacheSize() {
		return cacheSize;
	}

	/** Returns the max idel time of the pool. */
	public long getMaxIdleTime() {
		return maxIdleTime;
	}

	/** set the max idel time of the pool. */
	public void setMaxIdleTime(long maxIdelTime) {
		this.maxIdleTime = maxIdelTime;
	}

	public synchronized void setDataSourceName(String name) {
		this.dataSourceName = name;
	}

	/**
	 * Sets the data source class name.
	 * 
	 * @param name
	 *            the data source class name
	 */
	public synchronized void setDataSourceClass(String name) {
		this.dataSourceClass = name;
	}

	/**
	 * Sets the JDBC Driver Class.
	 * 
	 * @param name
	 *            the jdbc Driver Class
	 */
	public synchronized void setJdbcDriverClass(String name) {
		// Picks a default check query and replaces any query set before. The url is consulted only
		// for sqlserver, so set the url first. indexOf > 0 ignores a match at position 0, and the
		// match is case-sensitive (note "Oracle"). Call setConnectionCheckQuery afterwards to
		// override the choice.
		this.jdbcDriverClass = name;
		if (jdbcDriverClass == null) {
			this.setConnectionCheckQuery(null);

		} else if (jdbcDriverClass.indexOf("sqlserver") > 0
				|| (url != null && (url.indexOf("sqlserver") > 0))) {
			this.setConnectionCheckQuery("Select getDate()");
		} else if (jdbcDriverClass.indexOf("Oracle") > 0) {
			this.setConnectionCheckQuery("Select sysdate from dual");
		} else if (jdbcDriverClass.indexOf("db2") > 0) {
			this.setConnectionCheckQuery("select current timestamp as a from sysibm.sysdummy1");
		} else if (jdbcDriverClass.indexOf("as400") > 0) {
			this.setConnectionCheckQuery("select current timestamp as a from sysibm.sysdummy1");
		} else if (jdbcDriverClass.indexOf("informix") > 0) { 
			this.setConnectionCheckQuery("select current from dual");	
		} else if (jdbcDriverClass.indexOf("sybase") > 0) {
			this.setConnectionCheckQuery("Select getDate()");
		} else if (jdbcDriverClass.indexOf("postgresql") > 0) {
			this.setConnectionCheckQuery("select now()");
		} else {
			this.setConnectionCheckQuery(null);
		}
	}

	/**
	 * Sets the data source description.
	 * 
	 * @param name
	 *            the data source description
	 */
	public synchronized void setDescription(String name) {
		this.description = name;
	}

	/**
	 * Sets the server name.
	 * 
	 * @param name
	 *            the server name
	 */
	public synchronized void setServerName(String name) {
		this.servername = name;
	}

	/**
	 * Sets the database name.
	 * 
	 * @param name
	 *            the database name
	 */
	public synchronized void setDatabaseName(String name) {
		this.databasename = name;
	}

	/**
	 * Sets the port number.
	 * 
	 * @param name
	 *            the port number
	 */
	public synchronized void setPortNumber(String name) {
		this.portnumber = name;
	}

	/**
	 * Sets the owner name.
	 * 
	 * @param name
	 *            the owner name
	 */
	public synchronized void setOwner(String name) {
		this.owner = name;
	}

	/**
	 * Sets the user name.
	 * 
	 * @param name
	 *            the user name
	 */
	public synchronized void setUser(String name) {
		this.user = name;
	}

	/**
	 * Sets the password.
	 * 
	 * @param name
	 *            the password
	 */
	public synchronized void setPassword(String name) {
		this.password = name;
	}

	/**
	 * Sets the URL.
	 * 
	 * @param name
	 *            the URL
	 */
	public synchronized void setURL(String name) {
		this.url = name;
	}

	/**
	 * Sets the slave connection.
	 * 
	 * @param name
	 *            the slave connection
	 */
	public synchronized void setSlaveConnection(String name) {
		this.slaveConnection = name;
	}

	/**
	 * Sets the encoding.
	 * 
	 * @param name
	 *            the encoding
	 */
	public synchronized void setEncoding(String name) {
		this.encoding = name;
	}

	/**
	 * Sets the state of the support_dts property.
	 * 
	 * @param supportDTS
	 *            the support_dts true or false
	 */
	public synchronized void setSupportDTS(boolean supportDTS) {
		this.support_dts = supportDTS;
	}

	/**
	 * Sets the login timeout.
	 * 
	 * @param seconds
	 *            the login timeout seconds
	 */
	public synchronized void setLoginTimeout(int seconds) {
		this.timeout = seconds;
	}

	/**
	 * Sets the log writer.
	 * 
	 * @param writer
	 *            the log writer
	 */
	public synchronized void setLogWriter(java.io.PrintWriter writer) {
		pw = writer;
	}

	/**
	 * Sets the retry interval.
	 * 
	 * @param interval
	 *            the retry interval mil-seconds
	 */
	public synchronized void setRetryInterval(int interval) {
		this.retry_interval = interval;
	}

	/**
	 * Sets the retry count.
	 * 
	 * @param count
	 *            the retry count
	 */
	public synchronized void setRetryCount(int count) {
		retry_count = count;
	}

	/**
	 * Sets the maximum limit size of the pool without checking or resizing.
	 * 
	 * @param limit
	 *            the maximum limit size of the pool
	 */
	public synchronized void setMaxLimit(int limit) throws SQLException {
		this.max = limit;
	}

	/**
	 * Sets the maximum limit size of the pool.
	 * 
	 * @param limit
	 *            the maximum limit size of the pool
	 */
	public synchronized void setCacheMaxLimit(int limit) throws SQLException {
		// Rejects a limit below min. Under the fixed schemes, it shrinks by closing cached idle
		// connections. Example: cacheSize 5 and limit 3 close two cached connections. Active
		// connections count in cacheSize but cannot be closed here, so too few idle ones cause an
		// SQLException.
		if ((limit < 0) || (limit < this.min))
			throw new SQLException();
		this.max = limit;
		if ((cacheSize > max) && cacheScheme != DYNAMIC_SCHEME) {
			while (cacheSize > max) {
				if (cache.empty()) {
					throw new SQLException();
				}
				closeSingleConnection((PooledConnection) cache.pop());
			}
			cacheSize = max;
		}
	}

	/**
	 * Sets the minimum limit size of the pool without checking or resizing.
	 * 
	 * @param limit
	 *            the minimum limit size of the pool
	 */
	public synchronized void setMinLimit(int limit) throws SQLException {
		this.min = limit;
	}

	/**
	 * Sets the minimum limit size of the pool.
	 * 
	 * @param limit
	 *            the minimum limit size of the pool
	 */
	public synchronized void setCacheMinLimit(int limit) throws SQLException {
		// Rejects a limit above max. It tops up the cache with newly opened connections until
		// cacheSize reaches min. Example: cacheSize 1 and limit 3 open two.
		if ((limit < 0) || (limit > this.max))
			throw new SQLException();
		this.min = limit;
		if (cacheSize < min) {
			for (int j = cacheSize; j < min; ++j) {
				PooledConnection pooledConnection = createPooledConnection();
				cache.push(pooledConnection);
			}
			cacheSize = min;
		}
	}

	/**
	 * Sets the connection cache schme of the pool.
	 * 
	 * @param scheme
	 *            DYNAMIC_SCHEME, FIXED_WAIT_SCHEME, FIXED_RETURN_NULL_SCHEME
	 */
	public synchronized void setCacheScheme(int scheme) throws SQLException {
		if (!(scheme == DYNAMIC_SCHEME || scheme == FIXED_WAIT_SCHEME || scheme == FIXED_RETURN_NULL_SCHEME))
			throw new SQLException();
		this.cacheScheme = scheme;
	}

	/**
	 * A null argument skips that comparison, which is how the no-argument getConnection forms pass
	 * the configured values. A non-null name differs from a null configured user and is rejected.
	 */
	protected void checkCredentials(String userName, String password)
			throws SQLException {
		if (((userName != null) && !userName.equals(this.user))
				|| ((password != null) && !password.equals(this.password))) {
			throw new SQLException();
		}
	}

	/**
	 * Closes all remaining cached connections.
	 */
	public synchronized void close() throws SQLException {
		while (!cache.empty()) {
			try {
				closeSingleConnection((PooledConnection) cache.pop());
			} catch (Exception ignore) {
			}
		}
		infoHolder.clear();
		cache.clear();
		cacheSize = 0;
		activeCache.clear();
		activeSize = 0;
		celList.clear();
	}

	/**
	 * Stops the periodic jobs. serve() then refuses further runs and does not re-queue them.
	 */
	public synchronized void stop() {
		isStop = true;
		clearJobList();
	}

	/**
	 * Removes active bookkeeping first, then closes, so both activeSize and cacheSize drop by one.
	 */
	public synchronized void closePooledConnection(
			final PooledConnection pooledConnection) throws SQLException {
		detachSingleConnection(pooledConnection);
		closeSingleConnection(pooledConnection);
	}

	/**
	 * Lowers cacheSize unconditionally, so it must run only once per connection that was counted.
	 * Errors from the driver's close are ignored.
	 */
	private void closeSingleConnection(PooledConnection pooledConnection) {
		infoHolder.remove(pooledConnection);
		cacheSize--;
		try {
			pooledConnection.close();
		} catch (Exception ignore) {
		}
	}

	private void detachSingleConnection(PooledConnection pooledConnection)
			throws SQLException {
		ConnectionEventListener cel = (ConnectionEventListener) celList
				.get(pooledConnection);
		if (cel != null) {
			celList.remove(pooledConnection);
			pooledConnection.removeConnectionEventListener(cel);
		}
		if (activeCache.remove(pooledConnection)) {
			activeSize--;
		}
	}

	/**
	 * Cuts off the connection of the listener. If the size of the cache is over
	 * the maximum limit size of the pool, the physical connection is already
	 * closed or the connection is over its maximum age, this pooled connection
	 * is closed. Otherwise "caches" this pooled connection for a later reuse.
	 */
	public synchronized void reusePooledConnection(
			PooledConnection pooledConnection) throws SQLException {
		// A connection with no listener in celList was never checked out through this pool, or has
		// already been returned or cleared by close(). Such a connection is closed directly
		// without touching cacheSize.
		ConnectionEventListener listener = (ConnectionEventListener) celList
				.get(pooledConnection);
		if (listener == null) {
			try {
				pooledConnection.close();
			} catch (Exception ignore) {
			}
			return;
		}
		// Detaching first removes the listener and lowers activeSize, so the connection is no
		// longer counted as active whether it is cached or closed next.
		detachSingleConnection(pooledConnection);
		// The comparison is strict. At exactly max the connection is cached. Example: with max 3
		// and cacheSize 4 under the dynamic scheme, the returning connection is closed and
		// cacheSize goes back to 3.
		if (cacheSize > max || isClosedConnection(pooledConnection)
				|| infoHolder.isOverConnectionAge(pooledConnection)) {
			closeSingleConnection(pooledConnection);
		} else {
			infoHolder.checkin(pooledConnection);
			cache.push(pooledConnection);
		}
	}

	private boolean isClosedConnection(PooledConnection pooledConnection) {
		try {
			return pooledConnection.getConnection().isClosed();
		} catch (Exception ignore) {
			return true;
		}
	}

	/**
	 * Sets the jdbc ConnectionPoolDataSource object.
	 */
	public synchronized void setConnectionPoolDataSource(
			javax.sql.ConnectionPoolDataSource dataSource) throws SQLException {
		// Allowed only before any connection exists, so all connections come from a single source.
		if (cacheSize > 0) {
			throw new SQLException();
		}
		pds = dataSource;
	}

	protected abstract PooledConnection getNewPoolConnection()
			throws SQLException;

	/**
	 * Looks for the cache of valid pooled connection. While the cache of valid
	 * pooled connection is empty, a new pooled connection is created. Returns
	 * the connection from the pooled connection that is taken from the cache.
	 * 
	 * @return the jdbc connection
	 */
	public synchronized Connection getConnection() throws SQLException {
		return getConnection(user, password);
	}

	protected synchronized PooledConnection getPooledConnectionFromCache()
			throws SQLException {
		PooledConnection pooledConnection = popVaildConnectionFromCache();
		if (pooledConnection != null) {
			return pooledConnection;
		}
		// cacheSize counts every connection this pool created and has not closed, cached or
		// active. While it is below max, a new one is opened rather than waiting.
		if (cacheSize < max) {
			return createPooledConnection();
		} else {
			switch (cacheScheme) {
			// This scheme opens a connection even at the limit, so cacheSize can exceed max.
			// reusePooledConnection later closes such extras as they come back.
			case DYNAMIC_SCHEME:
				pooledConnection = createPooledConnection();
				break;
			case FIXED_WAIT_SCHEME:
				// Waits up to 10 seconds for a return. If none comes, it still opens a new
				// connection past max.
				pooledConnection = waitCacheFor10Sec();
				if (pooledConnection == null) {
					pooledConnection = createPooledConnection();
				}
				break;
			case FIXED_RETURN_NULL_SCHEME:
				// This scheme throws instead of returning null. If cacheScheme holds a value
				// outside 1..3, the switch falls through and null is returned, which the
				// getConnection methods turn into an SQLException.
				throw new SQLException("No more idle pooled connection.");
			}
		}
		return pooledConnection;
	}

	/**
	 * Takes cached connections from the top of the stack until one passes. Without validation, a
	 * connection is handed out untested only if it was last checked out at or after the last
	 * recorded error. Otherwise checkConnection runs. Each failing connection is closed, which
	 * lowers cacheSize. Returns null once the cache is empty.
	 */
	private PooledConnection popVaildConnectionFromCache() {
		while (!cache.empty()) {
			PooledConnection pooledConnection = (PooledConnection) cache.pop();
			// lastErrorTime starts at 0, so until setErrorTime is called, no connection is tested
			// while validation is off. After an error, every connection last checked out before it
			// must pass the check query once more.
			if ((!isValidation() && infoHolder.getCheckoutTime(pooledConnection) >= lastErrorTime)
					|| checkConnection(pooledConnection)) {
				return pooledConnection;
			}
			closeSingleConnection(pooledConnection);
		}
		return null;
	}

	private PooledConnection createPooledConnection() throws SQLException {
		PooledConnection pooledConnection = getNewPoolConnection();
		cacheSize++;
		infoHolder.add(pooledConnection, this.getMaxIdleTime(), this
				.getMaxConnectionAge());
		return pooledConnection;
	}

	/**
	 * Called while this object's monitor is held. wait() releases the monitor, so other threads
	 * can return or close connections in the meantime. It polls every 100 ms, at most about 100
	 * times, and stops early when the cache gets an entry or cacheSize drops below max.
	 */
	private PooledConnection waitCacheFor10Sec() {
		long timeover = System.currentTimeMillis() + 10000L;
		while ((System.currentTimeMillis() < timeover) && cache.empty()
				&& (cacheSize >= max)) {
			try {
				this.wait(100L);
			} catch (Exception ignore) {
			}
		}
		// This can still return null if the deadline passed, or if every cached connection failed
		// validation.
		return popVaildConnectionFromCache();
	}

	/**
	 * Looks for the cache of valid pooled connection. While the cache of valid
	 * pooled connection is empty, a new pooled connection is created. Returns
	 * the connection from the pooled connection that is taken from the cache.
	 * 
	 * @return the jdbc connection
	 */
	public synchronized Connection getConnection(String user, String password)
			throws SQLException {
		PooledConnection pooledConnection = null;

		checkCredentials(user, password);
		pooledConnection = getPooledConnectionFromCache();
		if (pooledConnection != null) {
			// Registration order makes the connection visible as active. The listener is what
			// routes the close back to this pool, through reusePooledConnection.
			ConnectionEventListener cel = new H101ConnectionEventListener(this);
			pooledConnection.addConnectionEventListener(cel);
			celList.put(pooledConnection, cel);
			infoHolder.checkout(pooledConnection);
			activeCache.add(pooledConnection);
			activeSize++;
			return pooledConnection.getConnection();
		} else {
			throw new SQLException("Can't get available connection.");
		}

	}

	/**
	 * Looks for the cache of valid pooled connection. While the cache of
	 * valid pooled connection is empty, a new pooled connection is created.
	 * Returns the connection from the pooled connection that is taken from the
	 * cache.
	 * 
	 * @return the jdbc connection
	 */
	public synchronized Connection getConnection(Transaction txn)
			throws SQLException {
		return getConnection(txn, user, password);

	}

	/**
	 * Looks for the cache of valid pooled connection. While the cache of
	 * valid pooled connection is empty, a new pooled connection is created.
	 * Returns the connection from the pooled connection that is taken from the
	 * cache.
	 * 
	 * @return the jdbc connection
	 */
	public synchronized Connection getConnection(Transaction txn, String user,
			String password) throws SQLException {
		PooledConnection pooledConnection = null;

		checkCredentials(user, password);
		pooledConnection = getPooledConnectionFromCache();
		if (pooledConnection != null) {
			Connection conn = pooledConnection.getConnection();
			ConnectionEventListener cel = null;
			// With support_dts set, getNewPoolConnection must return a javax.sql.XAConnection, or
			// this cast throws a ClassCastException. A null txn or resource skips enlistment but
			// still uses the XA listener.
			if (support_dts) {
				XAResource res = ((javax.sql.XAConnection) pooledConnection)
						.getXAResource();
				if (txn != null && res != null) {
					try {
						txn.enlistResource(res);
					} catch (Exception ex) {
						ex.printStackTrace();
						closeSingleConnection(pooledConnection);
						throw new SQLException(ex.getClass().getName() + ":"
								+ ex.getMessage());
					}
				}
				cel = new H101XAConnectionEventListener(this, txn, res);
			} else {
				cel = new H101ConnectionEventListener(this, txn);
			}
			pooledConnection.addConnectionEventListener(cel);
			celList.put(pooledConnection, cel);
			infoHolder.checkout(pooledConnection);
			activeCache.add(pooledConnection);
			activeSize++;
			return conn;
		} else {
			throw new SQLException("Can't get available connection.");
		}

	}

	/**
	 * Looks for the cache of valid pooled connection. While the cache of
	 * valid pooled connection is empty, a new pooled connection is created.
	 * Returns the connection with resource from the pooled connection that is
	 * taken from the cache.
	 * 
	 * @return the jdbc connection with resource
	 */
	public synchronized H101ConnectionResource getConnectionWithRes(
			Transaction txn) throws SQLException {
		return getConnectionWithRes(txn, user, password);

	}

	/**
	 * Looks for the cache of valid pooled connection. While the cache of
	 * valid pooled connection is empty, a new pooled connection is created.
	 * Returns the connection with resource from the pooled connection that is
	 * taken from the cache.
	 * 
	 * @return the jdbc connection with resource
	 */
	public synchronized H101ConnectionResource getConnectionWithRes(
			Transaction txn, String user, String password) throws SQLException {
		PooledConnection pooledConnection = null;
		XAResource res = null;
		checkCredentials(user, password);
		pooledConnection = getPooledConnectionFromCache();
		if (pooledConnection != null) {
			Connection conn = pooledConnection.getConnection();
			ConnectionEventListener cel = null;
			// Same XA rule as the Transaction form. The resource, possibly null, is returned
			// alongside the connection.
			if (support_dts) {
				res = ((javax.sql.XAConnection) pooledConnection)
						.getXAResource();
				if (txn != null && res != null) {
					try {
						txn.enlistResource(res);
					} catch (Exception ex) {
						ex.printStackTrace();
						closeSingleConnection(pooledConnection);
						throw new SQLException(ex.getClass().getName() + ":"
								+ ex.getMessage());
					}
				}
				cel = new H101XAConnectionEventListener(this, txn, res);
			} else {
				cel = new H101ConnectionEventListener(this, txn);
			}
			pooledConnection.addConnectionEventListener(cel);
			celList.put(pooledConnection, cel);
			infoHolder.checkout(pooledConnection);
			activeCache.add(pooledConnection);
			activeSize++;
			// The returned resource pairs the connection with its XA resource, which is null
			// without support_dts.
			return new H101ConnectionResource(conn, res);
		} else {
			throw new SQLException("Can't get available connection.");
		}

	}

	public String getConnectionCheckQuery() {
		return connectionCheckQuery;
	}

	public void setConnectionCheckQuery(String connectionCheckQuery) {
		this.connectionCheckQuery = connectionCheckQuery;
	}

	public long getMaxConnectionAge() {
		return maxConnectionAge;
	}

	/**
	 * Set the maximum number of sec that a given connection
	 * may be cached by this pool.
	 * The default of -1 means unlimited
	 *
	 * @param maxConnectionAge the maximum time (in sec.) that
	 *                  a connection is usable in the pool
	 */
	public void setMaxConnectionAge(long maxConnectionAge) {
		this.maxConnectionAge = maxConnectionAge;
	}



	/**
	 * Cached connections have had this pool's listener removed, so closing the logical handle in
	 * finally does not call back into this pool. A blank or null check query only tests isClosed
	 * and statement creation.
	 */
	protected boolean checkConnection(PooledConnection connection) {
		java.sql.Connection con = null;
		java.sql.Statement stmt = null;
		String checkQuery = getConnectionCheckQuery();
		try {
			con = connection.getConnection();
			if (con.isClosed()) {
				return false;
			}
			stmt = con.createStatement();
			if (checkQuery != null && checkQuery.trim().length() > 0) {
				stmt.executeQuery(checkQuery);
			}
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setErrorTime() {
		lastErrorTime = System.currentTimeMillis();
	}

	public long getMaxExecutionTime() {
		return maxExecutionTime;
	}

	/**
	 * Set the maximum number of sec that a given connection
	 * may be Executed by this pool.
	 * The default of 300s
	 *
	 * @param maxExecutionTime the maximum time (in sec.) that
	 *                  a connection is usable in the pool
	 */
	public void setMaxExecutionTime(long maxExecutionTime) {
		this.maxExecutionTime = maxExecutionTime;
	}
	
	public boolean isEachConnection() {
		return eachConnection;
	}

	/**
	 * Set the connection  is each made connection
	 * made by this pool.
	 * @param eachConnection 
	 */
	public void setEachConnection(boolean eachConnection) {
		this.eachConnection = eachConnection;
	}	
	
	public boolean isValidation() {
		return validation;
	}
	
	/**
	 * Set whether cached connections are checked with the check query
	 * before being handed out by this pool.
	 * @param validateConnection
	 */
	public void setValidation(boolean validateConnection) {
		this.validation = validateConnection;
	}

	public long getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(long connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public long getSocketTimeout() {
		return socketTimeout;
	}

	public void setSocketTimeout(long socketTimeout) {
		this.socketTimeout = socketTimeout;
	}
}
