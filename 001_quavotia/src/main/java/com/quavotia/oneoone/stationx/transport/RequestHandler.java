package com.quavotia.oneoone.stationx.transport;

import com.quavotia.oneoone.framework.service.ServiceException;

/**
 * Takes a request together with its response; failures are thrown as ServiceException.
 */
public interface RequestHandler {
	/**
	 * handleRequest Method
	 * @param req Request
	 * @param resp Response
	 * @throws ServiceException
	 */
	public void handleRequest(Request req, Response resp) throws ServiceException;
}
