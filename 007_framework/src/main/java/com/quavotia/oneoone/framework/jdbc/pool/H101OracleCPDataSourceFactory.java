package com.quavotia.oneoone.framework.jdbc.pool;

/**
 * Gives BaseObjectFactory the class name and instance used to build Oracle pooled data sources.
 */
public class H101OracleCPDataSourceFactory extends BaseObjectFactory {

	@Override
	protected String getDataSourceClassName() {
		return "com.quavotia.oneoone.framework.jdbc.pool.H101OracleCPDataSource";
	}

	@Override
	protected Object getDataSourceObject() {
		return new H101OracleCPDataSource();
	}


}
