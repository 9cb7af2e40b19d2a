/*
 * Holds queue managers loaded from `queue-manager` nodes, starts and stops them with the service,
 * and answers queue and channel lookups by asking each child in child order. While the service is
 * stopped, lookups return null or an empty array. An inspection table lists one record per
 * manager, taken from a snapshot of the children.
 */
package com.quavotia.oneoone.stationx.guaranteed;

import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceHeader;
import com.quavotia.oneoone.framework.resource.ResourceInfotable;
import com.quavotia.oneoone.framework.resource.ResourceRecord;
import com.quavotia.oneoone.framework.service.Service;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.trace.Tracker;
import com.quavotia.oneoone.stationx.IOIMessageBroker;
import com.quavotia.oneoone.stationx.IOIMessagingService;
import com.quavotia.oneoone.stationx.guaranteed.file.FileQueueManager;
import com.quavotia.util.HelperEnumeration;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GuaranteedMessageService  extends AbstractGuaranteedMessageService {
	protected final static Logger logger = LogManager.getLogger(GuaranteedMessageService.class);

	private static IOIMessageBroker messageBroker;
	/**
	 * The field is static, so every instance shares it and a later call replaces the earlier
	 * broker.
	 */
	public static void setIOIMessaging(IOIMessageBroker bm) {
		messageBroker = bm;
	}

	/**
	 * The first manager that returns a non-null queue wins. A stopped service, no children, no
	 * match or any exception all give null.
	 */
	public Queue getQueue(String queueName) throws QueueException {

		if (getStatus() == Service.STATUS_STOPPED) return null;

		try {
			Enumeration managers = getChildren();

			if ( null == managers )
				return null;

			while (managers.hasMoreElements()) {
				QueueManager manager = (QueueManager)managers.nextElement();

				if (null == manager) { continue; }
				
				Queue q = manager.getQueue(queueName);

				if (null != q) 
					return q;
			}
			
		} catch(Exception e) { return null; }

		return null;
	}

	public Object[] getChannels(String tunerName, boolean multicast) throws QueueException {
		 
		 // A `TreeSet` with a `String` comparator sorts the names and collapses duplicates across
		 // managers. For example, results {"b","a"} and {"a"} give ["a","b"]. Every channel must
		 // be a `String`, or `compare` throws.
		 TreeSet channels = new TreeSet( 
		 	new Comparator() {
				public int compare(Object o1, Object o2) {
					return ((String)(o1)).compareTo((String)o2);
				}
				public boolean equals(Object o) {
					return this == o;
				}
		 	}
		 );

		 if (getStatus() == Service.STATUS_STOPPED) return channels.toArray();

		 Enumeration managers = getChildren();
		 
		 if (null != managers) {
			while (managers.hasMoreElements()) {
				QueueManager manager = (QueueManager)managers.nextElement();

				// Managers that are stopped are skipped, so their channels are not offered.
				if (null == manager || Service.STATUS_STOPPED == manager.getStatus())
					continue;
				
				// Only file-based managers contribute, and only when `multicast` is false; with
				// `multicast` true the result is always empty.
				if (!multicast && manager instanceof FileQueueManager) {

					FileQueueManager fqmgr = (FileQueueManager)manager;
					Object[] objs = fqmgr.getChannels(tunerName);
					
					for (int i = 0; i < objs.length; i++)
						channels.add(objs[i]);

				}
			}
		 }

		 return channels.toArray();
	}

	/**
	 * @see com.quavotia.oneoone.framework.service.Service#start()
	 */
	public void start() throws ServiceException {
		// Start is skipped when already started. Status becomes started only after every manager
		// starts. A failure leaves the status unchanged, although the start time is already
		// recorded, and is wrapped in `ServiceException`.
		if (getStatus() == Service.STATUS_STARTED)
			return;

		setStartTime(System.currentTimeMillis());
		try {
			Enumeration managers = getChildren();

			if ( null != managers ) {
				while (managers.hasMoreElements()) {
					QueueManager manager = (QueueManager)managers.nextElement();
					manager.start();
				}
			}
			setStatus(Service.STATUS_STARTED);
		} catch (Exception ex) {
			throw new ServiceException(ex);
		}
	}

	/**
	 * @see com.quavotia.oneoone.framework.service.Service#stop()
	 */
	public void stop() throws ServiceException {
		if (getStatus() == Service.STATUS_STOPPED)
			return;

		// Marked stopped before the managers stop, so lookups return empty at once. If one
		// manager's `stop` throws, the remaining managers are not stopped, but the status stays
		// stopped.
		setStatus(Service.STATUS_STOPPED);
		try {
			Enumeration managers = getChildren();

			if (null == managers)
				return;

			while (managers.hasMoreElements()) {
				QueueManager manager = (QueueManager)managers.nextElement();
				manager.stop();
			}
		} catch (Exception ex) {
			throw new ServiceException(ex);
		}
	}

	/**
	 * <code>load</code> is that processing the service is loaded by xml.
	 *
	 * @param source - load this resource of xml element
	 */
	public void load(Element source) throws PersistenceException {
		try {
			setName(source.getAttribute("name"));

			String startMode = source.getAttribute("start-mode");

			int i = 0;
			// Exact, case-sensitive match; the matching index itself becomes the start mode. A
			// value not in the list makes the loop end with `i` equal to the length, which the
			// check below rejects.
			for (i = 0; i < startModes.length; i++)
				if (startModes[i].equals(startMode)) {
					setStartMode(i); break;
				}

			// if  unknown xml value
			if (i >= startModes.length)
				throw new ResourceException("Unexpected", startMode + " is unexpected value for start mode");

			// set queue-manager
			NodeList managers = XPathAPI.selectNodeList(source, "queue-manager");

			for (i= 0; i < managers.getLength(); i++) {

				String attrManagerClass = ((Element)managers.item(i)).getAttribute("class");

				// A node with no class attribute is logged with its name and skipped; the other
				// nodes still load.
				if ( null == attrManagerClass || attrManagerClass.equals("") ) {
					String attrManagerName = ((Element)managers.item(i)).getAttribute("name");
					Tracker.error("GMSV101E", "GuaranteedMessageService", "load", "'class' attribute is required in 'queue-manager' configuration node for " + attrManagerName);
					logger.error("GuaranteedMessageService - 'class' attribute is required in 'queue-manager' configuration node for " + attrManagerName);
				} else {
					
					try {
						Class  managerClass  = Class.forName(attrManagerClass);
						QueueManager manager = (QueueManager)managerClass.newInstance();

						manager.setMessageBroker(IOIMessagingService.MESSAGE_BROKER);
						manager.load((Element)managers.item(i));

						addElement(manager);

						// start the manager when both the service and the manager use the first start mode
						if (0 == getStartMode()) {
							if (((Element)managers.item(i)).getAttribute("start-mode").equalsIgnoreCase(startModes[0])){
								manager.start();
							}
						}

					} catch (Exception e) {
						Tracker.error("GMSV102E", "GuaranteedMessagingService", "load", e);
						logger.error("GuaranteedMessageService", e);
					}
				}

			}
		}
		catch (Exception ex) {
			throw new PersistenceException(ex);
		}
	}

	/*** display addition Infomaion
	 * Returns an enumeration over the manager inspection table.
	 */
	public Enumeration getAdditionInfo() {
		// Each call builds a new table from the children present at that moment.
		return new HelperEnumeration(new MsgQueueInfoSupport());
	}

	/*** display addition Infomaion
	 * Table with one record per queue manager.
	 */
	 public class MsgQueueInfoSupport extends ResourceInfotable {

		/**
		 * Snapshot of the children taken in the constructor; managers added or removed later are
		 * not reflected.
		 */
		Vector v = new Vector();

		public MsgQueueInfoSupport() {
			Enumeration queueManager = getChildren();

			if (queueManager == null)
				return;

			while (queueManager.hasMoreElements())
				v.add(queueManager.nextElement());
		}

		public String getPrompt() {
			return "Manager inspection";
		}

		public String getValue() {
			return "";
		}

		/**
		 * The index must lie between 0 and `size() - 1` of the snapshot.
		 */
		public ResourceRecord get(int in) {
			return ((QueueManager)v.get(in)).getResourceRecord();
		}

		public ResourceHeader getHeader() {
			return QueueManager.header;
		}

		public int size() {
			return v.size();
		}
	 }
}
