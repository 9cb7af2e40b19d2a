package com.quavotia.oneoone.framework.nio;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * 쓰기가 가능한 WritableByteChannel에 대해서 OutputStream으로 Wraping하기 위한
 * 헬퍼클래스입니다. 실제 쓰기를 하는 시점은 flush/write 시 입니다. 참고로 쓰기 가능한 시점에 반드시
 * 이 클래스에 writable() 메소드를 호출해야 합니다.
 * </p>
 * 
 */
public class WritableByteChannelOutputStream extends OutputStream {

	/**
	 * 8 * 1024 / 2 = 4096 bytes for each tail buffer.
	 */
	public static final int DEFAULT_BUFFER_SIZE = (8 * 1024) / 2;

	private ByteBuffer tail = null;

	private List buffers = new LinkedList();

	private WritableByteChannel channel = null;

	private boolean closed = false;

	private int buffersize = DEFAULT_BUFFER_SIZE;

	public WritableByteChannelOutputStream(WritableByteChannel channel) {
		this(channel, DEFAULT_BUFFER_SIZE);
	}

	public WritableByteChannelOutputStream(WritableByteChannel channel, int buffersize) {
		this.channel = channel;
		this.buffersize = buffersize;
	}

	/**
	 * @see OutputStream#write(int)
	 */
	public synchronized void write(int b) throws IOException {
		if (closed)
			throw new IOException("Closed");
		if (tail == null) {
			tail = ByteBuffer.allocate(buffersize);
		}
		if (tail.hasRemaining() == false) {
			flush();
			tail = ByteBuffer.allocate(buffersize);
		}
		tail.put((byte) b);
		// A full tail is queued and sent at once, so the next write starts a fresh buffer.
		if (tail.hasRemaining() == false) {
			flush();
		}
	}

	/**
	 * 아직 전송되지 않은 데이터를 버리고 Stream을 닫습니다. 이미 닫힌 Stream에 대해서 이 메소드를
	 * 실행하면 IOException이 발생합니다.
	 * 
	 * @see OutputStream#close()
	 */
	public synchronized void close() throws IOException {
		if (closed)
			throw new IOException("Closed");
		// Bytes still queued or in the tail are dropped, not sent.
		closed = true;

		if (tail != null) {
			tail = null;
		}
		buffers.clear();
		super.close();
	}

	/**
	 * 이 OutputStream에 쓴 데이터가 블럭을 채우지 않은 상태일 때는 OutputStream 내부에서: 버퍼링
	 * 상태로 남아 있을 수 있기 때문에 flush를 실행해서 데이터를 모두 채널에 전송해 버립니다. 만약 이미 Stream이
	 * 닫혀 있으면 IOException을 발생합니다.
	 * 
	 * @see OutputStream#flush()
	 */
	public synchronized void flush() throws IOException {
		if (closed)
			throw new IOException("Closed");
		if (tail != null) {
			tail.flip();
			buffers.add(tail);
			tail = null;
		}
		if (buffers.size() == 0) {
			return;
		}
		for (Iterator it = buffers.iterator(); it.hasNext(); /* empty body */) {
			ByteBuffer buffer = (ByteBuffer) it.next();
			// The channel may take only part of a buffer. Stopping at the first buffer with bytes
			// left keeps the byte order, and the rest goes out on a later flush or writable().
			channel.write(buffer);
			if (buffer.hasRemaining()) {
				break;
			} else {
				it.remove();
			}
		}
	}

	/**
	 * @see OutputStream#write(byte[], int, int)
	 */
	public synchronized void write(byte[] b, int off, int len) throws IOException {
		if (closed)
			throw new IOException("Closed");

		// Pending single bytes are queued ahead of the array so that the channel receives bytes in
		// write order.
		if (tail != null) {
			tail.flip();
			buffers.add(tail);
			tail = null;
		}
		// The bytes are copied into the queued buffer, so the caller may reuse its array once write
		// returns.
		buffers.add(ByteBuffer.allocate(len).put(b, off, len).flip());
		flush();
	}

	/**
	 * @see OutputStream#write(byte[])
	 */
	public synchronized void write(byte[] b) throws IOException {
		if (closed)
			throw new IOException("Closed");
		if (tail != null) {
			tail.flip();
			buffers.add(tail);
			tail = null;
		}
		buffers.add(ByteBuffer.allocate(b.length).put(b).flip());
		flush();
	}

	/**
	 * Call this when the channel can take more data. It sends queued buffers in order and leaves
	 * the unfinished tail alone.
	 */
	public synchronized void writable() throws IOException {
		if (buffers.size() == 0) {
			return;
		}
		for (Iterator it = buffers.iterator(); it.hasNext(); /* empty body */) {
			ByteBuffer buffer = (ByteBuffer) it.next();
			channel.write(buffer);
			if (buffer.hasRemaining()) {
				break;
			} else {
				it.remove();
			}
		}
	}
}
