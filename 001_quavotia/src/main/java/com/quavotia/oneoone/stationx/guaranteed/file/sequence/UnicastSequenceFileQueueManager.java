/*
 * Manages a set of SequenceFileQueue children. createQueue validates the name and mode options,
 * builds the queue, registers it with the ManagementRegistry under a SequenceFile object name and
 * records it in childQueues, which getQueue checks before the parent lookup. deleteQueue clears,
 * stops and detaches a queue. load rebuilds the manager and its queues from an XML element,
 * ordering them through StringFilterSupport before attaching them. start schedules a tick job that
 * calls tick on each queue from getQueues and then reschedules itself while the manager stays
 * started; stop cancels it.
 */
package com.quavotia.oneoone.stationx.guaranteed.file.sequence;

import com.quavotia.common.management.ManagementRegistry;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceHeader;
import com.quavotia.oneoone.framework.resource.ResourceInfotable;
import com.quavotia.oneoone.framework.resource.ResourceRecord;
import com.quavotia.oneoone.framework.service.Service;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobHost;
import com.quavotia.oneoone.framework.trace.Tracker;
import com.quavotia.oneoone.stationx.ChannelID;
import com.quavotia.oneoone.stationx.guaranteed.Queue;
import com.quavotia.oneoone.stationx.guaranteed.QueueException;
import com.quavotia.oneoone.stationx.guaranteed.QueueService;
import com.quavotia.oneoone.stationx.guaranteed.file.AbstractPersistentFileQueue;
import com.quavotia.oneoone.stationx.guaranteed.file.FileQueue;
import com.quavotia.oneoone.stationx.guaranteed.file.FileQueueManager;
import com.quavotia.util.HelperEnumeration;
import com.quavotia.util.StringFilterSupport;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UnicastSequenceFileQueueManager extends FileQueueManager {

	/**
	 * Keyed by the exact queue name. It holds only queues made by createQueue, not those built by
	 * load. Hashtable rejects null keys and values.
	 */
	private Map<String, Queue> childQueues = new Hashtable<String, Queue>();

	@Override
	public Queue getQueue(String queueName) throws QueueException {
		// A hit here returns the locally created queue without consulting the parent lookup; a
		// miss falls through to super.getQueue.
		Queue q = childQueues.get(queueName);
		if(null != q ) return q;
		
		return super.getQueue(queueName);
	}

	@Override
	public void createQueue(String name, //
							String storage, //
							String confirmMode, //
							String domainMode, //
							String logontrace, //
							String startMode, //
							String desc) throws QueueException {
		// Uses the defaults confirmTTL 60L and boundWarning 0, the same values load applies when
		// those attributes are blank.
		createQueue(name, storage, confirmMode, domainMode, logontrace, startMode, 60L, 0, desc);
	}

	/**
	 * Checks every argument before anything is built or registered. Any exception, including a
	 * NullPointerException from a null option or a failure in construction or start, is rethrown
	 * wrapped in QueueException.
	 */
	public SequenceFileQueue createQueue(	String name, //
						String storage, //
						String confirmMode, //
						String domainMode, //
						String logontrace, //
						String startMode, //
						long confirmTTL, //
						int boundWarning, //
						String desc) throws QueueException {
		try {
			/*** check arguments ****/
			if (null == name || name.equals(""))
				throw new QueueException("Queue argument is required");

			if (false == ChannelID.isStaticChannelName(name))
				throw new QueueException("Invalid queue name : " + name);

			// The name must be unused across the QueueService. It must also be unused among this
			// manager's children, compared after trimming, so "Q1 " clashes with "Q1".
			if (null != QueueService.getQueue(name)) {
				throw new QueueException("Queue " + name + " is already exist");
			}

			int i = 0;
			// When no entry matches, the loop leaves i equal to the array length, which the next
			// check rejects. Matching ignores case, and a null confirmMode never matches.
			for (i = 0; i < FileQueue.confirmModes.length; i++) {
				if (FileQueue.confirmModes[i].equalsIgnoreCase(confirmMode)) {
					break;
				} else {
					continue;
				}
			}
			if (i >= FileQueue.confirmModes.length) {
				throw new QueueException("Invalid option for confirm mode '" + confirmMode + "'");
			}
			for (i = 0; i < FileQueue.domainModes.length; i++) {
				if (FileQueue.domainModes[i].equalsIgnoreCase(domainMode)) {
					break;
				} else {
					continue;
				}
			}
			if (i >= FileQueue.domainModes.length) {
				throw new QueueException("Invalid option for domain mode '" + domainMode + "'");
			}

			// Only "true" or "false" in any case passes. A null logontrace throws here and reaches
			// the outer catch.
			if (!logontrace.equalsIgnoreCase("true") && !logontrace.equalsIgnoreCase("false")) {

				throw new QueueException("Invalid option for logontrace '" + logontrace + "'");
			}
			for (i = 0; i < Service.startModes.length; i++) {
				if (Service.startModes[i].equalsIgnoreCase(startMode)) {
					break;
				} else {
					continue;
				}
			}
			if (i >= Service.startModes.length) {
				throw new QueueException("Invalid option for start mode '" + startMode + "'");
			}

			Enumeration enumeration = getChildren();
			if (null != enumeration) {
				while (enumeration.hasMoreElements()) {
					if (name.trim().equals(((Resource) enumeration.nextElement()).getResourceName().trim())) {
						throw new QueueException("Queue " + name + " is already exist");
					}
				}
			}
			/*** check arguments ****/
			storage = storage + File.separator + name.replace('/', '$');

			// storage now has the queue name appended as one directory, with '/' replaced by '$'.
			// For example, storage "/data" with name "a/b" gives "/data/a$b" when the separator is
			// '/'.
			SequenceFileQueue q = new SequenceFileQueue(name, storage, confirmMode, domainMode, logontrace, startMode, confirmTTL, boundWarning, desc, this);
			// The queue is attached as a child and recorded in childQueues before it is
			// registered. This makes it findable by getQueue and deleteQueue even if registration
			// or start then fails.
			addElement(q);
			
			childQueues.put(name, q);
			
			ManagementRegistry.register(getObjectName(name), q);
			
			// Only the first start mode starts the queue at once; any other valid mode leaves it
			// unstarted.
			if (startMode.equalsIgnoreCase(Service.startModes[0]) // automatic
			) {
				q.start();
			}
			return q;

		} catch (Exception e) {
			throw new QueueException(e);
		}
	}
	
	private String getObjectName(String name){
		// For example, name "Q1" gives "com.quavotia.stationx:group=SequenceFile,name=Q1".
		return "com.quavotia.stationx:group=SequenceFile,name="+name;
	}

	/**
	 * The name is dropped from childQueues and unregistered before the child search runs. The
	 * matching child has its messages cleared, is stopped, and is detached with both removeElement
	 * and remove. If no child matches, the method throws after the map removal and unregister have
	 * already happened.
	 */
	public void deleteQueue(String queueName) throws QueueException {
		if (null == queueName || queueName.equals(""))
			throw new QueueException("Queue name argument is required");

		if (false == ChannelID.isStaticChannelName(queueName)) throw new QueueException("Invalid queue name : " + queueName);
		
		childQueues.remove(queueName);
		
		ManagementRegistry.unregister(getObjectName(queueName));
		
		Enumeration enumeration = getChildren();
		if (null != enumeration) {
			while (enumeration.hasMoreElements()) {
				AbstractPersistentFileQueue fq = (AbstractPersistentFileQueue) enumeration.nextElement();
				if (queueName.equals(fq.getName())) {	// found delete queue
					fq.clear();

					fq.stop();

					removeElement(fq);
					remove(fq);
					return;
				}
			}
		}
		throw new QueueException("Queue " + queueName + " does not exist");
	}

	public Enumeration getAdditionInfo() {
		return new HelperEnumeration(new MsgQueueInfoSupport());
	}

	/**
	 * Copies the child list once, in its constructor, so later additions or deletions are not
	 * reflected. get(i) casts each element to AbstractPersistentFileQueue to obtain its record.
	 */
	class MsgQueueInfoSupport extends ResourceInfotable {
		Vector v = new Vector();

		public MsgQueueInfoSupport() {
			Enumeration enumeration = getChildren();
			if (enumeration == null)
				return;
			while (enumeration.hasMoreElements()) {
				v.add(enumeration.nextElement());
			}
		}

		public String getPrompt() {
			return "Queue inspection";
		}
		public String getValue() {
			return "";
		}
		public ResourceRecord get(int i) {
			return ((AbstractPersistentFileQueue) v.get(i)).getResourceRecord();
		}

		public ResourceHeader getHeader() {
			return AbstractPersistentFileQueue.header;
		}

		public int size() {
			return v.size();
		}
	}

	/**
	 * The parent load runs first, then the name and start mode are read. start-mode must equal a
	 * startModes entry exactly, with case counted, unlike createQueue.
	 */
	public void load(Element source) throws PersistenceException {
		super.load(source);
		try {
			setName(source.getAttribute("name"));

			String startMode = source.getAttribute("start-mode");
			int i = 0;
			for (i = 0; i < startModes.length; i++) {
				if (startModes[i].equals(startMode)) {
					break;
				}
			}
			if (i >= startModes.length) {
				throw new ResourceException("Unexpected", startMode + " is unexpected value for start mode");
			} else {
				setStartMode(i);
			}

			// Selects the direct "queue" child elements; with none, no queues are attached.
			NodeList queues = XPathAPI.selectNodeList(source, "queue");
			if (0 < queues.getLength()) {
				Vector<Queue> filter = new Vector<Queue>();
				for (int idx = 0; idx < queues.getLength(); idx++) {
					// A failure in one queue entry is logged and skipped, so the remaining entries
					// still load.
					try {
						Element queue = (Element) queues.item(idx);
						queue.getAttribute("name");
						
						// A blank confirm-ttl gives 60L and a blank bound-warning gives 0. Any
						// other text is parsed, and non-numeric text throws NumberFormatException,
						// which the catch below handles.
						SequenceFileQueue q = new SequenceFileQueue( queue.getAttribute("name")	//
																	, queue.getAttribute("storage")	//
																	, queue.getAttribute("confirm")	//
																	, queue.getAttribute("domain")	//
																	, queue.getAttribute("logontrace") //
																	, queue.getAttribute("start-mode") //
																	, null != queue.getAttribute("confirm-ttl") 
																				&& queue.getAttribute("confirm-ttl").trim().equals("") 
																		? 60L 
																		: Long.parseLong(queue.getAttribute("confirm-ttl")) //
																	, null != queue.getAttribute("bound-warning") 
																				&& queue.getAttribute("bound-warning").trim().equals("") 
																		? 0 
																		: Integer.parseInt(queue.getAttribute("bound-warning")) //
																	, queue.getAttribute("desc")	//
																	, this);
						q.load(queue);
						filter.add(q);
					} catch (Exception e) {
						Tracker.error("UAFM121E", "UnicastSequenceFileQueueManager", "load", e);
						logger.error("UnicastSequenceFileQueueManager", e);
					}
				}

				/* define order for sequence FileQueue */
				Object filtered[] = StringFilterSupport.Filter(filter.toArray(), "*");
				// Queues are attached in the order StringFilterSupport.Filter returns them, not in
				// document order.
				for (int filtering = 0; filtering < filtered.length; filtering++) {
					try {
						AbstractPersistentFileQueue queue = (AbstractPersistentFileQueue) filtered[filtering];
						addElement(queue);
					} catch (Exception e) {
						logger.error(e.getMessage());
					}
				}
				filter.clear();
			}
		} catch (Exception e) {
			throw new PersistenceException(e);
		}
	}
	
	
	public void start() throws ServiceException {
		super.start();
		/** start queue check job **/
		if (getStatus() == Service.STATUS_STARTED && queueTickTerm >= 10) {
			if (queueTickJob.isOnList()) {
				queueTickJob.cancel();
			}
			queueTickJob.put();
		}
	}
	
	public void stop() throws ServiceException {
		super.stop();
		if (getStatus() == Service.STATUS_STOPPED) {
			/** cancel queue check job **/
			queueTickJob.cancel();
		}
	}
	
	
	private QueueTickJob queueTickJob = new QueueTickJob(new QueueTickJobHost()); 
	
	class QueueTickJob extends Job {
		public static final String SUBJECT = "/UnicastSequenceFileQueueManager$TickJob";
		
		public QueueTickJob(JobHost host) {
			super(null, 10000L);
			addJobHost(host);
		}
		
		public String getJobSubject() {
			return SUBJECT;
		}
	}
	
	
	class QueueTickJobHost implements JobHost {
		public void serve(Job job) {
			try {
				// Each element is cast to SequenceFileQueue, so any other queue type throws
				// ClassCastException. That exception ends this round and is logged below.
				Object filtered[] = getQueues().toArray();
				for(int filtering=0; filtering< filtered.length ; filtering++){
					SequenceFileQueue queue = (SequenceFileQueue)filtered[filtering];
					
					/* queue check job **/
					queue.tick();
				}
				
			} catch (Exception e) {
				logger.error("UnicastSequenceFileQueueManager.QueueCheckJobHost.serve() - " + e.getMessage(), e);
			} finally {
				// Runs even after an exception, so one failed round does not stop later ticks. For
				// example, a queueTickTerm of 30 schedules the next run 30000 ms from now.
				if (getStatus() == Service.STATUS_STARTED && queueTickTerm >= 10) {
					if (queueTickJob.isOnList()) {
						queueTickJob.cancel();
					}
					/** perform interval of this job **/
					job.setJobSchedule(System.currentTimeMillis() + (queueTickTerm * 1000));
					job.put();  // precondition - this job is just been taken off list.
				}
			}
		}
	}

}
