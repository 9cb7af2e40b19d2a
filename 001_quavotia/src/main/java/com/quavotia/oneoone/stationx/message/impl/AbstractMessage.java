/*
 * Base message that wraps a parsed stream message with a due time and a status code, and supplies
 * no-op or fixed defaults for the confirmation and assignment methods that subclasses override.
 * Loading the class registers MessageAdapterFactory, so AbstractMessage instances can be adapted
 * to Resource. Expiry is checked lazily: isExpired compares the clock with due and records status
 * 3 on the message. getResource builds an inner Wrapper that reads the same fields live, listing
 * the key, size, TTL, status, headers and body.
 */
package com.quavotia.oneoone.stationx.message.impl;

import com.quavotia.oneoone.framework.Framework;
import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceInfoSupport;
import com.quavotia.oneoone.framework.resource.ResourceMapSupport;
import com.quavotia.oneoone.stationx.message.Message;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.stationx.transport.parser.StreamSendMessage;
import com.quavotia.util.IPAddress;
import com.quavotia.util.XMLEncoder;

import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class AbstractMessage implements Message {
	/**
	 * Runs once when the class loads, so the adapter is registered before any message can be
	 * adapted.
	 */
	static 
	{
		Framework.getAdapterManager().registerAdapters(new MessageAdapterFactory(), AbstractMessage.class);
	}

	static protected final Logger logger = LogManager.getLogger(Message.class);

	protected IOIStreamMessage message ;
	protected long due, confirmDue =0;
	protected boolean confirmReady;
	protected int status =  0;

	
	public AbstractMessage(IOIStreamMessage message, long due) {
		this.message = message;
		this.due = due;
	}
	
	/**
	 * due is derived from the current time plus the message's TTL, e.g. TTL 5000 at time 1000
	 * gives 6000; the message must be a StreamSendMessage or the cast fails.
	 */
	public AbstractMessage(IOIStreamMessage message) {
		this(message, System.currentTimeMillis()+((StreamSendMessage)message).getTtl());
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public IOIStreamMessage getMessage() {
		return message;
	}

	public long getDue() {
		return due;
	}

	public long getConfirmDue() {
		return confirmDue;
	}
	
	// 4 = "Deleted" in statusTypes
	public void delete() {
		status = 4;
	}
	
	// 3 = "Lost" in statusTypes
	public boolean isExpired() {
		if(status == 3) return true;
		// Once the clock passes due, the status becomes 3 and stays there, so later calls return
		// true from the first check without reading the clock; any earlier status, such as
		// deleted, is replaced.
		if(System.currentTimeMillis() > due ) status = 3;
		return status == 3;
	}
	
	public boolean confirmRequired() {
		return false;
	}
	
	public void confirmMakeReady(){}
	
	public boolean isConfirmReady() {
		return confirmReady;
	}
	
	public void confirm(Object by, boolean ack) { }
	
	public void reset() { }
	
	public Resource getResource() {
		return new Wrapper();
	}
	
	class Wrapper extends AbstractResource {
		public String getResourceId() {
			// The identifier joins session ID and sequence, e.g. session S1 with sequence 7 gives
			// S1_7.
			return message.getMessageKey().getSessionID() + "_" + message.getMessageKey().getMessageSequence();
		}
		public String getResourceName() {
			return getResourceId();
		}
		public String getResourceType() {
			return "message";
		}
		/**
		 * Any exception while building the list, such as a failed cast or an out-of-range status
		 * or delivery type index, yields null instead of a partial list.
		 */
		protected Enumeration getAdditionInfo() {
			try {
				StreamSendMessage msg = (StreamSendMessage)message;
				IOIStreamMessageKey key = msg.getMessageKey();
				Map infos = msg.getInformation();

				Vector v = new Vector();
				v.add(new ResourceInfoSupport("Station",""+IPAddress.toString(key.getSenderStationAddress())));
				v.add(new ResourceInfoSupport("Session",key.getSessionID()));
				v.add(new ResourceInfoSupport("Destination queue",key.getDestinationChannel()));
				v.add(new ResourceInfoSupport("Sequence",""+key.getMessageSequence()));
				v.add(new ResourceInfoSupport("Delivery type",""+Message.deliveryTypes[key.getDeliveryType()&0xff]));
				v.add(new ResourceInfoSupport("Message size",""+msg.getMessageContentsSize()));
				v.add(new ResourceInfoSupport("Time to live",""+ msg.getTtl() +" msec"));
				v.add(new ResourceInfoSupport("Status",Message.statusTypes[status]));
				if(infos!=null)
					v.add(new ResourceMapSupport("Header",infos));
				v.add(new ResourceInfoSupport("Message body",XMLEncoder.encodeAttr(msg.buildMessageContentsString())));
				return v.elements();
			} catch(Exception e) {
				return null;
			}
		}
	}

	public Object getDestination() {
		return message.getMessageKey().getDestinationChannel();
	}
	
	public boolean deliverable(Object owner) {
		return false;
	}
	
	/**
	 * This default accepts every claim without changing status; InnerStreamMessage overrides it
	 * with real assignment.
	 */
	public boolean tryAssign(Object owner) {
		return true;
	}
}
