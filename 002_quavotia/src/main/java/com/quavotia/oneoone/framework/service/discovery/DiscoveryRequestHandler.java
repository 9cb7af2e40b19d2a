/*
 * Answers any discovery request by calling SPDPService.sendHeartBeat with 0, without reading the
 * request or the response.
 */
package com.quavotia.oneoone.framework.service.discovery;

import com.quavotia.oneoone.framework.service.Request;
import com.quavotia.oneoone.framework.service.RequestHandler;
import com.quavotia.oneoone.framework.service.Response;
import com.quavotia.oneoone.framework.service.ServiceException;

public class DiscoveryRequestHandler implements RequestHandler {
	public DiscoveryRequestHandler() {
	}

	public void handleRequest(Request req, Response resp) throws ServiceException {
		SPDPService.sendHeartBeat(0);
	}
}
