/*
 * Forwards connection events to registered SessionEventListener objects as onConnect and
 * onDisconnect calls that receive the session. Each listener is stored once in a vector. Every
 * notification copies the list under its lock and calls the listeners outside it, so a listener
 * may add or remove listeners while being notified without changing the current round.
 */
package com.quavotia.oneoone.transceiverx.session.agent;

import com.quavotia.oneoone.transceiverx.SessionEventListener;
import com.quavotia.oneoone.transceiverx.session.SessionImpl;
import com.quavotia.oneoone.transceiverx.session.connection.ConnectionEvent;
import com.quavotia.oneoone.transceiverx.session.connection.ConnectionEventListener;

import java.util.Vector;

/**
 * 세션의 이벤트를 리스너에 알리는 에이전트
 * 
 */
public class SessionEventAgent implements ConnectionEventListener
{
	SessionImpl session;
	Vector		listeners = new Vector();

	public SessionEventAgent(SessionImpl session)
	{
		this.session = session;
	}
	
	/**
	 * Adding a listener that is already registered is ignored. Listeners are notified in the order
	 * they were added.
	 */
	public void addSessionEventListener(SessionEventListener listener)
	{
		synchronized(listeners)
		{
			if(!listeners.contains(listener))
				listeners.add(listener);
		}
	}
	public void removeSessionEventListener(SessionEventListener listener)
	{
		synchronized(listeners)
		{
			if(listeners.contains(listener))
				listeners.remove(listener);
		}
	}
	

	public void onConnected(ConnectionEvent event)
	{
		SessionEventListener[] eventListeners = null;
		synchronized (listeners)
		{
			eventListeners = (SessionEventListener[])listeners.toArray(new SessionEventListener[listeners.size()]);
		}
		
		for(int i=0; i<eventListeners.length; i++)
		{
			SessionEventListener listener = eventListeners[i];
			listener.onConnect(session);
		}
	}
	
	public void onDisconnected(ConnectionEvent event)
	{
		SessionEventListener[] eventListeners = null;
		synchronized (listeners)
		{
			eventListeners = (SessionEventListener[])listeners.toArray(new SessionEventListener[listeners.size()]);
		}
		
		for(int i=0; i<eventListeners.length; i++)
		{
			SessionEventListener listener = eventListeners[i];
			listener.onDisconnect(session);
		}
	}
	
	
}
