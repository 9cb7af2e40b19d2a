/*
 * Contract for an alert: host, process, severity, code and description strings plus a free-form
 * keyed attribute map; AlertSupport implements it and renders the fields as one XML Alert element.
 */
package com.quavotia.oneoone.framework.trace;

import java.io.IOException;
import java.util.Enumeration;

public interface Alert
{
	public void setHost(String host);

	public void setProcess(String process);

	public void setSeverity(String serverity);

	public void setCode(String code);

	public void setDescription(String description);

	public String getHost();

	public String getProcess();

	public String getSeverity();

	public String getCode();

	public String getDescription();

	/**
	 * Builds the alert's text form and may throw IOException.
	 */
	public String assemblingAlert() throws IOException;

	public void setAttribute(String key, Object value);

	public Object getAttribute(String key);

	public Enumeration getAttributeKeys();

	public void removeAttribute(String key);
}
