package com.quavotia.oneoone.stationx.queue.model;

/**
 * Checked exception that putMessage throws when no queue accepts a message.
 */
public class MsgConsumerNotFoundException extends Exception {
    public MsgConsumerNotFoundException() {
        super();
    }
}
