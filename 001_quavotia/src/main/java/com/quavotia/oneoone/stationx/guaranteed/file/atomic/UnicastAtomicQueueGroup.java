/*
 * Extends the unicast atomic queue manager into a group resource that renders its queues as an
 * administrative table and sums their counters. filtering snapshots the children and passes them
 * through StringFilterSupport.Filter with filterOption. The inner QueueList calls filtering on
 * every render and every size call, so the table reflects the children at that moment.
 * getXMLString emits the resource element, its ancestry, commands, information and properties,
 * then appends the QueueList markup. Each aggregate getter walks getQueues and adds one counter
 * from each queue.
 */
package com.quavotia.oneoone.stationx.guaranteed.file.atomic;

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

public class UnicastAtomicQueueGroup
extends UnicastAtomicFileQueueManager
{
	/**
	 * Pattern handed to StringFilterSupport.Filter by filtering; nothing in this class changes it
	 * from "*".
	 */
	private String filterOption = "*";
	public UnicastAtomicQueueGroup()
	{
	}
	
	/**
	 * Builds the queue table brick nested in this group's resource XML. It holds no queues itself
	 * and reads them through the enclosing group.
	 */
	class QueueList extends ResourceBrick
	{
		private boolean sellectAll = false;
		
		/**
		 * Read-and-clear: a true flag is returned once and reset to false, so later calls return
		 * false until it is set again. Being synchronized, two callers cannot both see true.
		 */
		public synchronized boolean isSellectAll()
		{
			if (!sellectAll) return sellectAll;
			sellectAll = false;
			return true;
		}
		
		public ResourceElement get(int idx)
		{
			// Elements are not exposed by index; rows come only from getXMLString.
			return null;
		}
		
		public String getFormAction() { return ""; }
		public String getFormMethod() { return "post"; }
		public String getFormName() { return "plform"; }
		public String getName() { return "Highway101 Guaranteed Group Queue List"; }
		public String getPath() { return "gqueues"; }
		public String getType() { return "station"; }

		public String getXMLString(boolean includeSub)
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append("<Brick name=\""+ getPath() +"\" type=\""+ getType() +"\" path=\""+ getPath() +"\">");
			buffer.append("<form name=\""+ getFormName() +"\" method=\""+ getFormMethod() +"\" action=\""+ getPath() +"\">");
			buffer.append("<table width=\"640\" cellspacing=\"1\" border=\"0\" align=\"center\">");
			buffer.append("<tr>");
			buffer.append("<td colspan=\"10\" height=\"28\" valign=\"top\"><img src=\"/admin/images/title_details.gif\" width=\"132\" height=\"22\"/></td>");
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
			// Rows follow the order filtering returns, with one data row and one separator row per
			// queue.
			Object[] queues = UnicastAtomicQueueGroup.this.filtering();
			for (int i = 0; i < queues.length; i++)
			{
				AbstractPersistentFileQueue queue = (AbstractPersistentFileQueue)queues[i];
				String sts = "stateNormal";
				buffer.append("<tr align=\"center\" valign=\"middle\" onmouseover=\"this.style.backgroundColor='#021F4F'\" onmouseout=\"this.style.backgroundColor=''\">");
				buffer.append("<td class=\""+ sts +"\" width=\"40\" ><a href=\""+ queue.getResourceId() +"/\">"+queue.getName() +"</a></td>");
				// The status cell is normal only when the queue's status text equals
				// serviceStatus[1]; any other status is marked as a warning.
				sts = Service.serviceStatus[queue.getStatus()].equals(Service.serviceStatus[1])
						? "stateNormal"
						: "stateWarning";
				buffer.append("<td class=\""+ sts +"\">"+ Service.serviceStatus[queue.getStatus()] +"</td>");
				Message msg = queue.getCurrent();
				// Head shows the formatted sequence of the current message, or stays empty when
				// there is none; a non-empty head is flagged as a warning.
				String msgSeq = null == msg ? "" : FileQueue.format.format(msg.getMessage().getMessageKey().getMessageSequence());
				sts = msgSeq.length() > 0 ? "stateWarning" : "stateNormal";
				buffer.append("<td class=\""+ sts +"\">"+ msgSeq +"</td>");
				// Confirm reads Waiting only when a current message exists and is confirm-ready.
				String msgConfirm = null == msg ? "" : msg.isConfirmReady() ? "Waiting" : "";
				sts = msgConfirm.equals("Waiting") ? "stateWarning" : "stateNormal";
				buffer.append("<td class=\""+ sts +"\">"+ msgConfirm +"</td>");
				// Stored, pending or delete counts above zero are warnings, an expired count above
				// zero is an error, and In and Out are always normal.
				sts = queue.getStoragedCount() > 0L ? "stateWarning" : "stateNormal";
				buffer.append("<td class=\""+ sts +"\">"+ queue.getStoragedCount() +"</td>");
				sts = "stateNormal";
				buffer.append("<td class=\""+ sts +"\">"+ queue.getInCount() +"</td>");
				buffer.append("<td class=\""+ sts +"\">"+ queue.getOutCount() +"</td>");
				sts = queue.getPendingCount() > 0L ? "stateWarning" : "stateNormal";
				buffer.append("<td class=\""+ sts +"\">"+ queue.getPendingCount() +"</td>");
				sts = queue.getDeleteCount() > 0L ? "stateWarning" : "stateNormal";
				buffer.append("<td class=\""+ sts +"\">"+ queue.getDeleteCount() +"</td>");
				sts = queue.getExpiredCount() > 0L ? "stateError" : "stateNormal";
				buffer.append("<td class=\""+ sts +"\">"+ queue.getExpiredCount() +"</td>");
				// A null tuner array counts as zero, and zero tuners is flagged as a warning; a
				// queue with two tuners shows 2 in normal style.
				int tuners = null == queue.getTuners() ? 0 : queue.getTuners().length;
				sts = tuners > 0 ? "stateNormal" : "stateWarning";
				buffer.append("<td class=\""+ sts +"\">"+ tuners +"</td>");
				buffer.append("</tr>");
				buffer.append("<tr align=\"center\" valign=\"top\">");
				buffer.append("<td colspan=\"12\" height=\"2\" background=\"/admin/images/bar2.gif\"></td>");
				buffer.append("</tr>");
			}
			buffer.append("</table>");
			buffer.append("</form>");
			buffer.append("</Brick>");
			return buffer.toString();
		}
		
		public int    size()
		{
			// Recomputes the filter on each call, so successive calls can differ if the children
			// change.
			return UnicastAtomicQueueGroup.this.filtering().length;
		}
		
		public void   onSubmit() {}
		public void   onSubmit(HttpRequest req) {}
	}
	
	/**
	 * One QueueList per group, reused by every getXMLString call.
	 */
	private QueueList queueList = new QueueList();
	public String toString()
	{
		return getResourceName();
	}
	/**
	 * Counts all children via getHowManyChildren, while QueueList.size counts what filtering
	 * returns.
	 */
	public int getSize()
	{
		return getHowManyChildren();
	}
	
	/**
	 * If a queue throws, or an element is not an AbstractPersistentFileQueue, a warning is logged
	 * and the partial total is returned. For example, counts of 5 and 3 followed by a failure on
	 * the third queue yield 8. The other totals below work the same way.
	 */
	public int getStored()
	{
		int totStored = 0;
		try
		{
			Object[] queues = getQueues().toArray();
			for (int i = 0; i < queues.length; i++)
			{
				totStored += ((AbstractPersistentFileQueue)queues[i]).getStoragedCount();
			}
		}
		catch (Exception e)
		{
			logger.warn(e.getMessage());
		}
		return totStored;
	}
	
	public int getIn()
	{
		int totIn = 0;
		try
		{
			Object[] queues = getQueues().toArray();
			for (int i = 0; i < queues.length; i++)
			{
				totIn += ((AbstractPersistentFileQueue)queues[i]).getInCount();
			}
		}
		catch (Exception e)
		{
			logger.warn(e.getMessage());
		}
		
		return totIn;
	}
	
	public int getOut()
	{
		int totOut = 0;
		try
		{
			Object[] queues = getQueues().toArray();
			for (int i = 0; i < queues.length; i++)
			{
				totOut += ((AbstractPersistentFileQueue)queues[i]).getOutCount();
			}
		}
		catch (Exception e)
		{
			logger.warn(e.getMessage());
		}
		
		return totOut;
	}
	
	public int getPending()
	{
		int totPending = 0;
		try
		{
			Object[] queues = getQueues().toArray();
			for (int i = 0; i < queues.length; i++)
			{
				totPending += ((AbstractPersistentFileQueue)queues[i]).getPendingCount();
			}
		}
		catch (Exception e)
		{
			logger.warn(e.getMessage());
		}
		return totPending;
	}
	
	public int getDelete()
	{
		int totDelete = 0;
		try
		{
			Object[] queues = getQueues().toArray();
			for (int i = 0; i < queues.length; i++)
			{
				totDelete += ((AbstractPersistentFileQueue)queues[i]).getDeleteCount();
			}
		}
		catch (Exception e)
		{
			logger.warn(e.getMessage());
		}
		return totDelete;
	}
	
	/**
	 * Loss is the sum of each queue's expired count.
	 */
	public int getLoss()
	{
		int totLoss = 0;
		try
		{
			Object[] queues = getQueues().toArray();
			for (int i = 0; i < queues.length; i++)
			{
				totLoss += ((AbstractPersistentFileQueue)queues[i]).getExpiredCount();
			}
		}
		catch (Exception e)
		{
			logger.warn(e.getMessage());
		}
		return totLoss;
	}
	
	public int getTuner()
	{
		int totTuner = 0;
		try
		{
			Object[] queues = getQueues().toArray();
			for (int i = 0; i < queues.length; i++)
			{
				// A queue whose getTuners() returns null counts as zero tuners.
				AbstractPersistentFileQueue queue = (AbstractPersistentFileQueue)queues[i];
				totTuner += null == queue.getTuners() ? 0 : queue.getTuners().length;
			}
		}
		catch (Exception e)
		{
			logger.warn(e.getMessage());
		}
		return totTuner;
	}
	
	public Enumeration getAdditionInfo()
	{
		// Returns null in place of the inherited inspection table, so the group offers no
		// additional info enumeration.
		return null;
	}
	
	public String getXMLString(boolean includeSub)
	{
		// Without sub-content, only a self-closing Resource element carrying id, name and type is
		// produced.
		if (!includeSub)
		{
			return "<Resource id=\""+getResourceId()+"\" name=\""+getResourceName()+"\" rctype=\""+getResourceType()+"\"/>";
		}
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("<Resource id=\""+getResourceId()+"\" name=\""+getResourceName()+"\" rctype=\""+getResourceType()+"\">");
		
		buffer.append("<Ancestry>");
		// getAncestersString appends into the same buffer, so ancestry precedes the element lists.
		getAncestersString(buffer, "");
		buffer.append("</Ancestry>");
		
		// element kinds: 1 commands, 3 information, 4 properties
		Enumeration enumcmd = getElements(ResourceElement.ELEMENT_COMMAND);
		if (enumcmd != null)
		{
			while(enumcmd.hasMoreElements())
			{
				buffer.append(((ResourceCommand)enumcmd.nextElement()).getXMLString(true));
			}
		}
		
		Enumeration enuminfo = getElements(ResourceElement.ELEMENT_INFORMATION);
		if (enuminfo != null)
		{
			while(enuminfo.hasMoreElements())
			{
				buffer.append(((ResourceInfo)enuminfo.nextElement()).getXMLString(true));
			}
		}
		
		Enumeration enumprop = getElements(ResourceElement.ELEMENT_PROPERTY);
		if (enumprop != null)
		{
			while(enumprop.hasMoreElements())
			{
				buffer.append(((ResourceProperty)enumprop.nextElement()).getXMLString(true));
			}
		}
		
		// The queue table goes last, still inside the Resource element.
		buffer.append(queueList.getXMLString(true));
		
		buffer.append("</Resource>");
		return buffer.toString();
	}
	
	public Object[] filtering()
	{
		Vector v = new Vector();
		Enumeration children = getChildren();
		if (null == children) 
		{
			// With no children, an empty array is returned without calling the filter.
			return v.toArray();
		}
		
		while (children.hasMoreElements())
		{
			// Each child is cast here, so a child of another type makes filtering, and every
			// render or size call using it, throw ClassCastException.
			v.add((AbstractPersistentFileQueue)children.nextElement());
		}
		
		return StringFilterSupport.Filter(v.toArray(), filterOption);
	}
}
