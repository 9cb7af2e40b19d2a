/*
 * Renders the inter-queue table of the admin page as an XML Brick fragment that wraps an HTML
 * table. getXMLString takes every queue from the broker, keeps those matching the filter pattern
 * held by the owning InterQueueManagerResource, sorts them, and writes one row of counters per
 * queue between a header and a footer. The filter is read at render time, so a change to that
 * resource's Filter property shows on the next render.
 */
package com.quavotia.oneoone.stationx.inter;

import com.quavotia.oneoone.framework.resource.Form;
import com.quavotia.oneoone.framework.resource.ResourceBrick;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.service.http.HttpRequest;
import com.quavotia.util.StringFilterSupport;
import com.quavotia.util.XMLEncoder;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class InterQueueListResourceBrick extends ResourceBrick 
{
	private final static Logger logger = Logger.getLogger(InterQueueListResourceBrick.class);
	private boolean selectAll;

	private InterMessageBroker broker;
	private InterQueueManagerResource brokerResource;

	public InterQueueListResourceBrick(InterMessageBroker broker, InterQueueManagerResource brokerResource) 
	{
		this.broker = broker;
		this.brokerResource = brokerResource;
	}

	/**
	 * Rows are not exposed as elements, so index lookups return null while size still reports the
	 * broker's queue count.
	 */
	public ResourceElement get(int idx) {
		return null;
	}

	public int size() {
		return broker.getInterQueueSize();
	}

	public String getXMLString(boolean includeSub) 
	{
		StringBuffer buffer = new StringBuffer();
		addHeader(buffer);
		//Add the column row
		String[] columns = { "queue name", "size", "in", "out", "expired", "overrun" };
		addColumns(buffer, columns);
		//Add the list of queues
		Iterator<InterQueue> iter = broker.getInterQueues();
		Object[] l = filtering(iter);
		
		for (Object o : l) {
			InterQueue q = (InterQueue) o;
			buffer.append("<tr><td class=\"msglist\">");
			// Slashes in hierarchical names become '@' so that each queue links as a single path
			// segment; for example "orders/eu" links to "orders@eu/", and
			// InterQueueManagerResource.getResource turns that back into "orders/eu".
			buffer.append("<a href=\"").append(XMLEncoder.encodeAttr(q.getName().replace('/', '@'))).append("/\">");
			buffer.append(XMLEncoder.encodeAttr(q.getName()));
			buffer.append("</a></td>");
			buffer.append("<td class=\"stateNormal\">");
			buffer.append(q.size());
			buffer.append("</td>");
			buffer.append("<td class=\"stateNormal\">");
			buffer.append(q.getInCount());
			buffer.append("</td>");
			buffer.append("<td class=\"stateNormal\">");
			buffer.append(q.getOutCount());
			buffer.append("</td>");
			buffer.append("<td class=\"stateNormal\">");
			buffer.append(q.getExpiredCount());
			buffer.append("</td>");
			buffer.append("<td class=\"stateNormal\">");
			buffer.append(q.getOverrunCount());
			buffer.append("</td></tr>");
		}

		addFooter(buffer);

		return buffer.toString();
	}

	/**
	 * Copies the iterator into a Vector, keeps the queues that match brokerResource.filter ("*" by
	 * default) and sorts them. Arrays.sort on an Object array uses natural ordering, so the queue
	 * objects must be Comparable or sorting throws ClassCastException.
	 */
	private Object[] filtering(Iterator<InterQueue> iter) 
	{
		Vector<InterQueue> v = new Vector<InterQueue>();
		while (iter.hasNext()) {
			v.add(iter.next());
		}
		Object[] l = StringFilterSupport.Filter(v.toArray(), brokerResource.filter);
		Arrays.sort(l);
		return l;
	}

	private void addHeader(StringBuffer buffer) {
		buffer.append("<Brick" + " name=\"" + getPath() + "\"" + " type=\"" + getType() + "\"" + " path=\"" + getPath()
				+ "\">");
		// The form wrapper is opened only when this object is a Form; addFooter checks the same
		// condition to close it, which keeps the markup balanced.
		if (this instanceof Form) {
			buffer.append("<form" + " name=\"" + getFormName() + "\"" + " method=\"" + getFormMethod() + "\""
					+ " action=\"" + getPath() + "\">");
		}
		//title
		buffer.append("<table width=\"640\" cellspacing=\"1\" border=\"0\" align=\"center\">");
		buffer.append("<tr>");
		buffer
				.append("<td colspan=\"7\" height=\"28\" valign=\"top\"><img src=\"/admin/images/title_details.gif\" width=\"132\" height=\"22\"/></td>");
		buffer.append("</tr>");
	}

	private void addColumns(StringBuffer buffer, String[] columnNames) {
		buffer.append("<tr align=\"center\">");
		for (String columnName : columnNames) {
			buffer.append("<td class=\"listheader\">" + columnName + "</td>");
		}
		buffer.append("</tr>");
	}

	private void addFooter(StringBuffer buffer) {
		buffer.append("</table>");
		if (this instanceof Form) {
			buffer.append("</form>");
		}
		buffer.append("<table height=\"40\" align=\"center\">");
		buffer.append("<tr height=\"40\">");
		buffer.append("<td height=\"40\">");
		buffer.append("</td>");
		buffer.append("</tr>");
		buffer.append("</table>");
		buffer.append("</Brick>");
	}

	public String getType() {
		return "station";
	}

	public String getName() {
		return "Highway101 Inter-queue List";
	}

	public String getPath() {
		return "interqueuesbrick";
	}

	public void onSubmit(HttpRequest req) {
		
	}
	
	public void onSubmit() {
		
	}

	public String getFormName() {
		return "qlform";
	}

	public String getFormMethod() {
		return "post";
	}

	public String getFormAction() {
		return "";
	}

	/**
	 * Returns the current flag and resets it in the finally block, so a true value is reported
	 * once and every later call returns false until the flag is set again.
	 */
	public boolean isSelectAll() {
		try {
			return selectAll;
		} finally {
			selectAll = false;
		}
	}
}
