/*
 * Accepts client connections over NIO, binds each one to a messaging session, and routes sent
 * messages to unicast, multicast or guaranteed queue managers according to their delivery type.
 * start() wires handlerImpl, the protocol factory and the socket options into a ConnectionManager;
 * incoming requests then reach handleRequest. There, a StreamSetSessionContext creates a session
 * under a lock that also enforces maxConnection. Every other message must find a session already
 * stored on its connection. putMessage hands messages to the PutMessageDelegator and, when
 * monitoring is on, sends a copy to a monitoring channel. Connections are closed asynchronously by
 * the ConnectionTerminator thread, which drains a queue filled by terminateConnection.
 */
package com.quavotia.oneoone.stationx;

import com.quavotia.common.management.ManagementRegistry;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.trace.Tracker;
import com.quavotia.oneoone.stationx.inter.InterMessageBroker;
import com.quavotia.oneoone.stationx.message.Message;
import com.quavotia.oneoone.stationx.message.impl.InnerStreamMessage;
import com.quavotia.oneoone.stationx.queue.impl.MulticastMsgQueueManager;
import com.quavotia.oneoone.stationx.queue.impl.UnicastMsgQueueManager;
import com.quavotia.oneoone.stationx.queue.model.MsgConsumerNotFoundException;
import com.quavotia.oneoone.stationx.queue.model.MsgQueueManager;
import com.quavotia.oneoone.stationx.session.IOISession;
import com.quavotia.oneoone.stationx.session.Session;
import com.quavotia.oneoone.stationx.transport.H25ProtocolFactory;
import com.quavotia.oneoone.stationx.transport.HandlerImpl;
import com.quavotia.oneoone.stationx.transport.IOIResponseImpl;
import com.quavotia.oneoone.stationx.transport.MessagingException;
import com.quavotia.oneoone.stationx.transport.MessagingSessionManager;
import com.quavotia.oneoone.stationx.transport.Request;
import com.quavotia.oneoone.stationx.transport.RequestHandler;
import com.quavotia.oneoone.stationx.transport.Response;
import com.quavotia.oneoone.stationx.transport.ResponseCode;
import com.quavotia.oneoone.stationx.transport.SessionManager;
import com.quavotia.oneoone.stationx.transport.TransportHandlers;
import com.quavotia.oneoone.stationx.transport.parser.DeliveryType;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.stationx.transport.parser.ResAck;
import com.quavotia.oneoone.stationx.transport.parser.SessionType;
import com.quavotia.oneoone.stationx.transport.parser.StreamSendMessage;
import com.quavotia.oneoone.stationx.transport.parser.StreamSetSessionContext;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import kr.quavotia.net.nio.Address;
import kr.quavotia.net.nio.Connection;
import kr.quavotia.net.nio.ConnectionManager;
import kr.quavotia.net.nio.SocketOption;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class IOIMessageBroker {

	private Logger logger = LogManager.getLogger(IOIMessageBroker.class);

	public static final String CONNECTION_ATTRIBUTE_SESSION = "SESSION";

	/**
	 * Maps the handler ID carried in each stream message to the RequestHandler that handleRequest
	 * calls last; an unknown ID yields no handler and an error reply.
	 */
	TransportHandlers handlers = new TransportHandlers(this);
	/**
	 * Makes the connection-limit check and session creation one atomic step, so two concurrent
	 * context requests cannot both pass isConnectable when only one slot is left.
	 */
	private final Object newSessionMutex = new Object();

	private final PutMessageDelegator putMessageDelegator;
	/**
	 * Holds every manager ever passed to setSessionManager, without duplicates. removeSession and
	 * getSessionCount walk all of them, while isConnectable and the log lines consult only the
	 * current sessionManager.
	 */
	private final List sessionManagerList = new LinkedList();

	/**
	 * Moves connection closing off the request path: callers only enqueue, and the terminator's
	 * own thread ends the session or closes the socket.
	 */
	final ConnectionTerminator terminator = new ConnectionTerminator();
	
	private MsgQueueManager unicastMsgQueueManager;
	private MsgQueueManager multicastMsgQueueManager;
	private MsgQueueManager guaranteedUnicastMsgQueueManager;
	private MsgQueueManager guaranteedMulticastMsgQueueManager;
	/**
	 * Incremented once for each request that is not a session-context message, in
	 * handleGeneralStreamMessage.
	 */
	private long intervalServiceCount = 0L;

	/**
	 * Indicator of having a message monitoring channel.
	 */
	private boolean msgMonitoring = false;

	private ConnectionManager connectionManager;

	private int bindPort = 10101;

	private int backlog = 1024;
	
	/**
	 * Zero or a negative value means no limit; see isConnectable.
	 */
	private int maxConnection = 0;
	
	private HandlerImpl handlerImpl;
	
	private boolean enableCollector = false;
	
	private boolean collectSessionList = false;

	protected final AtomicLong sessionNumber = new AtomicLong(0);
	
	public int getBindPort() {
		return bindPort;
	}

	public void setBindPort(int bindPort) {
		this.bindPort = bindPort;
	}

	public int getBacklog() {
		return backlog;
	}

	public void setBacklog(int backlog) {
		this.backlog = backlog;
	}

	public String getBindAddress() {
		return bindAddress;
	}

	public void setBindAddress(String addr) {
		this.bindAddress = addr;
	}

	public ConnectionManager getConnectionManager() {
		return connectionManager;
	}
	/**
	 * Delegates to handlerImpl, which the constructor creates, so this works before start() as
	 * well.
	 */
	public long getTotalServiceCount() {
		return handlerImpl.getTotalServiceCount();
	}
	
	public void setTotalServiceCount(long count) {
		handlerImpl.setTotalServiceCount(count);
	}
	/**
	 * Value : "0.0.0.0" : indicates inaddr_any.
	 */
	private String bindAddress = "0.0.0.0";
	/**
	 * Assigned by start() on each successful run.
	 */
	Address address;

	/**
	 * Alarm messages upper limit for a channel queue
	 */
	private int boundWarning;

	/**
	 * Alarm release messages lower limit for a channel queue
	 */
	private int boundSafeWarning;

	/**
	 * Deleting messages upper limit for a channel queue
	 */
	private int boundTearOff;
	private InterMessageBroker interMessageBroker;

	/**
	 * Twice the processor count, e.g. 4 processors give a pool of 8 threads; read once when
	 * executorService is built.
	 */
	private int threadMax = Runtime.getRuntime().availableProcessors() * 2;
	
	private Executor executorService = Executors.newFixedThreadPool(threadMax);
	
	private SessionManager sessionManager;
	
	SocketOption socketOption; 
	
	/**
	 * Registers the default MessagingSessionManager through setSessionManager, so it is also in
	 * sessionManagerList. Connection buffers are set to 32 * 1024 = 32768 bytes.
	 */
	public IOIMessageBroker() {
		handlerImpl = new HandlerImpl(this);
		putMessageDelegator = new PutMessageDelegator(this);
		setSessionManager(new MessagingSessionManager());
		interMessageBroker = new InterMessageBroker(this);
		socketOption = new SocketOption();
		socketOption.setConnectionBufferSize(32 * 1024);
		socketOption.setBundle(true);
	}
	
	/**
	 * A non-null connectionManager is the "running" marker. The inter-broker link and the
	 * terminator start before the ConnectionManager, so terminateConnection has a live consumer
	 * before any client arrives.
	 */
	public synchronized void start() throws ServiceException {
		if (connectionManager != null)
			throw new ServiceException("NIO Connection service is already running");

		try {
			interMessageBroker.start();
			terminator.start();
			address = new Address(getBindAddress(), getBindPort());
			connectionManager = new ConnectionManager(address, backlog);
			connectionManager.setNIOHandler(handlerImpl);
			connectionManager.setProtocolFactory(new H25ProtocolFactory());
			connectionManager.setSocketOption(socketOption);
			connectionManager.start();
		} catch (Exception e) {
			logger.error("NIO bind failed: " + getBindAddress() + "/" + getBindPort(), e);
			Tracker.error("STX0010E", "Bind Error", e);
			if (connectionManager != null) {
				try {
					stop();
				} catch (Throwable ignore) { }
			}
			StationX.shutdown();
		}

	}

	/**
	 * Undoes start() in reverse order; clearing connectionManager lets start() run again later.
	 */
	public synchronized void stop() throws ServiceException {
		if (connectionManager == null) {
			throw new ServiceException("NIO Connection service is not running");
		}
		terminator.stop();
		interMessageBroker.stop();
		connectionManager.shutdown();
		connectionManager = null;
	}

	public InterMessageBroker getInterMessageBroker() {
		return interMessageBroker;
	}

	public long getIntervalServiceCount() {
		return intervalServiceCount;
	}

	public void setIntervalServiceCount(long intervalServiceCount) {
		this.intervalServiceCount = intervalServiceCount;
	}

	/**
	 * msg.getMessage() is cast to StreamSendMessage, so every Message passed here must wrap one,
	 * or a ClassCastException follows after the original was already delivered.
	 */
	public void putMessage(Message msg) throws MsgConsumerNotFoundException {
		getPutMessageDelegator().putMessage(msg);
		sendToMonitoringChannel((StreamSendMessage) msg.getMessage());
	}

	/**
	 * Put an advertisement message
	 * @param advertisement data
	 */
	public void putAdvertisement(String advertisement) throws Exception {
		// Builds a fixed advertisement: delivery type 1026 to "/H101/_ADVERTISEMENT_", TTL 1000,
		// and an information table whose "__compress__" entry is 0. The text becomes bytes in the
		// platform default charset.
		StreamSendMessage msg = new StreamSendMessage();
		IOIStreamMessageKey key =
			new IOIStreamMessageKey(msg.getStreamID().shortValue());
		key.setDestinationChannel("/H101/_ADVERTISEMENT_");
		key.setDeliveryType((short) 1026);
		msg.setMessageKey(key);
		msg.setTtl(1000);
		Hashtable information = new Hashtable(2);
		information.put("__compress__", new Integer(0));
		msg.putField("information", information);
		msg.setData(advertisement.getBytes());
		putMessage(new InnerStreamMessage(msg));
	}

	/**
	 * destination must be an IOIStreamMessageKey. Tests run in order, multicast first, so a type
	 * matching several predicates goes to the first manager that matches; any type matching none
	 * is treated as unicast.
	 */
	public boolean acceptable(Object destination) {
		IOIStreamMessageKey key = (IOIStreamMessageKey) destination;
		short deliveryType = key.getDeliveryType();
		String destinationChannel = key.getDestinationChannel();

		if (DeliveryType.isMulticast(deliveryType)) {
			return getMulticastMsgQueueManager().acceptable(destinationChannel);
		} else if (DeliveryType.isGuaranteedUnicast(deliveryType)) {
			return getGuaranteedUnicastMsgQueueManager().acceptable(destinationChannel);
		} else if (DeliveryType.isGuaranteedMulticast(deliveryType)) {
			return getGuaranteedMulticastMsgQueueManager().acceptable(destinationChannel);
		} else { // unicast
			return getUnicastMsgQueueManager().acceptable(destinationChannel);
		}
	}

	public Executor getExecutorService() {
		return executorService;
	}
	
	/**
	 * Any MessagingException becomes a normal reply: a ResAck with the error code and its text
	 * replaces whatever response was built, and the connection stays open. A ServiceException,
	 * such as a second context on one connection, propagates unchanged; any other exception is
	 * logged and wrapped.
	 */
	public Response handleRequest(Connection connection, Request request) throws ServiceException {

		Response response = null;

		try {
			IOIStreamMessage hsmsg = request.getMessage();

			if (null == hsmsg) {
				throw new MessagingException(ResponseCode.IOIX_STREAM_MESSAGE_REQUIRED, null);
			}

			RequestHandler handler = getHandler(hsmsg.getHandlerID());

			if (null == handler) {
				throw new MessagingException(ResponseCode.IOIX_STREAM_MESSAGE_HANDLER_REQUIRED, null);
			}
			IOISession session = null;
			if (hsmsg instanceof StreamSetSessionContext) {
				response = handleStreamSetSessionContext(request, connection);
			} else {
				response = handleGeneralStreamMessage(request, connection);
			}

			// Runs only after the branch above has attached the session to the request. A context
			// request rejected for max connection has none, so nothing is counted for it.
			calculateSessionStats(request, hsmsg);

			// The handler receives the response already filled in by the branch, and may add to
			// it.
			handler.handleRequest(request, response);
		} catch (MessagingException me) {
			response = new IOIResponseImpl(request);
			int errorCode = me.getErrorCode();
			ResAck resmsg = new ResAck();
			resmsg.setCode(errorCode);
			resmsg.setDescription(ResponseCode.getCodeMessage(errorCode));
			response.setMessage(resmsg);
			Tracker.warning("MSRV103I", "IOIMessagingService", "handleRequest", me.getErrorCode() + " : " +
					ResponseCode.getCodeMessage(me.getErrorCode()) + "(Session:" + me.getSessionID() + ")");
			logger.warn(ResponseCode.getCodeMessage(me.getErrorCode()) + " (Session:" + me.getSessionID() + ")");
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			logger.error("unknown error", e);
			throw new ServiceException(e);
		}
		return response;
	}

	private void calculateSessionStats(Request request, IOIStreamMessage hsmsg) {
		IOISession session;
		session = (IOISession) request.getSession(false);
		if (session != null) {
			session.logReceivedCount(hsmsg);
			session.setServiceCount(session.getServiceCount() + 1);
		}
	}

	/**
	 * A connection may carry only one session context; a repeat attempt throws ServiceException
	 * rather than returning a ResAck. On rejection for max connection, the request gets no session
	 * and the connection is queued for termination, while the 402 reply is still returned to the
	 * caller.
	 */
	private Response handleStreamSetSessionContext(Request request, Connection connection) throws MessagingException, ServiceException {
		Response response;
		response = new IOIResponseImpl(request);
		Session session = (IOISession) connection.getAttribute(CONNECTION_ATTRIBUTE_SESSION);

		if (session != null) {
			throw new ServiceException("Reset context info is forbidden: " + session.getSessionId());
		} else {
			IOIStreamMessage hsmsg = request.getMessage();
			String sessionID = hsmsg.getMessageKey().getSessionID();
			synchronized (newSessionMutex) {
				StreamSetSessionContext context = (StreamSetSessionContext) hsmsg;
				if (!isConnectable()) {
					logger.info("New session rejected (max connection): " + sessionID);
					fillMaxConnectionResAck(response);
					terminateConnection(connection);
					return response;
				}
				session = getSessionManager().createSession(sessionID, connection,
						IOIMessageBroker.this, context);
				logSessionCreated(session);
				// Offsets the increment calculateSessionStats will make for this same context
				// request, so the handshake itself does not count. For example, 0 becomes -1 here
				// and 0 again after the stats step.
				session.setServiceCount(session.getServiceCount() - 1);
			}
		}
		request.setSession(session);
		return response;
	}

	private void unregisterSessionToManagement(Session session) {
		ManagementRegistry.unregister(sessionObjectName(session));
	}

	/**
	 * Object name format "com.quavotia.stationx:group=Session,id=<sessionId>", used to unregister
	 * a session from the management registry.
	 */
	private String sessionObjectName(Session session) {
		return "com.quavotia.stationx:group=Session,id=" + session.getSessionId();
	}

	private void logSessionCreated(Session session) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Session created!(")
		.append(getSessionMde(session))
		.append(" Session:")
		.append(session.getSessionId())
		.append(") Then number of sessions is '")
		.append(getSessionManager().getHowManyChildren())
		.append("'.");
		logger.info(buffer.toString());
	}

	/**
	 * The session ID in the key must be present, but the session itself is taken from the
	 * connection attribute, not looked up by that ID. The ID only appears in error reports.
	 * IOISession instances are pinged to note activity.
	 */
	private IOIResponseImpl handleGeneralStreamMessage(Request request, Connection connection) throws MessagingException {
		IOIResponseImpl response = new IOIResponseImpl(request);
		Session session = null;		
		IOIStreamMessage hsmsg = request.getMessage();
		String sessionID = hsmsg.getMessageKey().getSessionID();
		setIntervalServiceCount(getIntervalServiceCount() + 1);

		if (null == sessionID) {
			throw new MessagingException(ResponseCode.IOIX_SESSION_ID_REQUIRED, sessionID);
		}

		session = (Session) connection.getAttribute(CONNECTION_ATTRIBUTE_SESSION);
		if (null == session) {
			throw new MessagingException(ResponseCode.IOIX_SESSION_NOT_ALLOWED, sessionID);
		}
		request.setSession(session);
		if (session instanceof IOISession) {
			((IOISession) session).ping();
		}
		return response;
	}

	/**
	 * Code 402 is the reply for a context rejected by isConnectable.
	 */
	private void fillMaxConnectionResAck(Response response) {
		final ResAck resmsg = new ResAck();
		resmsg.setCode(402);
		resmsg.setDescription("Max connection");
		response.setMessage(resmsg);
	}

	RequestHandler getHandler(Short handlerID) {
		return handlers.getHandler(handlerID);
	}

	/**
	 * The queue-manager getters create their manager lazily on first call and without a lock. Only
	 * the unicast manager is also registered with the ManagementRegistry, under a fixed name.
	 */
	public MsgQueueManager getGuaranteedMulticastMsgQueueManager() {
		if(guaranteedMulticastMsgQueueManager == null) {
			guaranteedMulticastMsgQueueManager = new MulticastMsgQueueManager("GuaranteedMulticastMsgQueueManager", this);
		}
		return guaranteedMulticastMsgQueueManager;
	}

	public MsgQueueManager getGuaranteedUnicastMsgQueueManager() {
		if (guaranteedUnicastMsgQueueManager == null) {
			guaranteedUnicastMsgQueueManager = new UnicastMsgQueueManager("GuaranteedUnicastMsgQueueManager", this);
		}
		return guaranteedUnicastMsgQueueManager;
	}

	public MsgQueueManager getMulticastMsgQueueManager() {
		if (multicastMsgQueueManager == null) {
			multicastMsgQueueManager = new MulticastMsgQueueManager("MulticastMsgQueueManager", this);
		}
		return multicastMsgQueueManager;
	}

	public MsgQueueManager getUnicastMsgQueueManager() {
		if (unicastMsgQueueManager == null) {
			unicastMsgQueueManager = new UnicastMsgQueueManager("UnicastMsgQueueManager", this);
			ManagementRegistry.register("com.quavotia.stationx:group=Local,name=UnicastQueueManager", unicastMsgQueueManager);
		}
		return unicastMsgQueueManager;
	}

	protected PutMessageDelegator getPutMessageDelegator() {
		return putMessageDelegator;
	}

	public SessionManager getSessionManager() {
		return sessionManager;
	}

	/**
	 * Remove-then-add keeps a single entry per manager and moves it to the end of the list.
	 * Managers set earlier stay in the list.
	 */
	public void setSessionManager(SessionManager manager) {
		sessionManager = manager;
		sessionManagerList.remove(manager);
		sessionManagerList.add(manager);
	}

	public List getSessionManagers() {
		return sessionManagerList;
	}

	/**
	 * Unregisters the session's management name first, then removes the session from every manager
	 * in sessionManagerList.
	 */
	public void removeSession(IOISession session) {
		unregisterSessionToManagement(session);
		for (int i = 0 ; i < sessionManagerList.size() ;  i++) {
			SessionManager manager = (SessionManager) sessionManagerList.get(i);
			manager.removeSession(session);
		}
	}

	/**
	 * Casts each listed manager to MessagingSessionManager and adds up the lengths of the arrays
	 * filtering(prefix) returns, e.g. 3 and 2 give 5.
	 */
	public int getSessionCount(String prefix) {
		int count = 0;
		for (int i = 0 ; i < sessionManagerList.size() ;  i++) {
			MessagingSessionManager manager = (MessagingSessionManager) sessionManagerList.get(i);
			count += manager.filtering(prefix).length;
		}
		return count;
	}

	public boolean isMsgMonitoring() {
		return msgMonitoring;
	}

	public void setMsgMonitoring(boolean msgMonitoring) {
		this.msgMonitoring = msgMonitoring;
	}

	/**
	 * 메시지 큐에 대한 알람 발생 기준건수 설정
	 * @return num
	 */
	public int getBoundWarning() {
		return boundWarning;
	}

	/**
	 * 메시지 큐에 대한 알람 발생 기준건수 설정
	 * @param num
	 */
	public void setBoundWarning(int num) {
		boundWarning = num;
	}

	/**
	 * 메시지 큐에 대한 알람 해제 기준건수 설정
	 * @return num
	 */
	public int getBoundSafeWarning() {
		return boundSafeWarning;
	}

	/**
	 * 메시지 큐에 대한 알람 해제 기준건수 설정
	 * @param num
	 */
	public void setBoundSafeWarning(int num) {
		boundSafeWarning = num;
	}

	/**
	 * 메시지 큐에 대한 메시지 삭제 기준건수 설정
	 * @return num
	 */
	public int getBoundTearOff() {
		return boundTearOff;
	}

	/**
	 * 메시지 큐에 대한 메시지 삭제 기준건수 설정
	 * @param num
	 */
	public void setBoundTearOff(int num) {
		boundTearOff = num;
	}

	public int getBrokerNodeID() {
		return interMessageBroker.getNodeID();
	}


	public int getMaxConnection() {
		return maxConnection;
	}

	public void setMaxConnection(int maxConnection) {
		this.maxConnection = maxConnection;
	}

	public void terminateConnection(Connection connection) {
		terminator.terminateConnection(connection);
	}
	
	public boolean isEnableCollector() {
		return enableCollector;
	}
	
	public void setEnableCollector(boolean enableCollector) {
		this.enableCollector = enableCollector;
	}

	public boolean isCollectSessionList() {
		return collectSessionList;
	}

	public void setCollectSessionList(boolean collectSessionList) {
		this.collectSessionList = collectSessionList;
	}

	/**
	 * With maxConnection 100 and 100 sessions, this returns false; with maxConnection 0, it
	 * returns true whatever the session count.
	 */
	protected boolean isConnectable() {
		if (maxConnection > 0 && sessionManager.size() >= maxConnection) {
			return false;
		}
		return true;
	}

	/**
	 * Send the message to monitoring channel.
	 */
	private void sendToMonitoringChannel(StreamSendMessage message) throws MsgConsumerNotFoundException {
		// The key is cloned so the original message keeps its own key. The copy gets delivery type
		// 2 and a prefixed channel, e.g. "/orders" becomes "/H101/_MONITORING_/orders". Its data
		// is read from the buffer's backing array at arrayOffset for remaining bytes. The copy
		// goes straight to putMessageDelegator, so it is not mirrored again.
		if (isMsgMonitoring()) {
			IOIStreamMessageKey key_ = (IOIStreamMessageKey) message.getMessageKey().clone();
			key_.setDeliveryType((short) 2);
			key_.setDestinationChannel("/H101/_MONITORING_" + key_.getDestinationChannel());
			StreamSendMessage msg_ = new StreamSendMessage(key_);
			msg_.setInformation(new Hashtable(message.getInformation()));
			msg_.setData(message.getData().array(), message.getData().arrayOffset(), message.getData().remaining());
			msg_.setTtl(message.getTtl());
			putMessageDelegator.putMessage(new InnerStreamMessage(msg_));
		}
	}

	/**
	 * A single worker thread; the queue is unbounded, so terminateConnection never blocks or drops
	 * a connection.
	 */
	class ConnectionTerminator implements Runnable {

		private final BlockingQueue<Connection> connections = new LinkedBlockingQueue<Connection>();
		private volatile boolean runFlag = true;
		private Thread thread;

		void terminateConnection(Connection connection) {
			connections.offer(connection);
		}

		void start() {
			runFlag = true;
			thread = new Thread(this);
			thread.start();
		}

		/**
		 * The interrupt wakes a blocked take(); the resulting exception is swallowed and the loop
		 * then sees runFlag false and exits, leaving any still-queued connections unprocessed.
		 */
		void stop() {
			runFlag = false;
			thread.interrupt();
		}

		@Override
		public void run() {
			while (runFlag) {
				// Any failure while ending one connection is caught below and ignored, so the
				// thread goes on with the next connection.
				try {
					Connection connection = connections.take();
					if (connection == null) {
						continue;
					}
					// A connection with a session is ended through session.term() after logging;
					// one that never completed a context is closed directly.
					Session session = (Session) connection.getAttribute(CONNECTION_ATTRIBUTE_SESSION);
					if (session != null) {
						logSessionClosed(session);
						session.term();
					} else {
						connection.close();
					}
				} catch (Throwable ignore) {
					
				}
			}
		}
	}

	private void logSessionClosed(Session session) {
		StringBuilder buffer = new StringBuilder();
		buffer.append("Session terminated!(")
		.append(getSessionMde(session))
		.append(" Session:")
		.append(session.getSessionId())
		.append(") Then number of sessions is '")
		.append(getSessionManager().getHowManyChildren())
		.append("'.");

		logger.info(buffer.toString());
	}

	/**
	 * Casts to IOISession and renders the mode as domain|delivery, e.g. "INNER|PUSH" or
	 * "INTER|PULL".
	 */
	private String getSessionMde(Session session) {
		short mode = ((IOISession) session).getMode();
		boolean isInner = SessionType.isInnerStationDomainMode(mode);
		boolean isPush = SessionType.isDeliveryPushMode(mode);

		return (isInner ? "INNER" : "INTER") + "|" + (isPush ? "PUSH" : "PULL");
	}
}
