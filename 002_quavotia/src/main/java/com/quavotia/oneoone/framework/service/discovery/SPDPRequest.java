package com.quavotia.oneoone.framework.service.discovery;

import com.quavotia.oneoone.framework.service.Request;
import com.quavotia.oneoone.framework.service.Session;

/**
 * A received SPDP datagram (DISCOVERY, HEARTBEAT, ALERT or EXPIRED), as SPDPRequestParser reads it:
 * the request line and headers of SPDPClientRequest plus the protocol version and request id.
 */
public class SPDPRequest extends SPDPClientRequest implements Request {
	protected short majorVersion = 1;
	protected short minorVersion = 1;
	protected String requestId = null;

	public SPDPRequest() {
		super();
	}

	public void setMajorVersion(short major) {
		majorVersion = major;
	}

	public void setMinorVersion(short minor) {
		minorVersion = minor;
	}

	public void setRequestId(String newRequestId) {
		requestId = newRequestId;
	}

	/**
	 * Datagram requests have no session.
	 */
	public Session getSession(boolean create) {
		return null;
	}

	/**
	 * The resource a request names is its target process.
	 */
	public String getResourceName() {
		return targetProcess;
	}
}
