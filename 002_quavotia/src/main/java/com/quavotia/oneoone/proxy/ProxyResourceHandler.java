/*
 * Forwards admin requests to the monitored process that owns a resource path. Host-level resources
 * are answered locally as XML styled with Resource.xsl. Any other path is mapped by
 * ProcessMonitorService to a location and requested over HTTP with the caller's headers plus the
 * session user's level. The remote headers, status and body are then passed back. Failures are
 * rendered as ResourceException XML styled with Exception.xsl. POST takes the same route as GET,
 * and PUT gets 405.
 */
package com.quavotia.oneoone.proxy;

import com.quavotia.oneoone.framework.auth.User;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.service.Session;
import com.quavotia.oneoone.framework.service.discovery.ProcessMonitorService;
import com.quavotia.oneoone.framework.service.http.HttpRequest;
import com.quavotia.oneoone.framework.service.http.HttpRequestHandler;
import com.quavotia.oneoone.framework.service.http.HttpResponse;
import com.quavotia.oneoone.framework.xml.XMLEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ProxyResourceHandler extends HttpRequestHandler {

	/**
	 * Encoded once, with the platform default charset.
	 */
	private static final byte[] resource_xsl = "<?xml-stylesheet type=\"text/xsl\" href=\"/admin/stylesheet/Resource.xsl\" ?>\n".getBytes();
	private static final byte[] exception_xsl = "<?xml-stylesheet type=\"text/xsl\" href=\"/admin/stylesheet/Exception.xsl\" ?>\n".getBytes();

	public void doGet(HttpRequest req, HttpResponse resp) throws ServiceException {

		String filteredUrl = req.getResourceName();
		String queryString = req.getQueryString();
		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			Resource rc = ProcessMonitorService.getRootResource().getResource(filteredUrl);
			// Host entries have no process behind them, so their XML comes from the local resource
			// tree.
			if (rc != null && rc.getElementType() == ResourceElement.ELEMENT_HOST) {
				resp.setContentType("text/xml");

				OutputStream os = resp.getOutputStream();
				if(XMLEnvironment.getEncoding().equals("")) {
					os.write(new String("<?xml version=\"1.0\" ?>\n").getBytes());
				} else {
					os.write(new String("<?xml version=\"1.0\" encoding=\""+ XMLEnvironment.getEncoding() +"\"?>\n").getBytes());
				}
				os.write(resource_xsl);
				os.write(XMLEnvironment.getBytes(rc.getXMLString(true)));
				os.flush();
				return;
			}

			String mappedUrl = ProcessMonitorService.mapResourceLocation(filteredUrl);

			if(mappedUrl == null) {
				// An unmapped path lands in the catch below and is reported as an exception page.
				throw new Exception("Resource " + filteredUrl + " not found");
			}
			mappedUrl = PathEncoder.encode(mappedUrl, "UTF-8");
			URL url = null;
			if(queryString != null && !queryString.equals("")) {
				// The whole query string is encoded as one value; for example, a=1&b=2 is sent as
				// a%3D1%26b%3D2.
				url = new URL("http://" + mappedUrl + "?" + URLEncoder.encode(queryString, "UTF-8"));
			} else {
				url = new URL("http://" + mappedUrl);
			}
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod(req.getMethod());
			
			if(req.getMethod().equalsIgnoreCase("POST")) {
				// A connection must have output enabled before a body can be written to it, and
				// only POST enables it.
				conn.setDoOutput(true);
			}
			conn.setDoInput(true);
			
			Enumeration enumeration = req.getHeaderKeys();
			while(enumeration.hasMoreElements()) {
				String key = (String) enumeration.nextElement();
				// Any incoming User-Level header is dropped, so the only value sent is the one
				// taken from the session user below.
				if("User-Level".equalsIgnoreCase(key)) {
					continue;
				}
				String value = req.getHeader(key);
				conn.setRequestProperty(key, value);
			}
			
			Session session = req.getSession(false);
			if(session != null) {
				User user = (User)session.getAttribute("User");
				if(user != null) {
					conn.setRequestProperty("User-Level", user.getLevel());
				}
			}
			if(req.getContent() != null) {
				OutputStream out = conn.getOutputStream();
				try {
					out.write(req.getContent());
				} finally {
					out.close();
				}
			}
			// A ConnectException means nothing is listening at the mapped location. It becomes a
			// ServiceException, which the catch below uses to delist the process.
			try {
				is = conn.getInputStream();
			} catch (ConnectException ce) {
				throw new ServiceException("There is no process that you requested(Resource " + filteredUrl + ")");
			} catch (IOException ioe) {
				is = conn.getErrorStream();
				if(is == null) {
					throw ioe;
				}
			}
			// set headers from process to proxy response
			Map headers = conn.getHeaderFields();
			Set keys = headers.keySet();
			Iterator it = keys.iterator();
			while(it.hasNext()) {
				String key = (String)it.next();
				// The null key holds the status line. For repeated headers, getHeaderField returns
				// only the last value.
				if(key != null) {
					resp.setHeader(key, conn.getHeaderField(key));
				}
			}
			resp.setStatus(conn.getResponseCode());
			// The remote stream is handed to the response unread and is not closed here.
			resp.setData(is);
		} catch(Exception e) {
			if(conn != null) {
				conn.disconnect();
			}
			try {
				// Only unreachable-process failures delist the process under the requested path;
				// other failures just produce the error page.
				if(e instanceof ServiceException || e instanceof ConnectException) {
					ProcessMonitorService.delistProcess(filteredUrl);
				}

				ResourceElement resource = new ResourceException(e);
				resp.setContentType("text/xml");

				OutputStream os = resp.getOutputStream();
				if(XMLEnvironment.getEncoding().equals("")) {
					os.write(new String("<?xml version=\"1.0\" ?>\n").getBytes());
				} else {
					os.write(new String("<?xml version=\"1.0\" encoding=\""+ XMLEnvironment.getEncoding() +"\"?>\n").getBytes());
				}
				os.write(exception_xsl);
				os.write(XMLEnvironment.getBytes(resource.getXMLString(true)));
				os.flush();
			} catch(IOException ignore) {}
		}
	}

	public void doPost(HttpRequest req, HttpResponse resp) throws ServiceException {
		doGet(req, resp);
	}

	/**
	 * PUT is refused with 405 Method Not Allowed after resetting the response.
	 */
	public void doPut(HttpRequest req, HttpResponse resp) throws ServiceException {
		resp.reset();
		resp.setStatus(405);

	}
}
