/*
 * Runs one selector thread that accepts TCP connections, reads from and writes to registered
 * channels, and releases connections whose keys become invalid. Other threads register endpoints
 * through registerServer, which binds the channel, queues a Pending entry and wakes the selector.
 * The loop then registers the channel on its own thread in processPendings. sschannels maps each
 * listening channel to its ServerOption, and connections maps each selection key to its
 * NBConnection. The thread starts from the constructor.
 */
package com.quavotia.oneoone.framework.nio;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SuperConnectionManager extends Thread {
	protected Selector selector;
	
	protected Map sschannels;
	protected Map connections;
	/**
	 * Registrations waiting for the selector thread; synchronized because registerServer adds to
	 * it from other threads.
	 */
	protected List pendings;
	
	/**
	 * Checked before each select; once it is true, the loop exits and closes the selector.
	 */
	protected boolean term = false;
	
	public SuperConnectionManager() throws IOException{
		sschannels = new Hashtable();
		connections = new Hashtable();
		pendings = Collections.synchronizedList(new LinkedList());
		// The selector is opened before start(), so run never sees it null.
		selector = Selector.open();
		start();
	}
	
	public void run(){
		int sel;
		while(!term){
			try{
				// Blocks until a key is ready or wakeup is called. Pending registrations are
				// processed even when nothing was selected, which is how a wakeup from
				// registerServer takes effect.
				sel = selector.select();
				processPendings();
				
				if(sel == 0){
					continue;
				}

				Iterator it = selector.selectedKeys().iterator();				
				while (it.hasNext()) {	
					SelectionKey key = (SelectionKey)it.next();					
					// The key must be removed from the selected set, or it stays there and is
					// processed again on every later pass.
					it.remove();
					processSelectionKey(key);
				}

			}catch(IOException e){
				e.printStackTrace();
			}catch(ClosedSelectorException ce){
				// A closed selector ends the thread at once.
				ce.printStackTrace();
				return;
			}
		}

		try{
			selector.close();
		}catch(Exception ignore){
			ignore.printStackTrace();
		}
	}

	/**
	 * Handles one ready key in the order accept, read, write. A key that is invalid on entry, or
	 * after the read, is cancelled and removed from connections, and its connection is closed.
	 */
	protected void processSelectionKey(SelectionKey key) throws IOException{
		if(!key.isValid()){
			key.cancel();
			NBConnection connection = (NBConnection)connections.remove(key);
			if(connection != null){
				connection.closed();
			}
			return;
		}
		if(key.isAcceptable()){
			ServerSocketChannel sschannel = (ServerSocketChannel)key.channel();
			ServerOption option= (ServerOption)sschannels.get(sschannel);
			SocketChannel schannel = sschannel.accept();			
			schannel.configureBlocking(false);
			schannel.finishConnect();			
			// Applies the endpoint's TCP_NODELAY setting to the accepted socket.
			schannel.socket().setTcpNoDelay(option.isTcpNoDelay());
			
			NBConnection connection = null;
			try{
				connection = new NBConnection(option.getServer());
				// open reports the connection to the server before its key exists. The key is
				// registered for reads only, so an accepted TCP connection never reaches the
				// writable branch.
				connection.open(schannel);
				SelectionKey skey = schannel.register(selector, SelectionKey.OP_READ);
				connections.put(skey, connection);
			}catch(Exception e){
				try {
					if(connection != null){
						connection.close();
					}
				} catch (Exception another) {
					another.printStackTrace();
				}
				connections.remove(key);
				e.printStackTrace();
				return;
			}
		}
		if(key.isReadable()){
			NBConnection connection = (NBConnection)connections.get(key);
			if(connection != null){
				connection.readable();
			}
		}
		// A read that met end of stream or an error closed the channel, and the selector never
		// selects its cancelled key again, so the connection is released here.
		if(!key.isValid()){
			// Calls back in with the now invalid key so the cleanup branch at the top runs.
			processSelectionKey(key);
			return;
		}
		if(key.isWritable()){
			NBConnection connection = (NBConnection)connections.get(key);
			if(connection != null){
				connection.writable();
			}
		}
	}
	
	/**
	 * TCP options bind a listening channel and queue it for OP_ACCEPT with its option. Other
	 * transports bind a datagram channel, open its single NBConnection right away and queue it for
	 * read and write. Registration happens later on the selector thread; the returned channel is
	 * already bound.
	 */
	public SelectableChannel registerServer(ServerOption option) throws Exception{
		if(option.getTransport() == ServerOption.TRANSPORT_TCP){
			if(option.isSecure()){
				System.out.println("Currently, non-blocking SSL server socket channels not supported by java");
			}
			ServerSocketChannel schannel = ServerSocketChannel.open();
			schannel.configureBlocking(false);
			schannel.socket().bind(option.getBindAddress());
			// wakeup makes a blocked select return, so the channel is registered without waiting
			// for other traffic.
			pendings.add(new Pending(SelectionKey.OP_ACCEPT, schannel, option));
			selector.wakeup();
			return schannel;
		}else{
			DatagramChannel dchannel = DatagramChannel.open();
			dchannel.configureBlocking(false);
			dchannel.socket().bind(option.getBindAddress());
			NBConnection connection = new NBConnection(option.getServer());
			connection.open(dchannel);
			pendings.add(new Pending(SelectionKey.OP_READ | SelectionKey.OP_WRITE, dchannel, connection));
			selector.wakeup();
			return dchannel;
		}
	}


	/**
	 * A queued registration: interest ops, channel, and either a ServerOption for accept or an
	 * NBConnection otherwise.
	 */
	class Pending {
		int ops;
		SelectableChannel channel;
		Object value;
		Pending(int ops, SelectableChannel channel, Object value){
			this.ops = ops;
			this.channel = channel;
			this.value = value;
		}
	}

	/**
	 * Registers each queued channel on the selector thread, recording OP_ACCEPT entries in
	 * sschannels and others in connections, then empties the queue; a channel closed in the
	 * meantime is logged and dropped.
	 */
	private void processPendings(){
		// pendings is a synchronized list; iterating it is guarded by holding its lock.
		synchronized(pendings){
		Iterator it = pendings.iterator();
		while (it.hasNext()){
			Pending pending = (Pending)it.next();
			if(pending.ops == SelectionKey.OP_ACCEPT){
				try {
					pending.channel.register(selector, pending.ops);
					sschannels.put(pending.channel, pending.value);
				} catch (ClosedChannelException e) {
					e.printStackTrace();
				}
			}else{
				try {
					SelectionKey key = pending.channel.register(selector, pending.ops);
					connections.put(key, pending.value);
				} catch (ClosedChannelException e) {
					e.printStackTrace();
				}
			}

		}
		pendings.clear();
		}
	}
}
