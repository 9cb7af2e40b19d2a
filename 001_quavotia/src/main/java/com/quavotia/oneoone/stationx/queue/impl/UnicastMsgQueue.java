/*
 * Holds one destination's messages for any number of consumers kept in a Vector. registerConsumer
 * and unregisterConsumer change that list, call the consumer's callbacks and set the inherited
 * somethingChanged flag. It also supplies the management getters of UnicastMsgQueueMBean from
 * inherited counters.
 */
package com.quavotia.oneoone.stationx.queue.impl;

import com.quavotia.oneoone.stationx.IOIMessageBroker;
import com.quavotia.oneoone.stationx.queue.model.MsgConsumer;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class UnicastMsgQueue extends AbstractMsgQueue implements UnicastMsgQueueMBean {

    static Logger logger = LogManager.getLogger(UnicastMsgQueue.class);

    protected List consumers = new Vector();;

    protected Object destination;

    public UnicastMsgQueue(Object destination, IOIMessageBroker messageBroker) {
        super(messageBroker);
        this.destination = destination;
    }

    public String getQueueName() {
        return "*Unicast*" + destination;
    }

    public int getMsgConsumerCount() {
        return consumers.size();
    }

    public synchronized MsgConsumer[] getMsgConsumers() {
        MsgConsumer[] ret = (MsgConsumer[]) consumers
                .toArray(new MsgConsumer[consumers.size()]);
        return ret;
    }

    /**
     * The duplicate check only keeps the list unique; the tune event and registered callback still
     * fire on a repeat call.
     */
    protected synchronized void registerConsumer(MsgConsumer consumer) {
        if (!consumers.contains(consumer))
            consumers.add(consumer);
        
        // notify queue being tuned event
        notifyTuneEvent();
        consumer.registered(this, destination);
        somethingChanged = true;
    }

    protected synchronized void unregisterConsumer(MsgConsumer consumer) {
        consumers.remove(consumer);
        consumer.unregistered(this, destination);
        somethingChanged = true;
    }

    public boolean acceptable(Object destination) {
        // Matches only by equals against the one stored destination.
        return this.destination.equals(destination);
    }

    public Object[] getDestinations() {
        return new Object[] { destination };
    }
    
    /**
     * String destinations starting with "/_REPL_/" raise no tune event; all others are passed to
     * the inter-broker as their toString value.
     */
    public void notifyTuneEvent() {
        if ( destination instanceof String ) {
            String channel = (String)destination;
            if ( channel.startsWith("/_REPL_/") )
                return;
        }
        messageBroker.getInterMessageBroker().notifyTuneEvent(destination.toString());
    }

	@Override
	public int getSize() {
		return size();
	}

	@Override
	public long getInCount() {
		return getProcessedCount();
	}


	@Override
	public String getName() {
		// Needs a String destination, because the cast throws ClassCastException otherwise.
		return (String)destination;
	}

	@Override
	public long getCreatetime() {
		return createTime;
	}

	@Override
	public long getOutCount() {
		return outCount;
	}

	@Override
	public int getConsumerCount() {
		return getMsgConsumerCount();
	}

}
