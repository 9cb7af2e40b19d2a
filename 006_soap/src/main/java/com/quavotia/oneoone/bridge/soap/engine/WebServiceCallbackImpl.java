/*
 * Forwards each incoming document to the SoapBridgeCallback given at construction, logging it at
 * debug level, and returns that callback's reply string.
 */
package com.quavotia.oneoone.bridge.soap.engine;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class WebServiceCallbackImpl implements WebServiceCallback{
	
	private Logger logger = LogManager.getLogger(WebServiceCallbackImpl.class);
	private SoapBridgeCallback instance = null;
	
	/** 
	 * Constructor for WebServiceCallbackImpl.
	 */
	public WebServiceCallbackImpl(SoapBridgeCallback _instance) {
		super();
		instance = _instance;
	}
	
	public String request(String serviceID, String document, boolean reqRep)
		throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("received document in " + serviceID + " [" + document + "]");
			logger.debug("requestMode : [" + reqRep + "]");
		}
		
		String out = "";
		// A null callback is logged as an error and raised as an exception, so no reply is
		// produced.
		if (instance != null) {
			out = instance.handleReceive(serviceID, document, reqRep);
		}
		else {
			logger.error("BSOAP : SOAPBridge instance is null");
			throw new Exception("BSOAP : SOAPBridge instance is null");
		}
	    
		return out;
	}

}
