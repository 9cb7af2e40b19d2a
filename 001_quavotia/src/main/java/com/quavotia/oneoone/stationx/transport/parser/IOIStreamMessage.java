/*
 * Abstract base for messages carried on a stream. Each instance owns an IOIStreamMessageKey, and
 * ordering, equality and hashing are all delegated to that key, so two messages are equal when
 * their keys compare as 0, whatever their payloads. Subclasses supply the payload: named field
 * access, parsing from and writing to a ByteBuffer, and the encoded length.
 */
package com.quavotia.oneoone.stationx.transport.parser;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Comparator;

public abstract class IOIStreamMessage implements Comparator {
	/**
	 * Must be set before compare, equals or hashCode run, since all three dereference it.
	 */
	protected IOIStreamMessageKey messageKey;
	protected final static String __head_fmt = "H25";

	public abstract Short getStreamID();

	public int getJMSXMajorVersion() {
		return 2;
	}

	public int getJMSXMinorVersion() {
		return 5;
	}

	public String getProviderName() {
		return "Quavotia, Inc.";
	}

	public void setMessageKey(IOIStreamMessageKey key) {
		this.messageKey = key;
	}

	public IOIStreamMessageKey getMessageKey() {
		return this.messageKey;
	}

	/* implements Comparator */
	public int compare(Object o1, Object o2) {
		// Both arguments are cast to IOIStreamMessage, so any other type throws
		// ClassCastException. This instance's key only supplies the comparison logic.
		return this.messageKey.compare(((IOIStreamMessage) o1).messageKey, ((IOIStreamMessage) o2).messageKey);
	}

	public boolean equals(Object obj) {
		// A non-message argument throws ClassCastException and null throws NullPointerException
		// instead of returning false.
		return this.messageKey.equals(((IOIStreamMessage) obj).messageKey);
	}

	public int hashCode() {
		return this.messageKey.hashCode();
	}

	public abstract boolean putField(String _key_, Object _data_);

	public abstract Object field(String _key_);

	public abstract Object getMapProperty(String mapName, String key);

	public abstract void putMapProperty(String mapName, String key, Object value);

	public abstract void printMessage();

	public abstract IOIStreamMessage parse(java.nio.ByteBuffer data) throws java.io.IOException;

	public abstract Short getHandlerID();

	public abstract int getLength();

	public abstract void writeTo(java.nio.ByteBuffer out);

	public abstract boolean hasHandler();
}
