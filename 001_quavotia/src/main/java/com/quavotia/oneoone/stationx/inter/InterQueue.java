/*
 * Holds one named queue of inter-station messages and hands them out one at a time. offer appends
 * and stamps each message, prepareSend yields the head for publishing, and assignMessage removes
 * that head once its sequence ID is confirmed. A three-state machine (Empty, NeedToSend,
 * WaitingForAssign) keeps a single message outstanding, and an unconfirmed one is returned again
 * after 30 seconds. Before a head is chosen, cleanup drops expired messages, or drops every head
 * as an overrun while the broker reports a positive delta over its size limit. Byte counts are
 * kept both per queue and in the broker totals, and every add and remove updates both.
 */
package com.quavotia.oneoone.stationx.inter;

import com.quavotia.oneoone.stationx.queue.impl.UnicastMsgQueueManager;
import com.quavotia.oneoone.stationx.transport.parser.StreamSendMessage;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Queues compare by name, so sorted collections order them alphabetically. compareTo casts its
 * argument, so comparing with any other type throws ClassCastException.
 */
@SuppressWarnings("rawtypes")
public class InterQueue implements Comparable
{
    final static Logger traceLogger = LogManager.getLogger("com.quavotia.trace");
    static Logger logger = LogManager.getLogger(InterQueue.class);

    /**
     * Millisecond units: SEC is 1000 and MIN is 60,000.
     */
    final static long SEC = 1000;
    final static long MIN = 60 * SEC;
    final static long HOUR = 60 * MIN;

    private InterMessageBroker interMessageBroker;
    /**
     * A FIFO of pending messages. Only the head at index HEAD is ever sent or removed, and all
     * access happens under the queue's monitor.
     */
    private final LinkedList<InterStreamMessage> messages = new LinkedList<InterStreamMessage>();
    private String name;

    /**
     * Statistics counters, reset by clearStats; they are volatile so that the unsynchronized
     * getters see recent values.
     */
    private volatile long inCount = 0L;
    private volatile long outCount = 0L;
    private volatile long expiredCount = 0L;
    private volatile long overrunCount = 0L;
    private volatile int initialQueueSize = 0;

    private long createdTime;
    /**
     * Both times start at 0: a queue never offered to counts as inactive at once, and needCleanUp
     * is true until the first cleanup.
     */
    private long lastAccessTime = 0L;
    private long lastCleanupTime = 0L;

    /**
     * current is the unexpired head found by the last cleanup; waitingMessage is the published
     * message awaiting assignment, and cleanup also overwrites it with that head.
     */
    private InterStreamMessage current = null;
    private static final int HEAD = 0;

    /**
     * incrementAndGet makes the first sequence ID 1, so 0 never identifies a message in this
     * queue.
     */
    private final AtomicLong uniqueMessageID = new AtomicLong(0L);

    private final AtomicLong messageBytes = new AtomicLong(0L);

    /**
     * The time waitingMessage was last published, compared against assignTimeout to decide when to
     * publish it again.
     */
    private long sendTime;
    private State queueState;

    private enum State
    {
        Empty, NeedToSend, WaitingForAssign
    };

    private InterStreamMessage waitingMessage;
    private long assignTimeout = 30*SEC;

    public InterQueue(String name)
    {
        this.name = name;
        this.queueState = State.Empty;
        this.createdTime = System.currentTimeMillis();
    }

    public InterMessageBroker getInterMessageBroker()
    {
        return interMessageBroker;
    }

    public void setInterMessageBroker(InterMessageBroker interMessageBroker)
    {
        this.interMessageBroker = interMessageBroker;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public long getCreatedTime()
    {
        return createdTime;
    }

    /**
     * Always returns true, since nothing here checks capacity; messages over the broker limit are
     * dropped only later, by cleanup. Stamping happens under the lock, so sequence IDs follow
     * insertion order.
     */
    public synchronized boolean offer(InterStreamMessage interMessage)
    {

        inCount++;

        updateLastAccessTime();

        interMessage.setMessageSequenceID(getUniqueueMessageSequenceID());
        messages.add(interMessage);

        long bodySize = getInterMessageBodySize(interMessage);
        interMessageBroker.addTotalQueueSize(bodySize);
        messageBytes.addAndGet(bodySize);

        // Only an Empty queue moves to NeedToSend; a queue already WaitingForAssign keeps its
        // outstanding message.
        if( queueState==State.Empty )
            queueState = State.NeedToSend;

        return true;
    }

    public synchronized InterStreamMessage getWaitingMessage()
    {
        return waitingMessage;
    }

    /**
     * Returns the message to publish, or null. In NeedToSend it runs cleanup and publishes the
     * head. In WaitingForAssign it returns null until assignTimeout has passed and then resends;
     * for example, with sendTime 10,000 it resends only once the clock passes 40,000. Empty
     * returns null.
     */
    public synchronized InterStreamMessage prepareSend()
    {
        switch(queueState)
        {
            case NeedToSend:
                peekWatingMessageAndChangeState();
                return waitingMessage;
            case WaitingForAssign:
                if( sendTime + assignTimeout < System.currentTimeMillis() )
                {
                    sendTime = System.currentTimeMillis();
                    // Cleanup runs again only if the waiting message has expired or the broker is
                    // over its limit. That can drop the message, publish a new head, or leave the
                    // queue Empty, in which case null is returned.
                    if( waitingMessage.isExpired() ||  interMessageBroker.getTargetDeltaOfTotalSizeLimit() > 0L )
                        peekWatingMessageAndChangeState() ;

                    return waitingMessage;
                }
        }

        return null;
    }

    /**
     * The size is the bytes remaining in the send buffer. The cast requires every queued message
     * to wrap a StreamSendMessage; any other message throws ClassCastException.
     */
    private int getInterMessageBodySize(InterStreamMessage msg)
    {
        StreamSendMessage send = (StreamSendMessage)msg.getMessage();
        return send.getData().remaining();
    }

    /**
     * Runs cleanup, then either marks the queue Empty or publishes the new head and restarts the
     * assign timer.
     */
    private void peekWatingMessageAndChangeState()
    {
        waitingMessage = peekFirst();
        if( waitingMessage == null )
            queueState = State.Empty;
        else
        {
            queueState = State.WaitingForAssign;
            sendTime = System.currentTimeMillis();
        }
    }

    /**
     * Confirms only while the queue is waiting and the ID matches the published message; a stale
     * or duplicate ID returns false and changes nothing. On success the head is removed, on the
     * premise that the published message is still the head.
     */
    public synchronized boolean assignMessage(long messageSequenceID)
    {
        switch( queueState )
        {
            case NeedToSend:
            case Empty:
                return false;
            case WaitingForAssign:
                if( waitingMessage.getMessageSequenceID() != messageSequenceID )
                    return false;

                // change state to empty or not published.

                outCount++;

                removeHead();

                // peekFirst also runs cleanup, which may drop expired or overrun messages before
                // the next head is chosen.
                InterStreamMessage m = peekFirst();
                if( m==null )
                    queueState = State.Empty;
                else
                    queueState = State.NeedToSend;

                return true;
        }

        return false;
    }

    private synchronized InterStreamMessage peekFirst()
    {
        cleanup();

        return current;
    }

    public long getInCount()
    {
        return inCount;
    }

    public long getOutCount()
    {
        return outCount;
    }

    public long getExpiredCount()
    {
        return expiredCount;
    }

    public long getOverrunCount()
    {
        return overrunCount;
    }

    public int getInitialQueueSize()
    {
        return initialQueueSize;
    }

    public synchronized void clearStats()
    {
        logger.info("Reset stats [" + name + "] (expired=" + expiredCount
                + " in=" + inCount + " out=" + outCount + " overrun="
                + overrunCount + ")");

        expiredCount = 0;
        inCount = 0;
        outCount = 0;
        overrunCount = 0;

        // The current size becomes the baseline for the restarted counters.
        initialQueueSize = size();
    }

    public synchronized void updateLastAccessTime()
    {
        lastAccessTime = System.currentTimeMillis();
    }

    private synchronized void updateLastCleanupTime()
    {
        lastCleanupTime = System.currentTimeMillis();
    }

    /**
     * Walks from the head. While the broker reports a positive delta over its limit, each head is
     * removed and counted as an overrun, whether or not it has expired. Otherwise expired heads
     * are removed and counted as expired, and the first unexpired head ends the walk. Returns the
     * number removed.
     */
    private synchronized int cleanup()
    {
        updateLastCleanupTime();

        int expiredMessageCount = 0;

        InterStreamMessage message = null;
        while (!isEmpty())
        {
            message = getHead();
            if( interMessageBroker.getTargetDeltaOfTotalSizeLimit() > 0 )
            {
                overrunCount++;
                logMessageOverrun(message);
                expiredMessageCount ++;
                removeHead() ;

                message = null;
            }
            else
            if (message.isExpired() == false)
                break;
            else
            {
                expiredCount++;
                logMessageLoss(message);
                expiredMessageCount++;

                removeHead();

                message = null;
            }
        }

        // message is reset to null after every removal, so it is null here only when the queue
        // emptied; otherwise both fields take the surviving head.
        current = message;
        waitingMessage = current;
        if( current == null )
            queueState = State.Empty;

        return expiredMessageCount;
    }

    public synchronized boolean expired()
    {
        // A queue counts as expired only when it is both inactive past the broker's limit and
        // empty.
        return accessTimeout() && isEmpty();
    }

    public synchronized boolean needCleanUp()
    {
        // True when no cleanup has run within the last minute.
        return !checkLastCleanup(1 * MIN);
    }

    private boolean accessTimeout()
    {
        // For example, lastAccessTime 100,000 with a 60-second limit gives due 160,000, so the
        // queue is timed out from 160,001 ms on.
        long due = lastAccessTime
                + (getInterMessageBroker().getMaxInactiveQueueSec() * SEC);
        return due < System.currentTimeMillis();
    }

    private boolean hasLocalConsumer()
    {
        UnicastMsgQueueManager manager = (UnicastMsgQueueManager) getInterMessageBroker()
                .getMessageBroker().getUnicastMsgQueueManager();
        return manager.countRegisteredConsumer(getName()) > 0;
    }

    private boolean checkLastCleanup(long within)
    {
        return lastCleanupTime + within > System.currentTimeMillis();
    }

    public synchronized int size()
    {
        return messages.size();
    }

    public String getQueueStateDescription()
    {
        switch (queueState)
        {
            case NeedToSend:
                return "Not published";
            case WaitingForAssign:
                return "Published";
            case Empty:
                return "Empty";
        }

        return "Unknown";
    }

    public long getQueueMemoryBytes()
    {
        return messageBytes.get();
    }

    /**
     * Drops every message at once, subtracting their bytes and count from the broker in a single
     * call, and counts them as overruns rather than expirations.
     */
    public synchronized void clear()
    {
        int count = messages.size();
        messages.clear();
        interMessageBroker.subTotalQueueSize( messageBytes.get(), count );
        messageBytes.set(0L);
        queueState = State.Empty;

        current = null;
        waitingMessage = null;

        overrunCount += count;
        logger.info("DELETE in Inter-Queue " + name + ", deleted " + count + " message(s)");
    }

    private InterStreamMessage getHead()
    {
        if (isEmpty()) return null;
        return messages.get(HEAD);
    }

    /**
     * The queue must not be empty, since LinkedList.remove(0) throws otherwise. Removal keeps the
     * per-queue and broker byte totals in step.
     */
    private InterStreamMessage removeHead()
    {

        InterStreamMessage msg = messages.remove(HEAD);

        int bodySize = getInterMessageBodySize(msg);
        interMessageBroker.subTotalQueueSize(bodySize);
        messageBytes.addAndGet(-bodySize);

        return msg;
    }

    private boolean isEmpty()
    {
        return messages.size() == 0;
    }

    // ////////////////////////////////////////////////////////////////////////
    // Utilities

    private long getUniqueueMessageSequenceID()
    {
        return uniqueMessageID.incrementAndGet();
    }

    private void logMessageLoss(InterStreamMessage message)
    {
        // Only messages wrapping a StreamSendMessage are logged; any other message is dropped
        // without a log line.
        Object o = message.getMessage();

        if (o instanceof StreamSendMessage)
        {
            StreamSendMessage m = (StreamSendMessage) o;

            logger.info("EXPIRED in Inter-Queue " + getName() + "] "
                    + "session=" + m.getMessageKey().getSessionID() + " ttl="
                    + m.getTtl());
            traceLogger.info("[EXPIRED in " + getName() + "] " + o.toString());
        }
    }

    private void logMessageOverrun(InterStreamMessage message)
    {
        Object o = message.getMessage();

        if (o instanceof StreamSendMessage)
        {
            StreamSendMessage m = (StreamSendMessage) o;

            logger.warn("OVERRUN in Inter-Queue " + getName() + "] "
                    + "session=" + m.getMessageKey().getSessionID() + " ttl="
                    + m.getTtl());
            traceLogger.info("[OVERRUN in " + getName() + "] " + o.toString());
        }
    }

    public String toString()
    {
        return name;
    }

    public int compareTo(Object o)
    {
        InterQueue other = (InterQueue) o;
        return name.compareTo(other.getName());
    }

    public long getCreatetime()
    {
        return createdTime;
    }

    public int getSize()
    {
        return size();
    }

    public int getConsumerCount()
    {
        return -1;
    }
}
