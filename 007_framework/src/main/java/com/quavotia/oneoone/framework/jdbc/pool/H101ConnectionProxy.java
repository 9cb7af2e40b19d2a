package com.quavotia.oneoone.framework.jdbc.pool;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;

/**
 * The logical connection an H101XAConnection hands out. Every call goes to the physical
 * connection, except close(), which leaves the physical connection open and tells the owning
 * XAConnection, so that its listeners return it to the pool.
 */
public class H101ConnectionProxy implements Connection {
	private Connection con;
	private H101XAConnection owner;

	public H101ConnectionProxy(Connection con, H101XAConnection owner) {
		this.con = con;
		this.owner = owner;
	}

	public void close() throws SQLException {
		owner.proxyClose();
	}

	public Statement createStatement() throws SQLException {
		return con.createStatement();
	}

	public PreparedStatement prepareStatement(String a0) throws SQLException {
		return con.prepareStatement(a0);
	}

	public CallableStatement prepareCall(String a0) throws SQLException {
		return con.prepareCall(a0);
	}

	public String nativeSQL(String a0) throws SQLException {
		return con.nativeSQL(a0);
	}

	public void setAutoCommit(boolean a0) throws SQLException {
		con.setAutoCommit(a0);
	}

	public boolean getAutoCommit() throws SQLException {
		return con.getAutoCommit();
	}

	public void commit() throws SQLException {
		con.commit();
	}

	public void rollback() throws SQLException {
		con.rollback();
	}

	public boolean isClosed() throws SQLException {
		return con.isClosed();
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return con.getMetaData();
	}

	public void setReadOnly(boolean a0) throws SQLException {
		con.setReadOnly(a0);
	}

	public boolean isReadOnly() throws SQLException {
		return con.isReadOnly();
	}

	public void setCatalog(String a0) throws SQLException {
		con.setCatalog(a0);
	}

	public String getCatalog() throws SQLException {
		return con.getCatalog();
	}

	public void setTransactionIsolation(int a0) throws SQLException {
		con.setTransactionIsolation(a0);
	}

	public int getTransactionIsolation() throws SQLException {
		return con.getTransactionIsolation();
	}

	public SQLWarning getWarnings() throws SQLException {
		return con.getWarnings();
	}

	public void clearWarnings() throws SQLException {
		con.clearWarnings();
	}

	public Statement createStatement(int a0, int a1) throws SQLException {
		return con.createStatement(a0, a1);
	}

	public PreparedStatement prepareStatement(String a0, int a1, int a2) throws SQLException {
		return con.prepareStatement(a0, a1, a2);
	}

	public CallableStatement prepareCall(String a0, int a1, int a2) throws SQLException {
		return con.prepareCall(a0, a1, a2);
	}

	public java.util.Map<String, Class<?>> getTypeMap() throws SQLException {
		return con.getTypeMap();
	}

	public void setTypeMap(java.util.Map<String, Class<?>> a0) throws SQLException {
		con.setTypeMap(a0);
	}

	public void setHoldability(int a0) throws SQLException {
		con.setHoldability(a0);
	}

	public int getHoldability() throws SQLException {
		return con.getHoldability();
	}

	public Savepoint setSavepoint() throws SQLException {
		return con.setSavepoint();
	}

	public Savepoint setSavepoint(String a0) throws SQLException {
		return con.setSavepoint(a0);
	}

	public void rollback(Savepoint a0) throws SQLException {
		con.rollback(a0);
	}

	public void releaseSavepoint(Savepoint a0) throws SQLException {
		con.releaseSavepoint(a0);
	}

	public Statement createStatement(int a0, int a1, int a2) throws SQLException {
		return con.createStatement(a0, a1, a2);
	}

	public PreparedStatement prepareStatement(String a0, int a1, int a2, int a3) throws SQLException {
		return con.prepareStatement(a0, a1, a2, a3);
	}

	public CallableStatement prepareCall(String a0, int a1, int a2, int a3) throws SQLException {
		return con.prepareCall(a0, a1, a2, a3);
	}

	public PreparedStatement prepareStatement(String a0, int a1) throws SQLException {
		return con.prepareStatement(a0, a1);
	}

	public PreparedStatement prepareStatement(String a0, int[] a1) throws SQLException {
		return con.prepareStatement(a0, a1);
	}

	public PreparedStatement prepareStatement(String a0, String[] a1) throws SQLException {
		return con.prepareStatement(a0, a1);
	}

	public Clob createClob() throws SQLException {
		return con.createClob();
	}

	public Blob createBlob() throws SQLException {
		return con.createBlob();
	}

	public NClob createNClob() throws SQLException {
		return con.createNClob();
	}

	public SQLXML createSQLXML() throws SQLException {
		return con.createSQLXML();
	}

	public boolean isValid(int a0) throws SQLException {
		return con.isValid(a0);
	}

	public void setClientInfo(String a0, String a1) throws SQLClientInfoException {
		con.setClientInfo(a0, a1);
	}

	public void setClientInfo(java.util.Properties a0) throws SQLClientInfoException {
		con.setClientInfo(a0);
	}

	public String getClientInfo(String a0) throws SQLException {
		return con.getClientInfo(a0);
	}

	public java.util.Properties getClientInfo() throws SQLException {
		return con.getClientInfo();
	}

	public Array createArrayOf(String a0, Object[] a1) throws SQLException {
		return con.createArrayOf(a0, a1);
	}

	public Struct createStruct(String a0, Object[] a1) throws SQLException {
		return con.createStruct(a0, a1);
	}

	public void setSchema(String a0) throws SQLException {
		con.setSchema(a0);
	}

	public String getSchema() throws SQLException {
		return con.getSchema();
	}

	public void abort(java.util.concurrent.Executor a0) throws SQLException {
		con.abort(a0);
	}

	public void setNetworkTimeout(java.util.concurrent.Executor a0, int a1) throws SQLException {
		con.setNetworkTimeout(a0, a1);
	}

	public int getNetworkTimeout() throws SQLException {
		return con.getNetworkTimeout();
	}

	public <T> T unwrap(Class<T> a0) throws SQLException {
		return con.unwrap(a0);
	}

	public boolean isWrapperFor(Class<?> a0) throws SQLException {
		return con.isWrapperFor(a0);
	}
}
