/*
 * Message held in an inner queue that can be assigned to a session: multicast types accept every
 * claimant, while unicast ones go to the first session that has a connection.
 */
package com.quavotia.oneoone.stationx.message.impl;

import com.quavotia.oneoone.framework.service.Response;
import com.quavotia.oneoone.stationx.session.IOISession;
import com.quavotia.oneoone.stationx.transport.parser.DeliveryType;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;

public class InnerStreamMessage extends AbstractMessage {
	
	protected Object owner;
	protected Response resp;

	public InnerStreamMessage(IOIStreamMessage message) {
		super(message);
	}
	
	public InnerStreamMessage(IOIStreamMessage message, long due) {
		super(message, due);
	}
	
	// status 0 = not assigned, 2 = assigned
	public synchronized boolean tryAssign(Object session) {
		short type = message.getMessageKey().getDeliveryType();
		if(DeliveryType.isMulticast(type)||DeliveryType.isGuaranteedMulticast(type)) {
			status = 2;
			return true;
		}
		if(status != 0) return false;
		if(null==((IOISession) session).getConnection()) return false;
		status = 2;
		owner = session;
		return true;
	}

	public IOISession getOwner() {
		if(owner == null) return null;
		return (IOISession)owner;
	}
	
	public Response getResponse() {
		return resp;
	}

}
