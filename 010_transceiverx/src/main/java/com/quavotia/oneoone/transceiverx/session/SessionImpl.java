/*
 * Client session to StationX that keeps connection state in flags and hands most Session calls to
 * agents. The constructor calls setup to build the dispatcher, wait holders, monitor, handlers and
 * agents, then registers two more handlers. connect builds one Connection from the shared
 * Configuration and registers this session as the first listener, ahead of the agents and the
 * monitor. It then starts the connection's reader thread and marks the session started, which
 * starts the monitor and, in push mode, the delivery thread. Outgoing bytes go through send on the
 * socket captured in onConnected; disconnect stops and clears the connection so connect can run
 * again.
 */
package com.quavotia.oneoone.transceiverx.session;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MessageConsumer;
import com.quavotia.oneoone.transceiverx.MsgTarget;
import com.quavotia.oneoone.transceiverx.MultipartMessage;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.SessionEventListener;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.message.MessageImpl;
import com.quavotia.oneoone.transceiverx.message.MultipartMessageImpl;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;
import com.quavotia.oneoone.transceiverx.pending.AsyncWaitHolder;
import com.quavotia.oneoone.transceiverx.pending.BlockingQueue;
import com.quavotia.oneoone.transceiverx.pending.SyncWaitHolder;
import com.quavotia.oneoone.transceiverx.pending.WaitHolder;
import com.quavotia.oneoone.transceiverx.session.agent.GetMessageAgent;
import com.quavotia.oneoone.transceiverx.session.agent.MessageConsumerAgent;
import com.quavotia.oneoone.transceiverx.session.agent.PushDeliveryAgent;
import com.quavotia.oneoone.transceiverx.session.agent.SendMessageAgent;
import com.quavotia.oneoone.transceiverx.session.agent.SessionContextAgent;
import com.quavotia.oneoone.transceiverx.session.agent.SessionEventAgent;
import com.quavotia.oneoone.transceiverx.session.agent.TuneChannelAgent;
import com.quavotia.oneoone.transceiverx.session.connection.Configuration;
import com.quavotia.oneoone.transceiverx.session.connection.Connection;
import com.quavotia.oneoone.transceiverx.session.connection.ConnectionEvent;
import com.quavotia.oneoone.transceiverx.session.connection.ConnectionEventListener;
import com.quavotia.oneoone.transceiverx.session.handler.AsyncReplyHandler;
import com.quavotia.oneoone.transceiverx.session.handler.ControlMessageHandler;
import com.quavotia.oneoone.transceiverx.session.handler.ResAckHandler;
import com.quavotia.oneoone.transceiverx.session.handler.SendMessageHandler;
import com.quavotia.oneoone.transceiverx.session.handler.SessionContextHandler;
import com.quavotia.oneoone.transceiverx.session.handler.SyncReplyHandler;
import com.quavotia.oneoone.transceiverx.session.management.SessionMonitor;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Session over one Connection to StationX. setup() builds the dispatcher, wait holders, handlers
 * and agents; the connection events drive login, channel restore, session events and pings.
 * Inbound sends go to messageQueue, from where getMessage takes them (pull mode) or a push
 * delivery thread hands them to the message consumers (push mode).
 */
public class SessionImpl implements Session, ConnectionEventListener {
	/**
	 * The constructor relies on setup having created the dispatcher before it registers the async
	 * reply and send handlers.
	 */
	protected MessageDispatcher dispatcher;
	protected Connection connection;
	/**
	 * Carries the auto reconnect flag and the connection options, and is passed to every
	 * Connection created in connect.
	 */
	protected Configuration configuration = new Configuration();
	/**
	 * Given to SendMessageHandler, ControlMessageHandler and GetMessageAgent, so inbound messages
	 * and getMessage meet here.
	 */
	protected BlockingQueue messageQueue = new BlockingQueue();

	/**
	 * The three sync holders are made in setup: both ack holders go to ResAckHandler and the sync
	 * request holder goes to SyncReplyHandler; all are exposed through the getters below.
	 */
	protected SyncWaitHolder ackForDefaultWaitHolder;
	protected SyncWaitHolder ackForReplyWaitHolder;
	protected SyncWaitHolder syncRequestWaitHolder;
	/**
	 * Made when the field is initialised, not in setup; the constructor hands it to
	 * AsyncReplyHandler.
	 */
	protected AsyncWaitHolder asyncRequestWaitHolder = new AsyncWaitHolder();

	protected SyncReplyHandler syncReplyHandler;
	protected AsyncReplyHandler asyncReplyHandler;
	protected ControlMessageHandler controlMessageHandler;
	protected ResAckHandler resAckHandler;
	protected SessionContextHandler sessionContextHandler;
	protected SendMessageHandler sendMessageHandler;

	protected GetMessageAgent getMessageAgent;
	protected TuneChannelAgent tuneChannelAgent;
	protected SessionEventAgent sessionEventAgent;
	protected SessionContextAgent sessionContextAgent;
	protected SendMessageAgent sendMessageAgent;
	/**
	 * Created when the field is initialised, so consumers can be added before connect.
	 */
	protected MessageConsumerAgent messageConsumerAgent = new MessageConsumerAgent(this);
	/**
	 * Set only while the session is started in push delivery mode, and cleared when it stops.
	 */
	protected PushDeliveryAgent pushDeliveryAgent;
	protected SessionMonitor monitor;

	/**
	 * Set in onConnected from the connection endpoint; send and recv copy it to a local first so
	 * each call uses one socket throughout.
	 */
	private Socket socket;
	/**
	 * The name given to create; sessionId holds the id set later through setSessionId.
	 */
	private String sessionIdConfig;
	private String sessionId;
	private int sessionMode = SESSION_INNER_STATION_MODE;
	private long defaultTTL = 30000L;
	private boolean started = false;
	private boolean connected = false;
	private boolean loggedIn = false;
	private boolean secure = false;

	public SessionImpl() {
		// An override of setup runs before the overriding class's own field initialisers.
		setup();
		sendMessageHandler = new SendMessageHandler(messageQueue);
		asyncReplyHandler = new AsyncReplyHandler(asyncRequestWaitHolder);
		dispatcher.registerHandler(asyncReplyHandler);
		dispatcher.registerHandler(sendMessageHandler);
	}

	protected void setup() {
		dispatcher = new MessageDispatcher();

		ackForDefaultWaitHolder = new SyncWaitHolder();
		syncRequestWaitHolder = new SyncWaitHolder();
		ackForReplyWaitHolder = new SyncWaitHolder();

		monitor = new SessionMonitor(this);
		syncReplyHandler = new SyncReplyHandler(syncRequestWaitHolder);
		controlMessageHandler = new ControlMessageHandler(messageQueue);
		resAckHandler = new ResAckHandler(ackForDefaultWaitHolder, ackForReplyWaitHolder, monitor);
		sessionContextHandler = new SessionContextHandler();

		getMessageAgent = new GetMessageAgent(this, messageQueue);
		tuneChannelAgent = new TuneChannelAgent(this);
		sessionEventAgent = new SessionEventAgent(this);
		sessionContextAgent = new SessionContextAgent(this);
		sendMessageAgent = new SendMessageAgent(this);

		// These four are registered in setup; the constructor adds the async reply and send
		// handlers after setup returns.
		dispatcher.registerHandler(resAckHandler);
		dispatcher.registerHandler(syncReplyHandler);
		dispatcher.registerHandler(controlMessageHandler);
		dispatcher.registerHandler(sessionContextHandler);
	}

	/*
	 * life cycle
	 */
	public void create(String aSessionName, int aSessionMode) throws TrxException {
		// Only modes 0 to 3 are accepted; the delivery and domain masks are applied to the mode
		// later in isPushDeliveryMode and isInnerStationDeliveryMode.
		if (aSessionMode < 0 || aSessionMode > 3)
			throw new TrxException(ErrorCode.INVALID_SESSION_MODE);
		// create only stores the name and mode; nothing reaches the network until connect.
		sessionIdConfig = aSessionName;
		sessionMode = aSessionMode;
	}

	/**
	 * Options after "?" in the connection string (autoReconnect, pingInterval, ...) override the
	 * session's auto recovery setting.
	 */
	public void connect(String aBrokerAddr) throws TrxException {
		// Uses the current auto recovery setting and no bind address.
		connect(aBrokerAddr, isAutoRecovery(), null);
	}

	public void connect(String connectString, boolean autoReconnect, String bindAddress) throws TrxException {
		// One connection per session; disconnect sets the field to null so connect can be called
		// again.
		if (connection != null)
			throw new TrxException(ErrorCode.SESSION_ALREADY_CONNECTED);

		// Written into the shared configuration before the Connection is built from it.
		this.configuration.setAutoReconnect(autoReconnect);
		connection = new Connection(connectString, this.configuration, dispatcher);
		connection.setSecure(secure);
		// Listener order: this session first, so the socket and ping settings are set before the
		// agents react, and the monitor last.
		connection.addConnectionListener(this);
		connection.addConnectionListener(sessionContextAgent);
		connection.addConnectionListener(tuneChannelAgent);
		connection.addConnectionListener(sessionEventAgent);
		connection.addConnectionListener(sendMessageAgent);
		connection.addConnectionListener(getMessageAgent);
		connection.addConnectionListener(monitor);
		connection.setBindAddress(bindAddress);

		try {
			// The link is opened synchronously here; only then does the reader thread start, as a
			// daemon so it does not keep the JVM alive.
			connection.connect();

			Thread tConnection = new Thread(connection, "Connection");
			tConnection.setDaemon(true);
			tConnection.start();
		}
		catch (Exception e) {
			// Any failure closes and drops the partly built connection, so a later connect is
			// allowed, and is reported as FAILED_CONNECTION with the cause.
			connection.close();
			connection = null;
			throw new TrxException(ErrorCode.FAILED_CONNECTION, e);
		}
		// Marked started only after a successful connect; this starts the monitor and, in push
		// mode, push delivery.
		setStarted(true);
	}

	public void disconnect() throws TrxException {
		// Disconnecting a session that is not started does nothing.
		if (!isStarted())
			return;
		if (connection == null)
			throw new TrxException(ErrorCode.SESSION_NOT_CONNECTED);
		// Stopped first so push delivery ends before the connection closes; the finally clears the
		// field even if disconnect throws.
		setStarted(false);
		connection.close();
		try {
			connection.disconnect();
		} finally {
			connection = null;
		}
	}

	public void destroy() {
		// Errors from disconnect are swallowed, so destroy never throws.
		try {
			disconnect();
		}
		catch (TrxException ignore) {}
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Starting the session starts the monitor and, in push delivery mode, the thread that hands
	 * messages to the consumers; both end when the session stops.
	 */
	public synchronized void setStarted(boolean bstarted) {
		// Only a change acts: false to true starts the monitor and push delivery, true to false
		// stops push delivery, and setting the same value again does nothing.
		boolean wasStarted = started;
		started = bstarted;
		if (bstarted && !wasStarted) {
			monitor.start();
			if (isPushDeliveryMode()) {
				pushDeliveryAgent = new PushDeliveryAgent(this);
				Thread t = new Thread(pushDeliveryAgent, "PushDelivery");
				t.setDaemon(true);
				t.start();
			}
		} else if (!bstarted && wasStarted && pushDeliveryAgent != null) {
			pushDeliveryAgent.stop();
			pushDeliveryAgent = null;
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean bconnected) {
		connected = bconnected;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean aLoggedIn) {
		loggedIn = aLoggedIn;
	}

	/*
	 * ConnectionEventListener: runs first, so the agents after it find the socket.
	 */
	public void onConnected(ConnectionEvent event) throws TrxException {
		// The endpoint is cast to Socket; ping interval and timeout are copied from the connection
		// into the monitor before the agents run.
		socket = (Socket) event.getEndpoint();
		monitor.setPingInterval(connection.getPingInterval());
		monitor.setPingTimeOut(connection.getPingTimeout());
		setConnected(true);
	}

	public void onDisconnected(ConnectionEvent event) {
		// Both flags are cleared together; login is recorded again only through setLoggedIn.
		setConnected(false);
		setLoggedIn(false);
	}

	/*
	 * wire
	 */
	public void send(IOIStreamMessage message) throws TrxException {
		try {
			// message.get() yields the bytes; a TrxException passes through unchanged, and any
			// other failure becomes FAILED_SENDING.
			send(message.get());
		} catch (TrxException e) {
			throw e;
		} catch (Exception e) {
			throw new TrxException(ErrorCode.FAILED_SENDING, e);
		}
	}

	public void send(byte[] data) throws TrxException {
		// Read once into a local, so a concurrent change of the field cannot split one send across
		// two sockets.
		Socket s = socket;
		if (s == null)
			throw new TrxException(ErrorCode.SESSION_NOT_CONNECTED);
		try {
			OutputStream out = s.getOutputStream();
			// Writers lock on the output stream object, so whole messages from different threads
			// do not interleave.
			synchronized (out) {
				out.write(data);
				out.flush();
			}
		} catch (Exception e) {
			throw new TrxException(ErrorCode.FAILED_SENDING, e);
		}
	}

	/**
	 * Reads the next message straight from the socket; used only while the connection thread is
	 * not reading (during onConnected).
	 */
	public IOIStreamMessage recv() throws TrxException {
		Socket s = socket;
		if (s == null)
			throw new TrxException(ErrorCode.SESSION_NOT_CONNECTED);
		try {
			InputStream in = s.getInputStream();
			// Blocks until a whole message has been read; read failures are also reported as
			// FAILED_SENDING.
			return IOIStreamMessage.createMessage(in);
		} catch (Exception e) {
			throw new TrxException(ErrorCode.FAILED_SENDING, e);
		}
	}

	public Connection getConnection() {
		return connection;
	}

	/*
	 * identity and modes
	 */
	public String getSessionID() {
		return sessionId;
	}

	public void setSessionId(String id) {
		sessionId = id;
	}

	public String getSessionIdConfig() {
		return sessionIdConfig;
	}

	public int getSessionMode() {
		return sessionMode;
	}

	public int getDeliveryMode() {
		// Returns the whole session mode, the same value as getSessionMode.
		return sessionMode;
	}

	public boolean isPushDeliveryMode() {
		// Only the delivery bits of the mode decide push delivery; the domain bits are tested
		// separately below.
		return (sessionMode & SESSION_DELIVERY_MODE_MASK) == SESSION_PUSH_DELIVERY_MODE;
	}

	public boolean isInnerStationDeliveryMode() {
		return (sessionMode & SESSION_DOMAIN_MODE_MASK) == SESSION_INNER_STATION_MODE;
	}

	public String getConnectString() {
		// Null while the session has no connection.
		return connection == null ? null : connection.getConnectionString();
	}

	public String getPlatformName() {
		return "java " + System.getProperty("java.version");
	}

	public String getOSName() {
		return System.getProperty("os.name");
	}

	public String getProductVersion() {
		return IOIStreamMessage.getResourceString("product.version");
	}

	public void setDefaultTTL(long aTTL) {
		defaultTTL = aTTL;
	}

	public long getDefaultTTL() {
		return defaultTTL;
	}

	public boolean isAutoRecovery() {
		return configuration.isAutoReconnect();
	}

	public void setAutoRecovery(boolean aAutoRecovery) {
		configuration.setAutoReconnect(aAutoRecovery);
	}

	public boolean isResendOnError() {
		return configuration.isResendOnError();
	}

	public void setSecure(boolean aTrue) {
		secure = aTrue;
	}

	public void setTrustStore(String store) {
		// A null or blank store leaves the JVM-wide javax.net.ssl.trustStore property as it is;
		// any other value replaces it for the whole JVM.
		if (null != store && 0 < store.trim().length()) {
			System.setProperty("javax.net.ssl.trustStore", store);
		}
	}

	/*
	 * holders
	 */
	public WaitHolder getAckForDefaultWaitHolder() {
		return ackForDefaultWaitHolder;
	}

	public WaitHolder getAckForReplyWaitHolder() {
		return ackForReplyWaitHolder;
	}

	public WaitHolder getSyncRequestWaitHolder() {
		return syncRequestWaitHolder;
	}

	public WaitHolder getAsyncRequestWaitHolder() {
		return asyncRequestWaitHolder;
	}

	/*
	 * consumers and listeners
	 */
	public void addMessageConsumer(MessageConsumer aConsumer) {
		messageConsumerAgent.addMessageConsumer(aConsumer);
	}

	public void removeMessageConsumer(MessageConsumer aConsumer) {
		messageConsumerAgent.removeMessageConsumer(aConsumer);
	}

	public Object[] getMessageConsumers() {
		return messageConsumerAgent.getMessageConsumers();
	}

	public void notifyMessage(Message refmsg, Message msg, Object hint) throws TrxException {
		messageConsumerAgent.notifyMessage(refmsg, msg, hint);
	}

	public void addMsgTarget(MsgTarget aTarget) {
		// A target is bound to this session first, then registered as both a message consumer and
		// a session event listener.
		aTarget.setSession(this);
		addMessageConsumer(aTarget);
		addSessionEventListener(aTarget);
	}

	public void addSessionEventListener(SessionEventListener aListener) {
		sessionEventAgent.addSessionEventListener(aListener);
	}

	public void removeSessionEventListener(SessionEventListener aListener) {
		sessionEventAgent.removeSessionEventListener(aListener);
	}

	/*
	 * messages
	 */
	public Message createMessage() throws TrxException {
		try {
			// A creation failure is rethrown as FAILED_CREATE_MESSAGE without the original cause.
			return new MessageImpl();
		} catch (TrxException e) {
			throw new TrxException(ErrorCode.FAILED_CREATE_MESSAGE);
		}
	}

	public MultipartMessage createMultipartMessage() throws TrxException {
		try {
			return new MultipartMessageImpl();
		} catch (TrxException e) {
			throw new TrxException(ErrorCode.FAILED_CREATE_MESSAGE);
		}
	}

	public Message getMessage(long ttl) throws TrxException {
		// The ttl goes unchanged to the agent, which reads from messageQueue.
		return getMessageAgent.getMessage(ttl);
	}

	public void sendMessage(IOIStreamMessage aMessage) throws TrxException {
		// The cast means that only StreamSendMessage instances can be sent this way; any other
		// IOIStreamMessage throws ClassCastException.
		sendMessageAgent.sendMessage((StreamSendMessage) aMessage);
	}

	public void sendUnicast(Message aMessage) throws TrxException {
		sendMessageAgent.sendUnicast(aMessage);
	}

	public void sendMulticast(Message aMessage) throws TrxException {
		sendMessageAgent.sendMulticast(aMessage);
	}

	public void sendRequestAsync(Message aRequest, Object aHint) throws TrxException {
		sendMessageAgent.sendRequestAsync(aRequest, aHint);
	}

	public Message sendRequest(Message aRequest) throws TrxException {
		return sendMessageAgent.sendRequest(aRequest);
	}

	public void sendReply(Message aRequest, Message aReply) throws TrxException {
		sendMessageAgent.sendReply(aRequest, aReply);
	}

	public void sendGuaranteedMulticast(String aChannel, Message aMessage) throws TrxException {
		sendMessageAgent.sendGuaranteedMulticast(aChannel, aMessage);
	}

	public void sendGuaranteedUnicast(String aChannel, Message aMessage) throws TrxException {
		sendMessageAgent.sendGuaranteedUnicast(aChannel, aMessage);
	}

	public void sendConfirm(Object aMessage, boolean aReceiveFlag) throws TrxException {
		// a received StreamSendMessage is wrapped; the confirmed flag lands on its own key
		if (aMessage instanceof StreamSendMessage)
			aMessage = new MessageImpl((StreamSendMessage) aMessage);
		// Anything that is neither a Message nor a StreamSendMessage reaches the agent as null.
		sendMessageAgent.sendConfirm(aMessage instanceof Message ? (Message) aMessage : null, aReceiveFlag);
	}

	public String getReplyChannel() {
		// The reply channel is held by the tune channel agent.
		return tuneChannelAgent.getReplyChannel();
	}

	/*
	 * channels
	 */
	public void tuneMulticast(String aChannel) throws TrxException {
		// All tune and untune calls go to the tune channel agent, which is also a connection
		// listener.
		tuneChannelAgent.tuneMulticast(aChannel);
	}

	public void tuneUnicast(String aChannel) throws TrxException {
		tuneChannelAgent.tuneUnicast(aChannel);
	}

	public void tuneGuaranteedMulticast(String aChannel) throws TrxException {
		tuneChannelAgent.tuneGuaranteedMulticast(aChannel);
	}

	public void tuneGuaranteedUnicast(String aChannel) throws TrxException {
		tuneChannelAgent.tuneGuaranteedUnicast(aChannel);
	}

	public void untuneMulticast(String aChannel) throws TrxException {
		tuneChannelAgent.untuneMulticast(aChannel);
	}

	public void untuneUnicast(String aChannel) throws TrxException {
		tuneChannelAgent.untuneUnicast(aChannel);
	}

	public void untuneGuaranteedMulticast(String aChannel) throws TrxException {
		tuneChannelAgent.untuneGuaranteedMulticast(aChannel);
	}

	public void untuneGuaranteedUnicast(String aChannel) throws TrxException {
		tuneChannelAgent.untuneGuaranteedUnicast(aChannel);
	}
}
