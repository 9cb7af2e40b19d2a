/*
 * Wraps one JDBC connection, obtained either from a named data source cached for the whole process
 * or directly through DriverManager with driver, URL and credentials. Around it the class adds
 * retry on failure, a prepared statement cache keyed by query text, optional transaction and
 * XAResource enlistment, and string re-encoding for some database character sets. getConnection
 * picks the path by whether dataSourceName is set, both paths reuse the held conn, and close
 * releases it, so an instance holds one connection at a time. The static doException and doFinally
 * helpers roll back, or commit and close, but skip connections bound to a DBTransaction.
 */
package com.quavotia.oneoone.db;

import com.quavotia.oneoone.framework.datasource.DataSourceManager;
import com.quavotia.oneoone.framework.jdbc.pool.H101ConnectionResource;
import com.quavotia.oneoone.framework.jdbc.pool.H101DataSource;
import com.quavotia.oneoone.framework.trace.Tracker;
import com.quavotia.oneoone.framework.txn.H101Transaction;
import com.quavotia.oneoone.workflow.AbstractFlowControl;
import com.quavotia.oneoone.workflow.FlowControl;
import com.quavotia.oneoone.workflow.designer.Designer;

import java.beans.Beans;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.transaction.xa.XAResource;

public class DBConnect extends DBConParam {

	public static final int ENC_UNDEFINED = 0;
	public static final int ENC_KSC5601 = 1;
	public static final int ENC_EUC_KR = 2;
	public static final int ENC_US7ASCII = 3;
	public static final int ENC_8859_1 = 4;
	public static final int ENC_WE8DEC = 5;
	public static final int ENC_ERROR = -1;
	/**
	 * Maps upper-cased encoding names to the ENC_ codes for setEncoding; hyphen and underscore
	 * spellings are both listed so either form matches.
	 */
	public static Hashtable encodingTable = new Hashtable();
	/**
	 * Keyed by data source name and shared by all instances; touched only by the static
	 * initializer and the synchronized static getDataSource and resetDataSources, so each name is
	 * created under that lock.
	 */
	static Hashtable dataSources;

	/**
	 * Statements here belong to conn, so the table is emptied whenever the connection is dropped
	 * or replaced (close and initConnection both call resetPstmts).
	 */
	private Hashtable pstmts = new Hashtable();

	H101DataSource dataSource = null;
	DatabaseMetaData metadata = null;
	H101Transaction htxn = null;
	XAResource xaRes = null;

	public Connection conn = null;
	/**
	 * Milliseconds between attempts; with the default 0 the driver path retries at once and the
	 * data source path skips its wait loop.
	 */
	long retryInterval = 0;
	boolean retryConnection = true;
	/**
	 * Number of extra attempts after a failed acquisition: -1 retries without limit, 0 fails on
	 * the first error.
	 */
	int retryCount = 0;
	boolean connected = false;
	boolean autoCommit = true;
	String dataSourceName = null;
	String encoding = null;
	int encodingI = 0;

	private FlowControl component = null;
	private String componentInfo = "";

	private DBTransaction txn = null;

	/**
	 * True only during the single nested getConnection made after setAutoCommit fails, so a second
	 * failure is thrown instead of recursing again.
	 */
	private boolean autoCommitRetry = false;

	static {
		encodingTable.put("KSC5601", new Integer(ENC_KSC5601));
		encodingTable.put("EUC-KR", new Integer(ENC_EUC_KR));
		encodingTable.put("EUC_KR", new Integer(ENC_EUC_KR));
		encodingTable.put("US7ASCII", new Integer(ENC_US7ASCII));
		encodingTable.put("8859-1", new Integer(ENC_8859_1));
		encodingTable.put("8859_1", new Integer(ENC_8859_1));
		encodingTable.put("WE8DEC", new Integer(ENC_WE8DEC));
		dataSources = new Hashtable();
	}

	public DBConnect() {
	}

	public DBConnect(String driver, String url, String dbInstance, String owner, String username, String password) {
		// Instance and owner are stored upper-cased; a null for either throws NullPointerException
		// here.
		super(driver, url, dbInstance.toUpperCase(), owner.toUpperCase(), username, password);
		retryCount = 0;
	}

	public DBConnect(String driver, String url, String dbInstance, String owner, String username, String password,
	                 int retryCount) {
		super(driver, url, dbInstance.toUpperCase(), owner.toUpperCase(), username, password);
		this.retryCount = retryCount;
	}

	public DBConnect(String dataSourceName) {
		this.dataSourceName = dataSourceName;
		retryCount = 0;
	}

	public DBConnect(FlowControl component) {
		setComponent(component);
	}

	public void setNullConnection() {
		conn = null;
	}

	public Connection getConnection(FlowControl component) throws Exception
	{
		setComponent(component);
		return getConnection();
	}

	/**
	 * After acquiring or reusing the connection it applies the autoCommit flag and, for a driver
	 * name containing "progress", sets the schema to the owner when the login user differs. With a
	 * data source, the data source is then told via executing(this) that this connection is in
	 * use.
	 */
	public Connection getConnection() throws Exception
	{
		if (dataSourceName != null && dataSourceName.length() > 0) {
			conn = getConnectionWithDS();
		} else {
			conn = getConnectionWithDriver();
		}

		if (conn == null)
			throw new Exception("con :( " + dataSourceName + ") Null Connection was returned  [Check Network, DataBase...] ");

		try {
			conn.setAutoCommit(autoCommit);
		} catch (Exception ex) {
			setErrorTime();
			Tracker.error("getConnection() Error!", ex);
			// Clearing conn first is required because both acquisition paths hand back the cached
			// conn when it is non-null, so without it the same connection would come back. A
			// second failure of setAutoCommit in the retried call is thrown to the caller.
			try { conn.close(); } catch (Exception ignore) {}
			conn = null;
			if (autoCommitRetry)
				throw new Exception(ex);
			autoCommitRetry = true;
			try {
				conn = getConnection();
			} finally {
				autoCommitRetry = false;
			}
		}

		// The comparison ignores case, so user scott with owner SCOTT leaves the schema unchanged.
		if (driver != null && driver.indexOf("progress") >= 0 && getUsername().compareToIgnoreCase(getOwner()) != 0) {
			Statement stmt = null;
			try {
				stmt = conn.createStatement();
				stmt.execute("set schema '" + getOwner() + "'");
				stmt.close();
			} catch (Exception e) {
				if (stmt != null)
					stmt.close();
				throw new Exception(e);
			}
		}
		if (dataSourceName != null && dataSourceName.length() > 0)
			getDataSource().executing(this);
		return conn;
	}

	public void executing() {
		getDataSource().executing(this);
	}


	/**
	 * Retries by attempt count. With retryCount 2 a failing URL is tried three times: failures at
	 * retry 0 and 1 are followed by initConnection, a log entry and a sleep of retryInterval, and
	 * the third failure (2 is not above 2) is rethrown wrapped.
	 */
	protected Connection getConnectionWithDriver() throws Exception {
		if (conn != null)
			return conn;

		int retry = 0;

		while (true) {
			try {
				Class.forName(driver);
				conn = DriverManager.getConnection(url, username, password);
				return conn;
			} catch (Exception ex) {
				ex.printStackTrace();
				if (!retryConnection) {
					throw new Exception(ex);
				}
				if (retryCount > retry || retryCount == -1) {
					// Drops statements, metadata and transaction left from the failed attempt
					// before trying again.
					initConnection();
					retry++;
					Tracker.error("DBConnection", url, null,
					        "con:[" + url + "] RetryCount[" + retry + "]");
					Thread.sleep(getRetryInterval());
				} else {
					throw new Exception(ex);
				}
			}
		}
	}

	/**
	 * Same counting as the driver path, but a successful connection is registered with the data
	 * source together with componentInfo, and the wait is spent in one-second sleeps so
	 * isStopRetry can cut it short by rethrowing the original failure.
	 */
	protected Connection getConnectionWithDS() throws Exception {
		if (conn != null)
			return conn;

		long now;
		int retry = 0;
		while (true) {
			try {
				conn = getNewConnection();
				getDataSource().setDBConnectInfo(this, componentInfo);
				return conn;
			} catch (Exception ex) {
				ex.printStackTrace();
				if (!retryConnection)
					throw new Exception(ex);

				if (retryCount > retry || retryCount == -1) {
					now = System.currentTimeMillis();
					// The wait rounds up to whole seconds: an interval of 2500 ms passes the check
					// after 1000 and 2000 ms and fails after 3000, so it sleeps three times.
					while ((now + getRetryInterval()) > System.currentTimeMillis()) {
						Thread.sleep(1000);
						if (isStopRetry())
							throw new Exception(ex);
					}
					initConnection();
					retry++;
					Tracker.error("DBConnection", dataSourceName, null,
					        "con:[" + dataSourceName + "] RetryCount[" + retry + "]");
				} else {
					throw new Exception(ex);
				}
			}
		}
	}

	/**
	 * True only when the component is an AbstractFlowControl whose admittable() returns false; no
	 * component, another FlowControl type, or an exception from admittable all let the retry
	 * continue.
	 */
	private boolean isStopRetry() {
		if (component == null)
			return false;
		AbstractFlowControl control = null;
		try {
			control = (AbstractFlowControl) component;
		} catch (Exception ignore) {

			return false;
		}

		try {
			return !control.admittable();
		} catch (Exception ignore) {
			return false;
		}
	}


	/**
	 * Picks one of three modes: in autoCommit mode a plain pooled connection; otherwise, with DTS
	 * support, a resource tied to htxn that also yields the XAResource used by enlist and delist;
	 * otherwise a connection for htxn with autoCommit switched off. It assigns conn itself, which
	 * is why isConnected can call it to open one.
	 */
	protected Connection getNewConnection() throws Exception {

		H101DataSource ds = getDataSource();

		if (autoCommit) {
			conn = ds.getConnection();
			// With DTS support the autoCommit setting is left as the data source returned it.
			if (!ds.getSupportDTS()) {
				conn.setAutoCommit(true);
			}
		} else {
			if (ds.getSupportDTS()) {
				H101ConnectionResource hcon = ds.getConnectionWithRes(htxn);
				conn = hcon.getConnection();
				xaRes = hcon.getXAResource();
			} else {
				conn = ds.getConnection(htxn);
				conn.setAutoCommit(false);
			}
		}



		return conn;
	}

	/**
	 * Unregisters from the data source and closes the connection; exceptions are printed rather
	 * than thrown, and conn is nulled only if nothing before that assignment threw.
	 */
	public void close() {
		try {
			try{
				getDataSource().clearDBConnectInfo(this);
			}catch(Exception ignore){}
			boolean isConnected = false;
			// With a null conn this throws NullPointerException, which is caught and leaves
			// isConnected false. The metadata and transaction are then left as they are; the
			// statement cache is reset in every case, as its statements belong to the connection
			// that is closed here.
			try {
				isConnected = conn.getAutoCommit() || getDataSource().getSupportDTS();
			} catch (RuntimeException e) {

			}
			resetPstmts();
			if (isConnected) {
				metadata = null;
				if (htxn != null) {
					htxn.suspend();
					htxn = null;
				}
			}
			if (conn != null && !conn.isClosed()) {
				try {
					conn.close();
				} catch (Exception ex) {

					// If closing the connection fails, the data source held by this instance is
					// closed too.
					dataSource.close();
				}
			}

			conn = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Close errors on single statements are swallowed so the remaining ones are still closed
	 * before the table is cleared.
	 */
	public void resetPstmts() {
		try {

			Enumeration e = pstmts.elements();
			while (true) {
				if (!e.hasMoreElements()) break;
				try {
					((PreparedStatement) e.nextElement()).close();
				} catch (Exception ex) {
				}
			}

			pstmts.clear();
		} catch (Exception ex) {
		}
	}

	//dataSourceName 이 있을 경우 무조건 dataSource 기준으로 수행한다.
	public String getDriver() {

		if (dataSourceName == null || dataSourceName.length() <= 0) {
			return super.getDriver();
		}
		return getDataSource().getJdbcDriverClass();

	}

	public String getUrl() {
		if (dataSourceName == null || dataSourceName.length() <= 0) {
			return super.getUrl();
		}
		return getDataSource().getURL();
	}

	public String getDbInstance() {
		if (dataSourceName == null || dataSourceName.length() <= 0) {
			return super.getDbInstance();
		}
		return getDataSource().getDatabaseName();
	}

	/**
	 * getOwner and getUsername feed the schema check in getConnection, so for data-source
	 * instances that check uses the data source's values.
	 */
	public String getOwner() {
		if (dataSourceName == null || dataSourceName.length() <= 0) {
			return super.getOwner();
		}
		return getDataSource().getOwner();
	}

	public String getUsername() {
		if (dataSourceName == null || dataSourceName.length() <= 0) {
			return super.getUsername();
		}
		return getDataSource().getUser();
	}

	public String getPassword() {
		if (dataSourceName == null || dataSourceName.length() <= 0) {
			return super.getPassword();
		}
		return getDataSource().getPassword();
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

	public String getEncoding() {
		return encoding;
	}

	public int getEncodingI() {
		return encodingI;
	}

	/**
	 * Lookup goes through toUpperCase, e.g. "euc_kr" becomes "EUC_KR" and gives ENC_EUC_KR. Null
	 * or empty gives ENC_UNDEFINED and an unknown name ENC_ERROR; these and ENC_KSC5601 have no
	 * case in the encode methods, which then return the input unchanged.
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
		if (encoding == null || encoding.length() == 0) {
			encodingI = ENC_UNDEFINED;
			return;
		}

		Object enc = encodingTable.get(encoding.toUpperCase());
		if (enc != null)
			encodingI = ((Integer) enc).intValue();
		else
			encodingI = ENC_ERROR;
	}

	/**
	 * Converts a value bound for the database according to encodingI; getBytes() without an
	 * argument uses the platform default charset. For WE8DEC the EUC-KR bytes become upper-case
	 * hex, two characters per byte.
	 */
	public String encodeSetString(String value) throws Exception {

		if (value == null)
			return value;

		switch (getEncodingI()) {
		case DBConnect.ENC_8859_1: {
			value = new String(value.getBytes(), "8859_1");
			break;
		}
		case DBConnect.ENC_US7ASCII: {
			value = new String(value.getBytes("KSC5601"), "8859_1");
			break;
		}
		case DBConnect.ENC_EUC_KR: {
			value = new String(value.getBytes(), "EUC_KR");
			break;
		}
		case DBConnect.ENC_WE8DEC: {
			value = toHexString(value.getBytes("EUC-KR"));
			break;
		}
		}

		return value;
	}

	/**
	 * Converts a value read from the database; for US7ASCII and WE8DEC the characters are taken as
	 * 8859_1 bytes and decoded as KSC5601 or EUC-KR.
	 */
	public String encodeGetString(String value) throws Exception {

		if (value == null)
			return value;

		switch (getEncodingI()) {
		case DBConnect.ENC_8859_1: {
			value = new String(value.getBytes(), "8859_1");
			break;
		}
		case DBConnect.ENC_US7ASCII: {
			value = new String(value.getBytes("8859_1"), "KSC5601");
			break;
		}
		case DBConnect.ENC_EUC_KR: {
			value = new String(value.getBytes(), "EUC_KR");
			break;
		}
		case DBConnect.ENC_WE8DEC: {
			value = new String(value.getBytes("8859_1"), "EUC-KR");
			break;
		}
		}

		return value;
	}

	/**
	 * Writes the high then the low nibble of each byte; masking after the unsigned shift keeps
	 * sign-extended bytes in range, e.g. byte -80 (int 0xFFFFFFB0) gives 'B' then '0'.
	 */
	private String toHexString(byte[] byteArray) {
		int idx;
		char[] buf = new char[byteArray.length * 2];
		int charPos = 0;
		int mask = 0x0F;
		int shift = 4;
		for (idx = 0; idx < byteArray.length; idx++) {
			int i = byteArray[idx];
			buf[charPos++] = digits[(i >>> shift) & mask];
			buf[charPos++] = digits[i & mask];
		}

		return new String(buf);
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setAutoCommit(boolean flag) {
		autoCommit = flag;
	}

	/**
	 * If resume fails the field is cleared before rethrowing, so the instance never keeps a
	 * transaction that did not resume; null simply clears it.
	 */
	public void setTransaction(H101Transaction htxn) throws Exception {
		this.htxn = htxn;
		try {
			if (htxn != null)
				htxn.resume();
		} catch (Exception ex) {
			ex.printStackTrace();
			this.htxn = null;
			throw ex;
		}
	}

	public DBTransaction getDBTransaction() {
		return txn;
	}

	public void setDBTransaction(DBTransaction txn) {
		this.txn = txn;
	}

	/**
	 * The constructor calls setComponent, so control must be non-null, and setDataSourceName
	 * throws when the name cannot be resolved.
	 */
	public static DBConnect getDBConnect(FlowControl control, String dataSourceName, boolean autoCommit)
	        throws Exception {

		DBConnect dbCon = new DBConnect(control);
		dbCon.setDataSourceName(dataSourceName);
		dbCon.setAutoCommit(autoCommit);

		return dbCon;
	}

	/**
	 * Rolls back only an open connection where either the connection or this wrapper is in
	 * manual-commit mode; instances with a DBTransaction are skipped entirely. Rollback errors are
	 * ignored, the error time is still recorded, and the connection stays open.
	 */
	public static void doException(DBConnect dbCon) {
		if (dbCon == null)
			return;

		if (dbCon.getDBTransaction() != null) {
			return;
		}

		try {
			if (dbCon.conn != null && !dbCon.conn.isClosed()) {
				if (!dbCon.conn.getAutoCommit() || !dbCon.isAutoCommit())
					dbCon.conn.rollback();
			}
		} catch (Exception ignore) {
		}
		dbCon.setErrorTime();
	}

	/**
	 * Commits under the same condition doException uses for rollback, then closes in every case; a
	 * commit failure records the error time and is rethrown after the close.
	 */
	public static void doFinally(DBConnect dbCon) throws Exception {

		if (dbCon == null)
			return;
		if (dbCon.getDBTransaction() != null)
			return;
		try {
			if (dbCon.conn != null && !dbCon.conn.isClosed()) {
				if (!dbCon.conn.getAutoCommit() || !dbCon.isAutoCommit())
					dbCon.conn.commit();
			}
		} catch (Exception e) {
			dbCon.setErrorTime();
			throw e;
		} finally {
			try {
				dbCon.close();
			} catch (Exception ignore) {
			}
		}
	}

	/**
	 * Needs both a transaction from setTransaction and an XAResource, which getNewConnection sets
	 * only on the manual-commit DTS path.
	 */
	public void enlist() throws Exception {

		if (htxn == null || xaRes == null)
			throw new Exception("Could not enlist XAResource.");

		// Failures from the transaction are passed to the caller, as is the missing-resource
		// precondition.
		htxn.enlistResource(xaRes);

	}

	/**
	 * TMSUCCESS ends the resource's work in the transaction, while delistSuspend passes TMSUSPEND;
	 * errors from either delist are ignored.
	 */
	public void delist() throws Exception {

		if (htxn == null || xaRes == null)
			throw new Exception("Could not delist XAResource.");

		try { htxn.delistResource(this.xaRes, XAResource.TMSUCCESS); } catch (Exception ex) {}

	}

	public void delistSuspend() throws Exception {

		if (htxn == null || xaRes == null)
			throw new Exception("Could not delist XAResource.");

		try { htxn.delistResource(this.xaRes, XAResource.TMSUSPEND); } catch (Exception ex) {}

	}

	/**
	 * Clears the cached data source so the new name is resolved, then copies its settings into
	 * this instance, including encoding and retry parameters.
	 */
	public void setDataSourceName(String dataSourceName) throws Exception {

		dataSource = null;
		this.dataSourceName = dataSourceName;
		if (getDataSource() == null) {
			throw new Exception("Datasourcename not found!");
		}
		setDriver(getDataSource().getJdbcDriverClass());
		setUrl(getDataSource().getURL());
		setDbInstance(getDataSource().getDatabaseName());
		setOwner(getDataSource().getOwner());
		setUsername(getDataSource().getUser());
		setPassword(getDataSource().getPassword());
		setEncoding(getDataSource().getEncoding());
		setRetryCount(getDataSource().getRetryCount());
		setRetryInterval(getDataSource().getRetryInterval());
	}


	/**
	 * In autoCommit mode a failed liveness test discards the connection and getConnection below
	 * opens a new one; in manual-commit mode it throws rather than replace a connection that may
	 * carry uncommitted work. Metadata is reused until its connection is closed or gone.
	 */
	public DatabaseMetaData getMetaData() throws Exception {
		if (!isConnected()) {
			if (autoCommit) {
				initConnection();
				try { conn.close(); } catch (Exception ignore) {}
				conn = null;
			}else{
				throw new Exception("Database session is disconnected!");
			}
		}
		if (metadata == null || metadata.getConnection() == null || metadata.getConnection().isClosed()) {
			metadata = getConnection().getMetaData();
		}
		return metadata;
	}

	protected boolean isConnected() {
		try {

			if (conn == null) {
				conn = getNewConnection();
			}
			Statement stmt = null;
			if (driver.indexOf("oracle") >= 0) {
				stmt = conn.createStatement();
				stmt.close();
			}
			if (url.indexOf("sql") >= 0) {
				stmt = conn.createStatement();
				try {
					stmt.execute("select @@version");
				} finally {
					stmt.close();
				}
			}

			return true;
		} catch (Exception ex) {
			return false;
		}
	}


	/**
	 * The mark lands on the data source object shared by all instances with the same name.
	 */
	public void setErrorTime() {
		H101DataSource ds = getDataSource();
		ds.setErrorTime();
	}

	/**
	 * Forgets state tied to the current connection without closing it; callers close or replace
	 * conn themselves.
	 */
	protected void initConnection() {
		resetPstmts();
		metadata = null;
		htxn = null;
	}

	/**
	 * Identical query text returns the same cached statement, so callers share its parameters. The
	 * liveness check runs first so a dead connection's statements are cleared before the lookup.
	 */
	public PreparedStatement getPreparedStatement(String query) throws Exception {
		if (!isConnected()) {
			if (autoCommit) {
				initConnection();
				try { conn.close(); } catch (Exception ignore) {}
				conn = null;
			}else{
				throw new Exception("Database session is disconnected!");
			}
		}

		PreparedStatement pstmt = (PreparedStatement) pstmts.get(query);
		if (pstmt == null) {
			pstmt = getConnection().prepareStatement(query);
			pstmts.put(query, pstmt);
		}

		return pstmt;
	}

	/**
	 * Resolved once per instance and cached until setDataSourceName clears it; if creation fails
	 * null is returned and nothing is cached, so the next call tries again.
	 */
	public H101DataSource getDataSource() {
		if (dataSource == null) {
			dataSource = getDataSource(dataSourceName);
		}
		return dataSource;
	}

	public synchronized static H101DataSource getDataSource(String dsName) {
		H101DataSource ds = (H101DataSource) dataSources.get(dsName);
		if (ds == null) {
			try {
				ds = DataSourceFactory.createDataSource(dsName);
				dataSources.put(dsName, ds);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return ds;
	}

	/**
	 * Closes, stops and unregisters each cached data source; instances that already resolved one
	 * keep their own reference to it.
	 */
	public static synchronized void resetDataSources() {

		if (dataSources.size() == 0) return;

		Enumeration e = dataSources.keys();
		String dataSourceName;
		H101DataSource ds;
		while (e.hasMoreElements()) {
			dataSourceName = (String) e.nextElement();
			if (dataSourceName == null)
				continue;

			ds = (H101DataSource) dataSources.get(dataSourceName);

			if (ds == null) {
				continue;
			}
			try {
				ds.close();
			} catch (Exception ignore) {
			}
			ds.stop();
			DataSourceManager.removeDataSource(ds);
			dataSources.remove(dataSourceName);
		}
	}

	public boolean isAutoCommit() {
		return autoCommit;
	}

	public boolean isRetryConnection() {
		return retryConnection;
	}

	public void setRetryConnection(boolean retryConnection) {
		this.retryConnection = retryConnection;
	}

	public FlowControl getComponent() {
		return component;
	}

	/**
	 * Builds the label "project=[...] component=[id]" passed to the data source with each new
	 * connection; the project comes from the designer when a GUI is available, otherwise from the
	 * resource name of the component's grandparent.
	 */
	public void setComponent(FlowControl component) {
		this.component = component;
		componentInfo = "project=[";
		
		if(Beans.isGuiAvailable()){
			componentInfo += Designer.getDesigner().currentProjectName;
		}else{
			componentInfo += component.getParent().getParent().getResourceName();
		}
		
		componentInfo += "] component=[" + component.getId() + "]";
	}

	/**
	 * Executes the statement (prepared ones ignore query) and walks its results to the first
	 * result set, skipping update counts; false from getMoreResults with update count -1 means no
	 * results remain. E.g. an INSERT followed by a SELECT yields an update count, then the result
	 * set. Failures come back as SQLException with the cause attached.
	 */
	public static ResultSet executeStatementAndRetrieveResultSet(Statement stmt, String query) throws SQLException {

		/* Validate arguments */
		if (stmt == null)
			throw new IllegalArgumentException("The statement specified was null.");

		ResultSet rs;
		boolean resultSetFound;

		try {

			if (stmt instanceof PreparedStatement) {

				resultSetFound = ((PreparedStatement) stmt).execute();
			} else if (stmt instanceof CallableStatement) {

				resultSetFound = ((CallableStatement) stmt).execute();
			} else {
				resultSetFound = stmt.execute(query);
			}
		} catch (Exception e) {
			SQLException sqle = new SQLException("Failed to execute the statement: " + e);
			sqle.initCause(e);

			throw sqle;
		}

		try {

			while (!resultSetFound) {

				resultSetFound = stmt.getMoreResults();

				if (!resultSetFound && stmt.getUpdateCount() == -1) {

					break;
				}
			}

			if (resultSetFound) {
				rs = stmt.getResultSet();

				if (rs == null)
					throw new IllegalStateException("Unexpectedly failed to retrieve a result set from statement.");

				return rs;

			} else {
				throw new SQLException("Scanned all results returned by the statement but did not find a result set.");

			}

		} catch (Exception e) {
			SQLException sqle = new SQLException("Executed the statement but failed to retrieve a result set: " + e);
			sqle.initCause(e);

			throw sqle;
		}
	}

	/**
	 * A null or failing result set is ignored, so this can be called from finally blocks.
	 */
	public static void closeRs(ResultSet rs) {
		try {
			rs.close();
		} catch (Exception ignore) {
		}
	}

	/**
	 * A null or failing statement is ignored in the same way.
	 */
	public static void closeStmt(Statement stmt) {
		try {
			stmt.close();
		} catch (Exception ignore) {
		}
	}

	/**
	 * Upper-case hex digits indexed by nibble value 0 to 15.
	 */
	private final static char[] digits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
}
