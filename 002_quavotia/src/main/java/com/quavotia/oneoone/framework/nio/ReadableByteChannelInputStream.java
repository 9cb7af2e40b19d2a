/*
 * Presents data from a non-blocking channel as a blocking InputStream. readable, on the selector
 * thread, reads the channel into pooled buffers and queues the non-empty ones. read, on a consumer
 * thread, takes bytes from the head buffer and disposes that buffer when it is drained. When
 * nothing is queued, read waits on the queue's monitor. close disposes every held buffer and wakes
 * a waiting reader, after which read returns -1.
 */
package com.quavotia.oneoone.framework.nio;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ReadableByteChannelInputStream extends InputStream {
	/**
	 * Buffer currently being read; disposed when it is exhausted or on close.
	 */
	private BufferHandle heading = null;
	/**
	 * Filled buffers in arrival order; also the monitor shared by read, addBufferHandle and close.
	 * It is set to null on close.
	 */
	private List buffers = new LinkedList();
	/**
	 * True while a reader waits on the queue, so producers notify only when someone is waiting.
	 */
	private boolean blocked = false;
	private ReadableByteChannel channel = null;
	private BufferPool pool = null;
	private boolean closed = false;

	public ReadableByteChannelInputStream(ReadableByteChannel channel, BufferPool pool){
		this.channel = channel;
		this.pool = pool;
	}
	
	public int read() throws IOException {
		// Loops until the head buffer has a byte. An exhausted head is disposed before the next
		// queued buffer is taken. On an empty queue, remove(0) throws, and that exception is
		// turned into a wait for addBufferHandle or close to notify.
		while(heading == null || !heading.getBuffer().hasRemaining() || closed){
			
			if(closed){
				return -1;
			}
			
			List list = buffers;
			if(list == null){
				return -1;
			}
			synchronized(list){
				if(closed){
					return -1;
				}
				if(heading != null){
					heading.dispose();
					heading = null;
				}
				try {
					heading = (BufferHandle)list.remove(0);
				} catch (Exception e) {
					try {
						blocked = true;
						list.wait();
						blocked = false;
					} catch (InterruptedException ignore) {}
				}
			}
		}
		// Masks to 0..255, so a byte 0xFF returns 255 rather than -1, which would mean end of
		// stream.
		return heading.getBuffer().get() & 0xFF;
	}
		
	protected void addBufferHandle(BufferHandle handle) {
		// Empty buffers go back to the pool at once, so every queued buffer holds data.
		if(!handle.getBuffer().hasRemaining()){
			handle.dispose();
			return;
		}
		
		List list = buffers;
		if(list == null){
			handle.dispose();
			return;
		}
		synchronized(list){
			if(closed){
				handle.dispose();
				return;
			}
			list.add(handle);
			if(blocked){
				list.notify();	
			}
		}
	}

	protected void addBufferHandles(BufferHandle[] handles) {
		for(int i=0; handles.length > i;i++){
			addBufferHandle(handles[i]);
		}		
	}

	/**
	 * Sums the remaining bytes of the head and each queued buffer; for example, a head with 10
	 * left and two queued 4096-byte buffers gives 8202.
	 */
	public int available() throws IOException {
		int available = 0;
		if(heading != null){
			available += heading.getBuffer().remaining();
		}
		List list = buffers;
		if(list == null){
			return available;
		}
		synchronized(list){
			for (Iterator it = list.iterator(); it.hasNext();) {
				BufferHandle handle = (BufferHandle) it.next();
				available += handle.getBuffer().remaining();
			}
		}
		return available;
	}

	public void close() throws IOException{
		if(closed){
			return;
		}
		
		synchronized(buffers){
			closed = true;
			
			if(heading != null){
				heading.dispose();
			}
			heading = null;
			
			BufferHandle handle = null;
			try{
				// remove(0) on the emptied list throws IndexOutOfBoundsException, which is how
				// this loop ends.
				while((handle = (BufferHandle)buffers.remove(0)) != null){
					handle.dispose();
				}
			}catch(IndexOutOfBoundsException ignore){}
			
			if(blocked){
				buffers.notify();	
			}
			
			buffers = null;
		}
		super.close();
	}

	/**
	 * Keeps reading while each read fills the whole buffer, since more data may be waiting; a
	 * short read, such as 100 bytes into a 4096 buffer, ends the loop. End of stream or an
	 * IOException disposes the current handle and closes the channel, which cancels its selection
	 * key.
	 */
	public void readable() {
		BufferHandle handle = null;
		ByteBuffer buf = null;
		int numBytesRead;
		try{
			do{
				handle = pool.getBufferHandle();
				buf = handle.getBuffer();
				numBytesRead = channel.read(buf);
				
				if (numBytesRead == -1) {
					handle.dispose();
					channel.close();
					break;
				}
				// flip switches the buffer from filling to draining, so read sees exactly the
				// bytes just read.
				buf.flip();
				addBufferHandle(handle);
			}while(numBytesRead == buf.capacity());
		}catch(IOException e){
			if(handle != null){
				handle.dispose();				
			}
			try{
				channel.close();
			}catch(IOException ignore){}
		}
	} 
}
