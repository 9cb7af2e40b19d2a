/*
 * Implements Message on top of a StreamSendMessage, mapping delivery type, destination channel,
 * sequence and TTL onto the message key. Compress, security and encoding modes and user properties
 * are mapped onto the "information" map. putData compresses the payload when compress mode is on,
 * and getData reverses that. When diff mode is on, getData runs the D3 un-diff instead.
 * createReply builds a new message from this one's key, with the reply delivery type, the
 * correlation session as its channel and the same TTL. The no-argument and key constructors set
 * compress mode 0; the wrapping constructor leaves the map as it is.
 */
package com.quavotia.oneoone.transceiverx.message;

import com.quavotia.oneoone.transceiverx.Channel;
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

/**
 * @see Message
 */
public class MessageImpl implements Message {

	private StreamSendMessage streamMessage = null;
	/**
	 * The hint is kept only on this object and is never written into the stream message.
	 */
	private Object hint;

	public MessageImpl() throws TrxException{
		streamMessage = new StreamSendMessage();
		this.putCompressMode(0);
	}

	public MessageImpl(IOIStreamMessageKey msgKey) throws TrxException {
		streamMessage = new StreamSendMessage(msgKey);
		this.putCompressMode(0);
		
	}

	/**
	 * Wraps the given message as is and does not touch its compress mode.
	 */
	public MessageImpl(StreamSendMessage msg) {
		streamMessage = msg;
	}

	public Message createReply() throws TrxException {
		if (streamMessage == null)
			throw new TrxException(8);
		// The reply is built from the request's message key and then has its delivery type
		// switched to reply.
		MessageImpl reply = new MessageImpl(streamMessage.getMessageKey());
		// Async requests get the reply flag with bit 0x1000 ORed in; all others get only the reply
		// flag.
		if (DeliveryType.isAsync(reply.getDeliveryMode())) {
			reply.putDeliveryMode((short) (DeliveryType
					.setReply(reply.getDeliveryMode()) | 0x1000));
		} else {
			reply.putDeliveryMode(DeliveryType.setReply(reply.getDeliveryMode()));
		}
		// Only when the stream ID is 1001 are the correlation fields copied and the message class
		// and data set to "00000".
		if(StreamSendMessage.getStreamID().shortValue()==1001){
			reply.streamMessage.setCorrelationMsgSeq(streamMessage.getCorrelationMsgSeq());
			reply.streamMessage.setCorrelationSession(streamMessage.getCorrelationSession());
			reply.streamMessage.setCorrelationStationAddr(streamMessage.getCorrelationStationAddr());
			reply.streamMessage.setMessage_class(new String("00000").getBytes());
			reply.streamMessage.setData(new String("00000").getBytes());
		}
		// The reply's destination is the request's correlation session; putChannel validates it
		// and throws code 6 if it is rejected.
		reply.putChannel(streamMessage.getCorrelationSession());
		reply.putCompressMode(0);
		reply.putTTL(streamMessage.getTtl());
		return reply;
	}

	public Object getProperty(String key) throws TrxException {
		if (key == null)
			throw new TrxException(4);
		// User properties share the "information" map with the "__compress__", "__security__" and
		// "__encoding__" keys.
		return (Object) streamMessage.getMapProperty("information", key);
	}

	public void putProperty(String key, Object value) throws TrxException {
		if (key == null || value == null)
			throw new TrxException(4);
		streamMessage.putMapProperty("information", key, value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.quavotia.oneoone.transceiverx.Message#getDeliveryMode()
	 */
	public short getDeliveryMode() {
		return streamMessage.getMessageKey().getDeliveryType();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.quavotia.oneoone.transceiverx.Message#putDeliveryMode(short)
	 */
	public void putDeliveryMode(short value) throws TrxException {
		// A value rejected by isValidType throws code 15 and leaves the delivery type unchanged.
		if (!DeliveryType.isValidType(value))
			throw new TrxException(15);
		streamMessage.getMessageKey().setDeliveryType(value);
	}

	public boolean isD3ControlMode(){
		// True exactly when bit 0x2000 is set: the masked value is either 0 or 8192, and 8192 > 1.
		return ( (this.getDeliveryMode() & 0x2000) >1);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavotia.oneoone.transceiverx.Message#getChannel()
	 */
	public String getChannel() {
		return streamMessage.getMessageKey().getDestinationChannel();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.quavotia.oneoone.transceiverx.Message#putChannel(java.lang.String)
	 */
	public void putChannel(String channel) throws TrxException {
		if (!Channel.isValid(channel))
			throw new TrxException(6);
		streamMessage.getMessageKey().setDestinationChannel(channel);
	}

	public boolean isCompressMode() {
		int mode = getCompressMode();
		// Both -1 and 1 through 9 count as compression, while 0 means off; for example, mode 5
		// compresses and mode 0 does not.
		if (-1 == mode
				|| (1 <= mode && 9 >= mode)) {
			return true;
		}
		return false;
	}

	public int getCompressMode() {
		if (streamMessage == null) {
			return 0;
		}
		Integer intg = null;
		// A missing key reads as 0, so compression is off by default.
		intg = (Integer) streamMessage.getMapProperty("information",
				"__compress__");
		if (intg != null) {
			return intg.intValue();
		}
		return 0;
	}

	protected boolean validCompressMode(int mode) {
		if (mode < -1
				|| mode > 9) {
			return false;
		}
		return true;
	}

	public void putCompressMode(int mode) throws TrxException {
		if (!validCompressMode(mode)) {
			throw new TrxException(15);
		}

		streamMessage.putMapProperty("information",
				"__compress__", Integer.valueOf(mode));
	}

	public boolean isSecurityMode() {
		int mode = getSecurityMode();
		// Uses the same rule as compression: -1 or 1 through 9 is on, and 0 or a missing key is
		// off.
		if (-1 == mode
				|| (1 <= mode && 9 >= mode)) {
			return true;
		}

		return false;
	}

	protected boolean validSecurityMode(int mode) {
		if (mode < -1
				|| mode > 9) {
			return false;
		}
		return true;
	}

	public int getSecurityMode() {
		if (streamMessage == null) {
			return 0;
		}
		Integer intg = null;
		intg = (Integer) streamMessage.getMapProperty("information",
				"__security__");
		if (intg != null) {
			return intg.intValue();
		}
		return 0;
	}

	public void putSecurityMode(int mode) throws TrxException {
		if (!validSecurityMode(mode)) {
			throw new TrxException(15);
		}
		streamMessage.putMapProperty("information",
				"__security__", Integer.valueOf(mode));
	}

	public boolean isDiffMode() {
		return streamMessage.isDiffMode();
	}

	protected boolean validD3Mode(int mode) {
		// The diff range is -2 to 9, one step wider at the low end than the compress and security
		// ranges.
		if (mode < -2
				|| mode > 9) {
			return false;
		}
		return true;
	}

	public void putDiffMode(int mode) throws TrxException {
		if (!validD3Mode(mode)) {
			throw new TrxException(15);
		}
		streamMessage.putDiffMode(mode);
	}

	public long getCorrelationMsgSeq() {
		return streamMessage.getCorrelationMsgSeq();
	}

	public void putCorrelationMsgSeq(long seq) {
		streamMessage.setCorrelationMsgSeq(seq);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavotia.oneoone.transceiverx.Message#getData()
	 */
	public Object getData() throws TrxException {
		Object result = null;
		// Only a message constructed with a null StreamSendMessage reaches this branch, and it
		// gets a one-byte array instead of null.
		if (streamMessage == null)
			return new byte[1];
		// Compression is checked first, so a message with both compress and diff mode is only
		// uncompressed. A failure there becomes code 16.
		if (isCompressMode()) {
			UnCompress uc;
			try {
				uc = new UnCompress(streamMessage.getData());

				uc.doUnCompression();
				// The uncompressed bytes are also printed to standard output as a string.
				System.out.println(new String(uc.getUncompressedData()));
				result = uc.getUncompressedData();
			} catch (Exception e) {
				e.printStackTrace();
				throw new TrxException(16);
			}

		} else if (isDiffMode()) {

			// A nonzero result from unDiffMessage throws code 17; on zero, the data is then read
			// from the stream message.
			if (D3.getUniqueInstance().unDiffMessage(this) != 0) {
				throw new TrxException(17);
			} else {
				result = streamMessage.getData();
			}
		} else {
			result = streamMessage.getData();
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.quavotia.oneoone.transceiverx.Message#putData(java.lang.Object)
	 */
	public void putData(Object value) throws TrxException {

		// A value that is neither String nor byte[] leaves data null, and that null is passed on
		// to Compress or setData.
		byte[] data = null;

		if (value instanceof String) {
			String text = (String) value;
			// getBytes() uses the platform default charset.
			data = text.getBytes();

		} else if (value instanceof byte[]) {
			data = (byte[]) value;
		}
		// The compress mode at call time decides the encoding, so putCompressMode must come before
		// putData for the payload to be compressed.
		if (isCompressMode()) {
			try {
				Compress c = new Compress(data);
				c.doCompression();
				streamMessage.setData(c.getCompressedData());
			} catch (Exception e) {
				e.printStackTrace();
				throw new TrxException(16);
			}
		} else {
			streamMessage.setData(data);
		}

	}

	public int getEncodingType() {
		// If the map yields null for "__encoding__", intValue throws NullPointerException, so
		// setEncodingType must run first.
		return ((Integer) (streamMessage.getMapProperty("information",
				"__encoding__"))).intValue();
	}

	public void setEncodingType(int type) {
		streamMessage.putMapProperty("information",
				"__encoding__", Integer.valueOf(type));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavotia.oneoone.transceiverx.Message#getHint()
	 */
	public Object getHint() {
		return hint;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavotia.oneoone.transceiverx.Message#putHint(java.lang.Object)
	 */
	public void putHint(Object value) {
		hint = value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavotia.oneoone.transceiverx.Message#getID()
	 */
	public long getID() {
		return streamMessage.getMessageKey().getMessageSequence();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavotia.oneoone.transceiverx.Message#putID(long)
	 */
	public void putID(long id) {
		streamMessage.getMessageKey().setMessageSequence(id);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavotia.oneoone.transceiverx.Message#getTTL()
	 */
	public long getTTL() {
		return streamMessage.getTtl();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavotia.oneoone.transceiverx.Message#putTTL(long)
	 */
	public void putTTL(long ttl) {
		streamMessage.setTtl(ttl);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavotia.oneoone.transceiverx.Message#getInfoKey(int, int)
	 */
	public String getInfoKey(int index, int type) throws TrxException {
		return "";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavotia.oneoone.transceiverx.Message#getInfoSize()
	 */
	public int getInfoSize() {
		Hashtable information = streamMessage.getInformation();

		return information.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.quavotia.oneoone.transceiverx.Message#removeInfo(java.lang.String)
	 */
	public void removeInfo(String key) throws TrxException {
		if (key == null)
			throw new TrxException(4);
		Hashtable information = streamMessage.getInformation();
		// Removes the key directly from getInformation's table; Hashtable.remove does nothing if
		// the key is absent.
		information.remove(key);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavotia.oneoone.transceiverx.Message#putQueue(java.lang.String)
	 */
	public void putQueue(String queue) throws TrxException {
		if (!Channel.isValid(queue))
			throw new TrxException(6);
		// A queue name is stored in the same destination channel field that putChannel sets.
		streamMessage.getMessageKey().setDestinationChannel(queue);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavotia.oneoone.transceiverx.Message#getStreamMessage()
	 */
	public IOIStreamMessage getStreamMessage() {
		return streamMessage;
	}

	public IOIStreamMessageKey getStreamMessageKey() {
		return streamMessage.getMessageKey();
	}

	public void putStreamMessage(IOIStreamMessage msg) throws TrxException {
		// Anything other than a StreamSendMessage, null included, throws code 8 and keeps the
		// current message.
		if (msg instanceof StreamSendMessage) {
			streamMessage = (StreamSendMessage) msg;
		} else {
			throw new TrxException(8);
		}

	}

	public boolean equals(MessageImpl msg) {
		// Compares only payloads, as returned by getData, so compressed data is compared after
		// uncompression and headers are ignored. Because the parameter is MessageImpl, this
		// overloads Object.equals rather than overriding it.
		boolean e = true;
		try {
			Object data = this.getData();
			Object other = msg.getData();
			if (data instanceof byte[] && other instanceof byte[]) {
				e = Arrays.equals((byte[]) data, (byte[]) other);
			} else {
				e = data == null ? other == null : data.equals(other);
			}
		} catch (TrxException e1) {
			// A getData failure on either message makes the result false.
			e = false;
			e1.printStackTrace();
		}
		return e;
	}

	public boolean isConfirm() {
		return DeliveryType.isAlreadyConfirmMessage(this.getDeliveryMode());
	}

	public void setConfirm(boolean confirm) {
		try {
			if (confirm) {
				// true sets the auto-confirm flag and false sets manual confirm; an exception from
				// putDeliveryMode is printed, not thrown.
				this.putDeliveryMode(DeliveryType
						.setAutoConfirmMessage(this.getDeliveryMode()));
			} else {
				this.putDeliveryMode(DeliveryType
						.setManualConfirmMessage(this.getDeliveryMode()));
			}
		} catch (TrxException e) {
			e.printStackTrace();
		}
	}

	public boolean isComfirmRequested() {
		return DeliveryType.isConfirmRequested(this.getDeliveryMode());
	}
}
