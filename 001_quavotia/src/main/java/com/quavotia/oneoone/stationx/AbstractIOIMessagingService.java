/*
 * Base messaging service that fixes the protocol, provider and version strings it reports and
 * rejects every transport entry point. The TCP request methods and the UDP datagram handler all
 * throw ServiceException, so a subclass serving either transport overrides the matching methods.
 */
package com.quavotia.oneoone.stationx;

import com.quavotia.oneoone.framework.service.ConnectionBaseService;
import com.quavotia.oneoone.framework.service.Request;
import com.quavotia.oneoone.framework.service.Response;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.service.TCPConnection;

import java.net.DatagramPacket;

public abstract class AbstractIOIMessagingService extends ConnectionBaseService {
	public String getProtocol() {
		return "HMSG/1.1";
	}

	public String getProvider() {
		return "Northwind Software Co.";
	}
	
	public String getVersion() {
		return "3.2.0";
	}

	/**
	 * nextRequest, handleRequest and sendResponse all throw, so a TCP connection routed to a
	 * subclass without overrides fails on whichever of these it reaches first.
	 */
	public Request nextRequest(TCPConnection connection)
			throws ServiceException {
		throw new ServiceException("Does not support TCP protocol");
	}

	public Response handleRequest(TCPConnection connection, Request req)
			throws ServiceException {
		throw new ServiceException("Does not support TCP protocol");
	}

	public void sendResponse(Response resp) throws ServiceException {
		throw new ServiceException("Does not support TCP protocol");
	}

	public void handleDatagramPacket(DatagramPacket packet)
			throws ServiceException {
		throw new ServiceException("Does not support UDP protocol");
	}

}
