/*
 * Declares read-only getters for one session: its identity and serial number, mode and deliverable
 * flag, timing, client host and program details, recovery and ping settings, channel lists, and
 * counts of messages received and sent by kind. Session supplies getSessionId, getSerialNo and
 * getServiceCount with matching signatures.
 */
package com.quavotia.oneoone.stationx.session;

public interface IOISessionMBean
{
	public String getSessionId();

	public long getSerialNo();

	public short getMode();

	public boolean isDeliverable();

	public long getCreateTime();

	public long getLastAccessTime();

	public long getServiceCount();

	public String getHostname();

	public int getPort();

	public String getProgram();

	public String getVersion();

	public String getPlatform();

	public String getOs();

	public String getUrl();

	public String getAutoRecovery();

	public String getResendOnError();

	public long getPingTimeout();

	public long getPingInterval();

	/**
	 * The channel lists are split by delivery kind: unicast, multicast and guaranteed unicast.
	 */
	public String[] getUnicastChannels();

	public String[] getMulticastChannels();

	public String[] getGUnicastChannels();

	/**
	 * Each message kind is counted twice, once for received messages and once for sent messages.
	 */
	public long getReceivedUnicast();

	public long getReceivedMulticast();

	public long getReceivedRequest();

	public long getReceivedReply();

	public long getReceivedGUnicast();

	public long getSentUnicast();

	public long getSentMulticast();

	public long getSentRequest();

	public long getSentReply();

	public long getSentGUnicast();
}
