package kr.quavotia.net.nio;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * One message on the wire. An inbound message is read by a fresh codec from the protocol
 * factory; an outbound one is handed to Connection.write, which calls prepareWrite before any
 * write.
 */
public interface ProtocolCodec {

	/**
	 * Consumes bytes of this message from the buffer; true when the message is complete. Bytes
	 * it cannot use yet are left in the buffer.
	 */
	boolean read(ByteBuffer byteBuffer) throws IOException;

	/**
	 * Serializes the message, ready for write.
	 */
	void prepareWrite();

	/**
	 * Puts as much of the message as fits into the buffer; true when all of it is in.
	 */
	boolean write(ByteBuffer byteBuffer) throws IOException;

	/**
	 * Writes the message to the channel, at most sendBufferSize payload bytes a call; true when
	 * all of it is written.
	 */
	boolean write(SocketChannel socketChannel, int sendBufferSize) throws IOException;
}
