package com.quavotia.oneoone.framework.datasource;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.Resource;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Resource that lists the live connection pools of the process. Every pool registers itself when
 * it is built and is removed when it is given up; the list is shared by all instances, so the
 * manager a process adds to its resource tree shows the pools made before and after it.
 * DataSourceContextFactory serves it under the id "dsmanager".
 */
public class DataSourceManager extends AbstractResource {

	private static Vector dataSources = new Vector();

	public static void addDataSource(Resource dataSource) {
		if (!dataSources.contains(dataSource)) {
			dataSources.add(dataSource);
		}
	}

	public static void removeDataSource(Resource dataSource) {
		dataSources.remove(dataSource);
	}

	/**
	 * A pool is found by its data source name (or its resource id), so that JNDI names such as
	 * "datasource/mydb" reach the pool "mydb".
	 */
	public Resource getChild(String id) {
		Enumeration e = getAdditionResource();
		while (e.hasMoreElements()) {
			Resource rc = (Resource) e.nextElement();
			if (id.equals(rc.getResourceName()) || id.equals(rc.getResourceId())) {
				return rc;
			}
		}
		return super.getChild(id);
	}

	protected Enumeration getAdditionResource() {
		return ((Vector) dataSources.clone()).elements();
	}

	protected int getAdditionResourceSize() {
		return dataSources.size();
	}

	public String getResourceId() {
		return "dsmanager";
	}

	public String getResourceName() {
		return "DataSourceManager";
	}

	public String getResourceType() {
		return "datasourcemanager";
	}
}
