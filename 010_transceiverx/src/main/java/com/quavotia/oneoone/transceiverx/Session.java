/*
 * The contract for a messaging session: its lifecycle, tuning of channels, sending of each
 * delivery kind, and registration of consumers and listeners. SessionPool drives the lifecycle by
 * calling create, then connect, and it tears a session down by calling disconnect, then destroy.
 * The mode given to create combines two bit flags. Bit 0 selects push or pull delivery, and bit 1
 * selects inter-station or inner-station. For example, a mode of 0x03 means pull delivery within
 * the station.
 */
package com.quavotia.oneoone.transceiverx;

import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;

public interface Session
{
	/**
	 * Push and pull share bit 0, so they are told apart with mode & SESSION_DELIVERY_MODE_MASK:
	 * 0x02 & 0x01 is 0, which is push.
	 */
	public final static int SESSION_PUSH_DELIVERY_MODE = 0x00;
	public final static int SESSION_PULL_DELIVERY_MODE = 0x01;

	public final static int SESSION_DELIVERY_MODE_MASK = 0x01;

	/**
	 * The inner and inter station modes use bit 1 only, so they combine with either delivery mode.
	 * For example, 0x02 & SESSION_DOMAIN_MODE_MASK is 0x02, which is inner station.
	 */
	public final static int SESSION_INNER_STATION_MODE = 0x02;
	public final static int SESSION_INTER_STATION_MODE = 0x00;

	public final static int SESSION_DOMAIN_MODE_MASK = 0x02;

	public boolean isStarted();
	public boolean isConnected();

	public void setStarted(boolean b);
	public void setConnected(boolean b);

	public String getSessionID();

	public void addMessageConsumer(MessageConsumer consumer);
	public void removeMessageConsumer(MessageConsumer consumer);
	public void addMsgTarget(MsgTarget target);
	public void addSessionEventListener(SessionEventListener sessionListener);
	public void removeSessionEventListener(SessionEventListener sessionListener);
	public Message createMessage() throws TrxException;

	public String getConnectString();
	public void create(String sessionName, int mode) throws TrxException;
	public void destroy();
	public void connect(String connectString) throws TrxException;
	public void disconnect() throws TrxException;

	public void setDefaultTTL(long ttl);
	public int getDeliveryMode();
	public boolean isPushDeliveryMode();
	public boolean isInnerStationDeliveryMode();

	/**
	 * The four tune kinds correspond to the four delivery handlers of MessageConsumer:
	 * onMulticast, onUnicast, onGMulticast and onGUnicast. Each has a matching untune call below.
	 */
	public void tuneMulticast(String channel) throws TrxException;
	public void tuneUnicast(String channel) throws TrxException;
	public void tuneGuaranteedMulticast(String channel) throws TrxException;
	public void tuneGuaranteedUnicast(String channel) throws TrxException;
	public void untuneMulticast(String channel) throws TrxException;
	public void untuneUnicast(String channel) throws TrxException;
	public void untuneGuaranteedMulticast(String channel) throws TrxException;
	public void untuneGuaranteedUnicast(String channel) throws TrxException;

	public Message getMessage(long timeout) throws TrxException;
	public void sendMessage(IOIStreamMessage ioiStreamMsg) throws TrxException;
	public void sendUnicast(Message msg) throws TrxException;
	public void sendMulticast(Message msg) throws TrxException;
	/**
	 * The asynchronous form takes an opaque hint object and returns nothing, while sendRequest
	 * returns a Message.
	 */
	public void sendRequestAsync(Message msg, Object hint) throws TrxException;
	public Message sendRequest(Message msg) throws TrxException;
	public void sendReply(Message refmsg, Message replymsg) throws TrxException;

	/**
	 * The guaranteed sends take the channel as a separate argument, while the other sends take
	 * only the message.
	 */
	public void sendGuaranteedMulticast(String channel, Message msg) throws TrxException;
	public void sendGuaranteedUnicast(String channel, Message msg) throws TrxException;
	public void sendConfirm(Object confirmMsg, boolean bWithdraw) throws TrxException;

	public boolean isAutoRecovery();

	public void setAutoRecovery(boolean autoRecovery);

	public String getReplyChannel();
}
