/*
 * Serves alert data as XML for the admin pages, choosing both the stylesheet and the content from
 * the request's resource name. For /alert and /alert/msg/viewer, each request parameter name is
 * first used as a key to remove alert data, so the page reflects those removals. POST is handled
 * like GET, and PUT is answered with 501.
 */
package com.quavotia.oneoone.framework.management;

import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.service.http.HttpRequest;
import com.quavotia.oneoone.framework.service.http.HttpRequestHandler;
import com.quavotia.oneoone.framework.service.http.HttpResponse;
import com.quavotia.oneoone.framework.service.rcbrowse.ResourceBrowseService;
import com.quavotia.oneoone.framework.trace.Tracker;
import com.quavotia.oneoone.framework.xml.XMLEnvironment;

import java.io.OutputStream;
import java.util.Enumeration;

public class DefaultAlertMonitorHandler extends HttpRequestHandler {
	
	private static final byte[]	alerts_xsl = "<?xml-stylesheet type=\"text/xsl\" href=\"/admin/stylesheet/Alerts.xsl\" ?>".getBytes();
	private static final byte[]	alert_monitor_xsl = "<?xml-stylesheet type=\"text/xsl\" href=\"/admin/stylesheet/AlertMonitor.xsl\" ?>".getBytes();
	private static final byte[]	Alert_msg_viewer_xsl = "<?xml-stylesheet type=\"text/xsl\" href=\"/admin/stylesheet/AlertMsgViewer.xsl\" ?>".getBytes();
	
	@Override
	public void doGet(HttpRequest req, HttpResponse resp)
			throws ServiceException {
			
		resp.setContentType("text/xml");
		
		OutputStream os = resp.getOutputStream();
		try {
			// With an empty configured encoding, the declaration omits the encoding attribute.
			if (XMLEnvironment.getEncoding().equals("")) {
				os.write(new String("<?xml version=\"1.0\" ?>\n").getBytes());
			} else {
				os.write(new String("<?xml version=\"1.0\" encoding=\""+ XMLEnvironment.getEncoding() +"\"?>\n").getBytes());
			}
			// A resource name outside the three handled paths gets only the XML declaration.
			if (req.getResourceName().equals("/alert/monitor")) {
				os.write(alert_monitor_xsl);
				os.write(XMLEnvironment.getBytes(ResourceBrowseService.getAlertMonitorString()));
			} else if (req.getResourceName().equals("/alert")) {
				// Only the parameter names are used, as the keys of the alerts to remove; their
				// values are ignored.
				final Enumeration keys = req.getParameterKeys();
				while (keys.hasMoreElements()) {
					ResourceBrowseService.removeAlertData((String)keys.nextElement());
				}
				os.write(alerts_xsl);
				os.write(XMLEnvironment.getBytes(ResourceBrowseService.getAlertString()));
			} else if (req.getResourceName().equals("/alert/msg/viewer")) {
				final Enumeration keys = req.getParameterKeys();
				while (keys.hasMoreElements()) {
					ResourceBrowseService.removeAlertData((String)keys.nextElement());
				}
				os.write(Alert_msg_viewer_xsl);
				os.write(XMLEnvironment.getBytes(ResourceBrowseService.getLastAlertString()));
			}
			
			os.flush();
		} catch (Exception e) {
			// Any failure, including a write error, is traced under ALER101E and the status is set
			// to 500.
			Tracker.error("ALER101E", "DefaultAlertMonitorHandler", "doGet", e);
			resp.setStatus(500);
		}
	}
	@Override
	public void doPost(HttpRequest req, HttpResponse resp)
	throws ServiceException {
	doGet(req, resp);
	}

	@Override
	public void doPut(HttpRequest req, HttpResponse resp)
	throws ServiceException {
		// The response is reset before the 501 status is set.
		resp.reset();
		resp.setStatus(501);
	}

}
