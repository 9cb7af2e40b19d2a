/*
 * An abstract table header row, serialized as an Hr tag holding one XML-encoded Hd cell per
 * column, in index order.
 */
package com.quavotia.oneoone.framework.resource;

import com.quavotia.util.XMLEncoder;

public abstract class ResourceHeader implements ResourceElement
{
	public abstract String get(int column);

	public abstract int size();

	public int getElementType()
	{
		return ELEMENT_HEADER_RECORD;
	}

	public String getXMLString(boolean includeSub)
	{
		// A header with no columns yields an empty string rather than an empty Hr tag.
		if (size() == 0)
			return "";
		StringBuffer buffer = new StringBuffer();
		buffer.append("<" + TAG_HEADER_RECORD + '>');
		for (int i = 0; i < size(); i++)
			buffer.append("<" + TAG_HEADER_DATA + ">" + XMLEncoder.encode(get(i).toString()) + "</" + TAG_HEADER_DATA + ">");
		buffer.append("</" + TAG_HEADER_RECORD + ">");
		return buffer.toString();
	}

	public String getXMLString(boolean includeSub, String prefix)
	{
		return getXMLString(includeSub);
	}
}
