/*
 * Wraps one StreamSendMessage and exposes it as a Message, storing the routing values (delivery
 * type, destination channel, sequence) in the message key and the mode flags and user properties
 * in the message's "information" map. Payloads pass through setData and getData, which compress or
 * restore the bytes whenever the stored compress mode is on, and which hand diff-mode messages to
 * the D3 singleton on read. createReply builds a fresh reply whose key is a clone of this one and
 * which is routed back to the correlation session. Every put* method simply delegates to its set*
 * twin.
 */
package com.quavotia.oneoone.transceiverx.message;

import com.quavotia.oneoone.transceiverx.Channel;
import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.compress.Compress;
import com.quavotia.oneoone.transceiverx.compress.UnCompress;
import com.quavotia.oneoone.transceiverx.d3.D3;
import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;

import java.util.Arrays;
import java.util.Hashtable;

public class MessageImpl implements Message {

	/**
	 * Every accessor except the compress and security mode getters dereferences this without a
	 * null check, so it must be non-null from construction onward.
	 */
	protected StreamSendMessage streamMessage = null;
	/**
	 * Held only on this object and never written into the stream message, so it is not sent with
	 * the message.
	 */
	private Object hint;

	public MessageImpl() throws TrxException {
		streamMessage = new StreamSendMessage();
		putCompressMode(Message.Z_NO_COMPRESSION);
	}
	
	public MessageImpl(IOIStreamMessageKey msgKey) throws TrxException {
		streamMessage = new StreamSendMessage(msgKey);
		putCompressMode(Message.Z_NO_COMPRESSION);
	}
	
	/**
	 * Unlike the other constructors, this one leaves the compress mode untouched, so a
	 * "__compress__" value already in the wrapped message's map decides whether getData
	 * decompresses.
	 */
	public MessageImpl(StreamSendMessage msg) {
		streamMessage = msg;
	}
	
	public Message createReply() throws TrxException{
		if(streamMessage==null)throw new TrxException(ErrorCode.INVALID_MESSAGE);
		// The key is cloned so that changing the reply's delivery type or channel below does not
		// alter this message's key.
		MessageImpl reply = new MessageImpl((IOIStreamMessageKey)streamMessage.getMessageKey().clone());
		// async replies also carry the 0x1000 flag
		if (DeliveryType.isAsync(reply.getDeliveryMode()))
			reply.putDeliveryMode((short)(DeliveryType.setReply(reply.getDeliveryMode()) | DeliveryType.DT_ASYNC_FLAG));
		else
			reply.putDeliveryMode(DeliveryType.setReply(reply.getDeliveryMode()));
		
		// Correlation values are copied only when the stream ID in use equals
		// __stream_message_id__; otherwise the reply keeps just the cloned key, channel,
		// compression and TTL.
		if (StreamSendMessage.getStreamID().shortValue() == StreamSendMessage.__stream_message_id__) {
			reply.streamMessage.setCorrelationMsgSeq(streamMessage.getCorrelationMsgSeq());
			reply.streamMessage.setCorrelationSession(streamMessage.getCorrelationSession());
			reply.streamMessage.setCorrelationStationAddr(streamMessage.getCorrelationStationAddr());
			reply.streamMessage.setMessage_class("00000".getBytes());
			reply.streamMessage.setData("00000".getBytes());
		}
		// The reply is addressed to the sender's correlation session, which must pass
		// Channel.isValid or this throws INVALID_CHANNEL.
		reply.putChannel(streamMessage.getCorrelationSession());
		// Compression is reset here even though the constructor already did so, keeping the reply
		// uncompressed.
		reply.putCompressMode(Message.Z_NO_COMPRESSION);
		reply.putTTL(streamMessage.getTtl());
		return reply;
	}
	
	public Object getProperty(String key) throws TrxException {
		if(key==null)throw new TrxException(ErrorCode.INVALID_ARGUMENT);
		return streamMessage.getMapProperty( "information", key);
	}
	
	public void setProperty(String key, Object value) throws TrxException {
		if(key==null || value==null)throw new TrxException(ErrorCode.INVALID_ARGUMENT);
		streamMessage.putMapProperty( "information", key, value);
	}

	public short getDeliveryMode() { 
		return streamMessage.getMessageKey().getDeliveryType(); 
	}
	
	public void setDeliveryMode(short value) throws TrxException { 
		if(!DeliveryType.isValidType(value))throw new TrxException(ErrorCode.OUTOFBOUND_ARGUMENT);
		streamMessage.getMessageKey().setDeliveryType(value); 
	}
	
	public boolean isD3ControlMode() {
		return ((this.getDeliveryMode() & DeliveryType.DT_CONTROL_MESSAGE) > 1);
	}

	public String getChannel() { return streamMessage.getMessageKey().getDestinationChannel(); }
	
	public void setChannel(String channel) throws TrxException {
		if(!Channel.isValid(channel)) throw new TrxException(ErrorCode.INVALID_CHANNEL);
		streamMessage.getMessageKey().setDestinationChannel(channel);
	}
	
	public boolean isCompressMode() {
		int mode = getCompressMode();
		// Mode 0 (also what getCompressMode returns when unset) counts as off, while -1 and 1 to 9
		// count as on; for example 6 gives true and 0 gives false.
		return (-1 == mode || (1<=mode && 9>=mode));
	}
	
	public int getCompressMode() {
		if(streamMessage==null)return 0;
		// The value must be an Integer, since any other type stored under this key would fail the
		// cast with ClassCastException.
		Integer intg = (Integer)streamMessage.getMapProperty( "information", "__compress__");
		if(intg!=null)return intg.intValue();
		return 0;

	}
	
	protected boolean validCompressMode(int mode) {
		return ((-1 <= mode) && (9 >= mode));
	}
	
	public void setCompressMode(int mode) throws TrxException{
		if(!validCompressMode(mode)) throw new TrxException(ErrorCode.OUTOFBOUND_ARGUMENT);
		// The mode is stored in the information map, so it travels with the message and is visible
		// through getProperty("__compress__").
		streamMessage.putMapProperty( "information", "__compress__", new Integer(mode));
	}

	public boolean isSecurityMode() {
		int mode = getSecurityMode();
		return (-1 == mode || (1<=mode && 9>=mode));
	}
	
	protected boolean validSecurityMode(int mode) {
		return ((-1 <= mode) && (9 >= mode));
	}

	public int getSecurityMode() {
		if(streamMessage==null)return 0;
		Integer intg = (Integer)streamMessage.getMapProperty( "information", "__security__");
		if(intg!=null)return intg.intValue();
		return 0;
	}

	public void putSecurityMode(int mode) throws TrxException{
		if(!validSecurityMode(mode)) throw new TrxException(ErrorCode.OUTOFBOUND_ARGUMENT);
		streamMessage.putMapProperty( "information", "__security__", new Integer(mode));
	}
	/**
	 * 
	 * @return true: the diff mode is on , false: off
	 */
	public boolean isDiffMode() {
		return(streamMessage.isDiffMode());
	}
	
	protected boolean validD3Mode(int mode) {
		return ((-2 <= mode) && (9 >= mode));
	}
	
	/**
	 * This range is one wider than the compress and security ranges: -2 through 9 are accepted, so
	 * -2 passes here and would be rejected by setCompressMode.
	 */
	public void putDiffMode(int mode) throws TrxException{
		if(!validD3Mode(mode)) throw new TrxException(ErrorCode.OUTOFBOUND_ARGUMENT);
		streamMessage.putDiffMode(mode);
	}
	
	public long getCorrelationMsgSeq() {
		return streamMessage.getCorrelationMsgSeq();
	}
	public void setCorrelationMsgSeq(long seq) {
		streamMessage.setCorrelationMsgSeq(seq);
	}
	
	public Object getData() throws TrxException {
		byte[] result = null;
		if(streamMessage==null)return new byte[1];
		// Compression is checked before diff mode, so a message flagged for both is only
		// decompressed and never undiffed.
		if(this.isCompressMode()){
			try {
				UnCompress uc = new  UnCompress(streamMessage.getData());
				uc.doUnCompression();
				System.out.println(new String(uc.getUncompressedData()));
				result = uc.getUncompressedData();
			} catch (Exception e) {
				e.printStackTrace();
				throw new TrxException(ErrorCode.FAILED_COMPRESS_MESSAGE);
			}
		}
		else if(this.isDiffMode()){
			D3 d3 = D3.getUniqueInstance();
			// Any non-zero return code from the D3 singleton is treated as failure; on success the
			// bytes are read back from the stream message afterwards, so they are whatever that
			// call left there.
			int ret = d3.unDiffMessage(this);
			if(ret!= 0)throw new TrxException(ErrorCode.FAILED_D3_MESSAGE);
			result = streamMessage.getData();
		}
		else result = streamMessage.getData();
		return result;
	}
	
	public void setData(Object value) throws TrxException {
		byte[] data = null;
		if(value instanceof String){
			String text = (String)value;
			// Converts with the platform default charset, so the receiver must decode with the
			// same charset to get the text back.
			data = text.getBytes();
		}
		else if(value instanceof byte[]){
			data = (byte[])value;
		}
		// Compression happens at write time using the mode set now, so the mode must be set before
		// the data; changing it afterwards makes getData misread the stored bytes.
		if(this.isCompressMode()){
			try {
				Compress c = new Compress(data);
				c.doCompression();
				streamMessage.setData(c.getCompressedData());
			} catch (Exception e) {
				e.printStackTrace();
				throw new TrxException(ErrorCode.FAILED_COMPRESS_MESSAGE);
			}
		}
		else{
			streamMessage.setData(data);
		}
	}
	
	public Object getHint() {
		return this.hint;
	}
	
	public void putHint(Object value) {
		this.hint = value;
	}
	
	public long getID() { 
		return streamMessage.getMessageKey().getMessageSequence(); 
	}
	public void setID(long id) { 
		streamMessage.getMessageKey().setMessageSequence(id); 
	}

	public long getTTL() { 
		return streamMessage.getTtl();
	}
	
	public void setTTL(long ttl) {
		streamMessage.setTtl(ttl);
	}

	public String getInfoKey(int index, int type) throws TrxException{
		return ""; 
	}
	
	public int getInfoSize() {
		Hashtable information = streamMessage.getInformation();
		// Counts every entry in the information table, including the "__compress__" and
		// "__security__" mode entries once they are set.
		return information.size();
	}
	
	public void removeInfo(String key) throws TrxException{
		if(key==null)throw new TrxException(ErrorCode.INVALID_ARGUMENT);
		Hashtable information = streamMessage.getInformation();
		information.remove(key);
	}
	
	public void setQueue(String queue) throws TrxException {
	    if(!Channel.isValid(queue))throw new TrxException(ErrorCode.INVALID_CHANNEL);
	    // Queue and channel share one destination field in the key, so the most recent setQueue or
	    // setChannel call wins.
	    streamMessage.getMessageKey().setDestinationChannel(queue);
	}
	
	public IOIStreamMessage getStreamMessage() { return streamMessage; }
	public IOIStreamMessageKey getStreamMessageKey() { 
		return streamMessage.getMessageKey(); 
	}
	public void setStreamMessage(IOIStreamMessage msg) throws TrxException { 
		if(msg instanceof StreamSendMessage)streamMessage = (StreamSendMessage) msg; 
		else
			throw new TrxException(ErrorCode.INVALID_MESSAGE);
		
	}
	/**
	 * @param msg the message to compare with
	 * @return boolean value, if two message is equal 
	 */
	public boolean equals(MessageImpl msg){
		boolean isEqual = false;
		try {
			// Compares only the payloads as returned by getData, after decompression or undiffing,
			// and ignores key, TTL and properties; a read failure makes the result false.
			isEqual = Arrays.equals((byte[])getData(), (byte[])msg.getData()); 
		} catch (TrxException e) {
			isEqual = false;
			e.printStackTrace();
		}
		return isEqual;
	}
	
	public boolean isConfirm() { return DeliveryType.isAlreadyConfirmMessage(getDeliveryMode()); }
	
	public void setConfirm(boolean confirm) { 
		try {
			// A TrxException from the delivery mode update is only printed, so the call returns
			// normally and the mode stays as it was.
			if(confirm)putDeliveryMode(DeliveryType.setAutoConfirmMessage(getDeliveryMode()));
			else putDeliveryMode(DeliveryType.setManualConfirmMessage(getDeliveryMode()));
		} catch (TrxException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isComfirmRequested() {
		return DeliveryType.isConfirmRequested(getDeliveryMode());
	}
	
	public void putProperty(String key, Object value) throws TrxException { setProperty(key, value); }
	public void putDeliveryMode(short value) throws TrxException { setDeliveryMode(value); }
	public void putChannel(String channel) throws TrxException { setChannel(channel); }
	public void putCompressMode(int mode) throws TrxException{ setCompressMode(mode); }
	public void putData(Object value) throws TrxException { setData(value); }
	public void putID(long id)throws TrxException { setID(id); }
	public void putTTL(long ttl) throws TrxException{ setTTL(ttl); }
	public void putQueue(String queue) throws TrxException {setQueue(queue);}
	public void putStreamMessage(IOIStreamMessage msg) throws TrxException { setStreamMessage(msg); }
	public void putCorrelationMsgSeq(long seq) { setCorrelationMsgSeq(seq); }
}
