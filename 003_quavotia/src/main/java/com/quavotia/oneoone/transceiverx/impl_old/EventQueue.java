/*
 * Keeps a growing list of EventQueueItem slots that pair outgoing messages with the replies or
 * acknowledgements awaited for them. put reuses an IDLE slot or appends a new one. get hands a
 * received message to the WAIT slot with the matching event ID, and clearEventQueue signals and
 * clears each slot. Items are never removed from the list in this class.
 */
package com.quavotia.oneoone.transceiverx.impl_old;

import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.ResAck;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;

import java.util.Iterator;
import java.util.Vector;

public class EventQueue {
    protected Vector queue = new Vector();

    /**
     * Takes the first IDLE slot in list order; a null element stops the scan and appends a new
     * item instead of checking the rest.
     */
    public synchronized EventQueueItem put(IOIStreamMessage msg, long default_ttl) {


        Iterator iter = queue.iterator();

        while (iter.hasNext()) {
            EventQueueItem item = (EventQueueItem) iter.next();


            if (item == null) {
                return newAdd(msg, default_ttl);
            }

            if (item instanceof EventQueueItem && item.getStatus() == EventQueueItem.IDLE) {
                item.set(msg, default_ttl);
                return item;
            }
        }

        return newAdd(msg, default_ttl);
    }

    public synchronized void clearEventQueue() {
        Iterator iter = queue.iterator();
        EventQueueItem item;
        while (iter.hasNext()) {
            item = (EventQueueItem) iter.next();
            if (item == null) continue;
            item.event.signal();
            cancel(item);
        }
    }

    /**
     * A StreamSendMessage is matched by its correlation sequence and anything else by its own
     * message sequence. A REQUEST_TYPE slot accepts only a StreamSendMessage, a REQUEST_ACK_TYPE
     * slot only a ResAck, and a NORMAL_TYPE slot any message; a mismatched slot is skipped and the
     * scan continues. Returns null when no WAIT slot matches.
     */
    public synchronized EventQueueItem get(IOIStreamMessage recv_msg) {

        EventQueueItem item;

        Iterator iter = queue.iterator();

        long event_id;

        if (recv_msg instanceof StreamSendMessage)
            event_id = ((StreamSendMessage) recv_msg).getCorrelationMsgSeq();
        else
            event_id = recv_msg.getMessageKey().getMessageSequence();

        while (iter.hasNext()) {
            item = (EventQueueItem) iter.next();

            if (item == null)
                continue;

            if (item.getStatus() == EventQueueItem.WAIT && item.getEventID() == event_id) {

                if ((recv_msg instanceof StreamSendMessage) && item.getType() == EventQueueItem.REQUEST_TYPE)
                    item.setRecvMsg(recv_msg);
                else if ((recv_msg instanceof ResAck) && item.getType() == EventQueueItem.REQUEST_ACK_TYPE)
                    item.setRecvMsg(recv_msg);
                else if (item.getType() == EventQueueItem.NORMAL_TYPE)
                    item.setRecvMsg(recv_msg);
                else
                    continue;
                return item;
            }
        }

        return null;
    }

    /**
     * Neither this method nor cancel is synchronized; the synchronized methods call them while
     * holding the queue's monitor, but a direct call does not take it.
     */
    public EventQueueItem newAdd(IOIStreamMessage msg, long default_ttl) {

        EventQueueItem item = new EventQueueItem(msg, default_ttl);

        queue.add(item);

        System.out.println("queue size = " + queue.size());

        return item;
    }

    public void cancel(EventQueueItem item) {
        if (item instanceof EventQueueItem)
            item.clear();
    }
}
