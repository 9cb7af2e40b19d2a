/*
 * Contract for a queued message: its delivery status, due times, assignment to a consumer and
 * confirmation handshake, plus a Resource view for inspection.
 */
package com.quavotia.oneoone.stationx.message;

import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;

public interface Message {
	/**
	 * Indexed by the status code a message holds, e.g. status 3 reads "Lost".
	 */
	static final String[] statusTypes = {"Not assigned","Assign request","Assigned","Lost","Deleted"};
	/**
	 * Indexed by a message key's delivery type masked to one byte.
	 */
	static final String[] deliveryTypes= {"CONTROL","UNICAST","MULTICAST","REQUEST","REPLY","GUARANTEED_UNICAST","GUARANTEED_MULTICAST"};
	
	public int getStatus();
	public IOIStreamMessage getMessage();
	public long getDue();
	public long getConfirmDue();
	
	public void delete();
	public boolean isExpired();	
	
	public boolean tryAssign(Object by);
	public void confirm(Object by,boolean ack);
	public boolean confirmRequired();
	public void confirmMakeReady();
	public boolean isConfirmReady();

	public void reset();
	
	public Resource getResource();
	public Object getDestination();
}
