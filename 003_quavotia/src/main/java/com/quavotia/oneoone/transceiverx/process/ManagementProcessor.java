/*
 * Keeps one link to a management console. connect starts a Connection on a daemon thread, with
 * this object as both its message processor and its connection listener. The connection events set
 * the volatile connected flag and socket, and send checks the flag and uses the socket to write
 * each message. process first announces the process with a session-context message. It then reads
 * management messages from the stream until an exit code ends the JVM, a duplicate code throws, or
 * a read fails.
 */
package com.quavotia.oneoone.transceiverx.process;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.Transceiver;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamManagement;
import com.quavotia.oneoone.transceiverx.parser.StreamSetSessionContext;
import com.quavotia.oneoone.transceiverx.session.MessageProcessor;
import com.quavotia.oneoone.transceiverx.session.connection.Configuration;
import com.quavotia.oneoone.transceiverx.session.connection.Connection;
import com.quavotia.oneoone.transceiverx.session.connection.ConnectionEvent;
import com.quavotia.oneoone.transceiverx.session.connection.ConnectionEventListener;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class ManagementProcessor implements MessageProcessor,
		ConnectionEventListener {
	private volatile boolean connected = false;

	private volatile Socket socket = null;

	private Connection connection = null;

	private String connectString;

	/* option constants */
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

		// close never clears connection, so once a first connect has run, every later call on the
		// same instance throws, even after close.
		if (connection != null)
			throw new TrxException(ErrorCode.SESSION_ALREADY_CONNECTED);

		this.connectString = connectString;

		Configuration cfg = new Configuration();
		// The Connection receives this object as its processor here and as a listener below, which
		// lets it call both process and the on* event methods.
		connection = new Connection(connectString, cfg, this);

		connection.addConnectionListener(this);

		// run the connection on its own daemon thread
		Thread t = new Thread(connection, "ManagementConnection");
		// A daemon thread does not keep the JVM alive once the other threads have ended.
		t.setDaemon(true);

		t.start();

	}

	public void close() {
		if (connection != null)
			connection.close();
	}

	public void sendManagementSessionInfo() throws TrxException {
		StreamSetSessionContext smsg = new StreamSetSessionContext();
		smsg.putMapProperty("information", "process", Transceiver
				.getProcessName());
		smsg.putMapProperty("information", "session id", Transceiver
				.getProcessName());
		// TODO find attributes which are meanful to management console
		smsg.putMapProperty("information", "session connect string",
				connectString == null ? "" : connectString);

		// send SetSessionContextMessage
		send(smsg);
	}

	/*
	 * External interfaces
	 */
	public void process(InputStream is) throws Exception {
		// This is sent before the first read, and send throws SESSION_NOT_CONNECTED unless
		// onConnected has already set the connected flag.
		sendManagementSessionInfo();

		while (true) {
			IOIStreamMessage msg = null;

			if (is == null)
				throw new TrxException(ErrorCode.INVALID_MESSAGE);

			// Each pass blocks on the stream for one message; a null result or a parse exception
			// leaves the method and ends the loop.
			msg = IOIStreamMessage.createMessage(is);

			if (null == msg)
				throw new TrxException(ErrorCode.INVALID_MESSAGE);

			int msgKey = msg.getMessageKey().message_stream_id;

			// Only management-stream messages are acted on; a message with any other stream id is
			// read and dropped.
			switch (msgKey) {
			case StreamManagement.__stream_message_id__: // management message
				int msgCode = ((StreamManagement) msg).getCode();
				// Only code 1 (exit) and code 8 are handled; every other code falls through, and
				// the loop reads the next message.
				switch (msgCode) {
				case PROCESS_EXIT:
					// Terminates the whole JVM with status -1 without closing the connection
					// first.
					System.exit(-1);
					break;

				case PROCESS_DUPLICATE:
					throw new TrxException(ErrorCode.PROCESNOT_INITIALIZED);
				}
				break;
			}
		}
	}

	/*
	 * For Connection Event Response
	 */
	public void onConnected(ConnectionEvent evt) {
		// The socket is stored before the flag is raised, so a send that sees connected as true
		// finds the socket set; onDisconnected clears the two in the reverse order.
		setSocket((Socket) evt.getEndpoint());
		setConnected(true);
	}

	public void onDisconnected(ConnectionEvent evt) {
		setConnected(false);
		setSocket(null);
	}

	/**
	 * @return Returns the isConnected.
	 */
	public boolean isConnected() {
		return connected;
	}

	/**
	 * @param iConnected
	 *            The isConnected to set.
	 */
	public void setConnected(boolean iConnected) {
		connected = iConnected;
	}

	/**
	 * @return Returns the socket.
	 */
	public Socket getSocket() {
		return socket;
	}

	/**
	 * @param socket
	 *            The socket to set.
	 */
	public void setSocket(Socket socket) {
		this.socket = socket;
	}

	public void send(IOIStreamMessage msg) throws TrxException {
		if (!isConnected())
			throw new TrxException(ErrorCode.SESSION_NOT_CONNECTED);

		try {
			OutputStream s = socket.getOutputStream();
			// Locking on the socket's shared output stream keeps concurrent sends from
			// interleaving their bytes; each call wraps that stream in a new 1024-byte buffer.
			synchronized (s) {
				BufferedOutputStream out = new BufferedOutputStream(s, 1024);

				msg.flush(out);
				s.flush();
			}
		} catch (Throwable t) {
			// Any failure while writing, Errors included, is rethrown as FAILED_SENDING with the
			// cause attached.
			throw new TrxException(ErrorCode.FAILED_SENDING, t);
		}
	}
}
