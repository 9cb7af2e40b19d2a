package com.quavotia.oneoone.stationx.transport;

import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;

import java.util.Enumeration;

/**
 * Response Interface
 */
public interface Response {
	/**
	 * getRequest Method
	 * @return Request
	 */
	public Request getRequest();
    /**
     * setAttribute Method
     * @param key String
     * @param value Object
     */
    public void setAttribute(String key, Object value);
    /**
     * removeAttribute Method
     * @param key String
     */
    public void removeAttribute(String key);
    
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
	 * getMessage Method
	 * @return IOIStreamMessage
	 */
	public IOIStreamMessage getMessage();
	/**
	 * setMessage Method
	 * @param msg IOIStreamMessage
	 */
	public void setMessage(IOIStreamMessage msg);
}
