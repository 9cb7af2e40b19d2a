/*
 * Serves as the base of every stream message type and as the entry point that turns incoming bytes
 * into the right subclass. A static table maps each stream id to one prototype instance.
 * createMessage reads the header into a fresh key, looks up the prototype by the key's stream id,
 * calls its parse, then attaches the key to the result. Subclasses supply field access, parsing
 * from bytes or a file, and encoding through get or flush, all sharing the header format in
 * __head_fmt.
 */
package com.quavotia.oneoone.framework.process;

import com.quavotia.oneoone.framework.Static;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Comparator;
import java.util.Hashtable;

public abstract class StreamMessage implements Comparator {
	/**
	 * Holds one instance per stream id, used only to call parse. A new message type must be added
	 * in the static block below, or incoming messages with its id fail as unknown.
	 */
	private static final Hashtable streamMessages = new Hashtable(30);
	protected static final String __head_fmt = "H25";
	protected StreamMessageKey messageKey;

	static {
		streamMessages.put(StreamManagement.getStreamID(), new StreamManagement());
		streamMessages.put(ResAck.getStreamID(), new ResAck());
		streamMessages.put(StreamGetSessionContext.getStreamID(), new StreamGetSessionContext());
		streamMessages.put(StreamSetSessionContext.getStreamID(), new StreamSetSessionContext());
	}

	public StreamMessage() {
		super();
	}

	public String toString() {
		return "HJMS message : ver 3.0.0";
	}

	public int getJMSXMajorVersion() {
		return 2;
	}

	public int getJMSXMinorVersion() {
		return 5;
	}

	public String getProviderName() {
		return Static.PROVIDER_NAME;
	}

	/**
	 * A null argument fails the instanceof test, so the current key is kept.
	 */
	public void set_MessageKey(StreamMessageKey __key) {
		if (__key instanceof StreamMessageKey)
			messageKey = __key;
		else
			return;
	}

	public StreamMessageKey get_MessageKey() {
		return messageKey;
	}

	/**
	 * Delegates to StreamMessageKey.compare, so messages order by sequence number, then by session
	 * id, then by destination channel.
	 */
	public int compare(Object o1, Object o2) {
		return messageKey.compare(((StreamMessage) o1).messageKey, ((StreamMessage) o2).messageKey);
	}

	public boolean equals(Object obj) {
		return messageKey.equals(((StreamMessage) obj).messageKey);
	}

	public abstract boolean putField(String name, Object value);

	public abstract Object field(String name);

	public abstract Object getMapProperty(String mapName, String key);

	public abstract void putMapProperty(String mapName, String key, Object value);

	public abstract void flush(OutputStream out) throws Exception;

	public abstract void printMessage();

	public abstract StreamMessage parse(byte[] data) throws Exception;

	public abstract StreamMessage parse(RandomAccessFile data) throws Exception;

	public abstract Short getHandlerID();

	public abstract byte[] get() throws Exception;

	/**
	 * The header reader returns the body either as a byte array or as a RandomAccessFile, and the
	 * matching parse overload is chosen; any other non-null result gives null. For example, a
	 * header carrying stream id 1301 selects the StreamManagement prototype.
	 */
	public static StreamMessage createMessage(InputStream _inputs) throws Exception {
		StreamMessage msg = null;
		StreamMessageKey __key = new StreamMessageKey();
		Object receiveObject = Transformer.readHJMS(_inputs, __head_fmt, __key);
		if (receiveObject == null) {
			throw new Exception("fail : create receive object");
		}
		StreamMessage streamClass;
		if (receiveObject instanceof byte[]) {
			streamClass = (StreamMessage) streamMessages.get(new Short(__key.getMessageStreamID()));
			if (streamClass == null) {
				throw new Exception("fail : unknown stream id " + __key.getMessageStreamID());
			}
			msg = streamClass.parse((byte[]) receiveObject);
		} else {
			if (receiveObject instanceof RandomAccessFile) {
				streamClass = (StreamMessage) streamMessages.get(new Short(__key.getMessageStreamID()));
				if (streamClass == null) {
					throw new Exception("fail : unknown stream id " + __key.getMessageStreamID());
				}
				msg = streamClass.parse((RandomAccessFile) receiveObject);
			} else {
				return null;
			}
		}
		// The parsed message gets the key read from the header, replacing the one its constructor
		// made.
		msg.set_MessageKey(__key);
		return msg;
	}

	/**
	 * Used when the header has already been read: the caller supplies the key and the body length,
	 * and only the body is read here before the same dispatch as createMessage.
	 */
	public static StreamMessage createTrunkMessage(InputStream _inputs, int __len, StreamMessageKey __key)
			throws Exception {
		StreamMessage msg = null;
		Object receiveObject = Transformer.readMessage(_inputs, __len);
		if (receiveObject == null) {
			throw new Exception("fail : create receive object");
		}
		StreamMessage streamClass;
		if (receiveObject instanceof byte[]) {
			streamClass = (StreamMessage) streamMessages.get(new Short(__key.getMessageStreamID()));
			if (streamClass == null) {
				throw new Exception("fail : unknown stream id " + __key.getMessageStreamID());
			}
			msg = streamClass.parse((byte[]) receiveObject);
		} else {
			if (receiveObject instanceof RandomAccessFile) {
				streamClass = (StreamMessage) streamMessages.get(new Short(__key.getMessageStreamID()));
				if (streamClass == null) {
					throw new Exception("fail : unknown stream id " + __key.getMessageStreamID());
				}
				msg = streamClass.parse((RandomAccessFile) receiveObject);
			} else {
				return null;
			}
		}
		msg.set_MessageKey(__key);
		return msg;
	}
}
