/*
 * Exposes a message-queue manager as a browsable resource in the framework's resource tree. Each
 * queue from the subclass-supplied getQueueArray is wrapped, through the adapter factory
 * registered in the static block, as a child resource parented to this manager. getResourceElement
 * resolves request paths against commands, properties, the queue list brick, children and those
 * queue adapters, in that order. getXMLString renders the manager, and the inner MessageQueueList
 * brick renders an HTML table of the queues sorted by queue id.
 */
package com.quavotia.oneoone.stationx.queue.impl;

import com.quavotia.oneoone.framework.Framework;
import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceBrick;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.service.http.HttpRequest;
import com.quavotia.oneoone.stationx.IOIMessageBroker;
import com.quavotia.oneoone.stationx.queue.model.MsgQueue;
import com.quavotia.oneoone.stationx.queue.model.MsgQueueManager;
import com.quavotia.util.XMLEncoder;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Vector;

public abstract class AbstractMsgQueueManager extends AbstractResource implements
		MsgQueueManager {
	/**
	 * Identifier given at construction; it also serves as the resource name.
	 */
	private String id;
	
	public String getResourceName() {
		return id;
	}
	
	AbstractMsgQueueManager(String id) {
		this.id = id;
	}
	
	public String getResourceType() {
		return "queuemanager";
	}
	
	/**
	 * Subclasses supply the current queues; each element must be a MsgQueue, because the adapter
	 * factory, the list brick and its sorter all cast to that type.
	 */
	protected abstract Object[] getQueueArray();
	
	/**
	 * Builds a fresh set of adapters on every call from the current queue array, so no adapter is
	 * kept between calls; elements the adapter manager cannot adapt are dropped, and the rest get
	 * this manager as parent.
	 */
	protected Enumeration getAdditionResource() {
        Object[] list = getQueueArray();
        Vector v = new Vector();

        for(int i = 0; i < list.length; ++i) {
            Resource adapter = (Resource)Framework.getAdapterManager().getAdapter(list[i], Resource.class);
            if(adapter != null) {
                adapter.setParent(this);
                v.add(adapter);
            }
        }

        return v.elements();
    }

	/**
	 * Counts the raw queue array entries without adapting them.
	 */
	protected int getAdditionResourceSize() {
		return getQueueArray().length;
	}
	
	 public boolean indexible() {
		 return false;
	 }

	static {
		// Runs once when the class loads, before any instance exists, so that getAdapter(queue,
		// Resource.class) in getAdditionResource can turn a MsgQueue into a
		// MsgQueueResourceAdapter.
		Framework.getAdapterManager().registerAdapters(
                new MsgQueueAdapterFactory(), MsgQueue.class);
	}
	
	/**
	 * Single brick instance, reached through the path segment "processes".
	 */
	private MessageQueueList mqList = new MessageQueueList();
	
	/**
	 * Checks that path starts with this resource's id and resolves the rest. For example, with id
	 * "/st/qm", "/st/qm" returns this, "/st/qm/processes" returns the list brick, and "/st/qmx"
	 * returns null because the tail "x" does not begin with "/". The first exact match wins, so a
	 * command or property whose path equals "processes" or a queue id hides the later candidates.
	 */
	public ResourceElement getResourceElement(String path) {
      
        String ppath = getResourceId();

        if (!path.startsWith(ppath)) {
            return null;
        }

        String tail = path.substring(ppath.length());

        if (tail.length() == 0) {
            return this;
        }
        if (!tail.startsWith("/")) {
            return null;
        }
        //skip "/"
        tail = tail.substring(1);

        // element kind 1: commands
        Enumeration cmdenum = getElements(ResourceElement.ELEMENT_COMMAND);
        if(cmdenum != null) {
        	while(cmdenum.hasMoreElements()) {
        		ResourceCommand child = (ResourceCommand)cmdenum.nextElement();
        		if (0 == tail.compareTo(child.getPath())) {
        			return child;
        		} 
        	}
        }
        
        // element kind 4: properties
        Enumeration propenum = getElements(ResourceElement.ELEMENT_PROPERTY);
        if(propenum != null) {
        	while(propenum.hasMoreElements()) {
        		ResourceProperty child =(ResourceProperty)propenum.nextElement();
        		if (0 == tail.compareTo(child.getPath())) {
        			return child;
        		}
        	}
        }
      
        // The list brick is checked before the children and the queues, so no queue or child can
        // take the "processes" segment.
        if(0 == tail.compareTo(mqList.getPath())) {
		return mqList;
	}
        
        // Children receive the tail without its leading slash and match it themselves, possibly
        // descending further.
        Enumeration enumeration = getChildren();
        
        if(enumeration == null) {
            return null;
        }
       
        while(enumeration.hasMoreElements()) {
            Resource child = (Resource)enumeration.nextElement();
            ResourceElement ret = null;
            if(null != (ret = child.getResourceElement(tail))) {
                return ret;
            }
        }
        
        // Queues are matched last, by exact queue id, which is also the adapter's getResourceId.
        Enumeration msgQueues = getAdditionResource();
        while(msgQueues.hasMoreElements()) {
            MsgQueueResourceAdapter adapter = (MsgQueueResourceAdapter)msgQueues.nextElement();
          if (null!=adapter&&0 == tail.compareTo(adapter.queue.getQueueId())) {
                    adapter.setParent(this);
                    return adapter;
               }
           }
        return null;
    }
	
	/**
	 * Without includeSub, emits one self-closing Resource tag. With it, nests the ancestry, then
	 * commands, information and properties, and finally the queue list only when at least one
	 * queue exists, so an empty manager shows no table.
	 */
	public String getXMLString(boolean includeSub) {
		if (!includeSub) {
			return "<Resource id=\"" + getResourceId() + "\" name=\""
					+ getResourceName() + "\" rctype=\"" + getResourceType()
					+ "\"/>";
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("<Resource id=\"" + getResourceId() + "\" name=\""
				+ getResourceName() + "\" rctype=\"" + getResourceType()
				+ "\">");
		buffer.append("<Ancestry>");
		getAncestersString(buffer, "");
		buffer.append("</Ancestry>");
		
		Enumeration enumcmd = getElements(ResourceElement.ELEMENT_COMMAND);
		if(enumcmd != null) {
			while(enumcmd.hasMoreElements()) {
				buffer.append(((ResourceCommand)enumcmd.nextElement()).
						getXMLString(true));
				
			}
		}
		
		Enumeration enuminfo = getElements(ResourceElement.ELEMENT_INFORMATION);
		if(enuminfo != null) {
			while(enuminfo.hasMoreElements()) {
				buffer.append(((ResourceInfo)enuminfo.nextElement()).
						getXMLString(true));
				
			}
		}
		
		Enumeration enumprop = getElements(ResourceElement.ELEMENT_PROPERTY);
		if(enumprop != null) {
			while(enumprop.hasMoreElements()) {
				buffer.append(((ResourceProperty)enumprop.nextElement()).
						getXMLString(true));
				
			}
		}

		if(mqList != null && getQueueArray().length > 0) {
			buffer.append(mqList.getXMLString(true));
		}
		
		buffer.append("</Resource>");
		return buffer.toString();
	}
	
	/**
	 * Brick whose visible content comes entirely from getXMLString; size reports zero entries and
	 * get returns null for any index.
	 */
	class MessageQueueList extends ResourceBrick {

		public int size() {
			 return 0 ;
		 }
		 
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
			 return "Highway101 Message Queue List";
		 }
		 
		 public String getPath() {
			 return "processes";
		 }
		 
		 public String getType() {
			 return "station";
		 }
		 
		 public void onSubmit(HttpRequest req) {
			 
		 }
		 
		 public void onSubmit() {
			 
		 }
		 
		 /**
		  * Emits one table row per queue, ordered by queue id, with the attribute-encoded queue
		  * name linked to the relative path made of the queue id and a slash.
		  */
		 public String getXMLString (boolean includeSub) {
			 StringBuffer buffer = new StringBuffer();
			 buffer.append("<Brick name=\"" +  getPath() + "\" type=\"" + 
					 getType() +  "\" path=\"" + getPath() + "\">");
			 
			 buffer.append("<table width=\"640\" cellspacing=\"1\" border=\"0\" align=\"center\">");
			
				buffer.append("<tr>");
				buffer.append("<td colspan=\"7\" height=\"28\" valign=\"top\"><img src=\"/admin/images/title_details.gif\" width=\"132\" height=\"22\"/></td>");
				buffer.append("</tr>");
			 
			 buffer.append("<tr align=\"center\">");
			 buffer.append("<td class=\"plistheader\">Message queue</td>");
			 buffer.append("<td class=\"plistheader\">Destinations</td>");
			 buffer.append("<td class=\"plistheader\">Consumers</td>");
			 buffer.append("<td class=\"plistheader\">Queuing count</td>");
			 buffer.append("<td class=\"plistheader\">Processed count</td>");
			 buffer.append("</tr>");
			 Object[] queues = getSortedQueueArray();
			 for(int i = 0 ; i < queues.length ; ++i) {
				 MsgQueue queue = (MsgQueue)queues[i];
				 String destinations = "";
				 Object[] objs = queue.getDestinations();
				 for(int j = 0 ; j < objs.length ; ++j) {
					 String destination = objs[j].toString();
					 // Keeps only the text before the last "@", so "orders@st1" becomes "orders";
					 // a string with no "@" (lastIndexOf gives -1) or with its only "@" at index 0
					 // is left unchanged.
					 if (0 < destination.lastIndexOf("@")) {
						 destination = destination.substring(0,destination.lastIndexOf("@"));
					 }
					 // Each name is attribute-encoded and followed by ", ", the last one included.
					 destinations += XMLEncoder.encodeAttr(destination) + ", ";
				 }
				 String consumers = "";
				 objs = queue.getMsgConsumers();
				 // Consumers are trimmed at the last "@" and joined exactly like destinations.
				 for(int j = 0 ; j < objs.length ; ++j) {
					 String consumer = objs[j].toString();
					 if (0 < consumer.lastIndexOf("@")) {
						 consumer = consumer.substring(0,consumer.lastIndexOf("@"));
					 }
					 consumers += XMLEncoder.encodeAttr(consumer) + ", ";
				 }
				 buffer.append("<tr align=\"center\" valign=\"middle\" onmouseover=\"this.style.backgroundColor='#021F4F'\" onmouseout=\"this.style.backgroundColor=''\">");
				 buffer.append("<td class=\"plist2\" width=\"40\" ><a href=\"" + queue.getQueueId() + "/\">" + XMLEncoder.encodeAttr(queue.getQueueName()) + "</a></td>");
				 buffer.append("<td class=\"plist2\" width=\"40\" >" + destinations + "</td>");
				 buffer.append("<td class=\"plist2\" width=\"40\" >" + consumers + "</td>");
				 // The queuing count is the queue's current size; the processed count is its
				 // running total.
				 buffer.append("<td class=\"plist2\">" + queue.size() + "</td>");
				 buffer.append("<td class=\"plist2\">" + queue.getProcessedCount() + "</td>");
					buffer.append("</tr>");
				buffer.append("<tr align=\"center\" valign=\"top\">");
				buffer.append("<td colspan=\"8\" height=\"2\" background=\"/admin/images/bar2.gif\"></td>");
				buffer.append("</tr>");
			 }
			 buffer.append("</table>");

			 buffer.append("</Brick>");
			 return buffer.toString();
		 }
		 
		/**
		 * Sorts the queues by queue id through a TreeSet; because the comparator treats equal ids
		 * as the same element, queues that share an id collapse into one row.
		 */
		private Object[] getSortedQueueArray() {
			 Object[] queues = getQueueArray();
			 TreeSet set = new TreeSet(new Comparator() {
				
				@Override
				public int compare(Object o1, Object o2) {
					return ((MsgQueue)o1).getQueueId().compareTo(((MsgQueue)o2).getQueueId());
				}
				
				@Override
				public boolean equals(Object obj) {
					return (this==obj);
				}
			});
			 for(int i = 0 ; i < queues.length ; ++i) {
				 set.add(queues[i]);
			 }
			 queues = set.toArray();
			 return queues;
		}
	}

	public IOIMessageBroker getMessageBroker() {
		return messageBroker;
	}

	public void setMessageBroker(IOIMessageBroker messageBroker) {
		this.messageBroker = messageBroker;
	}

	/**
	 * Null until setMessageBroker is called.
	 */
	private IOIMessageBroker messageBroker;

}
