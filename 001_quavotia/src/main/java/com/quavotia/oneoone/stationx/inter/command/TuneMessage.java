package com.quavotia.oneoone.stationx.inter.command;

/**
 * 
 * Tells the other nodes that a channel was tuned here, so they offer its waiting message again.
 *
 */
public class TuneMessage extends InterMessage {
	private String channelName;

	public TuneMessage() {
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
}
