package com.quavotia.oneoone.framework.service.rcbrowse;

import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.service.http.HttpService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The HTTP service that serves the resource tree of the process to the admin pages. The address
 * and port it listens on identify the process: heartbeats and the index name them (the port is the
 * process id), so they are kept in statics when the service starts.
 *
 * It also keeps the alerts that discovery receives (AlertHandler) for the alert pages.
 */
public class ResourceBrowseService extends HttpService {
	private static int listenPort = 0;
	private static InetAddress serviceAddress = null;

	private static final Map<String, String> alerts = new LinkedHashMap<String, String>();
	private static String lastAlert = null;
	private static long alertCount = 0;
	private static String alertMonitorString = "<AlertMonitor/>";

	public ResourceBrowseService() throws ServiceException {
		super();
	}

	/**
	 * Starts listening and records the port and the bind address (the local host when none is
	 * configured).
	 */
	public void start() throws ServiceException {
		super.start();
		listenPort = connectionManager.getListenPortConfig();
		String bind = connectionManager.getBindAddressConfig();
		try {
			serviceAddress = bind == null ? InetAddress.getLocalHost() : InetAddress.getByName(bind);
		} catch (UnknownHostException e) {
			serviceAddress = InetAddress.getLoopbackAddress();
		}
	}

	public static int getListenPort() {
		return listenPort;
	}

	/**
	 * The address of the started service; before any start, the local host.
	 */
	public static InetAddress getServiceAddress() {
		if (serviceAddress != null)
			return serviceAddress;
		try {
			return InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			return InetAddress.getLoopbackAddress();
		}
	}

	/**
	 * Keeps an alert (an &lt;Alert .../&gt; element) under a new id, which is added to it as its
	 * id attribute.
	 */
	public static synchronized void addAlert(String alert) {
		String id = String.valueOf(++alertCount);
		String text = alert.trim();
		if (text.startsWith("<Alert"))
			text = "<Alert id=\"" + id + "\"" + text.substring("<Alert".length());
		alerts.put(id, text);
		lastAlert = text;
	}

	public static synchronized void removeAlertData(String id) {
		String removed = alerts.remove(id);
		if (removed != null && removed.equals(lastAlert)) {
			lastAlert = null;
			for (String alert : alerts.values())
				lastAlert = alert;
		}
	}

	/**
	 * All alerts kept, as &lt;Alerts&gt;.
	 */
	public static synchronized String getAlertString() {
		StringBuffer buffer = new StringBuffer("<Alerts>");
		for (String alert : alerts.values())
			buffer.append(alert);
		buffer.append("</Alerts>");
		return buffer.toString();
	}

	/**
	 * The latest alert still kept, as &lt;Alerts&gt;.
	 */
	public static synchronized String getLastAlertString() {
		return "<Alerts>" + (lastAlert == null ? "" : lastAlert) + "</Alerts>";
	}

	public static synchronized void setAlertMonitorString(String monitor) {
		alertMonitorString = monitor;
	}

	public static synchronized String getAlertMonitorString() {
		return alertMonitorString;
	}
}
