/*
 * Turns the key/value information carried by a session-context message into client details shown
 * as a two-column property/value table. The constructor walks the context's map once. Well-known
 * keys, matched case-insensitively, fill typed fields. Every key, known or not, is appended to
 * keys and stored in properties, so get(i) and size() list the rows in map iteration order. All
 * string values are escaped for markup. A missing program name falls back to the session ID of the
 * message key.
 */
package com.quavotia.oneoone.stationx.transport;

import com.quavotia.oneoone.framework.resource.ResourceHeader;
import com.quavotia.oneoone.framework.resource.ResourceHeaderSupport;
import com.quavotia.oneoone.framework.resource.ResourceInfotable;
import com.quavotia.oneoone.framework.resource.ResourceRecord;
import com.quavotia.oneoone.framework.resource.ResourceRecordSupport;
import com.quavotia.oneoone.stationx.transport.parser.StreamSetSessionContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ClientInfo extends ResourceInfotable {
	private final static Logger logger = Logger.getLogger(ClientInfo.class);
	
	/**
	 * Default for version and platform, and what normalizeString returns for a null or empty
	 * value.
	 */
	private final static String NA = "N/A";
	
	private String program;
	private String version = NA;
	private String platform = NA;
	/**
	 * Both ping values stay 0 when the key is absent or its value does not parse as a long.
	 */
	private long pingTimeout = 0;
	private long pingInterval = 0;
	private String url = "";
	private String os = "";
	private String resendOnError = "";
	private String autoRecovery = "";
	private Map<String, String> properties = new HashMap<String, String>();
	/**
	 * Records row order for get(i), while properties gives lookup by key; the two stay in step
	 * because both are filled in the same loop step.
	 */
	private Vector<String> keys = new Vector<String>();

	public ClientInfo(StreamSetSessionContext context) {
		try {
			Map<String, String> info = context.getInformation();
			// Keys differing only in case, such as "Version" and "version", both set the same
			// field and the one iterated last wins, but each still becomes its own table row.
			for (Map.Entry<String, String> entry : info.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				if ("program".equalsIgnoreCase(key)) {
					this.program = normalizeString(value);
				} else if ("version".equalsIgnoreCase(key)) {
					this.version = normalizeString(value);
				} else if ("platform".equalsIgnoreCase(key)) {
					this.platform = normalizeString(value);
				} else if ("pingTimeout".equalsIgnoreCase(key)) {
					this.pingTimeout = parseLong(key, value, this.pingTimeout);
				} else if ("pingInterval".equalsIgnoreCase(key)) {
					this.pingInterval = parseLong(key, value, this.pingInterval);
				} else if ("os".equalsIgnoreCase(key)) {
					this.os = normalizeString(value);
				} else if ("autoRecovery".equalsIgnoreCase(key)) {
					this.autoRecovery = normalizeString(value);
				} else if ("resendOnError".equalsIgnoreCase(key)) {
					this.resendOnError = normalizeString(value);
				} else if ("url".equalsIgnoreCase(key)) {
					this.url = normalizeString(value);
				}
				keys.add(key);
				properties.put(key, normalizeString(entry.getValue()));
			}
		} catch (Exception e) {
			// An exception ends the loop early; fields and rows filled before it keep their
			// values.
			logger.error("error in context info", e);
		}
		// Since normalizeString turns an empty value into "N/A", this fallback catches only a
		// missing program key, a whitespace-only value, or a failure before program was read.
		if (program == null || program.trim().length() == 0) {
			program = context.getMessageKey().getSessionID();
		}
	}

	public String getProgram() {
		return program;
	}

	public String getVersion() {
		return version;
	}

	public String getPlatform() {
		return platform;
	}

	public long getPingTimeout() {
		return pingTimeout;
	}

	public long getPingInterval() {
		return pingInterval;
	}

	public String getUrl() {
		return url;
	}

	public String getOs() {
		return os;
	}

	public String getResendOnError() {
		return resendOnError;
	}

	public String getAutoRecovery() {
		return autoRecovery;
	}
	
	public Map<String, String> getProperties() {
		return properties;
	}

	/**
	 * i must lie in 0..size()-1, or Vector.get throws ArrayIndexOutOfBoundsException; the value is
	 * the escaped form stored by the constructor.
	 */
	public ResourceRecord get(int i) {
		String key = keys.get(i);
		String value = properties.get(key);
		return new ResourceRecordSupport(new String[] { key, value });
	}
	
	public int size() {
		return keys.size();
	}
	
	private static final ResourceHeader header = new ResourceHeaderSupport(new String[] { "property", "value" });
	public ResourceHeader getHeader() {
		return header;
	}


	public String getPrompt() {
		return "Client Info";
	}

	/**
	 * Returns current on failure, so "30s" or a null value (Long.parseLong throws
	 * NumberFormatException for both) leaves the field at its previous value, 0 by default.
	 */
	private long parseLong(String key, String value, long current) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			logger.error("invalid number for " + key + " in context info", e);
			return current;
		}
	}

	private String normalizeString(String id) {
		if (id == null || "".equals(id)) {
			return NA;
		}
		// "&" must be replaced first, otherwise the "&" inside "&lt;" and "&gt;" would be escaped
		// again; "a<b&c" becomes "a&lt;b&amp;c".
		String newId = id.replaceAll("&", "&amp;");
		newId = newId.replaceAll("<", "&lt;");
		newId = newId.replaceAll(">", "&gt;");
		return newId;
	}
}
