package com.quavotia.oneoone.framework.nio.provider;

import com.quavotia.oneoone.framework.nio.BufferHandle;
import com.quavotia.oneoone.framework.nio.BufferPool;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class DirectBufferPool implements BufferPool {

	public static final int BUFFER_TYPE_MEMORY = 0;
	public static final int BUFFER_TYPE_FILE = 1;
	public static final int BUFFER_TEMP_MEMORY = 2;

	public static final int DEFAULT_BLOCK_SIZE = (4 * 1024);

	private int blocksize = DEFAULT_BLOCK_SIZE;
	private String path = null;
	private ArrayList memoryQueue = new ArrayList();
	private ArrayList fileQueue = new ArrayList();

	// 버퍼 요청이 올때 버퍼가 최대인 경우 대기할 것인가 말 것인가를 정한다.
	// 만약 대기할 것이라면 요청 측에서는 꼭 동일 바이트 버퍼에 대해서 반납을 해야한다.
	// 그렇지 않으면 대기하는 스레드가 영원히 잠들어 버릴것이다.
	private boolean waitOnStockOut = false;

	public DirectBufferPool(int memsize, int filesize, int blocksize, String path, boolean waitOnStockOut) {
		this.waitOnStockOut = waitOnStockOut;
		if (blocksize > 0)
			this.blocksize = blocksize;
		if (memsize > 0)
			initMemoryBuffer(memsize);
		if (filesize > 0)
			initFileBuffer(filesize, path);
	}

	private void initMemoryBuffer(int size) {
		// The size is rounded down to whole blocks. For example, 10000 bytes with a 4096 block
		// gives 2 blocks (8192 bytes). Less than one block gives no blocks.
		int bufferCount = size / blocksize;
		size = bufferCount * blocksize;
		ByteBuffer directBuf = ByteBuffer.allocateDirect(size);
		divideBuffer(directBuf, blocksize, memoryQueue);
	}

	private void initFileBuffer(int size, String path) {
		int bufferCount = size / blocksize;
		size = bufferCount * blocksize;
		RandomAccessFile file = null;
		try {
			File f = null;
			if (path != null) {
				f = new File(path);
			} else {
				f = File.createTempFile("DirectBuffer", "");
			}
			// The path is kept so that delete() can remove the file before exit.
			f.deleteOnExit();
			this.path = f.getPath();

			file = new RandomAccessFile(f, "rw");
			file.setLength(size);
			// The mapping stays valid after the file is closed in finally.
			ByteBuffer fileBuffer = file.getChannel().map(FileChannel.MapMode.READ_WRITE, 0L, size);
			divideBuffer(fileBuffer, blocksize, fileQueue);
		} catch (IOException e) {
			e.printStackTrace();
			this.path = null;
		} finally {
			if (file != null)
				try {
					file.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
		}
	}

	private void divideBuffer(ByteBuffer buf, int blockSize, ArrayList list) {
		int bufferCount = buf.capacity() / blockSize;
		int position = 0;
		for (int i = 0; i < bufferCount; i++) {
			// Each slice shares storage with buf and covers the range [position, position +
			// blockSize), with capacity blockSize.
			int max = position + blockSize;
			buf.limit(max);
			list.add(buf.slice());
			position = max;
			buf.position(position);
		}
	}

	private ByteBuffer getBuffer(ArrayList firstQueue, ArrayList secondQueue) {
		ByteBuffer buffer = getBuffer(firstQueue, false);
		if (buffer == null) {
			// 1차 버퍼가 모두 소진되었을 때
			buffer = getBuffer(secondQueue, false);
			if (buffer == null) {
				// 2차 버퍼가 모두 소진되었을 때
				if (waitOnStockOut) {
					// 1차 버퍼가 반납될 때까지 대기한다.
					buffer = getBuffer(firstQueue, true);
				} else {
					// 스트림버퍼를 직접 할당하여 반납한다.
					buffer = ByteBuffer.allocate(blocksize);
				}
			}
		}
		return buffer;
	}

	private ByteBuffer getBuffer(ArrayList queue, boolean wait) {
		synchronized (queue) {
			while (queue.isEmpty()) {
				if (wait) {
					try {
						queue.wait();
					} catch (InterruptedException ie) {
						// An interrupt gives null, so the handle returned by getBufferHandle holds
						// no buffer.
						return null;
					}
				} else {
					return null;
				}
			}
			return (ByteBuffer) queue.remove(0);
		}
	}

	/**
	 * 다이렉트 버퍼를 종류에 맞는 큐에 반납한다. 다이렉트 버퍼가 아니거나 종류가 메모리/파일이 아니면 무시한다.
	 */
	public void putBuffer(ByteBuffer buffer, int kind) {
		// Heap buffers from the stock-out fallback, and kinds other than memory or file, are not
		// pooled.
		if (buffer.isDirect() == false)
			return;
		switch (kind) {
		case BUFFER_TYPE_MEMORY:
			putBuffer(buffer, memoryQueue);
			break;
		case BUFFER_TYPE_FILE:
			putBuffer(buffer, fileQueue);
			// A thread waiting on stock-out waits on the memory queue's monitor.
			synchronized (memoryQueue) {
				memoryQueue.notify();
			}
			break;
		}
	}

	private void putBuffer(ByteBuffer buffer, ArrayList queue) {
		// This resets position and limit so the next borrower gets the whole block. The old
		// contents stay.
		buffer.clear();
		synchronized (queue) {
			queue.add(buffer);
			// Each returned block wakes one waiter on this queue.
			queue.notify();
		}
	}

	public synchronized void setWaitOnStockOut(boolean wait) {
		this.waitOnStockOut = wait;
	}

	public synchronized boolean isWaitOnStockOut() {
		return this.waitOnStockOut;
	}

	/**
	 * 다이렉트 버퍼를 획득하는 메소드로 버퍼가 소진된 경우 <code>waitOnStockOut</code>
	 * 의 값에 따라 행동이 달라진다. <code>waitOnStockOut</code> 의 값이 true인 경우 버퍼가
	 * 반납될때 까지 충분히 대기한다. 대기하는 스레드은 응답성을 위해 반드시 빠른시간내에 반환을 할 수 있어야 한다. 만약 그렇지
	 * 않을 경우에는 <code>waitOnStockOut</code> = <code>false</code> 로 하여
	 * 사용환경에 맞는 BufferSize로 조정하는 것이 훨씬 더 high-performance이다.
	 * <p>
	 * 랜덤 I/O 시스템의 경우 파일버퍼를 최대로 했을 때 peformance가 감소할 수 있는 여지가 크다. <br/>
	 * BufferPool 크기를 정할때 시스템의 메모리를 곰곰히 생각해서 결정해야 한다.
	 */
	public BufferHandle getBufferHandle() {
		int kind = BUFFER_TYPE_MEMORY;
		ByteBuffer buffer = getBuffer(memoryQueue, false);
		if (buffer == null) {
			kind = BUFFER_TYPE_FILE;
			buffer = getBuffer(fileQueue, false);
			if (buffer == null) {
				// This kind is not pooled, so dispose() leaves the heap buffer to the garbage
				// collector.
				kind = BUFFER_TEMP_MEMORY;
				if (waitOnStockOut) {
					// Waits on the memory queue's monitor, which a returned block of either kind
					// notifies, and takes the first block found in either queue.
					synchronized (memoryQueue) {
						while (buffer == null) {
							kind = memoryQueue.isEmpty() ? BUFFER_TYPE_FILE : BUFFER_TYPE_MEMORY;
							buffer = getBuffer(kind == BUFFER_TYPE_FILE ? fileQueue : memoryQueue, false);
							if (buffer == null)
								try {
									memoryQueue.wait();
								} catch (InterruptedException ie) {
									break;
								}
						}
					}
				} else {
					buffer = ByteBuffer.allocate(blocksize);
				}
			}
		}
		return new DirectBufferHandle(kind, buffer);
	}

	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	public void delete() {
		memoryQueue = null;
		fileQueue = null;
		if (path != null) {
			File file = new File(path);
			if (file.delete() == false) {
				System.out.println("DirectBuffer couldn't delete : " + path);
			}
		}
	}

	/**
	 * Only idle blocks in the queues are counted. Borrowed blocks are not.
	 */
	public int getCapacity() {
		int memqsize = (memoryQueue != null) ? (memoryQueue.size()) : (0);
		int fileqsize = (fileQueue != null) ? (fileQueue.size()) : (0);
		return blocksize * (memqsize + fileqsize);
	}

	public int getBlockSize() {
		return blocksize;
	}

	class DirectBufferHandle implements BufferHandle {

		int type = BUFFER_TEMP_MEMORY;
		ByteBuffer buffer = null;

		public DirectBufferHandle(int type, ByteBuffer buffer) {
			this.type = type;
			this.buffer = buffer;
		}

		public void dispose() {
			// A second dispose(), including the finalizer's, does nothing.
			if (buffer == null)
				return;
			DirectBufferPool.this.putBuffer(buffer, type);
			buffer = null;
		}

		public ByteBuffer getBuffer() {
			return buffer;
		}

		/**
		 * A handle that is never disposed returns its block when it is collected.
		 */
		protected void finalize() throws Throwable {
			dispose();
			super.finalize();
		}
	}

}
