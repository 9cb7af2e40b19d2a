/*
 * Registers objects with the platform MBean server under string object names and keeps a side map
 * from name to object, so callers can look them up later by exact name or by name prefix. register
 * adds to the map only after the server accepts the bean, and unregister removes from it only
 * after the server drops it, so the map follows what the server holds. Failures are logged as
 * warnings and not rethrown.
 */
package com.quavotia.common.management;

import java.lang.management.ManagementFactory;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

public class ManagementRegistry {
	private static final Logger logger = Logger.getLogger("com.quavotia.oneoone.management");
	private static final Map<String,Object> map = new Hashtable<String,Object>();

	protected static MBeanServer server = null;
 
    static {
    	server = ManagementFactory.getPlatformMBeanServer();
    }
    
    public static void register(String objectName, Object bean) {
    	try {
    		server.registerMBean(bean, new ObjectName(objectName));
    		map.put(objectName, bean);
    	}
    	catch (Exception e) {
    		logger.warn("failed to register MBean: " + objectName, e);
    	}
    }
    
    public static void unregister(String objectName) {
    	try {
    		server.unregisterMBean(new ObjectName(objectName));
    		map.remove(objectName);
    	}
    	catch (Exception e) {
    		logger.warn("failed to register MBean",e);
    	}
    }
    
	public static MBeanServer getMBeanServer() {
		return server;
	}
    
    public static Object getObject(String objectName) {
    	return map.get(objectName);
    }
    
    /**
     * Matches by plain string prefix, so "app:type=Pool" returns the values under both
     * "app:type=Pool,name=1" and "app:type=Pool,name=2".
     */
    public static <T>List<T> getObjects(String objectName, Class<T> klass) {
    	Vector<T> objects = new Vector<T>();
    	// Hashtable methods lock on the table itself, so holding that lock keeps register and
    	// unregister from changing the map during this scan.
    	synchronized(map) {
    		for(Map.Entry<String,Object> e:map.entrySet())
    			if(e.getKey().startsWith(objectName))
    				objects.add((T)e.getValue());
    	}
    	return objects;
    }
}
