package com.quavotia.oneoone.framework.jdbc.pool;

import java.sql.Connection;

import javax.transaction.xa.XAResource;

/**
 * A connection handed out by the pool together with the XA resource of its pooled connection
 * (null when the pool does not support distributed transactions).
 */
public class H101ConnectionResource {
	private Connection connection;
	private XAResource xaResource;

	public H101ConnectionResource(Connection connection, XAResource xaResource) {
		this.connection = connection;
		this.xaResource = xaResource;
	}

	public Connection getConnection() {
		return connection;
	}

	public XAResource getXAResource() {
		return xaResource;
	}
}
