package com.quavotia.oneoone.transceiverx.util.ft;

/**
 * A channel (or queue) name with the kind of tuning it was registered for.
 */
public class Channel {
	private final String name;
	private final ChannelType type;

	public Channel(String name, ChannelType type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public ChannelType getType() {
		return type;
	}
}
