package com.quavotia.oneoone.stationx.guaranteed.file.sequence;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceBrick;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.service.Service;
import com.quavotia.oneoone.framework.service.http.HttpRequest;
import com.quavotia.oneoone.stationx.guaranteed.MessageFile;
import com.quavotia.oneoone.stationx.guaranteed.QueueException;
import com.quavotia.oneoone.stationx.guaranteed.file.AbstractPersistentFileQueue;
import com.quavotia.oneoone.stationx.guaranteed.file.FileQueue;
import com.quavotia.oneoone.stationx.guaranteed.file.FileQueueManager;
import com.quavotia.oneoone.stationx.message.Message;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

/**
 * The abstract base class for sequence file queues.
 *
 */
public abstract class AbstractSequenceFileQueue extends AbstractPersistentFileQueue {

	/**
	 * the name of this queue instance
	 */
	private String name;
	
	/**
	 * directory where this queue keep its stuffs on file
	 */
	protected String storage;
	
	/**
	 * current status of this queue instance, 1 when started and 3 when stopped
	 */
	protected int status;
	
	/**
	 * confirmation mode of this queue, index into {@link FileQueue#confirmModes}.
	 */
	protected int confirmMode;
	
	/**
	 * the number of input messages.
	 */
	protected long inCount;
	
	/**
	 * the number of successfully processed messages.
	 */
	protected long outCount;
	
	/**
	 * the number of deleted messages from this queue.
	 */
	protected long deleteCount;
	
	/**
	 * the number of messages had been expired during the execution time.
	 */
	protected long expiredCount;
	
	/**
	 * starting mode of this queue, index into {@link Service#startModes}.
	 */
	private int startMode;
	
	/**
	 * domain mode of this queue, index into {@link FileQueue#domainModes}.
	 */
	protected int domainMode;
	
	/**
	 * description about this instance of queue.
	 */	
	private String desc;
	
	/**
	 * start time in milliseconds of the execution of the queue.
	 */
	private long startTime;
	
	/**
	 * the number of messages which were read from storage during execution
	 * by queue.
	 */
	protected long storagedCount;
	
	/**
	 * current message, the message in processing.
	 */
	protected Message current;
	
	/**
	 * last sequence number
	 */
	protected long lastSequence;
	
	/**
	 * toggle to turn on log for JMS trace mode.
	 */
	private boolean logOnTrace;
	
	/**
	 * queue manager to which this queue is belongs.
	 * 
	 */
	private FileQueueManager parent = null;

	/**
	 * initialize this queue: confirm mode, domain mode, log flag and starting 
	 * mode are checked and set, confirm TTL, bound warning and description 
	 * are set, and the monitor targets 'max padding limit', 'balance term', 
	 * 'remove all' and 'helper' are added.
	 *  
	 * @param name the name of this queue, it is also basis for this queue's 
	 * resource identifier
	 * @param storage  the directory name where this queue keep its queueing 
	 * stuffs on file storage
	 * @param confirmMode the confirmation mode for this queue, one of 
	 * {@link FileQueue#confirmModes}
	 * @param domainMode domain mode of this queue, one of 
	 * {@link FileQueue#domainModes}
	 * @param logOnTrace on/off flag of JMS tracer.
	 * @param startMode starting mode of this queue, one of 
	 * {@link Service#startModes}
	 * @param confirmTTL Time to live of message confirmation.
	 * @param boundWarning warning bound of queueing capacity of this queue
	 * @param desc some description string what this queue is for
	 * @param parent queue manager object that creates this instance of queue.
	 * @throws QueueException when any of errors is occured.
	 */
	public AbstractSequenceFileQueue(String name, String storage, 
			String confirmMode, String domainMode, String logOnTrace, String startMode, 
			long confirmTTL, int boundWarning, String desc, FileQueueManager parent) 
	throws QueueException {			
		// name and parent must be assigned first: when storage is empty, the storage check below
		// calls getStorage(), which builds the default path from parent.getBaseStorage() and name.
		this.name = name;
		this.parent = parent;
		setMessageBroker(parent.getMessageBroker());
		
		// check storage
		this.storage = (null != storage && false == storage.equals("")) ? storage 
				: getStorage();
		FileQueue.checkStorage(this.storage);

		// check confirm mode
		int i=0;
		// When nothing matches, the loop leaves i equal to the array length, which the check below
		// relies on. Matching is case-sensitive, and a null mode never matches, so it is rejected
		// with QueueException.
		for (i=0; i<FileQueue.confirmModes.length; i++){
			if (FileQueue.confirmModes[i].equals(confirmMode)) {
				this.confirmMode = i;
				break;
			}
		}
		
		if (i >= FileQueue.confirmModes.length) {
			throw new QueueException(confirmMode 
					+ " is unexpected value for confirm mode");
		}
			
		// check domain mode
		for (i=0; i<FileQueue.domainModes.length; i++){
			if (FileQueue.domainModes[i].equals(domainMode)) {
				this.domainMode = i;
				break;
			}
		}
		
		if (i >= FileQueue.domainModes.length) {
			throw new QueueException(domainMode 
					+ " is unexpected value for domain mode");
		}

		// set log on trace for JMS tracer
		this.logOnTrace = logOnTrace.equalsIgnoreCase("true");
		
		// check start mode
		for (i=0; i<Service.startModes.length; i++){
			if (Service.startModes[i].equals(startMode)) {
				this.startMode = i;
				break;
			}
		}
		
		if (i >= Service.startModes.length) {
			throw new QueueException(startMode 
					+ " is unexpected value for start mode");
		}		
		
		// set confirm time to live
		this.confirmTTL = confirmTTL;
		
		// set queue bound warning
		this.boundWarning = boundWarning;
		
		// set description about this queue
		this.desc = desc;
		
		// set properties
		addElement(new ResourceProperty() {
			public String getKey() { return "Max padding limit"; }
			public String getValue() { return Long.toString(maxPaddingLimit); }
			public String getPath() { return "max-padding-limit"; }
			public void doChangeProperty(String newValue) {
				// A null or empty value means 0. A non-numeric value makes Long.parseLong throw
				// NumberFormatException. The local variable shadows the field, hence the qualified
				// assignment.
				long maxPaddingLimit = 
					(null != newValue && false == newValue.equals("")) 
						? Long.parseLong(newValue) 
						: 0;
				if (maxPaddingLimit != AbstractSequenceFileQueue.this.maxPaddingLimit) {
					AbstractSequenceFileQueue.this.maxPaddingLimit = maxPaddingLimit;
					logger.info("Change property confirm-ttl is '" + newValue);
				}
			}
		});
		
		addElement(new ResourceProperty() {
			public String getKey() { return "Balance term"; }
			public String getValue() { return Long.toString(balanceTerm); }
			public String getPath() { return "balance-term"; }
			public void doChangeProperty(String newValue) {
				long balanceTerm = 
					(null != newValue && false == newValue.equals("")) 
						? Long.parseLong(newValue) 
						: 0;
				// Values above 30000 are capped, so "45000" stores 30000. Negative values are not
				// capped.
				if (balanceTerm > 30000){
					balanceTerm = 30000;
				}
				if (balanceTerm != AbstractSequenceFileQueue.this.balanceTerm) {
					AbstractSequenceFileQueue.this.balanceTerm = balanceTerm;
					logger.info("Change property balance-term is '" + newValue);
				}
			}
		});

		addElement(new ResourceCommand() {
			public void doCommand() { 
				try {
					clear();
				} catch (QueueException ex) {
					// doCommand declares no checked exceptions, so QueueException is wrapped in
					// the unchecked ResourceException.
					throw new ResourceException(ex);
				}
			}
			
			public String getName() { return "Remove all messages"; }

			public String getPath() { return "removeall"; }

			public String getDescription() { return "Remove all messages"; }
			
		});
		
		addElement(new AbstractResource(){

			/**
			 * name of is fixed to 'helper'
			 */
			protected final static String name = "helper";
			
			public String getResourceName() {
				return name;
			}

			public String getResourceType() {
				return name;
			}

			public boolean indexible() {
				return false;
			}

			public ResourceElement getResourceElement(String tail) {
				try {
					// Only names that resolve inside the storage directory reach MessageFile. A
					// null tail, an outside name or any exception from MessageFile yields null.
					if (null == tail || false == isWithinStorage(getStorage(), tail)) {
						return null;
					}
					return new MessageFile(getStorage(), tail).getResourceElement(tail);
				} catch (Exception e) {
				}
				return null;
			}});
	}
	
	/**
	 * check that the named entry resolves to a location inside the storage
	 * directory.
	 * 
	 * @param storage storage directory
	 * @param tail name of the entry relative to the storage directory
	 * @return true when the entry lies inside the storage directory
	 */
	private static boolean isWithinStorage(String storage, String tail) {
		// Both paths are made canonical, so ".." segments and symbolic links are resolved before
		// comparing. Any IOException counts as outside.
		try {
			File base = new File(storage).getCanonicalFile();
			File target = new File(base, tail).getCanonicalFile();
			String basePath = base.getPath();
			// The trailing separator keeps a sibling with a longer name from matching. With base
			// "/data/q1", "/data/q10/x" does not start with "/data/q1/". A tail that resolves to
			// the base itself is also rejected.
			String prefix = basePath.endsWith(File.separator) ? basePath 
					: basePath + File.separator;
			return target.getPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	public int getConfirmMode() {
		return confirmMode;
	}
	
	public void setConfirmMode(int mode) {
		this.confirmMode = mode;
	}
	
	public Message getCurrent() {
		return current;
	}

	public long getInCount() {
		return inCount;
	}

	public void setInCount(long count) {
		this.inCount = count;
	}

	public long getOutCount() {
		return outCount;
	}

	public void setOutCount(long count) {
		this.outCount = count;
	}

	/**
	 * The pending count is the number of messages currently held in msgs.
	 */
	public long getPendingCount() {
		return msgs.size();
	}
	
	public long getDeleteCount() {
		return deleteCount;
	}

	public void setDeleteCount(long count) {
		this.deleteCount = count;
	}
	
	public long getExpiredCount() {
		return expiredCount;
	}

	public void setExpiredCount(long count) {
		this.expiredCount = count;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long time) {
		this.startTime = time;
	}
		
	public long getStoragedCount() {
		return this.storagedCount;
	}
		
	public void getStartMode(int mode) {
		this.startMode = mode;
	}
		
	public boolean getLogOnTrace() {
		return this.logOnTrace;
	}
	
	public void setLogOnTrace(boolean logOnTrace) {
		this.logOnTrace = logOnTrace;
	}
	
	public int getStartMode() {
		return this.startMode;
	}
	
	public void setStartMode(int mode) {
		this.startMode = mode;
	}

	/**
	 * get subject of this queue
	 * 
	 * @return subject at index 1 of {@link FileQueue#subjects}
	 */
	public String getSubject() { return FileQueue.subjects[1]; }
	
	public int getDomainMode() {
		return domainMode;
	}
	
	public void setDomainMode(int mode) {
		this.domainMode = mode;
	}

	/**
	 * currently registered tuners' name to sorted tree set.
	 */
	private TreeSet tuners = new TreeSet(new ImplComparator());
	
	/**
	 * persistent objects that are retrieved from queue storage
	 */
	protected final List msgs = Collections.synchronizedList(new LinkedList());
	
	/**
	 * get the registered tuners, tuners are the correlators who subscribe
	 * to the topic
	 * 
	 * @return array of java.lang.String which is unique name of
	 * tuner
	 */
	public Object[] getTuners() {
		synchronized(tuners) {
			return tuners.toArray();
		}
	}
	
	/**
	 * query name of the receiver has ever subscribed to this topic
	 * 
	 * @param receiver name of the receiver
	 * @return true in case the named receiver has ever subscribed to 
	 * this topic. false, otherwise or when this queue is stopped.  
	 */
	public boolean isTune(String receiver) {
		// Status 3 means stopped. A stopped queue reports no receiver as tuned, although the
		// registered names are kept.
		if (Service.STATUS_STOPPED == getStatus()) {
			return false;
		}
		synchronized(tuners) {
			return tuners.contains(receiver);
		}
	}

	/**
	 * get name of this resource
	 * 
	 * @return name of this resource
	 */
	public String getName() {
		return name;
	}

	/**
	 * set name of this resource
	 * 
	 * @param name the name of this resource
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * get directory where a message is to be stored
	 * 
	 * @return full path of directory set as property
	 */
	public String getStorage() {
		// An empty or null storage falls back to a directory under the manager's base storage. '/'
		// in the name becomes '$' so the name stays one directory level. With base "/q" and name
		// "orders/in", this gives "/q/orders$in" on a '/' separator platform.
		return (null != storage && false == storage.equals("")) ? storage 
				: parent.getBaseStorage() 
				+ File.separator + name.replace('/', '$');
	}

	/**
	 * set storage where a message is kept.
	 * 
	 * @param storage directory name where a message is to be stored
	 */
	public void setStorage(String storage) {
		this.storage = storage;
	}

	/**
	 * get status of this queue, 1 when started and 3 when stopped
	 * 
	 * @return status of the queue.
	 */
	public int getStatus() {
		return status;
	}
	
	/**
	 * set status of this queue
	 * 
	 * @param status of the queue
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * restart this queue, namely stop and start this queue
	 * 
	 */
	public void restart() throws QueueException {
		// stop and start each take the queue lock on their own; restart itself holds no lock
		// between them.
		stop();
		start();
	}
	
	/**
	 * permanently remove the object from this queue
	 * 
	 * @param msgs array of message of interest
	 */
	public synchronized void removeAll(Object[] msgs) throws QueueException {
		// A null array is ignored. An exception from remove stops the loop, and the remaining
		// entries stay queued.
		if (null != msgs) {
			for (int i=0; i<msgs.length; i++) {
				remove(msgs[i]);
			}
		}
	}
	
	/**
	 * clear all of the messages from this queue.
	 */
	public void clear() throws QueueException {
		// removeAll works on a snapshot array, so remove can change msgs without disturbing the
		// walk. Messages added after the snapshot stay in the queue.
		removeAll(msgs.toArray());
	}
	
	/**
	 * register the receiver name to tuners
	 * 
	 * @param receiver name of receiver to be registered.
	 */
	public void tune(String receiver){
		synchronized(tuners) {
			tuners.add(receiver);
		}
	}
	
	/**
	 * untune the receiver to this queue, the destination is no more interested 
	 * in the name of topic.
	 * 
	 * @param receiver name of receiver to be untuned.
	 */
	public void untune(String receiver) {
		synchronized(tuners) {
			tuners.remove(receiver);
		}
	}

	/**
	 * find the resource for the given path.
	 * 
	 * @param path full path of the resource
	 * @return matching resource, or null
	 */
	public Resource getResource(String path) {		
		String mpath = getResourceId();
		if (false == path.startsWith(mpath)) {
			return null;
		}
		
		// The id must be a prefix of the path. An exact match is this queue. Otherwise the next
		// character must be the separator, which is dropped.
		String tail = path.substring(mpath.length());	
		if (0 == tail.length()) {
			return this;
		}
		
		if (false == tail.startsWith("/")) {
			return null;
		}
		
		tail = tail.substring(1);

		// elements - commands
		Enumeration cmdenum = getElements(ResourceElement.ELEMENT_COMMAND);
		if (null != cmdenum) {
			while (cmdenum.hasMoreElements()) {
				ResourceCommand child = (ResourceCommand)cmdenum.nextElement();
				if (0 == tail.compareTo(child.getPath())) {
					return this;
				}
			}
		}
		
		// elements - properties
		Enumeration propenum = getElements(ResourceElement.ELEMENT_PROPERTY);
		if (null != propenum) {
			while (propenum.hasMoreElements()) {
				ResourceProperty child = (ResourceProperty)propenum.nextElement();
				if (0 == tail.compareTo(child.getPath())) {
					return this;
				}
			}
		}
		
		// The message list path "msgs" also resolves to this queue.
		if (0 == tail.compareTo(msgList.getPath())) {
			return this;
		}
		
		// children
		Enumeration enumeration = getChildren();
		if (null == enumeration) return null;
		
        while (enumeration.hasMoreElements()) {
        	Resource child = (Resource)enumeration.nextElement();
        	Resource ret = null;
        	if (null != (ret = child.getResource(tail))) {
        		return ret;
        	}
        }
        return null;
	}
	
	/**
	 * find the resource element for the given path.
	 * 
	 * @param path full path of the element
	 * @return matching resource element, or null
	 */
	public ResourceElement getResourceElement(String path) {
		String mpath = getResourceId();
		if (false == path.startsWith(mpath)) {
			return null;
		}
		
		String tail = path.substring(mpath.length());
		if (0 == tail.length()) {
			return this;
		}
		
		// Unlike getResource, the character after the id must be '/'.
		if (false == tail.startsWith("/")) {
			return null;
		}
		
		tail = tail.substring(1);

		// elements - commands
		Enumeration cmdenum = getElements(ResourceElement.ELEMENT_COMMAND);
		if (null != cmdenum) {
			while (cmdenum.hasMoreElements()) {
				ResourceCommand child = (ResourceCommand)cmdenum.nextElement();
				if (0 == tail.compareTo(child.getPath())) {
					// Here the matching command, property or list element is returned, not the
					// queue.
					return child;
				}
			}
		}
		
		// elements - properties
		Enumeration propenum = getElements(ResourceElement.ELEMENT_PROPERTY);
		if (null != propenum) {
			while (propenum.hasMoreElements()) {
				ResourceProperty child = (ResourceProperty)propenum.nextElement();
				if (0 == tail.compareTo(child.getPath())) {
					return child;
				}
			}
		}
		
		if (0 == tail.compareTo(msgList.getPath())) {
			return msgList;
		}
		
		// children
		Enumeration enumeration = getChildren();
		if (null == enumeration) return null;
		
        while (enumeration.hasMoreElements()) {
        	Resource child = (Resource)enumeration.nextElement();
        	ResourceElement ret = null;
        	if (null != (ret = child.getResourceElement(tail))) {
        		return ret;
        	}
        }
        return null;
	}
	
	/**
	 * get XML representation of resource string
	 * 
	 * @param includeSub true to include sub elements
	 * @param pathPrefix prefix put before the resource id.
	 */
	public String getXMLString(boolean includeSub, String pathPrefix) {
		
		// The id is qualified by the caller's prefix and a '/'.
		String newPath = pathPrefix + "/" + getResourceId(); 

		if (false == includeSub) {
			return "<Resource id=\"" + newPath 
			+ "\" name=\"" + getResourceName() 
			+ "\" rctype=\"" + getResourceType() + "\"/>";
		}
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("<Resource id=\"" + newPath
		+ "\" name=\"" + getResourceName() 
		+ "\" rctype=\"" + getResourceType() + "\">");
		
		buffer.append("<Ancestry>");
		getAncestersString(buffer, "");
		buffer.append("</Ancestry>");

		// elements - commands
		Enumeration enumcmd = getElements(ResourceElement.ELEMENT_COMMAND);
		if (null != enumcmd) {
			while (enumcmd.hasMoreElements()) {
				buffer.append(((ResourceCommand)enumcmd.nextElement())
						.getXMLString(true));
			}			
		}
		
		// elements - information
		Enumeration enuminfo = getElements(ResourceElement.ELEMENT_INFORMATION);
		if (null != enuminfo) {
			while (enuminfo.hasMoreElements()) {
				buffer.append(((ResourceInfo)enuminfo.nextElement())
						.getXMLString(true));
			}			
		}
		
		// elements - properties
		Enumeration enumprop = getElements(ResourceElement.ELEMENT_PROPERTY);
		if (null != enumprop) {
			while (enumprop.hasMoreElements()) {
				buffer.append(((ResourceProperty)enumprop.nextElement())
						.getXMLString(true));
			}			
		}
		
		// children
		if (null != msgList && 0 < msgList.size()) {
			buffer.append(msgList.getXMLString(true));
		}
		
		if (null != msgs) {
			
			// At most the first 10 messages are listed. With 3 queued messages, 3 rows are
			// written. Each message's string form serves as both its id and its name.
			synchronized (msgs) {
			List top10 = msgs.subList(0, Math.min(msgs.size(), 10));
			
	        for (int i=0; i<top10.size(); i++) {
	        	buffer.append("<Resource id=\"" + top10.get(i) 
	        			+ "\" name=\"" + top10.get(i) 
	        			+ "\" rctype=\"message\"/>");
	        }
			}
		}
		
		buffer.append("</Resource>");
		return buffer.toString();
	}
	
	/**
	 * start this queue instance. The status of instance is changed to 1.
	 *  
	 */
	public synchronized void start() throws QueueException {
		// Starting a queue that is already started is a no-op.
		if (getStatus() == Service.STATUS_STARTED){
			return;
		}
		
		// The start time and status 1 are set only after doStart returns. A failing doStart leaves
		// the previous status, so start can be tried again.
		doStart();
		setStartTime(System.currentTimeMillis());
		setStatus(Service.STATUS_STARTED);
	}
	
	/**
	 * stop this queue instance. The status of instance is changed to 3.
	 * 
	 */
	public synchronized void stop() throws QueueException {
		if (getStatus() == Service.STATUS_STOPPED){
			return;
		}
		
		// The status becomes 3 before doStop runs, so isTune already answers false during
		// shutdown. If doStop throws, the status stays 3 and a later stop returns at once without
		// calling doStop again.
		setStatus(Service.STATUS_STOPPED);
		doStop();
	}

	/**
	 * actual action to start queue instance is done by subclass of this
	 * class.
	 *
	 */
	protected abstract void doStart() throws QueueException;

	/**
	 * actual action to stop queue instance is done by subclass of this
	 * class.
	 *
	 */
	protected abstract void doStop() throws QueueException;

	/**
	 * XML string representation
	 * 
	 * @param includeSub true to include sub elements
	 * @return XML string
	 */
	public String getXMLString(boolean includeSub) {
		if (false == includeSub) {
			return "<Resource id=\"" + getResourceId() 
			+ "\" name=\"" + getResourceName() 
			+ "\" rctype=\"" + getResourceType() + "\"/>";
		}
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("<Resource id=\"" + getResourceId() 
		+ "\" name=\"" + getResourceName() 
		+ "\" rctype=\"" + getResourceType() + "\">");
		
		buffer.append("<Ancestry>");
		getAncestersString(buffer, "");
		buffer.append("</Ancestry>");

		// elements - command
		Enumeration enumcmd = getElements(ResourceElement.ELEMENT_COMMAND);
		if (null != enumcmd) {
			while (enumcmd.hasMoreElements()) {
				buffer.append(((ResourceCommand)enumcmd.nextElement())
						.getXMLString(true));
			}			
		}
		
		// elements - information
		Enumeration enuminfo = getElements(ResourceElement.ELEMENT_INFORMATION);
		if (null != enuminfo) {
			while (enuminfo.hasMoreElements()) {
				Object rinfo = enuminfo.nextElement();
				// This form leaves out MsgQueueInfoSupport infos, unlike the prefixed variant,
				// which writes every info.
				if (false == (rinfo instanceof MsgQueueInfoSupport)) {
					buffer.append(((ResourceInfo)rinfo).getXMLString(true));
				}
			}			
		}
		
		// elements - properties
		Enumeration enumprop = getElements(ResourceElement.ELEMENT_PROPERTY);
		if (null != enumprop) {
			while (enumprop.hasMoreElements()) {
				buffer.append(((ResourceProperty)enumprop.nextElement())
						.getXMLString(true));
			}			
		}

		// children - msgList
		if (null != msgList && 0 < msgs.size()) {
			buffer.append(msgList.getXMLString(true));
		}
		
		buffer.append("</Resource>");
		return buffer.toString();
	}
	
	/**
	 * message list browser 
	 * 
	 */
	class MsgList extends ResourceBrick {
		String goTo;
		String start;
		String action;
		
		int nGoTo=0;
		int nStart=0;
		String nAction="";
		
		TreeSet sortedMsg = new TreeSet(new ImplComparator());
		
		/**
		 * create list of message to be displayed as 10 rows max in a page
		 * 
		 * @return list of top 10 record
		 */
		public List getTop10() {
			// nAction is assigned before parsing, so navigation applies even when start or goTo is
			// missing or not a number. A failed parse leaves the previous nStart or nGoTo in
			// place. Integer.parseInt(null) throws and is swallowed here.
			try {
				nAction = this.action;
				nStart = Integer.parseInt(this.start);
				nGoTo = Integer.parseInt(this.goTo);
			} catch (Exception ex) {
				
			} finally {
				// The request fields are cleared, so each submitted action moves the page only
				// once. Later renderings reuse nStart.
				this.action = null;
				this.start = null;
				this.goTo = null;				
			}

			if (null != nAction) {
				if (nAction.equals("top")) {
					nStart = 0;
				} else if (nAction.equals("prev")) {
					nStart = Math.max(0, nStart-10);
				} else if (nAction.equals("next")) {
					// The last page starts 10 from the end and never below 0. With 25 messages and
					// nStart 10, this gives min(15, 20) = 15. With 5 messages it gives max(0, -5)
					// = 0.
					nStart = Math.max(0, Math.min(msgs.size()-10, nStart+10));
				} else if (nAction.equals("end")) {
					// With 25 messages the end page starts at 15. With fewer than 10 messages it
					// starts at 0.
					nStart = Math.max(msgs.size()-10, 0);
				} else if (nAction.equals("goto")) {
					// The goto index is taken as entered, without clamping. A negative or
					// too-large index makes subList throw below, and the page is empty.
					nStart = nGoTo;
				}
			}
			
			if (msgs.size() > 0) {
				try {
					// Copied under the list's lock, so writing the page does not iterate the live list.
					synchronized (msgs) {
						return new ArrayList(msgs.subList(nStart, Math.min(msgs.size(), nStart+10)));
					}
				} catch (Exception e) {
					return null;
				}
			}
			return null;
		}
		
		/**
		 * get element at given index
		 * 
		 * @param idx index of particular element
		 * @return resource element
		 */
		public ResourceElement get(int idx) {
			return (null == children) ? null : (ResourceElement)children.get(idx);
		}
		
		/**
		 * get size of this panel
		 */
		public int size() {
			return (null == children) ? 0 : children.size();
		}
				
		public void onSubmit() {
			
		}
		
		/**
		 * when form to list element is submitted, remove the submitted messages.
		 * 
		 * @param req HttpRequest object to represent form action
		 */
		public void onSubmit(HttpRequest req) {
			try {
				// delete messages
				sortedMsg.clear();
				for (Enumeration enumeration = req.getParameterKeys(); enumeration.hasMoreElements(); ) {
					String id = (String)enumeration.nextElement();
					if (false == id.startsWith("retry.") 
							&& false == id.startsWith("delete.")) {
						sortedMsg.add(id);
					}
				}	
				
				removeAll(sortedMsg.toArray());
			} catch (Exception e) {
				throw new ResourceException(e);
			}
		}
		
		/**
		 * get path of message list.
		 * @return "msgs"
		 */
		public String getPath() { return "msgs"; }
		
		/**
		 * get type of this brick, "messages"
		 * 
		 */
		public String getType() { return "messages"; }
		
		/**
		 * get name of this brick
		 * 
		 * @return "Msg List"
		 */
		public String getName() { return "Msg List"; }
		
		/**
		 * get name of form
		 * 
		 * @return "mlform"
		 */
		public String getFormName() { return "mlform"; }
		
		/**
		 * get method of form
		 * 
		 * @return "post"
		 */
		public String getFormMethod() { return "post"; }
		
		/**
		 * get action URL of form
		 * 
		 * @return ""
		 */
		public String getFormAction() { return ""; }
		
		/**
		 * get XML representation of this resource
		 * 
		 * @return XML representation string
		 */
		public String getXMLString(boolean includeSub) {
			StringBuffer buffer = new StringBuffer(4096);

			// getTop10 applies and clears any pending navigation, so nStart below matches the
			// rows returned.
			List top10 = getTop10();
			
			buffer.append("<Brick name=\"" + "\" type=\"" + getType() 
					+ "\" path=\"" + "\">");

			buffer.append("<table width=\"640\" border=\"0\" cellspacing=\"0\" "
					+ "cellpadding=\"0\" align=\"center\">");

		    buffer.append("<tr height=\"10\" bgcolor=\"#021F4F\">");
		        
		    buffer.append("<td>");
		        
			buffer.append("<table border=\"0\" valign=\"bottom\" align=\"center\" width=\"400\">");

			buffer.append("<tr class=\"msglistButtons\">");
			
			buffer.append("<form name=\"maction\" method=\"post\" action=\"" + getPath() + "\">");	
			buffer.append("<input type=\"hidden\" name=\"start\" value=\"\"/>");
			buffer.append("<input type=\"hidden\" name=\"action\" value=\"\"/>");

		    // The current start index is posted back with each navigation action, so getTop10
		    // moves relative to the page being shown.
		    buffer.append("<td width=\"35\" onClick=\"start.value=" + nStart 
		    		+ "; action.value='top'; maction.submit();\">"
		    		+ "<a href=\"\">" 
		    		+ "&lt;&lt;" 
		    		+ "</a></td>");
		    buffer.append("<td width=\"35\" onClick=\"start.value=" + nStart
		    		+ "; action.value='prev'; maction.submit();\">"
		    		+ "<a href=\"\">" 
		    		+ "&lt;" 
		    		+ "</a></td>");
		    buffer.append("<td class=\"msglistCombo\" width=\"261\">");
		    buffer.append("<input type=\"text\" name=\"goto\" size=\"30\" maxlength=\"30\"/>");
		    buffer.append("</td>");
		    buffer.append("<td class=\"msglistGo\" onClick=\"start.value=" + nStart
		    		+ "; action.value='goto'; maction.submit();\" width=\"93\">"
		    		+ "<a href=\"\">"
		    		+ "Go"
		    		+ "</a></td>");
		    buffer.append("<td width=\"35\" "
		    		+ "onClick=\"start.value=" + nStart
		    		+ "; action.value='next'; maction.submit();\">"
		    		+ "<a href=\"\">" 
		    		+ "&gt;" 
		    		+ "</a></td>");
		    buffer.append("<td width=\"35\" "
		    		+ "onClick=\"start.value=" + nStart
		    		+ "; action.value='end'; maction.submit();\">"
		    		+ "<a href=\"\">" 
		    		+ "&gt;&gt;" 
		    		+ "</a></td>");			 		    
		    
		    buffer.append("</form>");	    
		        
		    buffer.append("</tr>");
		        
			buffer.append("</table>");
		        
		    buffer.append("</td>");
		        
		    buffer.append("</tr>");

		    buffer.append("<tr height=\"20\">");
		        
		    buffer.append("<td>");
		        
		    buffer.append("</td>"); //20
		        
		    buffer.append("</tr>");
		        
				// TEMP TABLE BEGIN 
				buffer.append("<tr>");
				
				buffer.append("<td>");
				
				// CONTENT TABLE BEGIN
				buffer.append("<form name=\"mlist\" method=\"post\" action=\""
		    		+ getPath() + "\">");	

				buffer.append("<table width=\"640\" border=\"0\" align=\"left\">");

			    if (null != top10) {
				    for (int i=0; i<top10.size(); i++) {			    	
				        buffer.append("<tr>");        
				        
				        buffer.append("<td width=\"20\" align=\"right\">"
				        		+ "<img src=\"/admin/images/message.gif\" "
				        		+ "width=\"16\" height=\"16\"/></td>");
				        
				        // Row numbers are zero-based positions in the queue. A page starting at 10
				        // shows 10. through 19.
				        buffer.append("<td class=\"msgseq\" width=\"25\" align=\"center\">"
				        		+ new Integer(nStart + i)
				        		+ "."
				        		+ "</td>");
				        
				        buffer.append("<td class=\"msglist\" align=\"left\">"
				        		+ "<a href=\"" + top10.get(i) + "/\">"
				        		+ top10.get(i)
				        		+ "</a></td>");
				        
				        buffer.append("<td width=\"25\" class=\"msglist\" align=\"left\">");
				        	
				        buffer.append("<input type=\"checkbox\" name=\"" 
				        		+ top10.get(i)
				        		+ "\"/>");				        
				        buffer.append("</td>");
				            
				        buffer.append("</tr>");
				        buffer.append("<tr align=\"center\" valign=\"top\">");
				        buffer.append("<td colspan=\"5\" height=\"2\""
				        		+ " background=\"/admin/images/bar2.gif\"></td>");
				        buffer.append("</tr>");
				    }
			    }
				                        
			    buffer.append("</table>");

			    buffer.append("</form>");	    
			    
			    buffer.append("</td>");
			    
			    buffer.append("</tr>");

				    buffer.append("<tr>");
				        
				    buffer.append("<td>");
				        
				    buffer.append("<table border=\"0\" cellspacing=\"1\" cellpadding=\"0\" align=\"right\">");
				        
				    buffer.append("<tr>");
					        
				    buffer.append("<td>");
					        
				    buffer.append("<img src=\"" + "/admin/images/delete_btn.gif" + "\" name=\""
				    		+ "delete" + "\" width=\"80\" onClick=\"mlist.submit();\" "
				    		+ "height=\"23\"/>");
					        
				    buffer.append("</td>");
					        
				    buffer.append("</tr>");

				    buffer.append("<tr height=\"50\">");
				        
				    buffer.append("<td>");
				        
				    buffer.append("</td>");
				        
				    buffer.append("</tr>");				    					        
					        
				    buffer.append("</table>");
				        
				    buffer.append("</td>");
				        
				    buffer.append("</tr>");

			    buffer.append("</table>");
			    
	    		buffer.append("</Brick>");
	    		return buffer.toString();
		}
	}
	
	/**
	 * string comparator when string is inserted in tree set.
	 *  
	 *
	 */
	class ImplComparator implements Comparator {
		/**
		 * implement compare method with string type parameter
		 * 
		 */
		public int compare(Object o1, Object o2) {
			// Strings compare in natural order. Any non-String element makes the cast throw
			// ClassCastException.
			return ((String)o1).compareTo((String)o2);
		}
		
		/**
		 * implement equals method to compare object.
		 * 
		 */
		public boolean equals(Object obj) {
			// Two comparators are equal only if they are the same instance.
			return this == obj;
		}
	}
	
	/**
	 * message list browser element of this queue.
	 * 
	 */
	private MsgList msgList = new MsgList();
	
	/**
	 * string comparator for sorted sets.
	 */
	protected final ImplComparator implComparator = new ImplComparator();
	
	/**
	 * maximum padding limit, changeable through the 'max-padding-limit' 
	 * property.
	 */
	protected long maxPaddingLimit;
	
	/**
	 * balance term, limited to 30000 when changed through the 'balance-term'
	 * property.
	 */
	protected long balanceTerm = 0;

	public int size() {
		return msgs.size();
	}
}
