/*
 * Extends the sequence file queue manager into a group view. Its totals sum one per-queue counter
 * over getQueues. getXMLString renders the group as a Resource element that ends with the
 * QueueList brick. QueueList builds an HTML table with one row per queue returned by filtering,
 * choosing each cell's stateNormal, stateWarning or stateError class from that queue's counters.
 */
package com.quavotia.oneoone.stationx.guaranteed.file.sequence;

import com.quavotia.oneoone.framework.resource.ResourceBrick;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.service.Service;
import com.quavotia.oneoone.framework.service.http.HttpRequest;
import com.quavotia.oneoone.stationx.guaranteed.file.AbstractPersistentFileQueue;
import com.quavotia.oneoone.stationx.guaranteed.file.FileQueue;
import com.quavotia.oneoone.stationx.message.Message;
import com.quavotia.util.StringFilterSupport;

import java.util.Enumeration;
import java.util.Vector;

public class UnicastSequenceQueueGroup extends UnicastSequenceFileQueueManager {

	private String filterOption = "*";
	
	private QueueList queueList = new QueueList();

	public String toString() {
		return getResourceName();
	}

	public int getSize() {
		return getHowManyChildren();
	}

	/**
	 * If any queue throws, the loop stops and the sum so far is returned after a warning. The
	 * other totals below follow the same pattern.
	 */
	public int getStored() {
		int totStored = 0;
		try {
			Object filtered[] = getQueues().toArray();
			for (int i = 0; i < filtered.length; i++) {
				totStored += ((AbstractPersistentFileQueue) filtered[i]).getStoragedCount();
			}
		} catch (Exception e) {
			logger.warn(e.getMessage());
		}
		return totStored;
	}

	public int getIn() {
		int totIn = 0;
		try {
			Object filtered[] = getQueues().toArray();
			for (int i = 0; i < filtered.length; i++) {
				totIn += ((AbstractPersistentFileQueue) filtered[i]).getInCount();
			}
		} catch (Exception e) {
			logger.warn(e.getMessage());
		}
		return totIn;
	}

	public int getOut() {
		int totOut = 0;
		try {
			Object filtered[] = getQueues().toArray();
			for (int i = 0; i < filtered.length; i++) {
				totOut += ((AbstractPersistentFileQueue) filtered[i]).getOutCount();
			}
		} catch (Exception e) {
			logger.warn(e.getMessage());
		}
		return totOut;
	}

	public int getPending() {
		int totPending = 0;
		try {
			Object filtered[] = getQueues().toArray();
			for (int i = 0; i < filtered.length; i++) {
				totPending += ((AbstractPersistentFileQueue) filtered[i]).getPendingCount();
			}
		} catch (Exception e) {
			logger.warn(e.getMessage());
		}
		return totPending;
	}

	public int getDelete() {
		int totDelete = 0;
		try {
			Object filtered[] = getQueues().toArray();
			for (int i = 0; i < filtered.length; i++) {
				totDelete += ((AbstractPersistentFileQueue) filtered[i]).getDeleteCount();
			}
		} catch (Exception e) {
			logger.warn(e.getMessage());
		}
		return totDelete;
	}

	public int getLoss() {
		int totLoss = 0;
		try {
			Object filtered[] = getQueues().toArray();
			for (int i = 0; i < filtered.length; i++) {
				totLoss += ((AbstractPersistentFileQueue) filtered[i]).getExpiredCount();
			}
		} catch (Exception e) {
			logger.warn(e.getMessage());
		}
		return totLoss;
	}

	/**
	 * Counts the tuner array lengths, treating a null array as zero. For example, queues with 2
	 * tuners, none and null give 2.
	 */
	public int getTuner() {
		int totTuner = 0;
		try {
			Object filtered[] = getQueues().toArray();
			for (int i = 0; i < filtered.length; i++) {
				AbstractPersistentFileQueue queue = (AbstractPersistentFileQueue) filtered[i];
				totTuner += null == queue.getTuners() ? 0 : queue.getTuners().length;
			}
		} catch (Exception e) {
			logger.warn(e.getMessage());
		}
		return totTuner;
	}

	/**
	 * Returns null in place of the parent's queue inspection table.
	 */
	public Enumeration getAdditionInfo() {
		return null;
	}

	/**
	 * Without sub-elements, only a self-closing Resource tag is returned. Otherwise the body holds
	 * the ancestry, then commands, information and properties in that order, and finally the queue
	 * list table.
	 */
	public String getXMLString(boolean includeSub) {
		if (!includeSub)
			return "<Resource id=\"" + getResourceId() //
					+ "\" name=\"" + getResourceName() //
					+ "\" rctype=\"" + getResourceType() //
					+ "\"/>";

		StringBuffer buffer = new StringBuffer();
		buffer.append("<Resource id=\"" + getResourceId() //
				+ "\" name=\"" + getResourceName() //
				+ "\" rctype=\"" + getResourceType() //
				+ "\">");

		buffer.append("<Ancestry>");
		getAncestersString(buffer, "");
		buffer.append("</Ancestry>");

		// element kinds: 1 = commands, 3 = infos, 4 = properties
		Enumeration enumcmd = getElements(ResourceElement.ELEMENT_COMMAND);
		if (enumcmd != null) {
			while (enumcmd.hasMoreElements()) {
				buffer.append(((ResourceCommand) enumcmd.nextElement()).getXMLString(true));
			}
		}

		Enumeration enuminfo = getElements(ResourceElement.ELEMENT_INFORMATION);
		if (enuminfo != null) {
			while (enuminfo.hasMoreElements()) {
				buffer.append(((ResourceInfo) enuminfo.nextElement()).getXMLString(true));
			}
		}

		Enumeration enumprop = getElements(ResourceElement.ELEMENT_PROPERTY);
		if (enumprop != null) {
			while (enumprop.hasMoreElements()) {
				buffer.append(((ResourceProperty) enumprop.nextElement()).getXMLString(true));
			}
		}

		buffer.append(queueList.getXMLString(true));

		buffer.append("</Resource>");
		return buffer.toString();
	}

	class QueueList extends ResourceBrick {
		private boolean sellectAll = false;

		public synchronized boolean isSellectAll() {
			if (!sellectAll)
				return sellectAll;
			sellectAll = false;
			return true;
		}

		/* for ResourceElement */
		public ResourceElement get(int idx) {
			return null;
		}

		public String getFormAction() {
			return "";
		}

		public String getFormMethod() {
			return "post";
		}

		public String getFormName() {
			return "plform";
		}

		public String getName() {
			return "Highway101 Guaranteed Group Queue List";
		}

		public String getPath() {
			return "gqueues";
		}

		public String getType() {
			return "station";
		}

		public String getXMLString(boolean includeSub) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("<Brick name=\"" + getPath() //
					+ "\" type=\"" + getType() //
					+ "\" path=\"" + getPath() + "\">");

			buffer.append("<form name=\"" + getFormName() //
					+ "\" method=\"" + getFormMethod() //
					+ "\" action=\"" + getPath() //
					+ "\">");

			buffer.append("<table width=\"640\" cellspacing=\"1\" border=\"0\" align=\"center\">");

			buffer.append("<tr>");
			buffer.append("<td colspan=\"10\" height=\"28\" valign=\"top\">"
					+ "<img src=\"/admin/images/title_details.gif\" width=\"132\" height=\"22\"/>"
					+ "</td>");
			buffer.append("</tr>");

			buffer.append("<tr align=\"center\">");
			buffer.append("<td class=\"listheader\">Queue</td>");
			buffer.append("<td class=\"listheader\">Status</td>");
			buffer.append("<td class=\"listheader\">Head</td>");
			buffer.append("<td class=\"listheader\">Confirm</td>");
			buffer.append("<td class=\"listheader\">Stored</td>");
			buffer.append("<td class=\"listheader\">In</td>");
			buffer.append("<td class=\"listheader\">Out</td>");
			buffer.append("<td class=\"listheader\">Pending</td>");
			buffer.append("<td class=\"listheader\">Delete</td>");
			buffer.append("<td class=\"listheader\">Loss</td>");
			buffer.append("<td class=\"listheader\">Tuner</td>");
			buffer.append("</tr>");

			// Rows come from filtering, so they follow the children as StringFilterSupport orders
			// them under filterOption.
			Object filtered[] = filtering();
			for (int i = 0; i < filtered.length; i++) {
				AbstractPersistentFileQueue queue = (AbstractPersistentFileQueue) filtered[i];
				String sts = "stateNormal";

				buffer.append("<tr align=\"center\" valign=\"middle\" " //
						+ "onmouseover=\"this.style.backgroundColor='#021F4F'\" " //
						+ "onmouseout=\"this.style.backgroundColor=''\">");

				// The queue name links to a path formed from the queue's resource id.
				buffer.append("<td class=\"" + sts + "\"" + " width=\"40\" >" //
						+ "<a href=\"" + queue.getResourceId() + "/\">" //
						+ queue.getName() + "</a>" //
						+ "</td>");

				// Status is shown as normal only when its label equals serviceStatus[1]; every
				// other status shows as a warning.
				sts = Service.serviceStatus[queue.getStatus()].equals(Service.serviceStatus[1]) ? "stateNormal" : "stateWarning";
				buffer.append("<td class=\"" + sts + "\">" //
						+ Service.serviceStatus[queue.getStatus()] //
						+ "</td>");

				/* message sequence */
				Message msg = queue.getCurrent();
				// The head column shows the current message's sequence formatted by
				// FileQueue.format. Any non-empty value is highlighted as a warning.
				String msgSeq = null == msg ? "" : FileQueue.format.format(msg.getMessage().getMessageKey().getMessageSequence());
				sts = msgSeq.length() > 0 ? "stateWarning" : "stateNormal";
				buffer.append("<td class=\"" + sts + "\">" //
						+ msgSeq //
						+ "</td>");

				/* message confirm */
				String msgConfirm = null == msg ? "" : (msg.isConfirmReady() ? "Waiting" : "");
				// "Waiting" appears only when a current message exists and isConfirmReady returns
				// true.
				sts = msgConfirm.equals("Waiting") ? "stateWarning" : "stateNormal";
				buffer.append("<td class=\"" + sts + "\">" //
						+ msgConfirm //
						+ "</td>");

				// Any stored, pending or deleted count above zero turns its cell to a warning.
				sts = queue.getStoragedCount() > 0 ? "stateWarning" : "stateNormal";
				buffer.append("<td class=\"" + sts + "\">" //
						+ queue.getStoragedCount() //
						+ "</td>");

				sts = "stateNormal";
				buffer.append("<td class=\"" + sts + "\">" //
						+ queue.getInCount() //
						+ "</td>");

				buffer.append("<td class=\"" + sts + "\">" //
						+ queue.getOutCount() //
						+ "</td>");

				sts = queue.getPendingCount() > 0 ? "stateWarning" : "stateNormal";
				buffer.append("<td class=\"" + sts + "\">" //
						+ queue.getPendingCount() //
						+ "</td>");

				sts = queue.getDeleteCount() > 0 ? "stateWarning" : "stateNormal";
				buffer.append("<td class=\"" + sts + "\">" //
						+ queue.getDeleteCount() //
						+ "</td>");

				// An expired count above zero is styled stateError, the only column that uses that
				// class.
				sts = queue.getExpiredCount() > 0 ? "stateError" : "stateNormal";
				buffer.append("<td class=\"" + sts + "\">" //
						+ queue.getExpiredCount() //
						+ "</td>");

				int tuners = null == queue.getTuners() ? 0 : queue.getTuners().length;
				// Unlike the other columns, a count of zero is the warning case here, because it
				// means the queue has no tuners.
				sts = tuners > 0 ? "stateNormal" : "stateWarning";
				buffer.append("<td class=\"" + sts + "\">" //
						+ tuners //
						+ "</td>");

				buffer.append("</tr>");

				// Adds a thin separator row after each queue row, spanning 12 columns.
				buffer.append("<tr align=\"center\" valign=\"top\">" //
						+ "<td colspan=\"12\" height=\"2\" background=\"/admin/images/bar2.gif\"></td>" + "</tr>");
			}

			buffer.append("</table>");
			buffer.append("</form>");
			buffer.append("</Brick>");

			return buffer.toString();
		}

		/**
		 * Rebuilds the filtered array on each call, so it tracks the current children.
		 */
		public int size() {
			return filtering().length;
		}
		
		public void onSubmit() {

		}

		public void onSubmit(HttpRequest req) {
			
		}
	}

	/**
	 * Casts each child to AbstractPersistentFileQueue before filtering. With no children, it
	 * returns an empty array.
	 */
	public Object[] filtering() {
		Vector v = new Vector();
		Enumeration children = getChildren();
		if (null == children)
			return v.toArray();
		while (children.hasMoreElements()) {
			v.add((AbstractPersistentFileQueue) children.nextElement());
		}
		return StringFilterSupport.Filter(v.toArray(), filterOption);
	}

}
