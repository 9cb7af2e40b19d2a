/*
 * Exposes the broker's inter-queues as an administrative resource. The constructor registers it as
 * a broker listener, adds an editable Filter property and a live Queue Count info, then builds the
 * list brick that renders the queue table. Child lookups wrap each queue in a ClusterQueueInfo
 * whose parent is this resource. getXMLString emits either a bare Resource tag or the full element
 * with ancestry, commands, infos, properties and the brick table.
 */
package com.quavotia.oneoone.stationx.inter;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceProperty;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class InterQueueManagerResource extends AbstractResource implements InterMessageBrokerListener
{
	private InterMessageBroker broker;
	private InterQueueListResourceBrick brick;
	
	/**
	 * Pattern shared with the list brick, which reads this field directly on every render; it
	 * starts as "*" and is replaced through the Filter property.
	 */
	String filter = "*";

	public InterQueueManagerResource(InterMessageBroker broker) 
	{
		this.broker = broker;
		broker.addInterMessageBrokerListener(this);
		
		addElement(new ResourceProperty() {
			public String getKey() {
				return "Filter";
			}
			
			public String getValue() {
				return InterQueueManagerResource.this.filter;
			}
			
			public void doChangeProperty(String newValue) {
				InterQueueManagerResource.this.filter = newValue;
			}

			public String getPath() {
				return "filter";
			}
			
		});
		
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Queue Count";
			}
			public String getValue() {
				return Integer.toString(InterQueueManagerResource.this.broker.getInterQueueSize());
			}
		});

		// Created last, after the elements above, and given this resource so it can read the
		// current filter.
		brick = new InterQueueListResourceBrick(broker, this);
	}

	public String getResourceId() {
		return "interqueues";
	}

	public String getResourceName() {
		return "interqueues";
	}

	public String getResourceType() {
		return "interqueues";
	}

	protected Enumeration getAdditionResource() 
	{
		// Each call builds fresh ClusterQueueInfo wrappers sized from the current queue count, so
		// the result is a snapshot of the queues at that moment.
		Vector<ClusterQueueInfo> infos = new Vector<ClusterQueueInfo>(broker.getInterQueueSize());
		Iterator<InterQueue> iter = broker.getInterQueues();
		while (iter.hasNext()) {
			ClusterQueueInfo info = new ClusterQueueInfo(iter.next());
			info.setParent(this);
			infos.add(info);
		}
		return infos.elements();
	}
	
	/**
	 * Links from the list brick encode '/' as '@', so the path is decoded before the broker
	 * lookup. When no queue matches, the undecoded path is passed to the superclass.
	 */
	public Resource getResource(String path) {
		String tmpId = path;
		// for hierarchical queues
		tmpId = path.replace('@','/');

		InterQueue q = broker.getInterQueue(tmpId);
		if ( q != null ) {
			ClusterQueueInfo info = new ClusterQueueInfo(q);
			info.setParent(this);
			return info;
		}
		else
			return super.getResource(path);
	}
	
	protected int getAdditionResourceSize() {
		return broker.getInterQueueSize();
	}

	public void onInterQueueCreation(String queueName) {
	}
	
	public void onInterQueueDeletion(String queueName) {
	}

	public String getXMLString(boolean includeSub) 
	{
		// Without sub-content, only the self-closing Resource tag with id, name and type is
		// returned.
		if ( !includeSub ) {
			return "<Resource" +
				" id=\"" + getResourceId() + "\"" +
				" name=\"" + getResourceName() + "\"" +
				" rctype=\"" + getResourceType() + "\"" +
				"/>";
		} else {
			StringBuffer buffer = new StringBuffer();
			buffer.append("<Resource" +
				" id=\"" + getResourceId() + "\"" +
				" name=\"" + getResourceName() + "\"" +
				" rctype=\"" + getResourceType() + "\">");

			buffer.append("<Ancestry>");
			getAncestersString(buffer, "");
			buffer.append("</Ancestry>");

			// commands
			Enumeration enumcmd = getElements(ResourceElement.ELEMENT_COMMAND);
			if ( enumcmd != null ) {
				while (enumcmd.hasMoreElements())
					buffer.append(((ResourceCommand)enumcmd.nextElement()).getXMLString(true));
			}

			// info's
			Enumeration enuminfo = getElements(ResourceElement.ELEMENT_INFORMATION);
			if ( enuminfo != null ) {
				while ( enuminfo.hasMoreElements()) { 
					buffer.append(((ResourceInfo)enuminfo.nextElement()).getXMLString(true));
				}
			}
			
			// property's
			Enumeration enumprop = getElements(ResourceElement.ELEMENT_PROPERTY);
			if ( enumprop != null ) {
				while ( enumprop.hasMoreElements()) {
					buffer.append(((ResourceProperty)enumprop.nextElement()).getXMLString(true));
				}
			}
			
			buffer.append(brick.getXMLString(true));
			buffer.append("</Resource>");

			return buffer.toString();
		}
	}
}
