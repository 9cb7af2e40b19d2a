/*
 * Removes the processes named in an expiry packet from the shared process-monitor tree. The
 * payload is parsed as a resource index into a host with child processes. Each child is looked up
 * by id under the matching host already held in root and removed from it. Once that host has no
 * children left, it is removed from root and handling stops. Errors are logged, not thrown.
 */
package com.quavotia.oneoone.framework.service.discovery;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.ResourceHost;
import com.quavotia.oneoone.framework.resource.ResourceIndexParser;
import com.quavotia.oneoone.framework.resource.ResourceProcess;
import com.quavotia.oneoone.framework.service.Request;
import com.quavotia.oneoone.framework.service.RequestHandler;
import com.quavotia.oneoone.framework.service.Response;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.trace.Tracker;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;

import org.xml.sax.InputSource;

public class ExpiredHandler implements RequestHandler {
	private String         targetNetwork = "localhost";
	/**
	 * Copied from ProcessMonitorService.root when the handler is constructed, so it refers to the
	 * tree that existed at that moment.
	 */
	private AbstractResource root = ProcessMonitorService.root;

	public ExpiredHandler() {
	}

	public void handleRequest(Request req, Response resp) throws ServiceException {
		SPDPRequest request = (SPDPRequest) req;
		try {
			InputSource inputSource;
			ResourceIndexParser parser;
			ResourceHost host, oldHost;
			parser = new ResourceIndexParser();
			inputSource = new InputSource(new ByteArrayInputStream(request.getData()));
			host = (ResourceHost) parser.parse(inputSource);
			oldHost = (ResourceHost) root.getChild(host.getResourceId());
			ResourceProcess process, oldProcess;
			Enumeration enumeration;
			enumeration = host.getChildren();
			if (enumeration == null)
				return;
			while (enumeration.hasMoreElements()) {
				process = (ResourceProcess) enumeration.nextElement();
				oldProcess = (ResourceProcess) oldHost.getChild(process.getResourceId());
				oldHost.removeElement(oldProcess);
				if (oldHost.getHowManyChildren() == 0) {
					root.removeElement(oldHost);
					return;
				}
			}
		} catch (Exception e) {
			Tracker.error("EXPI101E", "ExpiredHandler", "handleRequest", e);
		}
	}
}
