package com.quavotia.oneoone.transceiverx.util.ft;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The channels an FT session has tuned, in the order they were added; a name is held once per
 * type. Iteration runs over a copy, so the list may change meanwhile.
 */
public class ChannelList {
	private final List<Channel> channels = new ArrayList<Channel>();

	public synchronized void addChannel(Channel channel) {
		if (indexOf(channel.getName(), channel.getType()) < 0) {
			channels.add(channel);
		}
	}

	public synchronized void removeChannel(String name, ChannelType type) {
		int index = indexOf(name, type);
		if (index >= 0) {
			channels.remove(index);
		}
	}

	public synchronized Iterator<Channel> iterator() {
		return new ArrayList<Channel>(channels).iterator();
	}

	private int indexOf(String name, ChannelType type) {
		for (int i = 0; i < channels.size(); i++) {
			Channel c = channels.get(i);
			if (c.getType() == type && c.getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
