/*
 * Keeps live sessions in a Hashtable keyed by session id and exposes them as the "sessions"
 * resource with a count info. createSession builds a session from a connection and a stream
 * context, derives a unique id, links session and connection, copies the context's information
 * into session attributes and registers the session with the management registry. Lookups, inserts
 * and removals synchronize on the manager, and removal only drops an entry still mapped to the
 * same instance. A background task calls delivery() on a snapshot of all sessions every 10
 * seconds, starting 10 seconds after construction.
 */
package com.quavotia.oneoone.stationx.transport;

import com.quavotia.common.concurrent.ScheduledExecutorServiceUsingIOIThreadPool;
import com.quavotia.common.management.ManagementRegistry;
import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.stationx.IOIMessageBroker;
import com.quavotia.oneoone.stationx.StationX;
import com.quavotia.oneoone.stationx.session.IOISession;
import com.quavotia.oneoone.stationx.session.Session;
import com.quavotia.oneoone.stationx.transport.parser.StreamSetSessionContext;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import kr.quavotia.net.nio.Connection;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Registry of active sessions, keyed by session id.
 */
public class SessionManager extends AbstractResource {

	private static final Logger logger = LogManager.getLogger(SessionManager.class);

	/**
	 * active sessions by session id
	 */
	protected final Hashtable<String, Session> sessions = new Hashtable<String, Session>();

	/**
	 * The constructor schedules work on this executor, so each manager instance, subclasses
	 * included, runs its own delivery task.
	 */
	protected final ScheduledExecutorServiceUsingIOIThreadPool scheduledExecutorService = new ScheduledExecutorServiceUsingIOIThreadPool("Message Service");

	public SessionManager() {
		addElement(new ResourceInfo() {

			public String getPrompt() {
				return "Number of sessions";
			}

			public String getValue() {
				return "" + sessions.size();
			}
		});

		scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				checkAllSessionsIfAsiignWaiterHasExpired();
			}
		}, 10, 10, TimeUnit.SECONDS);
	}



	protected Enumeration getAdditionResource() {
		return sessions.elements();
	}

	protected int getAdditionResourceSize() {
		return sessions.size();
	}

	@Override
	public String getResourceId() {
		return "sessions";
	}

	@Override
	public String getResourceName() {
		return "Sessions";
	}

	public String getResourceType() {
		return "sessions";
	}

	public synchronized IOISession createSession(String sessionId, Connection connection, IOIMessageBroker broker, StreamSetSessionContext context) {
		String id = sessionId;

		if (isInvalidId(id)) {
			id = generateSessionID(connection);
			logger.info("Invalid session id. generated new session id '" + id + "'.");
		}
		
		id = normalizeSessionID(id);

		// 현재 sessions에 같은 ID가 있으면 새로운 sessionID 생성
		if (sessions.containsKey(id)) {
			id = generateSessionID(connection);
			while (sessions.containsKey(id)) {
				logger.error("Connection 'host' and 'port' is not unique!!!");
				id = UUID.randomUUID().toString().replaceAll("-", "") + '@' + StationX.getStationId();
			}

			logger.info("Duplicated session!(Session:" + sessionId + ") Then create new session!(Session:" + id + ")");
		}

		IOISession session = new IOISession(broker, id, context.getMode(), new ClientInfo(context));

		session.setConnection(connection);
		// Stores the session on the connection under "SESSION" so code holding only the connection
		// can reach it.
		connection.setAttribute("SESSION", session);
		
		// register session list
		sessions.put(id, session);
		
		Hashtable infos = (Hashtable) context.getInformation();
		Enumeration keys = infos.keys();
		while(keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			session.setAttribute(key, infos.get(key));
		}

		// register resource program management/monitoring
		registerSessionToManagement(session);
		
		return session;
	}
	
	private boolean isEmptyId(String id) {
		return id == null || "".equals(id);
	}
	
	private boolean isInvalidId(String id) {
		if (isEmptyId(id)) return true;
		return !id.matches("(\\w|_|\\.)+");
	}

	/**
	 * Never replaces an existing entry: a duplicate id returns false and leaves the given session
	 * unattached. Unlike createSession, this sets the manager as the session's parent.
	 */
	public synchronized boolean putSession(String sessionID, Session session) {
		Session old = sessions.get(sessionID);
		if (old != null) {
			logger.warn("Duplicated Session detected: " + sessionID);
			return false;
		}
		sessions.put(sessionID, session);

		session.setParent(this);

		return true;
	}

	private synchronized Object removeSession(String sessionID) {
		if (null == sessionID)
			return null;

		return sessions.remove(sessionID);
	}

	/**
	 * Removes only if the table still maps this session's id to this exact instance, so an older
	 * session cannot evict a newer one registered under the same id.
	 */
	public synchronized void removeSession(Session session) {
		if (!hasValidSessionID(session))
			return;
		Session remove = sessions.get(session.getSessionId());
		if (remove != session)
			return;

		removeSession(session.getSessionId());
	}

	public int size() {
		return sessions.size();
	}

	private boolean hasValidSessionID(Session session) {
		String sessionID = session.getSessionId();
		Session value = sessions.get(sessionID);
		if (session != value)
			return false;
		return true;

	}

	/**
	 * getSession Method
	 * @return Session
	 */
	public synchronized Session getSession(String sessionID) {
		// Null or empty ids return null without touching the table; a hit refreshes the session's
		// last-accessed time.
		if (null == sessionID || sessionID.equals(""))
			return null;
		Session session = sessions.get(sessionID);
		if (session != null)
			session.setLastAccessedTime(System.currentTimeMillis());

		return session;
	}

	/**
	 * isEmpty Method
	 * @return
	 */
	public boolean isEmpty() {
		return sessions.isEmpty();
	}

	/**
	 * loop all sessions and check if asignwaiter has expired.
	 * 
	 */
	@SuppressWarnings("unchecked")
	private void checkAllSessionsIfAsiignWaiterHasExpired() {
		// Copies the sessions under the lock and delivers outside it, so slow deliveries don't
		// block session creation or lookup; each entry is cast to IOISession.
		List<Session> tempSessions = new Vector<Session>();
		synchronized (this) {
			tempSessions.addAll(sessions.values());
		}

		for (Session session : tempSessions) {
			((IOISession) session).delivery();
		}
	}

	/**
	 * Replaces any '@' domain suffix of the session id with this station's id,
	 * or appends it if there is none.
	 * 
	 * @param sessionID
	 *            origin session id
	 * @return
	 *         normalized session id
	 */
	private String normalizeSessionID(String sessionID) {
		String newID;
		// Uses the last '@', so only the final suffix is replaced: "a@b@c" becomes "a@b@S" for
		// station S.
		int idx = sessionID.lastIndexOf('@');
		if(idx < 0) {
			newID = sessionID + '@' + StationX.getStationId();
		} else {
			newID = sessionID.substring(0, idx) + '@' + StationX.getStationId();
		}

		return newID;
	}
	
	/**
	 * Builds "host_port@station" from the connection's address.
	 */
	private String generateSessionID(Connection connection) {
		String sessionID = connection.getAddress().getHost() + "_" + connection.getAddress().getPort() + '@' + StationX.getStationId();
		return sessionID;
	}

	private void registerSessionToManagement(Session session) {
		// register resource to management
		ManagementRegistry.register(sessionObjectName(session), session);
	}
	
	/**
	 * Name in domain:key=value form, grouping the entry under Session with the session id.
	 */
	private String sessionObjectName(Session session) {
		return "com.quavotia.stationx:group=Session,id=" + session.getSessionId();
	}
}
