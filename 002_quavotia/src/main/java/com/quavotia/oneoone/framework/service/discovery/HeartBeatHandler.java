/*
 * Merges a received heartbeat into the monitored-host tree held by ProcessMonitorService. The
 * payload is parsed into a host and merged through addHost. A process that is already known has
 * its last heartbeat time refreshed. A process that is new, or whose Last-Changed header differs
 * from its stored timestamp, has its full index fetched over HTTP and stored through addProcess.
 */
package com.quavotia.oneoone.framework.service.discovery;

import com.quavotia.oneoone.framework.resource.ResourceHost;
import com.quavotia.oneoone.framework.resource.ResourceIndexParser;
import com.quavotia.oneoone.framework.resource.ResourceProcess;
import com.quavotia.oneoone.framework.resource.ResourceProcessSupport;
import com.quavotia.oneoone.framework.service.Request;
import com.quavotia.oneoone.framework.service.RequestHandler;
import com.quavotia.oneoone.framework.service.Response;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.threadpool.JobAgent;
import com.quavotia.oneoone.framework.trace.Tracker;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;

import org.xml.sax.InputSource;

public class HeartBeatHandler implements RequestHandler {
	private JobAgent jobAgent = null;

	public HeartBeatHandler() {
	}

	public void handleRequest(Request req, Response resp)
			throws ServiceException {
		SPDPRequest request = (SPDPRequest) req;
		try {
			String targetNetwork = ProcessMonitorService.getTargetNetwork();
			// A result of 0 means the setting equals "*", ignoring case; any other setting accepts
			// only heartbeats sent from this machine's own address.
			if ((targetNetwork.compareToIgnoreCase("*") == 0)
					|| (InetAddress.getLocalHost().equals(request
							.getSenderAddr()))) {
				ResourceIndexParser parser = new ResourceIndexParser();
				ResourceHost host = (ResourceHost) parser
						.parse(new InputSource(new ByteArrayInputStream(
								request.getData())));
				ResourceHost realHost = ProcessMonitorService.addHost(host);
				Enumeration enumeration = host.getChildren();
				if (enumeration == null)
					return;
				while (enumeration.hasMoreElements()) {
					ResourceProcess process = (ResourceProcess) enumeration
							.nextElement();
					ResourceProcess realProcess = (ResourceProcess) realHost
							.getChild(process.getResourceId());
					// A known process whose stored timestamp equals the header needs no fetch.
					// When the timestamps differ, the code falls through and fetches the index
					// again.
					if (realProcess != null) {
						realProcess.setLastHeartBeatTime(System
								.currentTimeMillis());
						// The resource type is copied only onto ResourceProcessSupport instances,
						// since this setter is called through that type.
						if (realProcess instanceof ResourceProcessSupport)
							((ResourceProcessSupport) realProcess)
									.setResourceType(process.getResourceType());
						if (request.getHeader("Last-Changed").equals(
								realProcess.getTimeStamp()))
							continue;
					}
					try {
						URL url = new URL("http://"
								+ process.getResourceHost() + ":"
								+ process.getResourcePort() + "/index");
						URLConnection conn = url.openConnection();
						ResourceIndexParser parser2 = new ResourceIndexParser();
						ResourceProcess index = (ResourceProcess) parser2
								.parse(new InputSource(conn.getInputStream()));
						// The fetched index takes the header's timestamp, so later heartbeats
						// carrying the same Last-Changed value skip the fetch.
						index.setTimeStamp(request.getHeader("Last-Changed"));
						index.setLastHeartBeatTime(System.currentTimeMillis());
						ProcessMonitorService.addProcess(realHost, index);

					} catch (Exception e) {
						// A failed fetch for any single process removes the whole parsed host and
						// skips every remaining process.
						ProcessMonitorService.removeHost(host);
						return;
					}
				}
			}
		} catch (Exception e) {
			Tracker.error("PMSO201E", e);
		}
	}
}
