/*
 * Runs the database layer against a live server reached with the com.mysql.jdbc.Driver driver.
 * setUp launches a Framework that holds the shared DataSourceManager. It registers two pools in
 * DBConnect.dataSources, one plain and one SupportDTS, and builds a project with one flow control
 * that transactions receive connections for. It then creates the dbjobs table and empties it. Each
 * test uses its own row ids (1, 10 to 12, 20 and 21), so the tests can share the table in any
 * order. Tests that need special pool settings build their own pool with newPool and stop and
 * close it in finally; tearDown resets the static data source registry.
 */
package com.quavotia.oneoone.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavotia.oneoone.framework.Framework;
import com.quavotia.oneoone.framework.datasource.DataSourceManager;
import com.quavotia.oneoone.framework.jdbc.pool.H101DataSource;
import com.quavotia.oneoone.framework.pool.job.ExecutionTimeCheckingJob;
import com.quavotia.oneoone.framework.pool.job.IdleConnectionCheckingJob;
import com.quavotia.oneoone.framework.resource.ResourceSupport;
import com.quavotia.oneoone.framework.trace.LogRecord;
import com.quavotia.oneoone.framework.trace.Tracker;
import com.quavotia.oneoone.framework.txn.H101Transaction;
import com.quavotia.oneoone.workflow.AbstractFlowControl;
import com.quavotia.oneoone.workflow.FlowContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

import javax.transaction.Status;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Database jobs against the local MariaDB (database h101test, user h101/h101pass on
 * 127.0.0.1:3306): the H101 pool built by DataSourceFactory, DBConnect query and update,
 * DBTransaction commit and rollback, the JTA path of a SupportDTS pool, the pool's checking jobs
 * and the DataSourceManager listing.
 */
public class DBJobsTest {
	static final String URL = "jdbc:mysql://127.0.0.1:3306/h101test?useSSL=false";
	static final String POOL = "h101db";
	static final String DTS_POOL = "h101dts";
	static Framework framework;
	/**
	 * setUp adds this manager to the framework before launch, and dataSourceManagerListsThePools
	 * reads it back.
	 */
	static DataSourceManager manager = new DataSourceManager();
	static AbstractFlowControl control;

	/**
	 * Sets up a pool that allows at most two connections and stores it in DBConnect.dataSources
	 * under name, which is where new DBConnect(name) looks it up. The dts flag goes to the factory
	 * and also to setSupportDTS.
	 */
	static H101DataSource newPool(String name, boolean dts) throws Exception {
		H101DataSource ds = DataSourceFactory.getDataSource(URL, dts);
		ds.setDataSourceName(name);
		ds.setURL(URL);
		ds.setJdbcDriverClass("com.mysql.jdbc.Driver");
		ds.setUser("h101");
		ds.setPassword("h101pass");
		ds.setSupportDTS(dts);
		ds.setMaxLimit(2);
		DBConnect.dataSources.put(name, ds);
		return ds;
	}

	@BeforeClass
	public static void setUp() throws Exception {
		// the engine runs without a GUI (ProjectLoader sets the same)
		java.beans.Beans.setGuiAvailable(false);
		framework = new Framework("engine");
		framework.addElement(manager);
		framework.launch();
		newPool(POOL, false);
		newPool(DTS_POOL, true);
		ResourceSupport project = new ResourceSupport("dbproject", "dbproject", "project");
		ResourceSupport controls = new ResourceSupport("FlowControls", "FlowControls", "FlowControls");
		project.addElement(controls);
		// A flow box whose doIntrovert does nothing, placed under the project's FlowControls node;
		// the tests only pass it to DBTransaction.getDBConnect.
		control = new AbstractFlowControl("dbbox") {
			public void doIntrovert(int lead, FlowContext fc) {
			}

			public String getResourceType() {
				return "flowbox";
			}
		};
		controls.addElement(control);
		DBConnect db = new DBConnect(POOL);
		Statement stmt = db.getConnection().createStatement();
		stmt.executeUpdate("CREATE TABLE IF NOT EXISTS dbjobs (id INT PRIMARY KEY, name VARCHAR(20))");
		// Every run starts from an empty table, so rows left by an earlier run cannot change the
		// counts.
		stmt.executeUpdate("DELETE FROM dbjobs");
		stmt.close();
		db.close();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		DBConnect.resetDataSources();
	}

	/**
	 * Counts rows through its own pool connection, separate from any transaction's connection, and
	 * closes it even when the query fails.
	 */
	static int count(int id) throws Exception {
		DBConnect db = new DBConnect(POOL);
		try {
			PreparedStatement ps = db.getPreparedStatement("SELECT COUNT(*) FROM dbjobs WHERE id = ?");
			ps.setInt(1, id);
			ResultSet rs = DBConnect.executeStatementAndRetrieveResultSet(ps, null);
			rs.next();
			int n = rs.getInt(1);
			rs.close();
			return n;
		} finally {
			db.close();
		}
	}

	@Test
	public void dbConnectRunsUpdateAndQueryThroughThePool() throws Exception {
		DBConnect db = new DBConnect(POOL);
		PreparedStatement ps = db.getPreparedStatement("INSERT INTO dbjobs (id, name) VALUES (?, ?)");
		ps.setInt(1, 1);
		ps.setString(2, "one");
		assertEquals(1, ps.executeUpdate());
		db.close();
		// After close, no pool connection is active; the second DBConnect then takes the idle one,
		// so the cache still holds just one connection.
		H101DataSource ds = DBConnect.getDataSource(POOL);
		assertEquals("connection went back to the pool", 0, ds.getActiveSize());

		db = new DBConnect(POOL);
		ps = db.getPreparedStatement("SELECT name FROM dbjobs WHERE id = ?");
		ps.setInt(1, 1);
		ResultSet rs = DBConnect.executeStatementAndRetrieveResultSet(ps, null);
		assertTrue(rs.next());
		assertEquals("one", rs.getString(1));
		rs.close();
		db.close();
		assertEquals("the idle connection was reused", 1, ds.getCacheSize());
	}

	@Test
	public void dbConnectOpensADriverConnectionWithoutADataSource() throws Exception {
		// No pool name is given here, so the connection does not come from a registered pool;
		// isValid(5) waits up to five seconds.
		DBConnect db = new DBConnect("com.mysql.jdbc.Driver", URL, "h101test", "h101", "h101", "h101pass");
		assertTrue(db.getConnection().isValid(5));
		db.close();
	}

	@Test
	public void dbTransactionCommitsAndRollsBack() throws Exception {
		DBTransaction txn = new DBTransaction();
		txn.begin();
		DBConnect db = txn.getDBConnect(control, POOL, false);
		PreparedStatement ps = db.getPreparedStatement("INSERT INTO dbjobs (id, name) VALUES (?, ?)");
		ps.setInt(1, 10);
		ps.setString(2, "kept");
		ps.executeUpdate();
		// commit and then end keep row 10.
		txn.commit();
		txn.end();
		assertEquals(1, count(10));

		txn = new DBTransaction();
		txn.begin();
		db = txn.getDBConnect(control, POOL, false);
		ps = db.getPreparedStatement("INSERT INTO dbjobs (id, name) VALUES (?, ?)");
		ps.setInt(1, 11);
		ps.setString(2, "undone");
		ps.executeUpdate();
		// stop instead of commit undoes the insert of row 11, and the connection still goes back
		// to the pool, as the active size of 0 shows.
		txn.stop();
		assertEquals(0, count(11));
		assertEquals(0, DBConnect.getDataSource(POOL).getActiveSize());

		// used again after its end, while another user holds the connection it gave back, the
		// transaction runs its statement on the connection it gets then
		H101DataSource ds = newPool("h101reuse", false);
		try {
			txn = new DBTransaction();
			txn.begin();
			// The first begin and end make the transaction take a connection of this
			// two-connection pool and give it back.
			txn.getDBConnect(control, "h101reuse", false).getPreparedStatement("INSERT INTO dbjobs (id, name) VALUES (?, ?)");
			txn.end();
			// other takes a connection with auto-commit off and holds it during the second round;
			// its rollback afterwards cannot remove row 12, so count(12) being 1 shows that the
			// transaction committed on its own connection.
			DBConnect other = new DBConnect("h101reuse");
			other.setAutoCommit(false);
			other.getConnection();
			txn.begin();
			ps = txn.getDBConnect(control, "h101reuse", false).getPreparedStatement("INSERT INTO dbjobs (id, name) VALUES (?, ?)");
			ps.setInt(1, 12);
			ps.setString(2, "again");
			ps.executeUpdate();
			txn.commit();
			txn.end();
			other.getConnection().rollback();
			other.close();
			assertEquals(1, count(12));
		} finally {
			ds.stop();
			ds.close();
		}
	}

	@Test
	public void supportDtsConnectionCommitsAndRollsBackWithTheJtaTransaction() throws Exception {
		// For the SupportDTS pool, auto-commit and the JTA transaction are set before
		// getConnection, and the insert is committed by htxn.commit instead of by the connection;
		// db.close comes only after that.
		H101Transaction htxn = new H101Transaction();
		DBConnect db = new DBConnect(DTS_POOL);
		db.setAutoCommit(false);
		db.setTransaction(htxn);
		Connection con = db.getConnection();
		con.createStatement().executeUpdate("INSERT INTO dbjobs (id, name) VALUES (20, 'xa')");
		htxn.commit();
		db.close();
		assertEquals(1, count(20));

		htxn = new H101Transaction();
		db = new DBConnect(DTS_POOL);
		db.setAutoCommit(false);
		db.setTransaction(htxn);
		con = db.getConnection();
		con.createStatement().executeUpdate("INSERT INTO dbjobs (id, name) VALUES (21, 'xa')");
		// setRollbackOnly moves the status to STATUS_MARKED_ROLLBACK, and rollback then undoes row
		// 21.
		htxn.setRollbackOnly();
		assertEquals(Status.STATUS_MARKED_ROLLBACK, htxn.getStatus());
		htxn.rollback();
		db.close();
		assertEquals(0, count(21));
	}

	@Test
	public void checkingJobsCloseIdleConnectionsAndReportLongExecutions() throws Exception {
		final Vector codes = new Vector();
		// The anonymous Tracker's logx collects the code of each record it receives, and the ERROR
		// filter is set before the checking jobs run.
		new Tracker() {
			protected void logx(LogRecord record) {
				codes.add(record.getCode());
			}
		};
		Tracker.setFilter(new com.quavotia.oneoone.framework.trace.Filter(com.quavotia.oneoone.framework.trace.Level.ERROR));
		H101DataSource ds = newPool("h101jobs", false);
		try {
			// With both limits at 0, the 20 ms sleep is meant to leave the idle connection overdue
			// for closing and the held one overdue for reporting.
			ds.setMaxIdleTime(0);
			ds.setMaxExecutionTime(0);
			DBConnect busy = new DBConnect("h101jobs");
			busy.getConnection();
			DBConnect idle = new DBConnect("h101jobs");
			idle.getConnection();
			idle.close();
			// The held connection and the returned one fill the pool's limit of two.
			assertEquals(2, ds.getCacheSize());
			Thread.sleep(20);

			ds.serve(new IdleConnectionCheckingJob(ds, 60000));
			assertEquals("the idle connection was closed", 1, ds.getCacheSize());

			ds.serve(new ExecutionTimeCheckingJob(ds, 60000));
			assertTrue("the long execution was reported", codes.contains("DBC001"));
			busy.close();
		} finally {
			ds.stop();
			ds.close();
		}
	}

	@Test
	public void cacheMinLimitOpensConnectionsThePoolHandsOut() throws Exception {
		H101DataSource ds = newPool("h101min", false);
		try {
			// With a minimum of one, the connection closed back into the pool stays cached, so the
			// cache size is 1.
			ds.setCacheMinLimit(1);
			ds.getConnection().close();
			assertEquals(1, ds.getCacheSize());
		} finally {
			ds.stop();
			ds.close();
		}
	}

	@Test
	public void dataSourceManagerListsThePools() throws Exception {
		Vector names = new Vector();
		// Each child of the shared manager is read as an H101DataSource, and both pools from setUp
		// must be among their resource names.
		Enumeration e = manager.getChildren();
		while (e.hasMoreElements()) {
			names.add(((H101DataSource) e.nextElement()).getResourceName());
		}
		assertTrue(names.contains(POOL));
		assertTrue(names.contains(DTS_POOL));
		assertTrue(manager.getXMLString(true).contains(POOL));
		// served over JNDI by the "datasource" context factory
		javax.naming.Context jndi = new com.quavotia.oneoone.framework.naming.DataSourceContextFactory()
				.getContext(new java.util.Hashtable());
		// The check uses ==, so the JNDI lookup must return the same object that DBConnect holds.
		assertTrue(jndi.lookup(POOL) == DBConnect.getDataSource(POOL));
	}
}
