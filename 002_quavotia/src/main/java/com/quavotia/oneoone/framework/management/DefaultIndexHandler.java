/*
 * Overrides handleRequest to answer every request itself, which leaves the doGet, doPost and doPut
 * overrides empty. It writes one Process element that describes the root resource: the listen port
 * serves as both id and port, alongside the service host address, the heartbeat term and the
 * root's name and type. The root's children then add their index strings inside it. When there is
 * no root, the handler answers 404; a write failure gives 500.
 */
package com.quavotia.oneoone.framework.management;

import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceManager;
import com.quavotia.oneoone.framework.service.Request;
import com.quavotia.oneoone.framework.service.Response;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.service.discovery.SPDPService;
import com.quavotia.oneoone.framework.service.http.HttpRequest;
import com.quavotia.oneoone.framework.service.http.HttpRequestHandler;
import com.quavotia.oneoone.framework.service.http.HttpResponse;
import com.quavotia.oneoone.framework.service.rcbrowse.ResourceBrowseService;
import com.quavotia.oneoone.framework.xml.XMLEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

public class DefaultIndexHandler extends HttpRequestHandler {

	@Override
	public void doGet(HttpRequest req, HttpResponse resp)
	throws ServiceException {
	}
	@Override
	public void handleRequest(Request req, Response resp)
			throws ServiceException {
		final HttpRequest request = (HttpRequest)req;
		final HttpResponse response = (HttpResponse)resp;
		
		final Resource resource = ResourceManager.getRoot();
		// Without a root resource there is nothing to describe, so the response is reset and
		// answered with 404.
		if (resource == null) {
			response.reset();
			response.setStatus(404);
			return;
		}
		
		try {
			response.setContentType("text/xml");
					
			final OutputStream os = response.getOutputStream();
			
			// With an empty configured encoding, the declaration omits the encoding attribute.
			if (XMLEnvironment.getEncoding().equals("")) {
				os.write(new String("<?xml version=\"1.0\" ?>\n").getBytes());
			} else {
				os.write(new String("<?xml version=\"1.0\" encoding=\""+ XMLEnvironment.getEncoding() +"\"?>\n").getBytes());
			}
			
			StringBuffer buffer = new StringBuffer();
			buffer.append("<Process");
			// The id and port attributes both carry the listen port.
			buffer.append(" id=\""+ ResourceBrowseService.getListenPort() +"\"");
			buffer.append(" name=\""+ resource.getResourceName() +"\"");
			buffer.append(" rctype=\""+ resource.getResourceType() +"\"");
			buffer.append(" host=\""+ ResourceBrowseService.getServiceAddress().getHostAddress() +"\"");
			buffer.append(" port=\""+ ResourceBrowseService.getListenPort() +"\"");
			buffer.append(" hbterm=\""+ SPDPService.getHBTerm() +"\"");
			buffer.append(" >");
			final Enumeration enumeration = resource.getChildren();
			// A null child enumeration yields an empty Process element.
			if (enumeration != null) {
				while (enumeration.hasMoreElements()) {
					buffer.append(((Resource)enumeration.nextElement()).getIndexString());
				}
			}
			buffer.append("</Process>");
			os.write(XMLEnvironment.getBytes(buffer.toString()));
			
			os.flush();
		} catch (IOException ioe) {
			response.reset();
			response.setStatus(500);
		}
	}
	
	@Override
	public void doPost(HttpRequest req, HttpResponse resp)
	throws ServiceException {
	}

	@Override
	public void doPut(HttpRequest req, HttpResponse resp)
	throws ServiceException {
	}
}
