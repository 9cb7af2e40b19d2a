/*
 * Gathers child group services into one guaranteed-message service, built from XML by load and
 * then driven by start and stop. Queue lookup asks each child in turn and returns the first hit.
 * Channel lookup merges every child's channels into one sorted set without duplicates. The shared
 * status decides whether the lookups run: once it is stopped they return nothing.
 */
package com.quavotia.oneoone.stationx.guaranteed;

import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.service.Service;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.TreeSet;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GuaranteedMessageServiceGroupSupport extends AbstractGuaranteedMessageService {
	protected static final Logger logger = LogManager.getLogger(GuaranteedMessageServiceGroupSupport.class);

	public Queue getQueue(String queueName) throws QueueException {
		// A stopped service returns null at once without asking any child, and any exception
		// thrown inside the lookup also ends it with null.
		if (getStatus() == Service.STATUS_STOPPED) return null;
		try {
			Enumeration children=getChildren();
			if(null!=children){
				while(children.hasMoreElements()){
					GroupService group=(GroupService)children.nextElement();
					if(null!=group){
						Queue q=group.getQueue(queueName);
						// Children are asked in enumeration order, so when two groups hold the
						// same queue name, the earlier child's queue is the one returned.
						if(null!=q)return q;
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	public Object[] getChannels(String tunerName, boolean isMulticast) throws QueueException {
		// The comparator casts both sides to String, so every channel a child returns must be a
		// String. Equal names collapse into one entry, and the result comes out in ascending
		// order, e.g. "b", "a", "b" gives ["a", "b"].
		TreeSet channels=new TreeSet(new Comparator(){
			public int compare(Object o1, Object o2) {
				return ((String)o1).compareTo((String)o2);
			}
			public boolean equals(Object obj) {
				return this == obj;
			}
		});
		
		// A stopped service yields an empty array rather than null, so callers can loop over the
		// result without a null check.
		if (getStatus() == Service.STATUS_STOPPED) return channels.toArray();		

		Enumeration groups=getChildren();
		if(null!=groups){
			while(groups.hasMoreElements()){
				GroupService group=(GroupService)groups.nextElement();
				if(null!=group){
					Object[] objs=group.getChannels(tunerName,isMulticast);
					for (int i = 0; i < objs.length; i++) {
						channels.add(objs[i]);
					}
				}
			}
		}
		return channels.toArray();
	}
	
	public void start() throws ServiceException {
		if (getStatus() == Service.STATUS_STARTED)return;
		setStartTime(System.currentTimeMillis());
		try{
			Enumeration children=getChildren();
			if(null!=children){
				while(children.hasMoreElements()){
					GroupService group=(GroupService)children.nextElement();
					// Only children whose start mode is auto-start are started; the others stay as
					// they are until started elsewhere.
					if(group.getStartMode() == Service.MODE_AUTO_START){
						group.start();
					}
				}
			}
			// The status becomes started only after every auto-start child has started; if one
			// throws, the status is left unchanged and the error is rethrown wrapped in a
			// ServiceException.
			setStatus(Service.STATUS_STARTED);
		} catch (Exception e) {
			throw new ServiceException(e);
		}		
	}

	public void stop() throws ServiceException {
		if (getStatus() == Service.STATUS_STOPPED)return;
		// The status is set to stopped before the children are stopped, so lookups return empty
		// results while the loop runs. Every child is stopped whatever its start mode, and a child
		// that throws ends the loop before later children.
		setStatus(Service.STATUS_STOPPED);
		try{
			Enumeration children=getChildren();
			if(null!=children){
				while(children.hasMoreElements()){
					GroupService group=(GroupService)children.nextElement();
					group.stop();
				}
			}
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public void load(Element source) throws PersistenceException {
		try {
			setName(source.getAttribute("name"));
			// The start mode becomes 0 when the start-mode attribute equals startModes[0] ignoring
			// case, and 1 for any other value.
			setStartMode(source.getAttribute("start-mode").
					equalsIgnoreCase(startModes[0])?
					0:1);
			
			// Selects the group-service elements directly under the source element; each one
			// describes one child group.
			NodeList nodes=XPathAPI.selectNodeList(source,"group-service");
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node=nodes.item(i);	
				String className=((Element)node).getAttribute("class");
				if (null == className) {	
					logger.error(node.getNodeName() +
						" load error(class name is null)! - in " + getName());
				}else{
					try {
						// The class named in the element must have a no-argument constructor and
						// implement GroupService. If it cannot be built or loaded, the error is
						// logged, that group is skipped and the remaining groups still load.
						GroupService group=(GroupService)Class.forName(className).newInstance();
						group.load((Element)nodes.item(i));						
						addElement(group);
					} catch (Exception e) {
						logger.error(e);
					}
				}
			}
		} catch (Exception e) {
			throw new PersistenceException(e);
		}
	}
}
