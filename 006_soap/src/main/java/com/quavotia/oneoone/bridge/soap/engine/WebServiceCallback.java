/*
 * Contract for handing a received document to a service and getting its reply.
 */
package com.quavotia.oneoone.bridge.soap.engine;

/**
 * Callback Interface 
 */
public interface WebServiceCallback {
	
	String request(String serviceID, String document, boolean requet) throws Exception;
}
