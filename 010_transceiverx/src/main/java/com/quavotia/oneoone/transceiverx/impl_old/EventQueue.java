/*
 * Keeps a pool of EventQueueItem slots that callers wait on for replies. put reuses the first IDLE
 * item or appends a new one. get finds a WAIT item whose event id matches the reply and whose type
 * accepts that kind of message, then attaches the reply to it. Items are never removed, so the
 * vector only grows, and clearEventQueue signals and clears every item.
 */
package com.quavotia.oneoone.transceiverx.impl_old;

import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.ResAck;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;

import java.util.Iterator;
import java.util.Vector;

public class EventQueue
{
  protected Vector queue = new Vector();

  public EventQueue(){
  }

  public synchronized EventQueueItem put(IOIStreamMessage msg, long default_ttl){
        Iterator iter = queue.iterator();
        EventQueueItem item;
        while(iter.hasNext()){
            item = (EventQueueItem)iter.next();
            // A null entry stops the scan and a new item is appended instead.
            if(item==null)
                return newAdd(msg, default_ttl);
            if(!(item instanceof EventQueueItem))
                continue;
            if(item.getStatus()!=EventQueueItem.IDLE)
                continue;
            item.set(msg, default_ttl);
            return item;
        }
        return newAdd(msg, default_ttl);
  }

  /**
   * Every item is signalled and cleared.
   */
  public synchronized void clearEventQueue(){
        Iterator iter = queue.iterator();
        EventQueueItem item;
        while(iter.hasNext()){
            item = (EventQueueItem)iter.next();
            if(item==null)
                continue;
            item.event.signal();
            this.cancel(item);
        }
  }

  public synchronized EventQueueItem get(IOIStreamMessage recv_msg){
        Iterator iter = queue.iterator();
        long event_id;
        EventQueueItem item;
        if(recv_msg instanceof StreamSendMessage)// async timeout msg에 대한 응답 message의 처리
            event_id = ((StreamSendMessage)recv_msg).getCorrelationMsgSeq();
        else
            event_id = recv_msg.getMessageKey().getMessageSequence();

        while(iter.hasNext()){
            item = (EventQueueItem)iter.next();
            if(item==null)
                continue;
            if(item.getStatus()!=EventQueueItem.WAIT)
                continue;
            if(item.getEventID() != event_id)
                continue;
            // A StreamSendMessage completes a REQUEST_TYPE item, a ResAck completes a
            // REQUEST_ACK_TYPE item, and any message completes a NORMAL_TYPE item; on a mismatch
            // the search goes on to later items.
            if(recv_msg instanceof StreamSendMessage
                    && item.getType()==EventQueueItem.REQUEST_TYPE)
                item.setRecvMsg(recv_msg);
            else if(recv_msg instanceof ResAck
                    && item.getType()==EventQueueItem.REQUEST_ACK_TYPE){
                item.setRecvMsg(recv_msg);
            }else if(item.getType() == EventQueueItem.NORMAL_TYPE)
                item.setRecvMsg(recv_msg);
            else
                continue;
            return item;
        }
        return null;
  }

  /**
   * Not synchronized itself, and safe only when called from put, which holds the lock.
   */
  public EventQueueItem newAdd(IOIStreamMessage msg, long default_ttl){
        EventQueueItem item;
        item = new EventQueueItem(msg, default_ttl);
        queue.add(item);
        System.out.println("queue size = "+queue.size());
        return item;
  }

  /**
   * Null is ignored because instanceof is false for it.
   */
  public void cancel(EventQueueItem item){
        if(item instanceof EventQueueItem)
            item.clear();
  }
}
