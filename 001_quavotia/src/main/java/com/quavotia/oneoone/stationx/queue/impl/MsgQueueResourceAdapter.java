/*
 * Presents one MsgQueue as a framework resource whose id and name come straight from the queue.
 * getAdditionInfo supplies summary counters plus a table of the queued messages. The shared
 * seven-column header and the per-message MessageInfo records use the same index order, so the
 * header label at index i describes field i of each record.
 */
package com.quavotia.oneoone.stationx.queue.impl;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.ResourceHeader;
import com.quavotia.oneoone.framework.resource.ResourceInfoSupport;
import com.quavotia.oneoone.framework.resource.ResourceInfotable;
import com.quavotia.oneoone.framework.resource.ResourceRecord;
import com.quavotia.oneoone.stationx.message.Message;
import com.quavotia.oneoone.stationx.queue.model.MsgConsumer;
import com.quavotia.oneoone.stationx.queue.model.MsgQueue;
import com.quavotia.oneoone.stationx.transport.parser.StreamSendMessage;
import com.quavotia.util.IPAddress;

import java.util.Enumeration;
import java.util.Vector;

public class MsgQueueResourceAdapter extends AbstractResource {
    /**
     * Labels are indexed 0 to 6; any other index yields an empty string, matching MessageInfo.get.
     */
    static final ResourceHeader msgHeader = new ResourceHeader() {
        public String get(int idx) {
            switch(idx) {
            case 0: return "Station";
            case 1: return "Session";
            case 2: return "Destination queue";
            case 3: return "Sequence.";
            case 4: return "Delivery type";
            case 5: return "Time to live";
            case 6: return "Status";
            }
            return "";
        }
        public int size() { return 7; }
    };

    protected MsgQueue queue;
    public String getResourceName() { return queue.getQueueName(); }
    public String getResourceType() { return "queue"; }
    /**
     * The manager matches request paths against this queue id.
     */
    public String getResourceId() { return queue.getQueueId(); }
    
    /**
     * Joins each destination's toString with ", " after every entry, so ["a","b"] gives "a, b, ";
     * unlike the manager's list, nothing is trimmed at "@".
     */
    private static String makeDestinationInfo(Object[] destinations) {
    	String info= "";
    	for (int i=0;i<destinations.length;i++) {
    		info+=destinations[i].toString() + ", ";
    	}
    	return info;
    }
    
    /**
     * Joins consumer ids the same way and marks unavailable ones, so available consumer A and
     * unavailable consumer B give "A, B(N/A), ".
     */
    private static String makeConsumerInfo(MsgConsumer[] consumers) {
    	String info = "";
    	for(int i=0;i<consumers.length;i++) {
    		if (consumers[i].isAvailableConsumer()) {
    			info += consumers[i].getConsumerId() + ", ";
    		} else {
    			info += consumers[i].getConsumerId() + "(N/A), ";
    		}
    	}
    	return info;
    }
    
    MsgQueueResourceAdapter(MsgQueue queue) {
        this.queue = queue;
    }

    class MessageInfo extends ResourceRecord {
        Message message;
        MessageInfo(Message message) {
            this.message = message;
        }
        /**
         * The wrapped payload must be a StreamSendMessage, or the cast fails.
         */
        public String get(int idx) {
            StreamSendMessage msg = (StreamSendMessage)message.getMessage();
            switch(idx) {
            	case 0: return IPAddress.toString(
            			msg.getMessageKey().getSenderStationAddress());
            	case 1: return msg.getMessageKey().getSessionID();
            	case 2: return msg.getMessageKey().getDestinationChannel();
            	case 3: return Long.toString(
            			msg.getMessageKey().getMessageSequence());
            	// Masking with 0xff keeps only the low eight bits, so the index into deliveryTypes
            	// is never negative and lies between 0 and 255.
            	case 4: return Message.deliveryTypes[msg.getMessageKey().
            			getDeliveryType() & 0xff];
            	case 5: return Long.toString(msg.getTtl());
            	// The message status is used directly as the index into statusTypes.
            	case 6: return Message.statusTypes[message.getStatus()];
            }
            return "";
        }
        public int size() { return 7; }
    }

    class MessageInfotable extends ResourceInfotable {
        Object[] messages;
        MessageInfotable(Object[] messages) {
            this.messages = messages;
        }
        /**
         * Out-of-range indexes give null; each call builds a new record view over the stored
         * message.
         */
        public ResourceRecord get(int i) {
            if(i < 0 || i >= messages.length) return null;
            return new MessageInfo((Message)messages[i]);
        }
        public ResourceHeader getHeader() { return msgHeader; }
        public int size() { return messages.length; }
        public String getPrompt() { return "Messages"; }
    }
    
    /**
     * Gathers six label/value pairs and then the message table, in that order. The messages are
     * copied into a Vector and out to a new array, so the table holds its own array of the queue
     * contents as of this call.
     */
    protected Enumeration getAdditionInfo() {
        Vector v = new Vector();

        v.add(new ResourceInfoSupport("Destinations", makeDestinationInfo(queue.getDestinations())));
        v.add(new ResourceInfoSupport("Consumers", makeConsumerInfo(queue.getMsgConsumers())));
        v.add(new ResourceInfoSupport("Queuing Count",
                Integer.toString(queue.size())));
        v.add(new ResourceInfoSupport("Processed Count",
                Long.toString(queue.getProcessedCount())));
        v.add(new ResourceInfoSupport("Overrun Count",
                Long.toString(queue.getOverrunCount())));
        v.add(new ResourceInfoSupport("Expired Count",
        		Long.toString(queue.getExpiredCount())));

    	Vector msgs = new Vector();
    	Object[] messages = queue.getMessages();
    	for(int i =0;i<messages.length;i++) {
    		msgs.add(messages[i]);
    	}
        v.add(new MessageInfotable(msgs.toArray()));
        
        return v.elements();
    }
    
    public boolean indexible() {
    	return false;
    }
}
