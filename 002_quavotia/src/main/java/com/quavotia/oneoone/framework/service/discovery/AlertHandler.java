/*
 * Turns an incoming SPDP alert packet into two stored forms. The raw text is appended through
 * ResourceBrowseService.addAlert. Selected key=value fields are rebuilt into a small AlertMonitor
 * XML string, which replaces the monitor string. Any exception is logged rather than thrown to the
 * caller.
 */
package com.quavotia.oneoone.framework.service.discovery;

import com.quavotia.oneoone.framework.service.Request;
import com.quavotia.oneoone.framework.service.RequestHandler;
import com.quavotia.oneoone.framework.service.Response;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.service.rcbrowse.ResourceBrowseService;
import com.quavotia.oneoone.framework.trace.Tracker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AlertHandler implements RequestHandler {
	public void handleRequest(Request req, Response resp)
			throws ServiceException {
		SPDPRequest request = (SPDPRequest) req;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write(request.getData());
			ResourceBrowseService.addAlert(bos.toString());

			Hashtable parameters = parseParameters(bos.toString());
			String severity = (String) parameters.get("severity");
			String code = (String) parameters.get("code");
			String host = (String) parameters.get("host");
			// The address comes from the packet's sender rather than from the payload text.
			String address = request.getSenderAddr().getHostAddress();
			String process = (String) parameters.get("process");
			String time = (String) parameters.get("time");
			String desc = (String) parameters.get("description");

			// A missing key puts the text null into the XML, because Java string concatenation
			// turns a null reference into that word.
			String cacheString = "<AlertMonitor>" + "<Status name=\""
					+ severity + "\" value=\"" + code + "\"/>"
					+ "<Host name=\"" + host + "\" value=\"" + address + "\"/>"
					+ "<Time value=\"" + time + "\"/>" + "<Description value=\""
					+ desc + "\"/>" + "</AlertMonitor>";

			ResourceBrowseService.setAlertMonitorString(cacheString);
		} catch (Exception e) {
			Tracker.error("ALER101E", "AlertHandler", "handleRequest", e);
		}
	}

	private Hashtable parseParameters(String alert) throws IOException {
		Hashtable ht = new Hashtable();
		// Default delimiters split on spaces, tabs and line breaks, so severity="warn" code=17
		// gives severity to warn and code to 17.
		StringTokenizer st = new StringTokenizer(alert);
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			int index = token.indexOf('=');
			// index > 0 skips tokens without '=', and also tokens that start with '=', which would
			// have an empty key.
			if (index > 0) {
				String key = token.substring(0, index);
				String value = token.substring(index + 1);
				// One leading quote and one trailing quote are stripped independently, so a token
				// such as name="abc yields abc.
				value = (value.startsWith("\"")) ? value.substring(1) : value;
				value = (value.endsWith("\"")) ? value.substring(0, value
						.length() - 1) : value;
				ht.put(key, value);
			}
		}
		return ht;
	}
}
