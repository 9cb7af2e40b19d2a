/*
 * Wraps one non-blocking channel as a connection with stream views for its owning Server. open
 * builds an input stream that fills from the channel using the server's buffer pool, plus an
 * output stream over the channel, then reports the connection to the server. The selector thread
 * then drives readable, writable and closed. Each readable call or added buffer is followed by
 * onMessage so the server can consume the input stream.
 */
package com.quavotia.oneoone.framework.nio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channel;
import java.nio.channels.DatagramChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public class NBConnection {
	public static final int TCP_CONNECTION = 1;
	public static final int UDP_CONNECTION = 2;
	private ReadableByteChannelInputStream istream = null;
	private WritableByteChannelOutputStream ostream = null;
	private boolean closed = false;
	private Server server = null;
	private Channel channel = null;
	private int type = NBConnection.TCP_CONNECTION;
	
	public NBConnection(Server server){
		this.server = server;
	}
	
	/**
	 * Must run before any other method, because the streams are created here. The channel must be
	 * both readable and writable or the casts throw ClassCastException. A DatagramChannel marks
	 * the connection as UDP.
	 */
	public void open(Channel channel) throws ServerException{
		this.channel = channel;	
		if(channel instanceof DatagramChannel){
			type = NBConnection.UDP_CONNECTION;
		}
		istream = new ReadableByteChannelInputStream((ReadableByteChannel)channel, server.getBufferPool());
		ostream = new WritableByteChannelOutputStream((WritableByteChannel)channel);
		server.onOpenConnection(this);
	}

	public int getConnectionType(){
		return type;
	}
	
	/**
	 * Closes only the channel. The streams and the server entry are released later in closed, once
	 * the selector finds the key invalid.
	 */
	public void close() throws Exception{
		channel.close();
	}

	public InputStream getInputStream() throws IOException{
		return istream;
	}
	
	public OutputStream getOutputStream() throws IOException{
		return ostream;
	}

	public void readable(){
		istream.readable();
		server.onMessage(this);
	}
	
	/**
	 * A write failure closes the channel instead of propagating, so the selector later sees the
	 * key invalid and releases the connection.
	 */
	public void writable(){
		try{
			ostream.writable();			
		}catch(IOException e){
			try{
				close();
			}catch(Exception ignore){
				ignore.printStackTrace();
			}
		}
	}
	
	/**
	 * Disposes pooled buffers held by the input stream and tells the server; errors are printed,
	 * not rethrown.
	 */
	public void closed(){
		try{
			istream.close();
			ostream.close();
			server.onCloseConnection(this);
		}catch(Exception e){e.printStackTrace();}
	}
	
	protected void addBufferHandle(BufferHandle bufferhandle) {
		istream.addBufferHandle(bufferhandle);
		server.onMessage(this);		
	}

	protected void addBufferHandles(BufferHandle[] bufferhandles) {
		istream.addBufferHandles(bufferhandles);
		server.onMessage(this);		
	}
}
