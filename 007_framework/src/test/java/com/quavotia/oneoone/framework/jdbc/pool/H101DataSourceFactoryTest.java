/*
 * Checks that both pool data source factories turn a JNDI Reference into an H101DataSource that
 * carries the reference's retry settings, and no encoding when the reference gives none.
 */
package com.quavotia.oneoone.framework.jdbc.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

import org.junit.Test;

public class H101DataSourceFactoryTest {

	private static Reference reference(String className) {
		Reference reference = new Reference(className);
		// Reference addresses hold strings, so the assertions below also check that "500" and "3"
		// come back as the numbers 500 and 3.
		reference.add(new StringRefAddr("retry_interval", "500"));
		reference.add(new StringRefAddr("retry_count", "3"));
		return reference;
	}

	@Test
	public void factoriesApplyRetrySettings() throws Exception {
		javax.naming.spi.ObjectFactory[] factories = { new H101IfxCPDataSourceFactory(), new H101XADataSourceFactory() };
		String[] classNames = { "H101IfxCPDataSource", "H101XADataSource" };
		for (int i = 0; i < factories.length; i++) {
			H101DataSource ds = (H101DataSource) factories[i].getObjectInstance(
					reference("com.quavotia.oneoone.framework.jdbc.pool." + classNames[i]), null, null, null);
			assertEquals(classNames[i], 500, ds.getRetryInterval());
			assertEquals(classNames[i], 3, ds.getRetryCount());
			assertNull(classNames[i], ds.getEncoding());
		}
	}
}
