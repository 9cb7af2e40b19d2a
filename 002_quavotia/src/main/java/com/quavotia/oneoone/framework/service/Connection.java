/*
 * Contract for a resource bound to a ConnectionBaseService that can be started and stopped; only
 * start declares ServiceException.
 */
package com.quavotia.oneoone.framework.service;

import com.quavotia.oneoone.framework.resource.Resource;

public interface Connection extends Resource {
	
	public ConnectionBaseService getService();
	public void setService(ConnectionBaseService service);
	public abstract void start()  throws ServiceException;
	public abstract void stop();
	 
}
