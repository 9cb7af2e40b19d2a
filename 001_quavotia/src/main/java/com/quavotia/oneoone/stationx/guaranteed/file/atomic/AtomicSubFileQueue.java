/*
 * Keeps one sub-queue as a directory of ".msg" files, mirrored by an in-memory LinkedList of
 * file-name stems in the order they are handled. add stamps a message with the parent's next
 * sequence, writes it to a file and appends its stem. remove, moveout, confirm and expire drop an
 * entry and delete its file, each raising a different counter, while the move methods rename files
 * into another queue's directory and append the stems to that queue's list. start rebuilds the
 * list from the directory, so the list reflects disk only after it runs. The resource methods
 * route admin paths to commands, properties, the inner MsgList page or children, and MsgList
 * renders pages of ten stems and applies retry or delete to submitted checkboxes.
 */
package com.quavotia.oneoone.stationx.guaranteed.file.atomic;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceBrick;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.service.http.HttpRequest;
import com.quavotia.oneoone.framework.trace.Tracker;
import com.quavotia.oneoone.stationx.guaranteed.MessageFile;
import com.quavotia.oneoone.stationx.guaranteed.Queue;
import com.quavotia.oneoone.stationx.guaranteed.QueueException;
import com.quavotia.oneoone.stationx.guaranteed.file.AbstractFileQueue;
import com.quavotia.oneoone.stationx.guaranteed.file.FileQueue;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

public class AtomicSubFileQueue extends AbstractFileQueue {
	
	/**
	 * Each entry is a String stem naming the file storage/stem.msg, either read from disk by start
	 * or returned by storeMessageToFile in add; list order is the order shown, moved and drained.
	 */
	protected LinkedList msgs = new LinkedList();
	private String name;
	private String storage;
	/**
	 * Owner whose lastSequence, counters, storage, inputQueue and delivery are used here; its
	 * counters are changed under this queue's lock only.
	 */
	private AtomicFileQueue parent;
	
	/**
	 * Number of stems found by the last start that got past the empty-directory check; add does
	 * not raise it, and stop resets it to 0.
	 */
	private long storagedCount;
	/**
	 * Files deleted by remove since the last stop; the parent's deleteCount rises alongside it.
	 */
	private long deleteCount;
	
	// 0: normal, 1: expired, 2: rejected
	private int subQueueType = 0;
	/**
	 * Paged view of msgs served under the path "msgs"; it keeps its page position between renders.
	 */
	private MsgList msgList = new MsgList();
	
	public AtomicSubFileQueue(String name, String storage, AtomicFileQueue parent) throws QueueException {
		this.name = name;
		// With no storage given, the directory is a child of the parent's storage named after this
		// queue with each '/' turned into '$', so parent storage "/q" and name "in/err" give "/q"
		// + separator + "in$err", one directory level rather than two.
		this.storage = (null == storage || storage.equals("")) ? parent.getStorage()+File.separator+name.replace('/', '$') : storage;
		this.parent = parent;
		// The helper answers a path with the MessageFile view of that file only when the path
		// resolves inside this queue's directory, and returns null otherwise or on any exception.
		addElement(new AbstractResource() {
			final protected static String name="helper";
			public String getResourceName() { return "helper";};
			public String getResourceType() {return "helper";}
			public boolean indexible() { return false; } 
			public ResourceElement getResourceElement(String path) {
				try {
					if(!AtomicSubFileQueue.this.isInStorage(path))
						return null;
					return (new MessageFile(AtomicSubFileQueue.this.getStorage(), path)).getResourceElement(path);
				} catch (Exception e) {
					return null;
				}
			}
		});
	}

	public String getResourceType() {
		return name;
	}

	/**
	 * Both paths are made canonical, so "..", "." and symbolic links are resolved before
	 * comparing; the result is true only when base is a proper ancestor of the target. Example:
	 * storage "/d/q" and path "a/../../x" resolve to "/d/x", whose ancestors "/d" and "/" differ
	 * from base, so false. Path "" or "." resolves to base itself and is also false, because the
	 * walk starts at the parent. getCanonicalFile may throw IOException, which the helper turns
	 * into null.
	 */
	private boolean isInStorage(String path) throws IOException {
		File base = new File(getStorage()).getCanonicalFile();
		File target = new File(base, path).getCanonicalFile();
		for(File f = target.getParentFile(); null != f; f = f.getParentFile()) {
			if(f.equals(base))
				return true;
		}
		return false;
	}


	public int size() {
		return msgs.size();
	}

	public boolean isEmpty() {
		return msgs.isEmpty();
	}
	
	/**
	 * The iterator walks the live list; if add or remove runs meanwhile, LinkedList's iterator
	 * throws ConcurrentModificationException.
	 */
	public Iterator iterator() {
		return msgs.iterator();
	}

	public Object[] toArray() {
		return msgs.toArray();
	}
	
	/**
	 * On an empty queue LinkedList.getFirst and getLast throw NoSuchElementException rather than
	 * returning null.
	 */
	public Object getFirst() {
		return msgs.getFirst();
	}
	
	public Object getLast() {
		return msgs.getLast();
	}

	/**
	 * The sequence is taken from the parent by pre-increment, so with lastSequence 41 this message
	 * gets 42. The increment happens before the file is written, so a failed store leaves that
	 * number used. The stem is appended and inCount raised only after storeMessageToFile returns.
	 * Any exception, including a ClassCastException for a non-IOIStreamMessage, is traced, logged
	 * and rethrown as QueueException.
	 */
	public synchronized void add(Object o) throws QueueException {
		try {
			IOIStreamMessage msg = (IOIStreamMessage)o;
			msg.getMessageKey().setMessageSequence(++parent.lastSequence);

			msg.putMapProperty("information", "__INTIME__", FileQueue.dateFormat.format(new Date(System.currentTimeMillis())));
			String filename = storeMessageToFile(msg);
			msgs.addLast(filename);
			parent.inCount++;
		} catch (Exception e) {
			Tracker.error("ASFQ411E", "AtomicSubFileQueue", "add", "Fail message add to queue", e);
			logger.error("AtomicSubFileQueue - Fail message add to queue", e);
			throw new QueueException(e);
		}
	}

	/**
	 * Names not in the list are ignored silently, so callers may pass arbitrary names. The entry
	 * leaves memory first; a missing file is only traced and counts nothing, while an existing
	 * file is deleted and both delete counters rise.
	 */
	public synchronized void remove(Object o) throws QueueException {
		if(!msgs.remove(o))
			return;
			
		File f = new File(getStorage(), ((String)o)+".msg");
		if(false == f.exists()) {
			Tracker.error("ASFQ511E", "AtomicSubFileQueue", "remove", "'"+(String)o+"' is not exist");
			logger.error("AtomicSubFileQueue - '"+(String)o+"' is not exist");
		} else {
			f.delete();
			deleteCount++;
			parent.deleteCount++;
		}
	}

	
	/**
	 * A null array is a no-op. Each element goes through remove, so unknown names are skipped; an
	 * exception stops the loop partway, and elements already handled stay removed.
	 */
	public synchronized void removeAll(Object[] objs) throws QueueException {
		if(null == objs)
			return;
			
		try {
			for(int i = 0; i < objs.length; i++) {
				remove(objs[i]);
			}
		} catch (Exception e) {
			throw new QueueException(e);
		}
	}
	
	/**
	 * A snapshot array is passed, so remove can shrink msgs while the loop walks the copy; files
	 * and counters follow remove's rules.
	 */
	public synchronized void clear() throws QueueException {
		removeAll(msgs.toArray());
	}
	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public String getStorage() {
		return storage;
	}


	/**
	 * Changing the directory neither moves files nor reloads the list; start must run to read the
	 * new location.
	 */
	public void setStorage(String storage) {
		this.storage = storage;
	}
	
	
	/**
	 * Rebuilds msgs from disk alone, discarding any in-memory entries. An empty or unlistable
	 * directory (listFiles returns null) returns before storagedCount is set, so it keeps its
	 * previous value, which is 0 after stop.
	 */
	public void start() throws QueueException {
		msgs.clear();
		FileQueue.checkStorage(storage);
		File[] files = (new File(getStorage())).listFiles(FileQueue.filter);
		if(null == files || 0 >= files.length)
			return;
			
		// The TreeSet sorts stems in String order and merges duplicates, so two files sharing one
		// stem produce a single entry.
		TreeSet set = new TreeSet(new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((String)o1).compareTo((String)o2);
			}
			public boolean equals(Object obj) {	return this == obj;	}
			});
			
		for(int i = 0; i < files.length; i++) {
			// Every file accepted by FileQueue.filter must have a name of at least 16 characters,
			// or substring throws StringIndexOutOfBoundsException.
			set.add(files[i].getName().substring(0, 16));
		}
		
		for(Iterator it=set.iterator(); it.hasNext();)
			msgs.add(it.next());

		storagedCount = msgs.size();
	}

	
	/**
	 * Only memory and counters are reset; files stay on disk for the next start.
	 */
	public void stop() throws QueueException {
		msgs.clear();
		storagedCount = 0;
		deleteCount = 0;
	}

	
	public void restart() throws QueueException {
		stop();
		start();
	}

	/**
	 * Returns the live list, not a copy; another sub-queue's move methods append stems to it
	 * directly.
	 */
	public LinkedList getMsgs() {
		return msgs;
	}

	/**
	 * Acts only on a type 2 queue and otherwise returns without touching the list. Deleting the
	 * file counts as outbound on the parent's outCount; this queue's deleteCount is unchanged.
	 */
	public synchronized void moveout(Object o) throws QueueException {
		if(getSubQueueType() != 2)
			return;
			
		if(!msgs.remove(o))
			return;
			
		File f = new File(getStorage(), ((String)o)+".msg");
		if(false == f.exists()) {
			Tracker.error("ASFQ611E", "AtomicSubFileQueue", "remove", "'"+(String)o+"' is not exist");
			logger.error("AtomicSubFileQueue - '"+(String)o+"' is not exist");
		} else {
            f.delete();
			parent.outCount++;
		}		
	}


	/**
	 * The stem is rebuilt from the sequence with FileQueue.format, so it matches only entries
	 * whose names that same format produced; otherwise the list lookup fails and nothing happens.
	 * Otherwise this behaves like moveout.
	 */
	public synchronized void confirm(long sequence, boolean confirmed) throws QueueException {
		String fileName =  FileQueue.format.format(sequence);
		if(getSubQueueType() != 2)
			return;
		
		if(!msgs.remove(fileName))
			return;
			
		File f = new File(getStorage(), fileName+".msg");
		if(false == f.exists()) {
			Tracker.error("ASFQ911E", "AtomicSubFileQueue", "remove", "'"+fileName+"' is not exist");
			logger.error("AtomicSubFileQueue - '"+fileName+"' is not exist");
		} else {
            f.delete();
			parent.outCount++;
		}
	}

	/**
	 * Acts only on a type 1 queue; a deleted file raises the parent's expiredCount rather than a
	 * delete counter.
	 */
	public synchronized void expire(Object o) throws QueueException {
		if(getSubQueueType() != 1)
			return;
			
		if(!msgs.remove(o))
			return;
			
		File f = new File(getStorage(), ((String)o)+".msg");
		if(false == f.exists()) {
			Tracker.error("ASF711E", "AtomicSubFileQueue", "remove", "'"+(String)o+"' is not exist");
			logger.error("AtomicSubFileQueue - '"+(String)o+"' is not exist");
		} else {
			f.delete();
			parent.expiredCount++;
		}		
	}
	
	
	public synchronized void move(Object name, Queue target) throws QueueException {
		// The entry leaves this list before its file is checked. If the file is missing, a
		// directory or cannot be moved, the entry is dropped without reaching the target; a file
		// left here is listed again by the next start.
		if(!msgs.remove(name))
			return;

		File sf = new File(getStorage(), name+".msg");
		if(false == sf.exists()) {
			Tracker.error("ASFQ611E", "AtomicSubFileQueue", "move", "'"+name+"' is not exist");
			logger.error("AtomicSubFileQueue - '"+name+"' is not exist");
			return;
		} else if(sf.isDirectory()) {
			Tracker.error("ASFQ612E", "AtomicSubFileQueue", "move", "'"+name+"' is a directory");
			logger.error("AtomicSubFileQueue - '"+name+"' is a directory");
			return;
		}
		
		File tf = new File(target.getStorage(), name+".msg");
		// File.renameTo reports failure by returning false rather than throwing; the file then
		// stays here and the entry is already gone from this list.
		if(!sf.renameTo(tf)) {
			Tracker.error("ASFQ613E", "AtomicSubFileQueue", "move", "'"+name+"' could not be moved");
			logger.error("AtomicSubFileQueue - '"+name+"' could not be moved");
			return;
		}
		// The stem goes to the end of the target's list, after entries already waiting there.
		target.getMsgs().addLast(name);
	}
	
	
	
	/**
	 * Copying c into an array first lets c be this queue's own msgs, which the loop shrinks. The
	 * names are then sorted and deduplicated, so files move in stem order whatever the collection
	 * order. Every name must be a String, or compare throws ClassCastException.
	 */
	public synchronized void moveAll(Collection c, Queue target) throws QueueException {
		Object[] files = c.toArray();
		TreeSet set = new TreeSet(new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((String)o1).compareTo((String)o2);
			}
			public boolean equals(Object obj) {	return this == obj;	}
			});
			
		for(int i = 0; i < files.length; i++) {
			set.add(files[i]);
		}

		
		for(Iterator it=set.iterator(); it.hasNext();) {
			String name = (String)it.next();
			
			// Names not currently in this list are skipped. A listed name leaves memory before its
			// file is checked, so a missing file or a failed rename drops it here, and a file left
			// behind is listed again by the next start.
			if(!msgs.remove(name))
				continue;
			
			File sf = new File(getStorage(), name+".msg");
			if(false == sf.exists()) {
				Tracker.error("ASFQ621E", "AtomicSubFileQueue", "moveAll", "'"+name+"' is not exist");
				logger.error("AtomicSubFileQueue - '"+name+"' is not exist");
				continue;
			}
			
			File tf = new File(target.getStorage(), name+".msg");
			if(!sf.renameTo(tf)) {
				Tracker.error("ASFQ622E", "AtomicSubFileQueue", "moveAll", "'"+name+"' could not be moved");
				logger.error("AtomicSubFileQueue - '"+name+"' could not be moved");
				continue;
			}
			target.getMsgs().addLast(name);
		}
	}
	
	
	
	/**
	 * Drains from the front, so the target receives stems in this queue's order. Every pass
	 * removes one entry, including the failure paths, so the loop always ends once the list is
	 * empty.
	 */
	public synchronized void moveAll(Queue target) throws QueueException {
		for(;!msgs.isEmpty();) {
			String name = (String)msgs.removeFirst();
			File sf = new File(getStorage(), name+".msg");
			if(false == sf.exists()) {
				Tracker.error("ASFQ631E", "AtomicSubFileQueue", "moveAll", "'"+name+"' is not exist");
				logger.error("AtomicSubFileQueue - '"+name+"' is not exist");
				continue;
			}
			
			File tf = new File(target.getStorage(), name+".msg");
			if(!sf.renameTo(tf)) {
				Tracker.error("ASFQ632E", "AtomicSubFileQueue", "moveAll", "'"+name+"' could not be moved");
				logger.error("AtomicSubFileQueue - '"+name+"' could not be moved");
				continue;
			}
			target.getMsgs().addLast(name);
		}
	}
	
	
	public int getSubQueueType() {
		return this.subQueueType;
	}
	/**
	 * The type decides which of expire (1) or moveout and confirm (2) act, and which page and
	 * submit handling MsgList uses; values other than 0, 1 and 2 make MsgList render null.
	 */
	public void setSubQueueType(int type) {
		this.subQueueType = type;
	}
	
	public long getStoragedCount() {
		return storagedCount;
	}

	public void setStoragedCount(long count) {
		this.storagedCount = count;
	}
	
	public long getDeleteCount() {
		return deleteCount;
	}
	public void setDeleteCount(long count) {
		this.deleteCount = count;
	}
		
	/**
	 * The path must begin with this resource's id. An empty remainder, or "/" followed by a
	 * command path, a property path or "msgs", resolves to this resource; otherwise each child is
	 * asked with the remainder minus its slash, and the first non-null answer wins. Example: id
	 * "q1" and path "q10/x" pass startsWith but leave "0/x" with no slash, so the result is null
	 * and a resource with a longer id is not matched here.
	 */
	public Resource getResource(String path) {
		String mpath = getResourceId();
		if(false == path.startsWith(mpath))
			return null;
				
		String tail = path.substring(mpath.length());
		if(tail.length() == 0)
			return this;

		if(!tail.startsWith("/"))
			return null;

		tail = tail.substring(1);
		
		for(Enumeration cmdenum=getElements(ResourceElement.ELEMENT_COMMAND); null != cmdenum && cmdenum.hasMoreElements();) {
			ResourceCommand child = (ResourceCommand) cmdenum.nextElement();
			if(0==tail.compareTo(child.getPath()))
				return this;
		}
		
		for(Enumeration propenum=getElements(ResourceElement.ELEMENT_PROPERTY); null != propenum && propenum.hasMoreElements();) {
			ResourceProperty child = (ResourceProperty) propenum.nextElement();
			if(0==tail.compareTo(child.getPath()))
				return this;
		}
		
		if(0==tail.compareTo(msgList.getPath()))
			return this;
		
		Enumeration enumeration = getChildren();
		if(null == enumeration)
			return null;
			
		while (enumeration.hasMoreElements()) {
			Resource child = (Resource) enumeration.nextElement();
			
			Resource ret = (Resource)null;
			if(null != (ret = child.getResource(tail)))
				return ret;
		}
		
		return null;
	}

	/**
	 * Routes paths as getResource does but returns the matched element itself: the command or
	 * property object, msgList for "msgs", or this for the bare id.
	 */
	public ResourceElement getResourceElement(String path) {
		String mpath = getResourceId();
		if(false == path.startsWith(mpath))
			return null;
				
		String tail = path.substring(mpath.length());
		if(tail.length() == 0)
			return this;

		if(!tail.startsWith("/")) {
			return null;
		} 

		tail = tail.substring(1);
		
		for(Enumeration cmdenum=getElements(ResourceElement.ELEMENT_COMMAND); null != cmdenum && cmdenum.hasMoreElements();) {
			ResourceCommand child = (ResourceCommand) cmdenum.nextElement();
			if(0==tail.compareTo(child.getPath()))
				return child;
		}
		
		for(Enumeration propenum=getElements(ResourceElement.ELEMENT_PROPERTY); null != propenum && propenum.hasMoreElements();) {
			ResourceProperty child = (ResourceProperty) propenum.nextElement();
			if(0==tail.compareTo(child.getPath()))
				return child;
		}
		
		if(0==tail.compareTo(msgList.getPath()))
			return msgList;
			
		Enumeration enumeration = getChildren();
		if(null == enumeration)
			return null;
			
		while (enumeration.hasMoreElements()) {
			Resource child = (Resource) enumeration.nextElement();
			
			ResourceElement ret = (ResourceElement)null;
			if(null != (ret = child.getResourceElement(tail)))
				return ret;
		}
		
		return null;
	}
	
	
    /**
     * The id becomes pathPrefix + "/" + resource id. msgList is embedded only when msgList.size()
     * > 0, which counts children of this resource, not messages. Up to ten stems from the head of
     * msgs are then listed as message resources, so 3 stems give 3 entries and 25 give the first
     * 10.
     */
    public String getXMLString(boolean includeSub, String pathPrefix) {
        String newPath = pathPrefix + "/" + getResourceId();
        if(!includeSub) {
            return "<Resource id=\"" + newPath + "\" name=\"" + getResourceName() + "\" rctype=\""
                    + getResourceType() + "\"/>";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("<Resource id=\"" + newPath + "\" name=\"" + getResourceName() + "\" rctype=\""
                + getResourceType() + "\">");
        buffer.append("<Ancestry>");
        getAncestersString(buffer, "");
        buffer.append("</Ancestry>");
        Enumeration enumcmd = getElements(ResourceElement.ELEMENT_COMMAND);
        if(enumcmd != null)
            while(enumcmd.hasMoreElements())
                buffer.append(((ResourceCommand)enumcmd.nextElement()).getXMLString(true));

        Enumeration enuminfo = getElements(ResourceElement.ELEMENT_INFORMATION);
        if(enuminfo != null)
            while(enuminfo.hasMoreElements())
                buffer.append(((ResourceInfo)enuminfo.nextElement()).getXMLString(true));

        Enumeration enumprop = getElements(ResourceElement.ELEMENT_PROPERTY);
        if(enumprop != null)
            while(enumprop.hasMoreElements())
                buffer.append(((ResourceProperty)enumprop.nextElement()).getXMLString(true));
        
        if(msgList != null && msgList.size() > 0)
        	buffer.append(msgList.getXMLString(true));
        	
        if(msgs != null) {
        	List top10 = msgs.subList(0, Math.min(msgs.size(), 10));
        	for(int i=0; i < top10.size(); i++)
        		buffer.append("<Resource id=\""+top10.get(i)+"\" name=\""+top10.get(i)+"\" rctype=\"message\"/>");
        }
              
        buffer.append("</Resource>");
        return buffer.toString();
    }
    
	
    /**
     * The id is the bare resource id. Unlike the prefixed overload, msgList is embedded when msgs
     * is non-empty, and stems are not listed separately.
     */
    public String getXMLString(boolean includeSub) {
        if(!includeSub) {
            return "<Resource id=\"" + getResourceId() + "\" name=\"" + getResourceName() + "\" rctype=\""
                    + getResourceType() + "\"/>";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("<Resource id=\"" + getResourceId() + "\" name=\"" + getResourceName() + "\" rctype=\""
                + getResourceType() + "\">");
        buffer.append("<Ancestry>");
        getAncestersString(buffer, "");
        buffer.append("</Ancestry>");
        Enumeration enumcmd = getElements(ResourceElement.ELEMENT_COMMAND);
        if(enumcmd != null)
            while(enumcmd.hasMoreElements())
                buffer.append(((ResourceCommand)enumcmd.nextElement()).getXMLString(true));

        Enumeration enuminfo = getElements(ResourceElement.ELEMENT_INFORMATION);
        if(enuminfo != null)
            while(enuminfo.hasMoreElements())
                buffer.append(((ResourceInfo)enuminfo.nextElement()).getXMLString(true));

        Enumeration enumprop = getElements(ResourceElement.ELEMENT_PROPERTY);
        if(enumprop != null)
            while(enumprop.hasMoreElements())
                buffer.append(((ResourceProperty)enumprop.nextElement()).getXMLString(true));
        
        if(null != msgList && 0 < msgs.size())
        		buffer.append(msgList.getXMLString(true));
        		
        buffer.append("</Resource>");
        return buffer.toString();
    }
	
	
	
	/**
	 * goTo, start and action hold the raw text of one pending navigation; nStart, nGoTo and
	 * nAction hold the applied page state that persists between renders.
	 */
	class MsgList extends ResourceBrick {
		String goTo;
		String start;
		String action;
		
		int nGoTo = 0;
		int nStart = 0;
		String nAction = "";
		
		/**
		 * The pending strings are copied in and then cleared, so each navigation applies once.
		 * nAction is always taken, but a non-numeric or null start also skips the goTo parse and
		 * leaves both earlier numbers in place.
		 */
		public List getTop10() {
			try {
				nAction = action;
				nStart = Integer.parseInt(start);
				nGoTo = Integer.parseInt(goTo);
			} catch (Exception e) {}
			
			action = null;
			start = null;
			goTo = null;
			
			if(null != nAction) { 
				if (nAction.equals("top")) {
					nStart = 0;
				} else if (nAction.equals("prev")) {
					nStart = Math.max(0, nStart-10);
				} else if (nAction.equals("next")) {
					// With 25 messages and nStart 10, "next" gives min(15, 20) = 15 and shows
					// entries 15 to 24; "next" from 20 also gives 15, "end" gives 15, and "prev"
					// from 5 gives 0. With 4 messages "next" gives max(0, -6) = 0.
					nStart = Math.max(0, Math.min(msgs.size()-10, nStart+10));
				} else if (nAction.equals("end")) {
					nStart = Math.max(msgs.size()-10, 0);
				} else if (nAction.equals("goto")) {
					nStart = nGoTo;
				}
			}
			
			if(msgs != null && msgs.size() > 0) {
				try {
					// A "goto" outside 0..size, or a nStart left beyond the end after the list
					// shrank, makes subList throw, and the page is null; nStart equal to size
					// gives an empty page.
					return msgs.subList(nStart, Math.min(msgs.size(), nStart+10));
				} catch (Exception e) {
					return null;
				}
			} else 
				return null;
		}
		/**
		 * Indexes the children of the enclosing resource, not messages.
		 */
		public ResourceElement get(int idx) {
			return (null == AtomicSubFileQueue.this.children) ? null : (ResourceElement) AtomicSubFileQueue.this.children.get(idx);
		}
		
		/**
		 * Counts children of the enclosing resource, so it can be 0 while messages exist.
		 */
		public int size() {
			return (null == AtomicSubFileQueue.this.children) ? 0 : AtomicSubFileQueue.this.children.size();
		}
		
		public void onSubmit() {		
		}
		
		/**
		 * By HTML form rules, image inputs named "retry" and "delete" are sent as
		 * "retry.x"/"retry.y" and "delete.x"/"delete.y", so a prefix match picks the action, and
		 * every other parameter name is taken as a selected stem. If both prefixes occur, the
		 * later key in the enumeration decides.
		 */
		public void onSubmit(HttpRequest req) {
			try {
				int action = 0;
				
				TreeSet set = new TreeSet(new Comparator() {
					public int compare(Object o1, Object o2) {
						return ((String)o1).compareTo((String)o2);
					}
					public boolean equals(Object obj) {	return this == obj;	}
					});

				for(Enumeration enumeration=req.getParameterKeys(); enumeration.hasMoreElements();) {
					String id = (String)enumeration.nextElement();
					if(id.startsWith("retry.")) {
						action = 1;
						continue;
					} else if(id.startsWith("delete.")) {
						action = 2;
						continue;
					} else if(id.startsWith("retry.") || id.startsWith("delete.")) {
						continue;
					}

					// Names that are not stems, such as other form fields, do no harm, because
					// removeAll and moveAll skip names absent from msgs.
					set.add(id);
				}
			
				// Type 0 deletes the selected stems whatever the action, since its delete image
				// submits the form by script and sends no "delete." key. Type 1 leaves submissions
				// without effect, and type 2 needs one of its buttons.
				if(getSubQueueType() == 0) {
					removeAll(set.toArray());
				} else if(getSubQueueType() == 1) {
				} else if(getSubQueueType() == 2) {
					if(action != 0) {
						if(action == 1) {
							// Retry renames the selected files into the parent's inputQueue
							// directory, appends their stems there, and then asks the parent to
							// deliver.
							moveAll(set, AtomicSubFileQueue.this.parent.inputQueue);
							AtomicSubFileQueue.this.parent.delivery(); 
						} else if(action == 2) {
							removeAll(set.toArray());
						}
					}
				}
				
			} catch (Exception e) {
				// Any failure, including a QueueException from the queue methods, surfaces as
				// ResourceException.
				throw new ResourceException(e);
			}
		}

		public String getPath() {return "msgs";}
		public String getType() {return "messages";}
		public String getName() {return "Msg List";}
		public String getFormName() {return "mlform";}
		public String getFormMethod() {return "post";}
		public String getFormAction() {return "";}

		/**
		 * Type 2 renders navigation, the page of stems with checkboxes, and retry and delete image
		 * buttons inside the mlist form, so their coordinates are posted. Types 0 and 1 render the
		 * same list with a delete image outside the form. Any other type returns null.
		 */
		public String getXMLString(boolean includeSub) {
			// getTop10 applies and clears any pending navigation, so the buttons below carry the
			// start of the page they are shown with.
			List top10 = getTop10();
			if(getSubQueueType() == 2) {
				StringBuffer buffer = new StringBuffer(4096);
				buffer.append("<Brick name=\"\" type=\""+getType()+"\" path=\"\">");
				buffer.append("<table width=\"640\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" align=\"center\">");
				buffer.append("<tr height=\"10\" bgcolor=\"#021F4F\">");
				buffer.append("<td>");
				buffer.append("<table border=\"0\" valign=\"bottom\" align=\"center\" width=\"400\">");				
				buffer.append("<tr class=\"msglistButtons\">");
				buffer.append("<form name=\"maction\" method=\"post\" action=\""+getPath()+"\">");
				buffer.append("<input type=\"hidden\" name=\"start\" value=\"\"/>");
				buffer.append("<input type=\"hidden\" name=\"action\" value=\"\"/>");
				// Each navigation cell posts the current nStart together with one of the action
				// words that getTop10 handles.
				buffer.append("<td width=\"35\" onClick=\"start.value="+nStart+"; action.value='top'; maction.submit();\"><a href=\"\">&lt;&lt;</a></td>");
				buffer.append("<td width=\"35\" onClick=\"start.value="+nStart+"; action.value='prev'; maction.submit();\"><a href=\"\">&lt;</a></td>");
				buffer.append("<td class=\"msglistCombo\" width=\"261\">");
				buffer.append("<input type=\"text\" name=\"goto\" size=\"30\" maxlength=\"30\"/>");
				buffer.append("</td>");
				buffer.append("<td class=\"msglistGo\" onClick=\"start.value="+nStart+"; action.value='goto'; maction.submit();\" width=\"93\"><a href=\"\">Go</a></td>");
				buffer.append("<td width=\"35\" onClick=\"start.value="+nStart+"; action.value='next'; maction.submit();\"><a href=\"\">"+"&gt;"+"</a></td>");
				buffer.append("<td width=\"35\" onClick=\"start.value="+nStart+"; action.value='end'; maction.submit();\">"+"<a href=\"\">"+"&gt;&gt;"+"</a></td>");
				buffer.append("</form>");
				buffer.append("</tr>");
				buffer.append("</table>");
				buffer.append("</td>");
				buffer.append("</tr>");
				buffer.append("<tr height=\"20\">");
				buffer.append("<td>");
				buffer.append("</td>");
				buffer.append("</tr>");
				buffer.append("<tr>");
				buffer.append("<td>");
				buffer.append("<form name=\"mlist\" method=\"post\" action=\""+getPath()+"\">");
				buffer.append("<table width=\"640\" border=\"0\" align=\"left\">");
				
				if(top10 != null) {
					for(int i=0; i < top10.size(); i++) {
						buffer.append("<tr>");
						buffer.append("<td width=\"20\" align=\"right\"><img src=\"/admin/images/message.gif\" width=\"16\" height=\"16\"/></td>");
						// Row numbers are zero-based positions in msgs, nStart + i, so the third
						// row of the page starting at 10 shows "12.".
						buffer.append("<td class=\"msgseq\" width=\"25\" align=\"center\">"+(new Integer(nStart+i))+"."+"</td>");
						buffer.append("<td class=\"msglist\" align=\"left\"><a href=\""+top10.get(i)+"/\">"+top10.get(i)+"</a></td>");
						buffer.append("<td width=\"25\" class=\"msglist\" align=\"left\">");
						// The checkbox is named by the stem itself, which is how onSubmit learns
						// which messages are selected.
						buffer.append("<input type=\"checkbox\" name=\""+top10.get(i)+"\"/>");
						buffer.append("</td>");
						buffer.append("</tr>");
						buffer.append("<tr align=\"center\" valign=\"top\">");
						buffer.append("<td colspan=\"5\" height=\"2\" background=\"/admin/images/bar2.gif\"></td>");
						buffer.append("</tr>");
					}
					
					// The retry and delete buttons appear only when a page exists, so an empty or
					// out-of-range page offers no actions.
					buffer.append("<tr align=\"right\">");
					buffer.append("<td colspan=\"4\">");
					buffer.append("<input type=\"image\" name=\"retry\" src=\"/admin/images/retry_btn.gif\" width=\"80\" height=\"23\"/>");
					buffer.append("<input type=\"image\" name=\"delete\" src=\"/admin/images/delete_btn.gif\" width=\"80\"  height=\"23\"/>");
					buffer.append("</td>");
					buffer.append("</tr>");
				}
				
				buffer.append("</table>");
				buffer.append("</form>");
				buffer.append("</td>");
				buffer.append("</tr>");
				buffer.append("</table>");
				buffer.append("</Brick>");
				return buffer.toString();
			} else if(getSubQueueType() == 0 || getSubQueueType() == 1) {
				StringBuffer buffer = new StringBuffer(4096);
				buffer.append("<Brick name=\"\" type=\""+getType()+"\" path=\"\">");
				buffer.append("<table width=\"640\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" align=\"center\">");
				buffer.append("<tr height=\"10\" bgcolor=\"#021F4F\">");
				buffer.append("<td>");
				buffer.append("<table border=\"0\" valign=\"bottom\" align=\"center\" width=\"400\">");
				buffer.append("<tr class=\"msglistButtons\">");
				buffer.append("<form name=\"maction\" method=\"post\" action=\""+getPath()+"\">");
				buffer.append("<input type=\"hidden\" name=\"start\" value=\"\"/>");
				buffer.append("<input type=\"hidden\" name=\"action\" value=\"\"/>");
				buffer.append("<td width=\"35\" onClick=\"start.value="+nStart+"; action.value='top'; maction.submit();\"><a href=\"\">&lt;&lt;</a></td>");
				buffer.append("<td width=\"35\" onClick=\"start.value="+nStart+"; action.value='prev'; maction.submit();\"><a href=\"\">&lt;</a></td>");
				buffer.append("<td class=\"msglistCombo\" width=\"261\">");
				buffer.append("<input type=\"text\" name=\"goto\" size=\"30\" maxlength=\"30\"/>");
				buffer.append("</td>");
				buffer.append("<td class=\"msglistGo\" onClick=\"start.value="+nStart+"; action.value='goto'; maction.submit();\" width=\"93\"><a href=\"\">Go</a></td>");
				buffer.append("<td width=\"35\" onClick=\"start.value="+nStart+"; action.value='next'; maction.submit();\"><a href=\"\">"+"&gt;"+"</a></td>");
				buffer.append("<td width=\"35\" onClick=\"start.value="+nStart+"; action.value='end'; maction.submit();\">"+"<a href=\"\">"+"&gt;&gt;"+"</a></td>");
				buffer.append("</form>");
				buffer.append("</tr>");
				buffer.append("</table>");
				buffer.append("</td>");
				buffer.append("</tr>");
				buffer.append("<tr height=\"20\">");
				buffer.append("<td>");
				buffer.append("</td>");
				buffer.append("</tr>");
				buffer.append("<tr>");
				buffer.append("<td>");
				buffer.append("<form name=\"mlist\" method=\"post\" action=\""+getPath()+"\">");
				buffer.append("<table width=\"640\" border=\"0\" align=\"left\">");
				
				if(top10 != null) {
					for(int i=0; i < top10.size(); i++) {
						buffer.append("<tr>");
						buffer.append("<td width=\"20\" align=\"right\"><img src=\"/admin/images/message.gif\" width=\"16\" height=\"16\"/></td>");
						buffer.append("<td class=\"msgseq\" width=\"25\" align=\"center\">"+(new Integer(nStart+i))+"."+"</td>");
						buffer.append("<td class=\"msglist\" align=\"left\"><a href=\""+top10.get(i)+"/\">"+top10.get(i)+"</a></td>");
						buffer.append("<td width=\"25\" class=\"msglist\" align=\"left\">");
						buffer.append("<input type=\"checkbox\" name=\""+top10.get(i)+"\"/>");
						buffer.append("</td>");
						buffer.append("</tr>");
						buffer.append("<tr align=\"center\" valign=\"top\">");
						buffer.append("<td colspan=\"5\" height=\"2\" background=\"/admin/images/bar2.gif\"></td>");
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
				// The image sits outside the mlist form and submits it by script, so only the
				// checked stem names arrive, and onSubmit handles them by queue type.
				buffer.append("<img src=\"/admin/images/delete_btn.gif\" name=\"delete\" width=\"80\" onClick=\"mlist.submit();\" height=\"23\"/>");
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
				
			return null;
		}
	}
}
