/*
 * Runs the link to a management console. connect starts a Connection on a daemon thread and gives
 * it this object both as the message processor and as a connection listener. The listener
 * callbacks record the socket and a connected flag, and send checks that flag before it writes.
 * process first announces this process with a session-context message. It then reads messages
 * forever and acts only on management commands that exit the JVM or report a duplicate, so it ends
 * only by exception.
 */
package com.quavotia.oneoone.transceiverx.process;

import com.quavotia.oneoone.transceiverx.Transceiver;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamManagement;
import com.quavotia.oneoone.transceiverx.parser.StreamSetSessionContext;
import com.quavotia.oneoone.transceiverx.session.MessageProcessor;
import com.quavotia.oneoone.transceiverx.session.connection.Connection;
import com.quavotia.oneoone.transceiverx.session.connection.ConnectionEvent;
import com.quavotia.oneoone.transceiverx.session.connection.ConnectionEventListener;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 파싱된 관리 메시지를 처리한다.
 */
public class ManagementProcessor
            implements MessageProcessor,ConnectionEventListener {
	/**
	 * Volatile so that a write by a listener callback is seen by any thread that calls send.
	 */
	private volatile boolean connected = false;
	private volatile Socket socket = null;
	private Connection connection = null;
	private String connectString;
	
	/**
	 * Command codes of a management message; process acts only on PROCESS_EXIT and
	 * PROCESS_DUPLICATE and ignores every other code.
	 */
	private static final int PROCESS_EXIT = 1;
	private static final int PROCESS_START = 2;
	private static final int PROCESS_PLAY = 3;
	private static final int PROCESS_PAUSE = 4;
	private static final int PROCESS_STOP = 5;
	private static final int PROCESS_RECONNECTION = 6;
	private static final int PROCESS_IS_SPACE = 7;
	private static final int PROCESS_DUPLICATE = 8;
	private static final int PROCESS_GET_SESSION_CONTEXT = 10;
	private static final int PROCESS_SESSION_DESTROY = 11;
	
    public void connect(String connectString) throws TrxException {
	    // One connection per instance: close does not clear this field, so even a closed processor
	    // rejects a second connect with code 27.
	    if (connection != null)
	        throw new TrxException(27);
	        
        this.connectString = connectString;
        // Passes true in the position where ClientSessionImpl passes its autoReconnect flag, and
        // this object as the processor that consumes the input stream.
        connection = new Connection(connectString, true, this);
        connection.addConnectionListener(this);
        Thread thread = new Thread(connection, "ManagementConnection");
		thread.setDaemon(true);
		thread.start();
	}
	
	public void close() {
		if (connection != null)
			connection.close();
	}
    
	/**
	 * Send this session's information to the management console. This is some kind
	 * of identification message sent to the management console. 
	 * 
	 * @throws TrxException 
	 */
	public void sendManagementSessionInfo() throws TrxException {
		StreamSetSessionContext sssc = new StreamSetSessionContext();
		sssc.putMapProperty("information", "process", Transceiver.getProcessName());
		sssc.putMapProperty("information", "session id", Transceiver.getProcessName()); 
		// 식별자가 없다는게 좀 이상하다.
		sssc.putMapProperty("information", "session connect string", (connectString==null) ? "" : connectString);
		send(sssc);
	}
	
	public void process(InputStream is) throws Exception {
		sendManagementSessionInfo();
		
		while (true) {
		    IOIStreamMessage msg = null;
			if(is == null)
				throw new TrxException(8);
				
			msg = IOIStreamMessage.createMessage(is);
			if(null == msg)
				throw new TrxException(8);

			// Stream id 1301 marks a management message; messages with any other stream id are
			// read and dropped.
			switch (msg.getMessageKey().message_stream_id) {
				case 1301: // management stream
					int code = ((StreamManagement) msg).getCode();
					switch (code) {
						case PROCESS_EXIT:
							// Status -1 ends the whole JVM, not just this link.
							System.exit(-1);
							break;

						case PROCESS_DUPLICATE:
							// Code 8 reports a duplicate, and this exception ends the read loop.
							throw new TrxException(1);
					}

					break;

			} // $switch (msg.getMessageKey().message_stream_id)
		} // while (true)
	}

	public void onConnected(ConnectionEvent event) {
	    setSocket((Socket) event.getEndpoint());
	    setConnected(true);
	}
	
	public void onDisconnected(ConnectionEvent event) {
	    setConnected(false);
	    setSocket(null);
	}
	
	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean b) {
		connected = b;
	}
	
	public Socket getSocket() {
		return socket;
	}
	
	public void setSocket(Socket socket) {
		this.socket = socket;
	}
	
    public void send(IOIStreamMessage msg) throws TrxException {
        if (!isConnected())
            throw new TrxException(5);
        
        try {
            OutputStream os = socket.getOutputStream();
            // Locking the socket's output stream keeps two concurrent sends from interleaving
            // their bytes.
            synchronized(os) {
	            BufferedOutputStream bos = new BufferedOutputStream(os, 1024);
	            msg.flush(bos);
	            os.flush();
            }
        } catch (Throwable t) {
            // Every failure is wrapped as code 9, including the null socket left by onDisconnected
            // after the connected check.
            throw new TrxException(9, t);
        }
    }
}
