/*
 * Validates and creates atomic file queues, deletes them by name, restores them from a
 * configuration element and exposes them as an inspection table. createQueue and load both build
 * AtomicFileQueue instances owned by this manager and register them through addElement.
 * deleteQueue, the inspection table and subclasses then all read that same child collection
 * through getChildren. load runs the parent load first, then reads its own name and start mode,
 * then the nested queue elements. A bad queue element is logged and skipped, while a bad start
 * mode aborts the whole load.
 */
package com.quavotia.oneoone.stationx.guaranteed.file.atomic;

import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceHeader;
import com.quavotia.oneoone.framework.resource.ResourceInfotable;
import com.quavotia.oneoone.framework.resource.ResourceRecord;
import com.quavotia.oneoone.framework.service.Service;
import com.quavotia.oneoone.framework.trace.Tracker;
import com.quavotia.oneoone.stationx.ChannelID;
import com.quavotia.oneoone.stationx.guaranteed.QueueException;
import com.quavotia.oneoone.stationx.guaranteed.QueueService;
import com.quavotia.oneoone.stationx.guaranteed.file.AbstractPersistentFileQueue;
import com.quavotia.oneoone.stationx.guaranteed.file.FileQueue;
import com.quavotia.oneoone.stationx.guaranteed.file.FileQueueManager;
import com.quavotia.util.HelperEnumeration;
import com.quavotia.util.StringFilterSupport;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UnicastAtomicFileQueueManager
extends FileQueueManager
{
	static final public String SUBJECT = FileQueue.subjects[0];
	
	public void createQueue(
		String name, String storage, String confirmMode,
		String domainMode, String logontrace, String startMode, String desc)
	throws QueueException
	{
		// Every exception raised here leaves wrapped in a new QueueException, including the
		// QueueExceptions thrown by the checks. A null confirmMode, domainMode or startMode
		// matches no entry and is rejected, but a null logontrace surfaces as a wrapped
		// NullPointerException.
		try
		{
			if (null == name || name.equals("")) //$NON-NLS-1$
				throw new QueueException("Queue argument is required"); //$NON-NLS-1$
			if (!ChannelID.isStaticChannelName(name))
				throw new QueueException("Invalid queue name : "+ name); //$NON-NLS-1$
			if (null != QueueService.getQueue(name))
				throw new QueueException("Queue "+ name +" is already exist"); //$NON-NLS-1$
				
			// Each mode loop leaves i equal to the array length only when nothing matched,
			// ignoring case. For example, with two entries and no match, i ends at 2 and the check
			// throws.
			int i = 0;
			for (i = 0; i < FileQueue.confirmModes.length; i++)
			{
				if (FileQueue.confirmModes[i].equalsIgnoreCase(confirmMode))
					break;
			}
			if (i >= FileQueue.confirmModes.length)
			{
				throw new QueueException(
					"Invalid option for confirm mode '"+ confirmMode +"'"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			for (i = 0; i < FileQueue.domainModes.length; i++)
			{
				if (FileQueue.domainModes[i].equalsIgnoreCase(domainMode))
					break;
			}
			if (i >= FileQueue.domainModes.length)
			{
				throw new QueueException(
					"Invalid option for domain mode '"+ domainMode +"'"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			if (!logontrace.equalsIgnoreCase("true") && !logontrace.equalsIgnoreCase("false")) //$NON-NLS-1$ //$NON-NLS-2$
			{
				throw new QueueException(
					"Invalid option for logontrace '"+ logontrace +"'"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			for (i = 0; i < Service.startModes.length; i++)
			{
				if (Service.startModes[i].equalsIgnoreCase(startMode))
					break;
			}
			if (i >= Service.startModes.length)
			{
				throw new QueueException(
					"Invalid option for start mode '"+ startMode +"'"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			// New queues get a confirm TTL of 60 and a bound warning of 0, the same defaults load
			// uses when those attributes are empty.
			AbstractPersistentFileQueue q = new AtomicFileQueue(
				name, storage, confirmMode, domainMode, logontrace,
				startMode, 60L, 0, desc, this);
			q.setMessageBroker(getMessageBroker());
			addElement(q);
			// Only the first start mode starts the queue at once; any other accepted mode leaves
			// it registered but not started.
			if (startMode.equalsIgnoreCase(Service.startModes[0]))
			{
				q.start();
			}
		}
		catch (Exception e)
		{
			throw new QueueException(e);
		}
	}

	/**
	 * Delete the queue identified by the specified name.
	 *  
	 * @param queueName a name string for queue.
	 * @throws QueueException
	 */
	public void deleteQueue(String queueName)
	throws QueueException
	{
		// The scan stops at the first child whose name matches exactly, with case. That queue is
		// cleared, then stopped, then detached through both removeElement and remove.
		if (null == queueName || queueName.equals(""))
			throw new QueueException("Queue name argument is required");
		if (!ChannelID.isStaticChannelName(queueName))
			throw new QueueException("Invalid queue name : "+ queueName); //$NON-NLS-1$
		
		Enumeration enumeration = getChildren();
		if (null != enumeration)
		{
			while (enumeration.hasMoreElements())
			{
				AbstractPersistentFileQueue fq = (AbstractPersistentFileQueue) enumeration.nextElement();
				if (queueName.equals(fq.getName()))
				{
					fq.clear();
					fq.stop();
					removeElement(fq);
					remove(fq);
				
					return;
				}
			}
		}
		
		// Reached when no child matched, including when getChildren returns null.
		throw new QueueException("Queue "+ queueName +" does not exist");
			
	}

	public Enumeration getAdditionInfo()
	{
		return new HelperEnumeration(new MsgQueueInfoSupport());
	}
	
	class MsgQueueInfoSupport
	extends ResourceInfotable
	{
		/**
		 * Snapshot of the children taken in the constructor; get and size index this copy, so
		 * queues added or deleted later are not reflected.
		 */
		Vector v = new Vector();
		public MsgQueueInfoSupport()
		{
			Enumeration enumeration = UnicastAtomicFileQueueManager.this.getChildren();
			if (enumeration == null) return;
			while (enumeration.hasMoreElements())
			{
				v.add(enumeration.nextElement());
			}
		}
		public String  getPrompt()
		{
			return "Queue inspection";
		}
		
		public String  getValue()
		{
			return "";
		}
		
		public ResourceRecord get(int i)
		{
			// i must lie in 0..size()-1 of the snapshot, or Vector.get throws.
			return ((AbstractPersistentFileQueue)v.get(i)).getResourceRecord();
		}
		
		public ResourceHeader getHeader()
		{
			return AbstractPersistentFileQueue.header;
		}
		
		public int size()
		{
			return v.size();
		}
	}

	public void load(Element src) throws PersistenceException
	{
		super.load(src);
		try
		{
			setName(src.getAttribute("name")); //$NON-NLS-1$
			String startMode = src.getAttribute("start-mode"); //$NON-NLS-1$
			int i = 0;
			// Unlike createQueue, start-mode here must match an entry exactly, including case. No
			// match leaves i at startModes.length and triggers the ResourceException.
			for (i = 0; i < startModes.length; i++)
			{
				if (startModes[i].equals(startMode))
				{
					setStartMode(i);
					break;
				}
			}
			if (!(i < startModes.length))
			{
				throw new ResourceException("Unexpected", //$NON-NLS-1$
					startMode +" is unexpected value for start mode"); //$NON-NLS-1$
			}
			
			// Selects the queue child elements of src; when there are none, no queues are added.
			NodeList queues = XPathAPI.selectNodeList(src, "queue"); //$NON-NLS-1$
			if (0 < queues.getLength())
			{
				Vector filter = new Vector();
				for (i = 0; i < queues.getLength(); i++)
				{
					try
					{
						Element queue = (Element)queues.item(i);
						// An empty confirm-ttl becomes 60 and an empty bound-warning becomes 0;
						// any other text is parsed. A value such as "abc" throws
						// NumberFormatException, which is caught below, so only that queue is
						// skipped.
						AbstractPersistentFileQueue q = new AtomicFileQueue(
							queue.getAttribute("name"), //$NON-NLS-1$
							queue.getAttribute("storage"), //$NON-NLS-1$
							queue.getAttribute("confirm"), //$NON-NLS-1$
							queue.getAttribute("domain"), //$NON-NLS-1$
							queue.getAttribute("logontrace"), //$NON-NLS-1$
							queue.getAttribute("start-mode"), //$NON-NLS-1$
							(null != queue.getAttribute("confirm-ttl")) //$NON-NLS-1$
							&& queue.getAttribute("confirm-ttl").trim().equals("") //$NON-NLS-1$ //$NON-NLS-2$
							? 60L
							: Long.parseLong(queue.getAttribute("confirm-ttl")), //$NON-NLS-1$
							(null != queue.getAttribute("bound-warning")) //$NON-NLS-1$
							&& queue.getAttribute("bound-warning").trim().equals("") //$NON-NLS-1$ //$NON-NLS-2$
							? 0
							: Integer.parseInt(queue.getAttribute("bound-warning")), //$NON-NLS-1$
							queue.getAttribute("desc"), //$NON-NLS-1$
							this);
						q.load(queue);
						// Queues are collected first and registered only after every element has
						// been read.
						filter.add(q);
					}
					catch (Exception e)
					{
						Tracker.error("UAFM121E", "UnicastSequenceFileQueueManager", "load", e);
						logger.error("UnicastSequenceFileQueueManager", e);
					}
				}
				// The queues registered are those returned by StringFilterSupport.Filter with
				// pattern "*", in the order it returns them.
				Object[] sorted = StringFilterSupport.Filter(filter.toArray(), "*");
				for (i = 0; i < sorted.length; i++)
				{
					try
					{
						AbstractPersistentFileQueue queue = (AbstractPersistentFileQueue)sorted[i];
						addElement(queue);
					}
					catch (Exception e)
					{
						logger.error(e.getMessage());
					}
				}
				filter.clear();
			}
		}
		catch (Exception e)
		{
			// Anything escaping the per-queue handlers, such as the start-mode ResourceException,
			// is rethrown as a PersistenceException.
			throw new PersistenceException(e);
		}
	}
}
