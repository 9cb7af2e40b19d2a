package com.quavotia.oneoone.transceiverx.d3;

/**
 * The tuning a D3 receiver needs to ask a sender for its base again: the send type of the
 * message and the channel it came on.
 */
public class D3TunningInfo {
    private int type;
    private String channel;

    public D3TunningInfo(int type, String channel) {
        this.type = type;
        this.channel = channel;
    }

    public int getType() {
        return type;
    }

    public String getChannel() {
        return channel;
    }
}
