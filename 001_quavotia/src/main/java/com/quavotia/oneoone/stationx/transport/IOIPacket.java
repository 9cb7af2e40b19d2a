/*
 * Encodes and decodes one "H25" frame: a 3-byte header, a 2-byte key length, the message key, a
 * 4-byte body length and the body. read is called repeatedly as bytes arrive and resumes where it
 * stopped, using header, key and bodyLen as progress markers. getBody then parses the collected
 * bytes lazily into the message class registered for the key's stream ID. For sending, setKey and
 * setBody must come before prepareWrite, which builds the frame. A StreamSendMessage payload is
 * kept apart from the frame and streamed after it. reset clears all state so the codec can handle
 * the next frame.
 */
package com.quavotia.oneoone.stationx.transport;

import com.quavotia.oneoone.stationx.transport.parser.AckConfirm;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.stationx.transport.parser.ResAck;
import com.quavotia.oneoone.stationx.transport.parser.StreamCompleteConfirm;
import com.quavotia.oneoone.stationx.transport.parser.StreamDeliveryMessage;
import com.quavotia.oneoone.stationx.transport.parser.StreamGetMessage;
import com.quavotia.oneoone.stationx.transport.parser.StreamGetSessionContext;
import com.quavotia.oneoone.stationx.transport.parser.StreamManagement;
import com.quavotia.oneoone.stationx.transport.parser.StreamSendMessage;
import com.quavotia.oneoone.stationx.transport.parser.StreamSetSessionContext;
import com.quavotia.oneoone.stationx.transport.parser.StreamTuneGMulticast;
import com.quavotia.oneoone.stationx.transport.parser.StreamTuneGUnicast;
import com.quavotia.oneoone.stationx.transport.parser.StreamTuneMulticast;
import com.quavotia.oneoone.stationx.transport.parser.StreamTuneUnicast;
import com.quavotia.oneoone.stationx.transport.parser.StreamUntuneGMulticast;
import com.quavotia.oneoone.stationx.transport.parser.StreamUntuneGUnicast;
import com.quavotia.oneoone.stationx.transport.parser.StreamUntuneMulticast;
import com.quavotia.oneoone.stationx.transport.parser.StreamUntuneUnicast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.SocketChannel;
import java.util.Hashtable;
import java.util.Map;

import kr.quavotia.net.nio.Common;
import kr.quavotia.net.nio.ProtocolCodec;

public class IOIPacket implements ProtocolCodec {
	/**
	 * Maps a stream ID to its message class; filled once in the static block and read by
	 * newInstanceOfMessage.
	 */
	private static Map<Short, Class> messageTable = new Hashtable<Short, Class>();

	static {
		registerMessageType(StreamUntuneUnicast.class);
		registerMessageType(AckConfirm.class);
		registerMessageType(StreamUntuneMulticast.class);
		registerMessageType(StreamGetMessage.class);
		registerMessageType(StreamUntuneGUnicast.class);
		registerMessageType(StreamUntuneGMulticast.class);
		registerMessageType(StreamTuneGMulticast.class);
		registerMessageType(StreamSendMessage.class);
		registerMessageType(StreamTuneGUnicast.class);
		registerMessageType(StreamGetSessionContext.class);
		registerMessageType(StreamManagement.class);
		registerMessageType(StreamSetSessionContext.class);
		registerMessageType(StreamTuneUnicast.class);
		registerMessageType(StreamCompleteConfirm.class);
		registerMessageType(ResAck.class);
		registerMessageType(StreamTuneMulticast.class);
		registerMessageType(StreamDeliveryMessage.class);
	}

	/**
	 * Each class is instantiated with its no-argument constructor only to learn its stream ID. A
	 * class that fails is silently left out, and its frames later fail with "Unknown stream id". A
	 * repeated ID keeps the class registered last.
	 */
	private static void registerMessageType(Class streamMessageClass) {
		try {
			IOIStreamMessage msg = (IOIStreamMessage) streamMessageClass.newInstance();
			messageTable.put(msg.getStreamID(), streamMessageClass);
		} catch (Exception ignore) {
		}
	}

	/**
	 * An unregistered ID makes messageClass null; the resulting exception is swallowed and null is
	 * returned, which createMessage turns into an IOException.
	 */
	private static IOIStreamMessage newInstanceOfMessage(Short id) {
		Class messageClass = messageTable.get(id);
		IOIStreamMessage message = null;
		try {
			message = (IOIStreamMessage) messageClass.newInstance();
		} catch (Exception ignore) {
		}

		return message;
	}

	private String header; // "H25"

	private IOIStreamMessageKey key;

	private IOIStreamMessage body;

	/**
	 * Holds the whole frame for a normal message, or only the frame without its payload for a
	 * StreamSendMessage.
	 */
	private ByteBuffer bodyWriteBuffer;
	/**
	 * -1 means the 4-byte body length has not yet been read.
	 */
	private int bodyLen = -1;
	private int bodyRemaining = 0;
	private StreamSendMessage streamSendMessage = null;
	private ByteBuffer sendMessagePayload = null;

	private ByteBuffer bodyReadBuffer;

	/**
	 * Returns false when more bytes are needed; the caller calls again with more data and the
	 * steps already done are skipped. A body length of 0 reaches the flip with an empty buffer and
	 * returns true.
	 */
	public boolean read(ByteBuffer byteBuffer) throws IOException {
		if (this.header == null) {
			if (byteBuffer.remaining() < 3) {
				return false;
			}
			// get header, 3 bytes
			byte[] headBuff = new byte[3];
			byteBuffer.get(headBuff);
			this.header = new String(headBuff);
		}

		if (this.key == null) {
			// get short (message packet header key length), 2 bytes
			if (!prefixedDataAvailable(byteBuffer, 2)) {
				return false;
			}
			// message packet header key length, 2 bytes: not use
			byteBuffer.getShort();
			// message packet header primary key
			this.key = readKey(byteBuffer);
		}

		if (bodyLen == -1) {
			if (byteBuffer.remaining() < 4) {
				return false;
			}
			int length = byteBuffer.getInt();
			if (length < 0) {
				throw new IOException("Invalid body length: " + length);
			}
			this.bodyLen = length;

			this.bodyRemaining = bodyLen;
			// the buffer grows with the data actually received, up to bodyLen
			this.bodyReadBuffer = ByteBuffer.allocate(Math.min(bodyLen, byteBuffer.remaining()));
		}

		if (bodyRemaining > 0) {
			// read in data from buffer
			ensureBodyCapacity(byteBuffer.remaining());
			// len is the count fillBuffer reports as copied; reaching zero remaining ends the
			// body.
			int len = Common.fillBuffer(bodyReadBuffer, byteBuffer);
			bodyRemaining -= len;
			if (bodyRemaining > 0) {
				return false;
			}
		}
		// Readies the collected bytes for createMessage in getBody; reaching here means the frame
		// is complete.
		bodyReadBuffer.flip();
		return true;
	}

	private void ensureBodyCapacity(int incoming) {
		int needed = bodyReadBuffer.position() + Math.min(bodyRemaining, incoming);
		if (needed > bodyReadBuffer.capacity()) {
			// Grows to at least what is needed, else doubles, but never past bodyLen. Example:
			// bodyLen 1000, capacity 300 full, 500 incoming gives needed 300+min(700,500)=800, and
			// max(800, min(600,1000)) = 800.
			int newCapacity = Math.max(needed, (int) Math.min((long) bodyReadBuffer.capacity() * 2, (long) bodyLen));
			ByteBuffer grown = ByteBuffer.allocate(newCapacity);
			bodyReadBuffer.flip();
			grown.put(bodyReadBuffer);
			bodyReadBuffer = grown;
		}
	}

	/**
	 * Based on prefixed data size, do we have enough data in the buffer to
	 * read.
	 */
	private boolean prefixedDataAvailable(ByteBuffer buffer, int size) {
		if (buffer.remaining() >= size) {
			try {
				/*
				 * mark current position so that we can reset to it.
				 */
				buffer.mark();
				int length = 0;
				if (size == 4) {
					length = buffer.getInt();
				} else if (size == 2) {
					length = buffer.getShort();
				} else if (size == 1) {
					length = buffer.getChar();
				} else {
					throw new IllegalArgumentException();
				}
				// The mark and the reset in finally leave the position where it was, whatever the
				// answer.
				return buffer.remaining() >= length;
			} finally {
				buffer.reset();
			}
		}
		return false;
	}

	// read key
	private IOIStreamMessageKey readKey(ByteBuffer in) throws IOException {
		IOIStreamMessageKey key = new IOIStreamMessageKey();
		key.parse(in);
		return key;
	}

	// read body
	private IOIStreamMessage createMessage(ByteBuffer buffer) throws IOException {
		// The stream ID comes from the already parsed key, so key must be non-null here.
		IOIStreamMessage message = newInstanceOfMessage(key.getMessageStreamID());
		if (message == null) {
			throw new IOException("Unknown stream id: " + key.getMessageStreamID());
		}
		return message.parse(buffer);
	}

	// send
	public boolean write(ByteBuffer byteBuffer) throws IOException {

		// Header, key and message bytes go first; the payload is touched only once they are fully
		// copied.
		Common.fillDirectBuffer(byteBuffer, bodyWriteBuffer);

		if (bodyWriteBuffer.hasRemaining()) {
			return false;
		}

		if (streamSendMessage != null) {
			Common.fillDirectBuffer(byteBuffer, sendMessagePayload);

			return !sendMessagePayload.hasRemaining();
		} else {
			// return true when there is nothing left in buffer.
			return !bodyWriteBuffer.hasRemaining();
		}
	}

	/**
	 * For a StreamSendMessage the frame bytes must be fully written before any payload bytes; a
	 * false return means call again when the channel is writable.
	 */
	public boolean write(SocketChannel socketChannel, int sendBufferSize) throws IOException {
		if (streamSendMessage != null) {
			// payload start position for this write
			int srcPosition = sendMessagePayload.position();

			if (bodyWriteBuffer.hasRemaining()) {
				socketChannel.write(bodyWriteBuffer);
				if (bodyWriteBuffer.hasRemaining()) {
					return false;
				}
			}

			if (sendMessagePayload.hasRemaining()) {
				// We should not attempt to send whole data,
				// which may be huge file.
				int rem = Math.min(sendMessagePayload.remaining(), sendBufferSize);
				// Wraps the backing array instead of the buffer itself, so the payload must be
				// array-backed; ByteBuffer.array() throws otherwise. Position is advanced by hand
				// from the bytes the channel accepted.
				ByteBuffer sendBuffer = ByteBuffer.wrap(sendMessagePayload.array(), sendMessagePayload.arrayOffset() + srcPosition, rem);
				int written = socketChannel.write(sendBuffer);
				sendMessagePayload.position(srcPosition + written);
				return !sendMessagePayload.hasRemaining();
			} else {
				return true;
			}
		} else {
			socketChannel.write(bodyWriteBuffer);
			return !bodyWriteBuffer.hasRemaining();
		}
	}

	public void writeToFile(File file) throws IOException {
		RandomAccessFile writeFile = new RandomAccessFile(file, "rw");
		FileChannel fileChannel = writeFile.getChannel();
		try {
			fileChannel.write(bodyWriteBuffer);
			if (streamSendMessage != null) {
				fileChannel.write(sendMessagePayload);
				fileChannel.close();
			}
		} finally {
			try {
				fileChannel.close();
			} catch (Exception ignore) {
			}
			writeFile.close();
		}
	}

	public void prepareWrite() {
		int bodySize = 0;
		if (body instanceof StreamSendMessage) {
			streamSendMessage = (StreamSendMessage) body;
			bodySize = streamSendMessage.getLengthWithoutBody();
			sendMessagePayload = ((StreamSendMessage) body).getData().duplicate();
		} else {
			bodySize = body.getLength();
		}
		short keySize = (short) key.getLength();
		// Example: a 20-byte key and a 50-byte body give 3+2+20+4+50 = 79 bytes; for a
		// StreamSendMessage, bodySize leaves out the payload, so the buffer is smaller than the
		// frame.
		int capacity = 3 + 2 + keySize + 4 + bodySize;
		bodyWriteBuffer = ByteBuffer.allocate(capacity);

		bodyWriteBuffer.put("H25".getBytes());
		bodyWriteBuffer.putShort(keySize);

		key.writeTo(bodyWriteBuffer);
		if (streamSendMessage != null) {
			// The length field still counts the payload sent later, so the receiver's bodyLen
			// covers both parts.
			bodyWriteBuffer.putInt(bodySize + streamSendMessage.getMessageContentsSize());
			streamSendMessage.writeToWithoutPayload(bodyWriteBuffer);
		} else {
			bodyWriteBuffer.putInt(bodySize);
			body.writeTo(bodyWriteBuffer);
		}

		// Flipped so write and writeToFile read the frame from its start.
		bodyWriteBuffer.flip();
	}

	public void reset() {
		this.header = null;
		this.key = null;
		this.body = null;
		this.bodyWriteBuffer = null;
		this.bodyLen = -1;
		this.bodyRemaining = 0;
		this.bodyReadBuffer = null;
		this.streamSendMessage = null;
		this.sendMessagePayload = null;
	}

	public IOIStreamMessageKey getKey() {
		return key;
	}

	public void setKey(IOIStreamMessageKey key) {
		this.key = key;
	}

	/**
	 * Parses on first call only and caches the result. An unknown stream ID or a parse error
	 * surfaces as UncheckedIOException, since the ProtocolCodec getter cannot throw IOException.
	 */
	public IOIStreamMessage getBody() {
		if (body == null) {
			try {
				this.body = createMessage(bodyReadBuffer);
				body.setMessageKey(getKey());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return this.body;
	}

	public void setBody(IOIStreamMessage body) {
		this.body = body;
	}
}
