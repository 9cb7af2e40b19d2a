/*
 * An unchecked exception that is also a resource element, so an error can be serialized into the
 * same XML stream as other elements. It carries a title, uses its message as the brief, and may
 * hold description lines. The constructors that take an exception fill those lines with the
 * cause's stack trace. getXMLString emits an Exception tag with encoded title and brief attributes
 * and one Description child per line.
 */
package com.quavotia.oneoone.framework.resource;

import com.quavotia.util.XMLEncoder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Vector;

public class ResourceException extends RuntimeException implements ResourceElement
{
	Vector	descriptions;
	String	title;

	public ResourceException(String title, String desc)
	{
		super(desc);
		this.title = title;
	}

	public ResourceException(Exception e)
	{
		this("Exception", e);
	}

	public ResourceException(String title, Exception e)
	{
		// A cause with a null message uses its class name instead; for example, a bare
		// NullPointerException gives "java.lang.NullPointerException".
		this(title, e.getMessage() == null ? e.getClass().getName() : e.getMessage());
		descriptions = new Vector();
		// keep the stack trace of the cause, one line per description
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(bos);
		e.printStackTrace(ps);
		ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
		BufferedReader br = new BufferedReader(new InputStreamReader(bis));
		// The buffer is in memory, so the IOException catch only satisfies readLine's signature.
		try
		{
			String line;
			while (null != (line = br.readLine()))
				descriptions.add(line);
		}
		catch (IOException ignore)
		{

		}
	}

	protected String getTitle()
	{
		return title;
	}

	public int getElementType()
	{
		return ELEMENT_EXCEPTION;
	}

	public String getXMLString(boolean includeSub)
	{
		return getXMLString();
	}

	public String getXMLString(boolean includeSub, String prefix)
	{
		return getXMLString();
	}

	public String getXMLString()
	{
		StringBuffer buffer = new StringBuffer();
		// Attribute values go through encodeAttr and description text through encode, so markup
		// characters in messages do not break the XML.
		buffer.append("<" + TAG_EXCEPTION + " title=\"" + XMLEncoder.encodeAttr(getTitle()) + "\" brief=\""
		        + XMLEncoder.encodeAttr(getMessage() == null ? getClass().getName() : getMessage()) + "\">");
		if (descriptions != null && descriptions.size() != 0)
			for (int i = 0; i < descriptions.size(); i++)
				buffer.append("<Description>" + XMLEncoder.encode(descriptions.get(i).toString())
				        + "</Description>");
		buffer.append("</" + TAG_EXCEPTION + ">");
		return buffer.toString();
	}

	/**
	 * Creates the list on first use, so exceptions built from a title and text alone can also get
	 * descriptions.
	 */
	public void addDescription(String desc)
	{
		if (descriptions == null)
			descriptions = new Vector();
		descriptions.add(desc);
	}
}
