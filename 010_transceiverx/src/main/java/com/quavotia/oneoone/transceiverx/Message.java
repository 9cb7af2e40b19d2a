package com.quavotia.oneoone.transceiverx;

import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessageKey;

/**
 * Carries data plus header fields such as channel, delivery mode, TTL and id; most setters can
 * refuse a value with TrxException, but putHint and putCorrelationMsgSeq cannot.
 */
public interface Message
{
	/**
	 * Same values as the java.util.zip.Deflater level constants: 0 none, 1 to 9 from fastest to
	 * smallest, -1 default.
	 */
	public final static int Z_NO_COMPRESSION = 0;
	public final static int Z_BEST_SPEED = 1;
	public final static int Z_BEST_COMPRESSION = 9;
	public final static int Z_DEFAULT_COMPRESSION = -1;

	/**
	 * Diff levels follow the same shape: 0 off, D3_START to D3_END as levels, -1 default;
	 * D3_SOURCE is a separate value below the default.
	 */
	public final static int D3_NO_DIFF = 0;
	public final static int D3_START = 1;
	public final static int D3_END = 9;
	public final static int D3_DEFAULT_DIFF = -1;
	public final static int D3_SOURCE = -2;

	/**
	 * Security levels use the same layout: 0 off, 1 to 9, -1 default.
	 */
	public final static int S_NO_SECURITY = 0;
	public final static int S_START = 1;
	public final static int S_END = 9;
	public final static int S_DEFAULT_SECURITY = -1;


	public Message createReply() throws TrxException;

	/** get property from Message */
	public Object getProperty(String name) throws TrxException;
	/** put property to Message */
	public void putProperty(String name, Object value) throws TrxException;

	/** get deliveryMode information from Message */
	public short getDeliveryMode();
	/** set deliveryMode information to Message */
	public void putDeliveryMode(short deliveryMode) throws TrxException;

	/** get channel information from Message */
	public String getChannel();
	/** set channel information to Message */
	public void putChannel(String channel) throws TrxException;

	/** return is compressMode of Message */
	public boolean isCompressMode();
	/** get compress information from Message */
	public int getCompressMode();
	/** set compress information to Message */
	public void putCompressMode(int level) throws TrxException;

	/** return is securityMode of Message */
	public boolean isSecurityMode();
	/** get security information from Message */
	public int getSecurityMode();
	/** set security information to Message */
	public void putSecurityMode(int secLevel) throws TrxException;

	/** return is DiffMode of Message */
	public boolean isDiffMode();
	/** set diff compress information to Message */
	public void putDiffMode(int mode) throws TrxException;

	/** get data from Message */
	public Object getData() throws TrxException;
	/** put data to Message */
	public void putData(Object data) throws TrxException;

	/** get hint from Message */
	public Object getHint();
	/** put hint to Message */
	public void putHint(Object hint);

	/** get message(seq) id from Message */
	public long getID();
	/** put message(seq) id to Message */
	public void putID(long id) throws TrxException;

	/** get ttl information from Message */
	public long getTTL();
	/** set ttl information to Message */
	public void putTTL(long ttl) throws TrxException;

	/** get info information from Message */
	public String getInfoKey(int index, int type) throws TrxException;

	/** return size of info information */
	public int getInfoSize();

	/** remove info information from Message */
	public void removeInfo(String key) throws TrxException;

	/** set queue information to Message */
	public void putQueue(String queue) throws TrxException;

	/** get IOIStreamMessage information from Message */
	public IOIStreamMessage getStreamMessage();

	/** get IOIStreamMessageKey information from Message */
	public IOIStreamMessageKey getStreamMessageKey();

	/** set IOIStreamMessage information to Message*/
	public void putStreamMessage(IOIStreamMessage ioiMsg) throws TrxException;

	/** get correlationMsgSeq from Message */
	public long getCorrelationMsgSeq();

	/** put correlationMsgSeq to Message */
	public void putCorrelationMsgSeq(long seq);
}
