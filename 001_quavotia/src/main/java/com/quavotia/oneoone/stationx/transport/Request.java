package com.quavotia.oneoone.stationx.transport;

import com.quavotia.oneoone.stationx.session.Session;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;

import java.util.Enumeration;

/**
 * Request Interface
 */
public interface Request {
	/**
	 * getSession Method
	 * @param create boolean
	 * @return Session
	 */
	public Session getSession(boolean create);
	/**
	 * setSession Method
	 * @param session Session
	 */
	public void setSession(Session session);
	/**
	 * getResourceName Method
	 * @return String
	 */
	public String getResourceName();
	/**
	 * getMessage Method
	 * @return IOIStreamMessage
	 */
	public IOIStreamMessage getMessage();
    /**
     * setAttribute Method
     * @param key String
     * @param value Object
     */
    public void setAttribute(String key, Object value);
    /**
     * getAttribute Method
     * @param key String
     * @return Object
     */
	public Object getAttribute(String key);
	/**
	 * getAttributeKeys Method
	 * @return Enumeration
	 */
	public Enumeration getAttributeKeys();
	/**
	 * removeAttribute Method
	 * @param key String
	 */
	public void removeAttribute(String key);
}
