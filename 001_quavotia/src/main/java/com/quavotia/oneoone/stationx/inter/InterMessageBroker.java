/*
 * Moves outgoing stream messages between cluster nodes. Multicast and reply deliveries are
 * broadcast straight to the group. Other deliveries go into a per-destination InterQueue, and that
 * queue's head message is published to the group. A node that wants a queued message sends an
 * assign request to the source node, which answers with an assigned or not-assigned message that
 * is passed to the requesting session. Incoming group traffic arrives through the inner receiver,
 * and a task that start() schedules every minute re-sends heads and removes expired queues. Byte
 * and message totals are kept for a size limit set in megabytes.
 */
package com.quavotia.oneoone.stationx.inter;

import com.quavotia.common.concurrent.NamedRunnable;
import com.quavotia.common.concurrent.ScheduledExecutorServiceUsingIOIThreadPool;
import com.quavotia.common.management.ManagementRegistry;
import com.quavotia.oneoone.stationx.IOIMessageBroker;
import com.quavotia.oneoone.stationx.inter.command.AssignRequestMessage;
import com.quavotia.oneoone.stationx.inter.command.MessageAssignedMessage;
import com.quavotia.oneoone.stationx.inter.command.PublishMessage;
import com.quavotia.oneoone.stationx.inter.command.TuneMessage;
import com.quavotia.oneoone.stationx.queue.model.MsgConsumerNotFoundException;
import com.quavotia.oneoone.stationx.session.IOISession;
import com.quavotia.oneoone.stationx.session.Session;
import com.quavotia.oneoone.stationx.transport.parser.DeliveryType;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.stationx.transport.parser.StreamSendMessage;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class InterMessageBroker {
    private static final Logger logger = LogManager.getLogger(InterMessageBroker.class);

    /**
     * Turns limitMaxQueueSize, which is in megabytes, into bytes so it can be compared with
     * totalQueueSize.
     */
    private static final int MB = 1024 * 1024;

    // inter message queues by destination channel name
    private final Map<String, InterQueue> interMessageQueues = new Hashtable<String, InterQueue>();

    private Group group;
    private IOIMessageBroker messageBroker;
    private AtomicLong sequence;
    private InterGroupReceiver receiver;

    private List<InterMessageBrokerListener> listeners;

    private ScheduledExecutorService executor;

    private String bindAddress = "127.0.0.1";
    private String bindPort = "7800";
    private String groupName = "DefaultGroup";
    private String mcastAddress = "228.8.8.8";

    private boolean tcpEnable = false;
    /**
     * Host list in host[port] form, handed to the group stack as the jgroups.tcpping.initial_hosts
     * property in start().
     */
    private String tcpHosts = "127.0.0.1[7800]";

    /**
     * Wall-clock milliseconds of the last cleanupQueues or publishAllQueues run; stays 0 until one
     * of them runs.
     */
    private long lastCleanUpTime = 0;

    /**
     * Defaults to one day (24*60*60 = 86400 seconds); only stored and exposed through the getter
     * and setter here.
     */
    private long maxInactiveQueueSec = 24*60*60L;

    /**
     * Size limit in megabytes; zero or a negative value turns off the check in
     * getTargetDeltaOfTotalSizeLimit.
     */
    private long limitMaxQueueSize = 0;

    private AtomicLong totalQueueSize = new AtomicLong(0);//unit by byte
    //total messages in this broker.
    private AtomicInteger totalMessageCount = new AtomicInteger(0);

    public String getBindAddress() {
        return bindAddress;
    }

    public void setBindAddress(String bindAddress) {
        this.bindAddress = bindAddress;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getMcastAddress() {
        return mcastAddress;
    }

    public long getLimitMaxQueueSize() {
        return limitMaxQueueSize;
    }

    public void setLimitMaxQueueSize(long limitMaxQueueSize) {
        this.limitMaxQueueSize = limitMaxQueueSize;
    }

    /**
     * Counts one message and adds its byte size; callers must pair it with a subTotalQueueSize on
     * removal so that both totals stay in step.
     */
    public void addTotalQueueSize(long delta) {
        this.totalMessageCount.incrementAndGet();
        this.totalQueueSize.addAndGet(delta);
    }

    public void subTotalQueueSize(long delta) {
        this.totalMessageCount.decrementAndGet();
        this.totalQueueSize.addAndGet(-delta);
    }

    /**
     * Bulk form for removing count messages that total delta bytes in one call.
     */
    public void subTotalQueueSize(long delta, int count) {
        this.totalMessageCount.addAndGet(-count);
        this.totalQueueSize.addAndGet(-delta);
    }

    /*
     * @return > 0 means need to release specified size(byte).
     * */
    public long getTargetDeltaOfTotalSizeLimit() {
        // Example: a limit of 10 gives 10,485,760 bytes; a total of 11,000,000 returns 514,240,
        // while a total of exactly 10,485,760 or 10,000,000 returns 0.
        long total = totalQueueSize.get();
        if (this.limitMaxQueueSize>0 && (this.limitMaxQueueSize*MB <= total)) {
            return total - this.limitMaxQueueSize*MB;
        }
        return 0;
    }

    public long getTotalMessageSize() {
        return totalQueueSize.get();
    }

    public int getTotalMessageCount() {
        return totalMessageCount.get();
    }

    public void setMcastAddress(String mcastAddress) {
        this.mcastAddress = mcastAddress;
    }

    /**
     * The receiver is built before the Group because the Group is given it to deliver incoming
     * traffic; the Vector lets listeners be added under its own synchronization.
     */
    public InterMessageBroker(IOIMessageBroker messageBroker) {
        this.messageBroker = messageBroker;
        this.receiver = new InterGroupReceiver();
        this.group = new Group(this.receiver);

        listeners = new Vector<InterMessageBrokerListener>();
    }

    public IOIMessageBroker getMessageBroker() {
        return messageBroker;
    }


    /*
     * starts this inter message broker
     * */
    public void start() {

        // The executor is created only here and stop() shuts it down, so start() has to run before
        // stop().
        executor = new ScheduledExecutorServiceUsingIOIThreadPool("Inter-message Backend");
        try {

            // The first cleanup runs one minute after start, and each later run begins one minute
            // after the previous run ends.
            executor.scheduleWithFixedDelay(new NamedRunnable() {
                @Override
                public String getRunnableName() {
                    return "InterQueue cleanup task";
                }

                @Override
                public void run() {
                    cleanupQueues();
                }
            }, 1, 1, TimeUnit.MINUTES);

            // These are JVM-wide system properties, set before connect so that the connection can
            // pick them up.
            System.setProperty("jgroups.bind_addr", this.getBindAddress());
            System.setProperty("jgroups.bind_port", this.getBindPort());
            System.setProperty("jgroups.udp.mcast_addr", this.getMcastAddress());
            System.setProperty("jgroups.tcpping.initial_hosts", this.getTcpHosts());

            group.connect(this.getGroupName());
        } catch (Exception e) {
            logger.error("inter message broker startup failed", e);
        }
    }

    /*
     * stops this inter message broker
     * */
    public void stop() {
        executor.shutdown();
        group.shutdown();
    }

    /*
     * puts specified message into queue
     * */
    public void put(StreamSendMessage message) {
        IOIStreamMessageKey key = message.getMessageKey();
        String destinationChannelName = key.getDestinationChannel();
        InterStreamMessage interStreamMessage = wrapStreamMessageIntoInterMessage(message);

        short deliveryType = message.getMessageKey().getDeliveryType();

        // Multicast and reply deliveries are not queued locally; each goes out as a single
        // broadcast and is not retried after a GroupException.
        if (DeliveryType.isMulticast(deliveryType) || DeliveryType.isReply(deliveryType)) {
            PublishMessage publishMessage = wrapStreamMessageIntoGroupMessage(message);
            try {
                group.broadcast(publishMessage);
            } catch (GroupException e) {
                logger.error("Group error", e);
            }
        } else {
            InterQueue destination;
            // Holding the broker lock makes lookup-or-create plus offer atomic against
            // cleanupQueues, which checks expiry and removes under the same lock, so a queue
            // cannot be dropped right after it takes a message.
            synchronized (this) {
                destination = this.getDestination(destinationChannelName);
                destination.offer(interStreamMessage);
            }

            // Sending happens outside the broker lock; the helper locks only the queue itself.
            sendHeadMessageIfNotEmpty(destination, false);
        }
    }

    /**
     * Runs on the source node when a remote node asks for messageId. An unknown channel name
     * creates an empty queue, and the result comes straight from InterQueue.assignMessage.
     */
    public boolean assignMessage(String destinationChannelName, long messageId) {
        InterQueue destination = getDestination(destinationChannelName);
        boolean assigned = false;
        assigned = destination.assignMessage(messageId);
        return assigned;
    }

    /*
     * asks the source node of specified message to assign it
     * to the requesting session.
     * */
    public void requestAssign(InterStreamMessage interStreamMessage, Session session) {
        // The request carries the channel, the message sequence id and the session id, so the
        // answer can be routed back to the session through notifyAssignedMessage.
        AssignRequestMessage assignRequestMessage = new AssignRequestMessage();
        assignRequestMessage.setDestinationChannelName(interStreamMessage.getDestinationChannel());
        assignRequestMessage.setRequestedMessageId(interStreamMessage.getMessageSequenceID());
        assignRequestMessage.setSessionID(session.getSessionId());

        try {
            // Sent point-to-point to the node recorded as the message's source when the message
            // was received.
            group.send(assignRequestMessage, interStreamMessage.getSourceNode());
        } catch (GroupException e) {
            logger.error("group comm error", e);
        }
    }

    /*
     * notify assigned message to subscribed session.
     * */
    public void notifyAssignedMessage(MessageAssignedMessage assignResult) {
        // The session is looked up by id; if it no longer exists, the result is dropped without
        // notice.
        IOISession session = (IOISession) messageBroker.getSessionManager().getSession(assignResult.getSessionID());

        if (session != null) {
            if (assignResult.isAssigned())
                session.onInterMessageAssignSuccess(assignResult);
            else
                session.onInterMessageAssignFailed(assignResult);
        }
    }

    /**
     * Broadcast to every node so that each one re-sends the head or waiting message of that
     * channel's queue, through onTuneMessage with resend set to true.
     */
    public void notifyTuneEvent(String destination) {
        TuneMessage tuneMessage = new TuneMessage();
        tuneMessage.setChannelName(destination);

        try {
            group.broadcast(tuneMessage);
        } catch (GroupException e) {
            logger.error("group comm error", e);
        }
    }

    /*
     * sends head message of queue into cluster network.
     * @param resend : if true, the waiting message is sent again when no new message is ready.
     * */
    private void sendHeadMessageIfNotEmpty(InterQueue destination, boolean resend) {
        InterStreamMessage headMessage = null;
        synchronized (destination) {
            // prepareSend and the fallback to getWaitingMessage run under the queue's lock, so
            // both read one consistent queue state.
            headMessage = destination.prepareSend();

            // if there is no waiting message & previous message was unsubscribed, then get waiting message
            // (message which is waiting for subscription)
            if (headMessage == null && resend) {
                headMessage = destination.getWaitingMessage();
            }
        }

        if (headMessage != null) {
            StreamSendMessage sendMessage = (StreamSendMessage) headMessage.getMessage();
            PublishMessage publishMessage = wrapStreamMessageIntoGroupMessage(((StreamSendMessage) headMessage.getMessage()));
            publishMessage.setSender(group.getNode());

            // A reply goes only to the node whose id equals the correlation station address; if
            // that node is not in the group, nothing is sent.
            if (DeliveryType.isReply(sendMessage.getMessageKey().getDeliveryType())) {
                int requesterNodeID = sendMessage.getCorrelationStationAddr();
                Node targetNode = this.getGroup().getNodeByID(requesterNodeID);

                if (targetNode == null) return;

                try {
                    group.send(publishMessage, targetNode);
                } catch (GroupException e) {
                    logger.error("group comm error", e);
                }
            } else {
                this.broadcast(publishMessage);
            }
        }
    }

    /**
     * Overload by name; through getDestination it creates the queue if none exists yet.
     */
    private void sendHeadMessageIfNotEmpty(String destinationName, boolean force) {
        InterQueue destination = this.getDestination(destinationName);
        this.sendHeadMessageIfNotEmpty(destination, force);
    }

    /*
     * gets destination queue
     * if queue is not found, then create new queue.
     * */
    private synchronized InterQueue getDestination(String queueName) {
        InterQueue queue = this.interMessageQueues.get(queueName);
        if (queue == null) {
            queue = createDestinationQueue(queueName);
        }

        return queue;
    }

    /*
     * creates a new queue of specified name.
     * */
    private InterQueue createDestinationQueue(String queueName) {
        InterQueue queue = new InterQueue(queueName);
        queue.setInterMessageBroker(this);
        this.interMessageQueues.put(queueName, queue);
        this.fireOnCreation(queueName);

        ClusterQueueInfo info = new ClusterQueueInfo(queue);
        ManagementRegistry.register(this.getQueueManagementName(queue), info);
        return queue;
    }

    /*
     * wraps StreamSendMessage into PublishMessage
     * */
    private PublishMessage wrapStreamMessageIntoGroupMessage(StreamSendMessage streamSendMessage) {
        return new PublishMessage(streamSendMessage);
    }

    /*
     * wraps StreamSendMessage into InterStreamMessage
     * */
    private InterStreamMessage wrapStreamMessageIntoInterMessage(StreamSendMessage streamSendMessage) {
        return new InterStreamMessage(this, streamSendMessage);
    }

    private void broadcast(PublishMessage publishMessage) {
        try {
            group.broadcast(publishMessage);
        } catch (GroupException e) {
            logger.error("Inter-station comm error", e);
        }
    }

    public int getNodeID() {
        // Returns -1 until the group has a local node.
        int GROUP_NOT_STARTED = -1;
        Node node = group.getNode();
        if (node != null) {
            return node.getNodeId();
        } else {
            return GROUP_NOT_STARTED;
        }
    }


    class InterGroupReceiver implements GroupReceiver {
        /*
         * a new message has been published
         * (transferred from a remote node)
         * */
        @Override
        public void onPublishMessage(PublishMessage message) {
            // The sender node is recorded so that a later requestAssign knows which node to ask.
            InterStreamMessage interStreamMessage = wrapStreamMessageIntoInterMessage(message.getStreamMessage());
            interStreamMessage.setSourceNode(message.getSender());
            try {
                // If no local consumer exists, the exception is swallowed and the message is
                // dropped on this node.
                messageBroker.putMessage(interStreamMessage);
            } catch (MsgConsumerNotFoundException consumerNotFound) {

            }
        }

        @Override
        public void onAssignRequestMessage(AssignRequestMessage message) {

            MessageAssignedMessage messageAssignedMessage = new MessageAssignedMessage();
            // The assignment is decided here on the source node, which owns the queue.
            boolean assignResult = assignMessage(message.getDestinationChannelName(), message.getRequestedMessageId());

            messageAssignedMessage.setAssigned(assignResult);
            messageAssignedMessage.setDestinationChannelName(message.getDestinationChannelName());
            messageAssignedMessage.setSessionID(message.getSessionID());
            messageAssignedMessage.setRequestedMessageId(message.getRequestedMessageId());

            try {
                // The answer goes only to the requesting node, and then the next head is offered,
                // because the requested message has been taken.
                group.send(messageAssignedMessage, message.getSender());
                //try to transfer head of the queue since previously unsubscribed message has been subscribed by other station.
                sendHeadMessageIfNotEmpty(message.getDestinationChannelName(), false);

            } catch (GroupException e) {
                logger.error("failed to send assigned message", e);
            }
        }

        @Override
        public void onMessageAssignedMessage(MessageAssignedMessage message) {
            notifyAssignedMessage(message);
        }

        @Override
        public void onTuneMessage(TuneMessage message) {
            // resend is true, so the waiting message is published again even when no new message
            // is ready.
            InterQueue destination = getDestination(message.getChannelName());
            sendHeadMessageIfNotEmpty(destination, true);
        }

        @Override
        public void onMemberChanged() {
            // On any membership change, every queue's head or waiting message is published again
            // so that nodes that have just joined can see it.
            publishAllQueues();
        }
    }

    public int getInterQueueSize() {

        return this.interMessageQueues.size();
    }

    /**
     * Iterates the live map values; getAllQueues, by contrast, works on a copy.
     */
    public Iterator<InterQueue> getInterQueues() {
        return interMessageQueues.values().iterator();
    }

    public InterQueue getInterQueue(String name) {
        return this.interMessageQueues.get(name);
    }

    public void addInterMessageBrokerListener(InterMessageBrokerListener listener) {
        listeners.add(listener);
    }

    private void fireOnCreation(String name) {
        for (InterMessageBrokerListener listener : listeners) {
            listener.onInterQueueCreation(name);
        }
    }

    private void fireOnDeletion(String name) {
        for (InterMessageBrokerListener listener : listeners) {
            listener.onInterQueueDeletion(name);
        }
    }

    /**
     * Every queue is processed in turn: queues that need cleanup have their head sent without
     * resend, and then any expired queue is removed.
     */
    private void cleanupQueues() {
        this.lastCleanUpTime = System.currentTimeMillis();
        Collection<InterQueue> queues = getAllQueues();

        for (InterQueue queue : queues) {

            if (queue.needCleanUp()) {
                sendHeadMessageIfNotEmpty(queue, false);
            }

            // The expiry check and the removal share the lock that put() holds while offering, so
            // a message cannot land in a queue between the check and the removal.
            synchronized (this) {
                if (queue.expired()) {
                    removeInterQueue(queue);
                }
            }

        }

    }

    /**
     * Also stamps lastCleanUpTime, and uses resend true so that waiting messages go out again.
     */
    public void publishAllQueues() {
        this.lastCleanUpTime = System.currentTimeMillis();
        Collection<InterQueue> queues = getAllQueues();

        for (InterQueue queue : queues) {
            sendHeadMessageIfNotEmpty(queue, true);
        }
    }

    private Collection<InterQueue> getAllQueues() {
        Collection<InterQueue> result;
        // A Hashtable synchronizes on itself, so copying under its lock yields a stable snapshot
        // that can be iterated without holding any lock.
        synchronized (this.interMessageQueues) {
            result = new Vector<InterQueue>(this.interMessageQueues.values());
        }

        return result;
    }

    /**
     * The map entry and the management registration are removed together under the map lock, and
     * listeners are notified after the lock is released.
     */
    private void removeInterQueue(InterQueue queue) {
        synchronized (this.interMessageQueues) {
            this.interMessageQueues.remove(queue.getName());
            ManagementRegistry.unregister(this.getQueueManagementName(queue));
        }
        this.fireOnDeletion(queue.getName());
    }

    /**
     * Example: a queue named orders is registered as
     * com.quavotia.stationx:group=Queue,name=orders.
     */
    private String getQueueManagementName(InterQueue queue) {
        return "com.quavotia.stationx:group=Queue,name=" + queue.getName();
    }

    Group getGroup() {
        return this.group;
    }

    public long getLastCleanUpTime() {
        return lastCleanUpTime;
    }

    public long getMaxInactiveQueueSec() {
        return maxInactiveQueueSec;
    }

    public void setMaxInactiveQueueSec(long maxInactiveQueueSec) {
        this.maxInactiveQueueSec = maxInactiveQueueSec;
    }

    public String getTcpHosts() {
        return tcpHosts;
    }

    public void setTcpHosts(String tcpHosts) {
        this.tcpHosts = tcpHosts;
    }

    public boolean isTcpEnable() {
        return tcpEnable;
    }

    public void setTcpEnable(boolean tcpEnable) {
        this.tcpEnable = tcpEnable;
    }

    public String getBindPort() {
        return bindPort;
    }

    public void setBindPort(String bindPort) {
        this.bindPort = bindPort;
    }
}
