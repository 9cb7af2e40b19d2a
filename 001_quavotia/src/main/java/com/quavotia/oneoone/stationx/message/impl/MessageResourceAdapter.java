/*
 * Resource view of an AbstractMessage that reads the message on every call, so the listed status
 * reflects the message's current status code. Both the identifier and the detail list require the
 * wrapped message to be a StreamSendMessage.
 */
package com.quavotia.oneoone.stationx.message.impl;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.ResourceInfoSupport;
import com.quavotia.oneoone.framework.resource.ResourceMapSupport;
import com.quavotia.oneoone.stationx.message.Message;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.stationx.transport.parser.StreamSendMessage;
import com.quavotia.util.IPAddress;
import com.quavotia.util.XMLEncoder;

import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

public class MessageResourceAdapter extends AbstractResource {
	AbstractMessage message;

	MessageResourceAdapter(AbstractMessage message) {
		this.message = message;
	}
	
	/**
	 * Builds session ID, underscore, sequence, e.g. S1_7; this cast sits outside any try, so a
	 * message that is not a StreamSendMessage throws here.
	 */
	public String getResourceId() {
		StreamSendMessage msg = (StreamSendMessage)message.getMessage();
		IOIStreamMessageKey key = msg.getMessageKey();
		return key.getSessionID()+"_"+key.getMessageSequence();
	}
	
	
	public String getResourceName() {
		return getResourceId();
	}
	public String getResourceType() {
		return "message";
	}
	
	/**
	 * Entries appear in a fixed order: station address, session, destination queue, sequence,
	 * delivery type name, content size, TTL in milliseconds, status name, the header map only when
	 * present, then the body XML-encoded for use as an attribute. Any exception during this yields
	 * null.
	 */
	protected Enumeration getAdditionInfo() {
		try {
			StreamSendMessage msg = (StreamSendMessage)message.getMessage();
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
			v.add(new ResourceInfoSupport("Status",Message.statusTypes[message.getStatus()]));
			if(infos!=null)
				v.add(new ResourceMapSupport("Header",infos));
			v.add(new ResourceInfoSupport("Message body",XMLEncoder.encodeAttr(msg.buildMessageContentsString())));
			return v.elements();
		} catch(Exception e) {
			return null;
		}
	}
}
