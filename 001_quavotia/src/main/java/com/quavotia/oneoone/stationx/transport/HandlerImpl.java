/*
 * Receives decoded IOIPacket codecs from the NIO layer and runs their requests through the message
 * broker, writing any reply back on the same connection. Each connection gets a TaskQueue
 * attribute when it is created. Stream-management messages are handled at once on the calling
 * thread. All other requests are queued, and at most one executor task per connection drains the
 * queue, so those requests are handled in arrival order. A close is passed to the broker. Any
 * handling failure ends the connection.
 */
package com.quavotia.oneoone.stationx.transport;

import com.quavotia.oneoone.stationx.IOIMessageBroker;
import com.quavotia.oneoone.stationx.session.Session;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;
import com.quavotia.oneoone.stationx.transport.parser.StreamManagement;

import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kr.quavotia.net.nio.Connection;
import kr.quavotia.net.nio.NIOHandlerAdaptor;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class HandlerImpl extends NIOHandlerAdaptor {
	private Logger logger = LogManager.getLogger(HandlerImpl.class);

	/**
	 * Attribute name under which each connection keeps its TaskQueue.
	 */
	private final String TASK_QUEUE = "TASK_QUEUE";

	private IOIMessageBroker ioiMessageBroker;

	private long totalServiceCount = 0;

	public HandlerImpl(IOIMessageBroker ioiMessageBroker) {
		this.ioiMessageBroker = ioiMessageBroker;
	}

	public void connectionClosed(Connection connection) {
		try {
			ioiMessageBroker.terminateConnection(connection);
		} catch (Throwable t) {
			logger.error("error in closing connection", t);
		}
	}

	/**
	 * Must run before the first messageReceived for this connection; otherwise getTasks returns
	 * null and the synchronized block on taskQueue.monitor throws NullPointerException.
	 */
	public void connectionCreated(Connection connection) {
		setupTaskQueue(connection);
		logger.info("Remote connection initiated: " + connection.getSocketChannel().socket().getInetAddress().toString() + ":" + connection.getSocketChannel().socket().getPort());
	}

	public long getTotalServiceCount() {
		return totalServiceCount;
	}

	public void setTotalServiceCount(long totalServiceCount) {
		this.totalServiceCount = totalServiceCount;
	}

	/**
	 * State machine under the monitor: None submits a drain task and moves to Scheduled; Running
	 * is bumped to Scheduled so the running task drains again; Scheduled needs nothing, as the
	 * pending task will see the new request.
	 */
	private void scheduleConnectionTaskThread(final Connection connection, IOIPacket packet) {
		final TaskQueue taskQueue = getTasks(connection);

		if (packet == null) {
			// ignore illegal packet
			logger.warn("Illegal packet: " + connection.getSocketChannel().socket().getRemoteSocketAddress().toString());
			return;
		}

		Request request = createRequest(packet);
		if (request.getMessage().getHandlerID().shortValue() == StreamManagement.__stream_message_id__) { // handled at once, outside the task queue
			processConnectionRequest(connection, request);
			return;
		}

		synchronized (taskQueue.monitor) {
			taskQueue.queue.offer(request);
			switch (taskQueue.state) {
			case None:
				taskQueue.state = TaskQueueState.Scheduled;
				// Trace: request A arrives (None→Scheduled, task submitted); the task sets Running
				// and drains A; B arrives meanwhile (Running→Scheduled); the task then sees
				// Scheduled and loops to pick up B; with nothing new it sets None and exits.
				ioiMessageBroker.getExecutorService().execute(new Runnable() {
					public void run() {
						for (;;) {
							synchronized (taskQueue.monitor) {
								taskQueue.state = TaskQueueState.Running;
							}

							processConnectionTask(connection);

							synchronized (taskQueue.monitor) {
								// Re-checking under the monitor closes the gap between the queue
								// looking empty and the state being reset, so a request offered in
								// that gap is not stranded.
								if (taskQueue.state == TaskQueueState.Scheduled) {
									continue;
								} else {
									taskQueue.state = TaskQueueState.None;
								}
								break;
							}
						}
					}
				});
				break;

			case Running:
				taskQueue.state = TaskQueueState.Scheduled;
				break;
			}
		}
	}

	/**
	 * Any Throwable from the broker is logged under the session ID if a "SESSION" attribute
	 * exists, else under host:port, and the connection is terminated; a null response, or one with
	 * no message, sends nothing.
	 */
	protected void processConnectionRequest(Connection connection, Request request) {
		Response response = null;
		try {
			response = ioiMessageBroker.handleRequest(connection, request);
		} catch (Throwable e) {
			Session session = (Session) connection.getAttribute("SESSION");
			String connectionName = connection.getAddress().getHost() + ":" + connection.getAddress().getPort();
			if (session != null) {
				connectionName = session.getSessionId();
			}
			logger.warn("failed to handle request from: " + connectionName, e);
			ioiMessageBroker.terminateConnection(connection);
			return;
		}
		if (response != null) {
			if (response.getMessage() != null) {
				IOIPacket reply = new IOIPacket();
				IOIStreamMessage ioiMessage = response.getMessage();
				
				reply.setBody(ioiMessage);
				// The reply reuses the key carried by the response message itself, which
				// prepareWrite places in the packet header.
				reply.setKey(ioiMessage.getMessageKey());
				
				connection.write(reply);
			}
		}
	}

	/**
	 * Runs without the monitor because the queue is a thread-safe LinkedBlockingQueue; requests
	 * offered during the drain are picked up by this loop or by the re-check in the task.
	 */
	protected void processConnectionTask(Connection connection) {
		TaskQueue taskQueue = getTasks(connection);

		Queue<Request> q = taskQueue.queue;
		while (!q.isEmpty()) {
			Request request = q.poll();

			if (request == null) {
				// skip
				continue;
			}
			processConnectionRequest(connection, request);
		}

	}

	public void messageReceived(Connection connection, Object message) {
		// Counts every received message, including illegal and stream-management ones, before any
		// scheduling.
		totalServiceCount++;
		scheduleConnectionTaskThread(connection, (IOIPacket) message);
	}

	private Request createRequest(IOIPacket packet) {
		Request request = new IOIRequestImpl(packet.getBody());
		return request;
	}

	private void setupTaskQueue(Connection c) {
		c.setAttribute(TASK_QUEUE, new TaskQueue());
	}

	private TaskQueue getTasks(Connection c) {
		return (TaskQueue) c.getAttribute(TASK_QUEUE);
	}

	enum TaskQueueState {
		None, Scheduled, Running
	}

	class TaskQueue {
		/**
		 * Guards state and the offer-then-switch step; the queue itself needs no lock.
		 */
		final Object monitor = new Object();

		final BlockingQueue<Request> queue = new LinkedBlockingQueue<Request>();
		TaskQueueState state = TaskQueueState.None;
	}

}
