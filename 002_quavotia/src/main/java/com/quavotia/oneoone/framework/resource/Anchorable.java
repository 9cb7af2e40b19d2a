package com.quavotia.oneoone.framework.resource;

/**
 * abstract of <code>ResourceOption</code> or any other objects that could
 * be converted into a <code>a href='{linked url}'</code> tag in xml of resource.
 */
public abstract class Anchorable implements ResourceElement {

	/**
	 * get linked url.
	 * 
	 * @return linked url
	 */
	public abstract String getHref();

	/**
	 * implementing of <code>ResourceElement</code>
	 * <p>
	 * output of xml document like &lt;a href=''&gt;
	 * </p>
	 */
	@Override
	public String getXMLString(boolean includeSub) {
		StringBuffer buffer = new StringBuffer();
		// The anchor is always empty. includeSub has no effect here.
		buffer.append("<a href=\"" + getHref() + "\">");
		buffer.append("</a>");

		return buffer.toString();
	}
	
	@Override
	public String getXMLString(boolean includeSub, String pathPrefix) {
		// The path prefix is ignored, so both overloads produce the same output.
		return getXMLString(includeSub);
	}
}
