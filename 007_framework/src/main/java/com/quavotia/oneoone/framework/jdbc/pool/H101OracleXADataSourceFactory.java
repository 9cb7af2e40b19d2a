/*
 * Tells BaseObjectFactory which Reference class name it serves and gives it a new
 * H101OracleXADataSource for that name.
 */
package com.quavotia.oneoone.framework.jdbc.pool;

public class H101OracleXADataSourceFactory extends BaseObjectFactory {

	@Override
	protected String getDataSourceClassName() {
		return "com.quavotia.oneoone.framework.jdbc.pool.H101OracleXADataSource";
	}

	@Override
	protected Object getDataSourceObject() {
		return new H101OracleXADataSource();
	}


}
