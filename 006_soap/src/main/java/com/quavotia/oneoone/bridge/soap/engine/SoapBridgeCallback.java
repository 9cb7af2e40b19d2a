package com.quavotia.oneoone.bridge.soap.engine;

/**
 * Callback Interface for SoapBridge
 */
public interface SoapBridgeCallback {

	/**
	 * Returns the reply document for a received document. _requestOnly arrives unchanged from
	 * WebServiceCallback.request.
	 */
	String handleReceive(String _receiveKey, String _document, boolean _requestOnly);
}
