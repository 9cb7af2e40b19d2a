/*
 * Derives a fixed set of sub-channel names from a base name and hands them out round-robin. The
 * constructor fills the list once, sized by a system property or ten by default, and also sets a
 * feedback name. getCurrentChannelName returns the name at the cursor and advances it, wrapping
 * back to zero. For base "orders" and a count of 3, the names run orders/1, orders/2, orders/3,
 * orders/1 and so on.
 */
package com.quavotia.oneoone.transceiverx.util;

import java.util.List;
import java.util.Vector;

public class MultiChannel {

	private static final int NUMBER_OF_CHANNELS = 10;

	/**
	 * message 传输中对应的消息ID
	 */
	public final static String MULTICHANNEL_PROPERTY = "MLTCHNL_MSGID";

	/**
	 * 回复通道的后缀。
	 */
	public final static String MULTICHANNEL_REPLY_CHANNEL = "/reply";

	private List<String> channels = new Vector<String>(NUMBER_OF_CHANNELS);

	private String baseChannelName;

	private int currentIndex = 0;
	
	private String feedbackChannelName;

	public MultiChannel(String baseChannelName) {
		this.baseChannelName = baseChannelName;
		fillChannels();
	}

	/**
	 * 填充子消息队列
	 */
	private void fillChannels() {
		// 根据系统配置的并发数 来定义子消息队列的个数
		int parallelism = getParallelism();

		// 并行接收和响应
		for (int i = 1; i <= parallelism; i++) {
			this.channels.add(this.baseChannelName + "/" + i);
		}
		
		this.feedbackChannelName = this.baseChannelName + "/feedback";
	}

	public synchronized String getCurrentChannelName() {
		String channelName = channels.get(currentIndex);
		nextIndex();
		return channelName;
	}

	public synchronized int size() {
		return channels.size();
	}
	
	public String getFeedbackChannelName() {
		return this.feedbackChannelName;
	}

	/**
	 * 轮流使用指定的parallel的个消息队列
	 */
	private void nextIndex() {
		currentIndex++;

		if (currentIndex >= size()) {
			currentIndex = 0;
		}

	}

	/**
	 * 读取配置的并发数
	 */
	private int getParallelism() {
		
		// A non-numeric value makes parseInt, and so the constructor, throw; a value below 1
		// leaves the channel list empty.
		String p  = System.getProperty("com.quavotia.transceiverx.parallel.channel");
		
		if (p != null) {
			return Integer.parseInt(p);
		}
		
		return NUMBER_OF_CHANNELS;
	}
}
