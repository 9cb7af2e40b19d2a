package com.quavotia.oneoone.transceiverx;

import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;

/**
 * This class has the function of session management.<br>
 * When creating and deleting the session, server will dispose it.<br>
 * A guaranteed session functions as a unicast channel, "/GSymbolic".<br>
 * Server manages channel and when client tune the channel,<br>
 * server will add him to the channel and untune him.
 * 
 */
public interface Session {

	/**
	 * Delivery and domain modes are separate bits of one int. Mask 1 picks push (0) or pull (1);
	 * mask 2 picks inter-station (0) or inner-station (2). E.g. 3 means pull plus inner-station,
	 * and 3 & SESSION_DELIVERY_MODE_MASK gives 1.
	 */
	public static final int SESSION_PUSH_DELIVERY_MODE =0;
	public static final int SESSION_PULL_DELIVERY_MODE =1;
	public static final int SESSION_DELIVERY_MODE_MASK =1;
	
	/**
	 * Test this bit with mode & SESSION_DOMAIN_MODE_MASK, not with equality on the whole mode.
	 */
	public static final int SESSION_INNER_STATION_MODE    = 2;
	public static final int SESSION_INTER_STATION_MODE    = 0;
	public static final int SESSION_DOMAIN_MODE_MASK = 2;
	
	/**
	 * Started, connected and logged-in are three separate flags, each with its own public setter.
	 */
	public boolean isStarted();
	public boolean isConnected();
	public void setStarted(boolean started);
	public void setConnected(boolean connected);
	public String getSessionID();
	/**
	 * RSender registers its consumer before connect.
	 */
	public void addMessageConsumer(MessageConsumer aConsumer);
	public void removeMessageConsumer(MessageConsumer aConsumer);
	public void addMsgTarget(MsgTarget aTarget);
	public void addSessionEventListener(SessionEventListener aListener);
	public void removeSessionEventListener(SessionEventListener aListener);
	/**
	 * MultipartInfo header info write when the front element of byteArray
	 * Just now is byte[] only 
	 * @throws TrxException 
	 */
	public Message createMessage() throws TrxException;
	/**
	 * Fields of the returned message are set through the MultipartMessage addField overloads.
	 */
	public MultipartMessage createMultipartMessage() throws TrxException;
	public String getConnectString();
	
	
	/**
	 * This method create a unicast or multicast session.<br>
	 * Session is waiting imap server response when timeout duration is expired,<br>
	 * java.lang.InterruptedException is throwed.

	 * 
	 * @param aSessionName the session name
	 * @param aSessionMode the session mode
	 * @throws TrxException 
	 */
	public void create(String aSessionName, int aSessionMode) throws TrxException;
	/**
	 * destroy declares no exception. SessionPool.dropSession calls disconnect before it.
	 */
	public void destroy();
	/**
	 * This method connect to imap server.
	 * 
	 * @param aBrokerAddr imap address
	 * @throws TrxException 
	 */
	public void connect(String aBrokerAddr) throws TrxException;
	/**
	 * This method disconnect to imap server.
	 * 
	 * @throws TrxException 
	 */
	public void disconnect() throws TrxException;
	
	/**
	 * This method set the TTL of the request message for the session.
	 * Even if the request message considers the TTL settings to execute
	 * session by session instance, whenever sending various request 
	 * session instance, we have to set the TTL of the request message.
	 * @param aTTL TTL in milliseconds 
	 */
	public void setDefaultTTL(long aTTL);
	
	
	
	/**
	 * This method return session delivery mode.
	 * @return <DeliveryModeBox color=olive>Session.SESSION_PUSH_DELIVERY_MODE<br>
	 * Session.SESSION_PULL_DELIVERY_MODE </DeliveryModeBox>
	 */
	public int getDeliveryMode();
	
	/**
	 * This method return session delivery mode.
	 * @return true: SESSION_PUSH_DELIVERY_MODE, 
	 *          false: SESSION_PULL_DELIVERY_MODE
	 */
	public boolean isPushDeliveryMode();

	
	public boolean isInnerStationDeliveryMode();
	
	
	/**
	 * This method tune multicast channel.<br>
	 * Normally Multicast Channel should be multicast channel.<br>
	 * If the aChannel is not valid, the exception will be thrown.<br>
	 * @param aChannel follow multicast channel format.
	 * @throws TrxException 
	 */
	public void tuneMulticast(String aChannel) throws TrxException;
	
	/**
	 * This method tune unicast channel.<br>
	 * It uses a processID to identify this method.<br>
	 * If the aChannel is not valid, the exception will be thrown.<br>
	 * 
	 * @param aChannel follow unicast channel format.
	 * @throws TrxException 
	 */
	public void tuneUnicast(String aChannel) throws TrxException;

	/**
	 * This method tune multicast channel that be guaranteed multicast service.
	 * Guaranteed Multicast Channel should be multicast channel.<br>
	 * If the aChannel is not valid, the exception will be thrown.<br>
	 * 
	 * @param aChannel follow multicast channel format.
	 * @throws TrxException 
	 */
	public void tuneGuaranteedMulticast(String aChannel) throws TrxException;
	
	
	/**
	 * This method tune unicast channel that be guaranteed unicast service.<br>
	 * It uses a userID to identify this method, so a user can tune multi-session.<br>
	 * If the aChannel is not valid or duplicated, the exception will be thrown.<br>
	 * 
	 * @param aChannel follow multicast channel format.
	 * @throws TrxException 
	 */
	public void tuneGuaranteedUnicast(String aChannel) throws TrxException;
	

	/**
	 * This method untune multicast channel.<br>
	 * @param aChannel follow multicast channel format.
	 * @throws TrxException 
	 */
	public void untuneMulticast(String aChannel) throws TrxException;
	
	/**
	 * This method untune unicast channel that be tuned to multicast channel format.<br>
	 * It uses a processID to identify this method.<br>
	 * If the aChannel is not valid, the exception will be thrown.<br>
	 * 
	 * @param aChannel follow multicast channel format.
	 * @throws TrxException 
	 */
	public void untuneUnicast(String aChannel) throws TrxException;
	
	/**
	 * This method untune multicast channel that be tuned to multicast channel format.<br>
	 * If the aChannel is not valid, the exception will be thrown.<br>
	 * 
	 * @param aChannel follow multicast channel format.
	 * @throws TrxException 
	 */
	public void untuneGuaranteedMulticast(String aChannel) throws TrxException;
	
	
	/**
	 * This method untune unicast channel that be tuned to unicast channel format.<br>
	 * It uses a userID to identify this method, so a user can tune multi-session.<br>
	 * If the aChannel is not valid or duplicated, the exception will be thrown.<br>
	 * 
	 * @param aChannel follow multicast channel format.
	 * @throws TrxException 
	 */
	public void untuneGuaranteedUnicast(String aChannel) throws TrxException;
	
	/**
	 * The sequence is a long, the same type as the message correlation sequence.
	 */
	public Message getMessage(long aMessageSeq) throws TrxException;
	public void sendMessage(IOIStreamMessage aMessage) throws TrxException;
	
	/**
	 * This method send a unicast message to broker.<br>
	 * It uses a processID to identify which process sent this method.<br>
	 * If the message is not a unicast type, the exception will be thrown.<br>
	 * 
	 * @param aMessage message
	 * @throws TrxException 
	 */
	public void sendUnicast(Message aMessage) throws TrxException;

	/**
	 * This method send a multicast message to broker.
	 * 
	 * @param aMessage message
	 * @throws TrxException 
	 */
	public void sendMulticast(Message aMessage) throws TrxException;
	

	/**
	 * This method send a request message to broker.
	 * 
	 * @param aRequest request message
	 * @param aHint hint object
	 * @throws TrxException 
	 */	
	public void sendRequestAsync(Message aRequest, Object aHint) throws TrxException;

	/**
	 * @param aRequest request message
	 * @return Message
	 * @throws TrxException 
	 */	
	public Message sendRequest(Message aRequest) throws TrxException;	
	

	/**
	 * This method send a reply message to broker.
	 * 
	 * @param aRequest received request message
	 * @param aReply reply message
	 * @throws TrxException 
	 */
	public void sendReply(Message aRequest, Message aReply) throws TrxException;
	
	/**
	 * This method send a guaranteed multicast message to broker.
	 * 
	 * @param aChannel guaranteed multicast channel
	 * @param aMessage message
	 * @throws TrxException 
	 */	
	public void sendGuaranteedMulticast(String aChannel, Message aMessage) throws TrxException;

	/**
	 * This method send a guaranteed unicast message to broker.
	 * 
	 * @param aChannel guaranteed unicast channel
	 * @param aMessage message
	 * @throws TrxException 
	 */		
	public void sendGuaranteedUnicast(String aChannel, Message aMessage) throws TrxException;
	
	
	/**
	 * This method send the confirm that the guaranted messages is sent successfully or not.
	 * If the method's first paramter isn't a type of Message or IOIStreamMessage, it will be thrown a Exception.
	 * @param aMessage Message(byte[]) or IOIStreamMessage
	 * @param aReceiveFlag // true - success, false - fail(exception case)
	 * @throws TrxException 
	 */
	public void sendConfirm(Object aMessage, boolean aReceiveFlag) throws TrxException;
	
	/**
	 * 
	 * @return boolean
	 */
	public boolean isAutoRecovery();

	/**
	 * If auto recovery is true, message send success.<br> 
	 * So, default value is true, be careful when changing this value. 
	 * @param aAutoRecovery
	 */
	public void setAutoRecovery(boolean aAutoRecovery);
	

	public String getReplyChannel();
	
	
	public void setSecure(boolean aTrue);
	
	
	public void setTrustStore(String aStore);
	
	
	/**
	 * The logged-in flag is kept apart from isConnected.
	 */
	public boolean isLoggedIn();
	public void setLoggedIn(boolean aLoggedIn);
}
