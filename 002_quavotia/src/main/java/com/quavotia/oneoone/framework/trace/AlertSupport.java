package com.quavotia.oneoone.framework.trace;

import com.quavotia.util.XMLEncoder;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Alert
 */
public class AlertSupport implements Alert
{
	/** property Host */
	protected String host = null;
	/** property Process */
	protected String process = null;
	/** property Severity */
	protected String severity = null;
	/** property Code */
	protected String code = null;
	/** property Description */
	protected String description = null;
	/** property Time */
	protected String time = null;

	/** AlertSupport */
	public AlertSupport(String host, String process, String serverity, String code, String description, String time)
	{
		this.host = host;
		this.process = process;
		this.severity = serverity;
		this.code = code;
		this.description = description;
		this.time = time;
	}

	/**
	 * Shorter constructors fill the trailing fields with null; every field can still be set later.
	 */
	public AlertSupport(String host, String process, String serverity, String code)
	{
		this(host, process, serverity, code, null, null);
	}

	public AlertSupport(String host, String process, String serverity)
	{
		this(host, process, serverity, null, null, null);
	}

	public AlertSupport(String host, String process)
	{
		this(host, process, null, null, null, null);
	}

	public AlertSupport(String host)
	{
		this(host, null, null, null, null, null);
	}

	public AlertSupport()
	{
		this(null, null, null, null, null, null);
	}

	/**
	 * sets the Host
	 */
	public void setHost(String host)
	{
		this.host = host;
	}

	/**
	 * sets the Process
	 */
	public void setProcess(String process)
	{
		this.process = process;
	}

	/**
	 * sets the Severity
	 */
	public void setSeverity(String severity)
	{
		this.severity = severity;
	}

	/**
	 * sets the Code
	 */
	public void setCode(String code)
	{
		this.code = code;
	}

	/**
	 * sets the Description
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * gets the Host
	 */
	public String getHost()
	{
		return this.host;
	}

	/**
	 * gets the Process
	 */
	public String getProcess()
	{
		return this.process;
	}

	/**
	 * gets the Severity
	 */
	public String getSeverity()
	{
		return this.severity;
	}

	/**
	 * gets the Code
	 */
	public String getCode()
	{
		return this.code;
	}

	/**
	 * gets the Description
	 */
	public String getDescription()
	{
		return this.description;
	}

	/**
	 * sets the time
	 */
	public void setTime(String time)
	{
		// Time is not part of the Alert interface, so a caller holding only an Alert cannot set
		// it.
		this.time = time;
	}

	/**
	 * gets the time
	 */
	public String getTime()
	{
		return this.time;
	}

	/**
	 * creates the XML String representing the given alertEvent
	 * 
	 * @return XML string representing the given alertEvent
	 */
	public String assemblingAlert() throws IOException
	{
		// Builds one self-closing Alert element. Every field passes through encodeAttr, and keyed
		// attributes are not included. The time value ends with a space before its closing quote.
		String result = "<Alert " + "severity=\"" + XMLEncoder.encodeAttr(severity) + "\" host=\"" + XMLEncoder.encodeAttr(host) + "\" " + "process=\"" + XMLEncoder.encodeAttr(process) + "\" code=\""
				+ XMLEncoder.encodeAttr(code) + "\" description=\"" + XMLEncoder.encodeAttr(description) + "\" time=\"" + XMLEncoder.encodeAttr(time) + " \"/>";

		return result;
	}

	/**
	 * Hashtable rejects null keys and null values with NullPointerException, so setAttribute needs
	 * both to be non-null.
	 */
	protected Hashtable attribute = new Hashtable();

	public void setAttribute(String key, Object value)
	{
		attribute.put(key, value);
	}

	public Object getAttribute(String key)
	{
		return attribute.get(key);
	}

	public Enumeration getAttributeKeys()
	{
		// Keys come back in hash order, not insertion order.
		return attribute.keys();
	}

	public void removeAttribute(String key)
	{
		attribute.remove(key);
	}
}
