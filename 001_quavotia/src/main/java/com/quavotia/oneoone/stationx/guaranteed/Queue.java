/*
 * Defines the contract for a named message queue: reading and changing its content, the start,
 * stop and restart lifecycle with status and start mode, tuner registration, and confirmation or
 * expiry of delivered messages. The group services and the queue service's static lookup hand out
 * queues through this type.
 */
package com.quavotia.oneoone.stationx.guaranteed;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * <P>Description	: Queue Interface
 */
public interface Queue {
    /**
     * The read-only calls, size through getLast, declare no checked exception; each method that
     * changes content or lifecycle declares QueueException.
     */
    public int size();

    public boolean isEmpty();

    public Iterator iterator();

    public Object[] toArray();

    public Object getFirst();

    public Object getLast();

    public void add(Object msg) throws QueueException;

    public void addAll(Object[] msgs) throws QueueException;

    public void remove(Object msg) throws QueueException;

    public void removeAll(Object[] msgs) throws QueueException;

    public void clear() throws QueueException;

    public String getName();

    public void setName(String name);

    public String getStorage();

    public void setStorage(String storage);

    public void start() throws QueueException;

    public void stop() throws QueueException;

    public void restart() throws QueueException;

    public int getStatus();

    public void setStatus(int status);

    public String getSubject();

    public int getDomainMode();

    public void setDomainMode(int domainMode);

    public LinkedList getMsgs();

    public void moveout(Object msg) throws QueueException;

    /**
     * Confirmation is by the message id plus a success flag, while moveout and expire take the
     * message object itself.
     */
    public void confirm(long messageId, boolean isSucc) throws QueueException;

    public void expire(Object msg) throws QueueException;

    public void tune(String tunerName);

    public void untune(String tunerName);

    public boolean isTune(String tunerName);

    public Object[] getTuners();

    public int getStartMode();

    public void setStartMode(int startMode);

    public long getConfirmTTL();

    public void setConfirmTTL(long confirmTTL);
}
