/*
 * Dispatcher thread body for a process-level session. It connects to one of the session's hosts,
 * announces this process, marks the session connected and then blocks reading messages. It keeps
 * reconnecting while the session stays started. The session, the socket and the host helpers come
 * from DispatcherImpl, and the announcement goes out through SessionImpl.sendDirectMessageNoReply.
 */
package com.quavotia.oneoone.transceiverx.process;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.Transceiver;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.impl_old.DispatcherImpl;
import com.quavotia.oneoone.transceiverx.impl_old.SessionImpl;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamManagement;
import com.quavotia.oneoone.transceiverx.parser.StreamSetSessionContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.Vector;

public class ProcessDisaptcherImpl extends DispatcherImpl{

	/**
	 * Management command codes; dispatch acts only on PROCESS_EXIT and PROCESS_DUPLICATE.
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

	
	public ProcessDisaptcherImpl(Session session) {
		super(session);
	}
	
	/**
	 * Unlike ManagementProcessor, it reports the real session id and the reply channel along with
	 * the connect string.
	 */
	public void sendManagementSessionInfo() throws TrxException {
		StreamSetSessionContext sssc = new StreamSetSessionContext();
		sssc.putMapProperty("information", "process", Transceiver.getProcessName());
		sssc.putMapProperty("information", "session id", session.getSessionID());
		sssc.putMapProperty("information", "session connect string", session.getConnectString());
		sssc.putMapProperty("information", "session reply channel", session.getReplyChannel());
		((SessionImpl) session).sendDirectMessageNoReply(sssc);
	}
	/**
     * This is the dispatcher's main loop, run in a separate thread.
     */
    public void run() {
		boolean bOnlyOnce = false;
		String connectString = session.getConnectString();
		// The hosts are parsed once, so every reconnection attempt uses the same list.
		Vector vHosts = getHosts(connectString);

		while (session.isStarted()) {
			try {
				createSocket(vHosts);

				sendManagementSessionInfo();
				session.setConnected(true);
				System.out.println("message dispatcher started...");
				// dispatch returns only by exception, which the catch below turns into a stop, a
				// reconnect or a retry.
				dispatch();
			}
			catch (Exception e) {
				if(Thread.currentThread().isInterrupted()) { // 쓰레드를 바로 죽이는 것이 아니라 인터럽트를 걸고 소캣을 닫는다.
					try {
						socket.close();
					}
					catch(IOException eS) {
						System.out.println(eS.getMessage());
					}
					socket = null;
					((SessionImpl)session).setSocket(null);
					session.setConnected(false);
					break;
				}
				
				// A session stopped from elsewhere ends the thread without touching the socket.
				if(!session.isStarted()) {
					break;
				}

				else if (e instanceof SocketException || e instanceof TrxException){
					// Socket errors and TrxExceptions, including end of stream and a duplicate
					// command, close and clear the socket so the next pass reconnects. Other exceptions
					// retry without clearing it.
					if (socket != null) {
						try {
							socket.close();
						}
						catch(IOException eS) {
							System.out.println(eS.getMessage());
						}
					}
					socket = null;
					((SessionImpl)session).setSocket(null);
					session.setConnected(false);
					System.out.println("recovery socket started..(in Exception)");
				}

			}
		}

    }

	/**
     * Method to handle the receive of a message.
     * It implements blocking ("pull") delivery.
	 */
	public void dispatch() throws Exception{
		while (true) {
			IOIStreamMessage paramMsg = null;
			InputStream inBuffer;

			inBuffer = socket.getInputStream();

			if(inBuffer == null)
				throw new TrxException(ErrorCode.INVALID_MESSAGE);
					
			paramMsg = IOIStreamMessage.createMessage(inBuffer);

			if(null == paramMsg)
				throw new TrxException(ErrorCode.INVALID_MESSAGE);
			
			// Matched by type here, not by stream id 1301 as in ManagementProcessor; every other
			// message is dropped.
			if(paramMsg instanceof StreamManagement) {
				int code = ((StreamManagement)paramMsg).getCode();
				switch(code) {
					case PROCESS_EXIT:
						// Ends the JVM with status -1.
						System.exit(-1);
						break;

					case PROCESS_DUPLICATE:
						throw new TrxException(ErrorCode.PROCESNOT_INITIALIZED);
				}
			}
		} // while (true)

	}
}
