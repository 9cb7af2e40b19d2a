package com.quavotia.oneoone.framework.service.http;

/**
 * An HTTP cookie: a name and value with an optional path and domain. toString gives the text of a
 * Set-Cookie header.
 */
public class Cookie
{
	private String name;
	private String value;
	private String path;
	private String domain;

	public Cookie(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public void setDomain(String domain)
	{
		this.domain = domain;
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(name).append('=');
		if (value != null)
			buffer.append(value);
		if (path != null)
			buffer.append("; Path=").append(path);
		if (domain != null)
			buffer.append("; Domain=").append(domain);
		return buffer.toString();
	}
}
