/*
 * On each connect, performs a blocking handshake that registers the session context with the
 * server and stores the session ID the server returns. The request carries the session's delivery
 * mode and its configured session ID. When a current session ID is known, the request also carries
 * it in the information map. The reply is read synchronously with recv and must be a ResAck on
 * stream 9999 with code 0.
 */
package com.quavotia.oneoone.transceiverx.session.agent;

import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.ResAck;
import com.quavotia.oneoone.transceiverx.parser.StreamSetSessionContext;
import com.quavotia.oneoone.transceiverx.session.SessionImpl;
import com.quavotia.oneoone.transceiverx.session.connection.ConnectionEvent;
import com.quavotia.oneoone.transceiverx.session.connection.ConnectionEventListener;

import java.util.Hashtable;

public class SessionContextAgent	implements ConnectionEventListener
{
	SessionImpl session;
	
	public SessionContextAgent(SessionImpl session)
	{
		this.session = session;
	}
	
	/**
	 * A failure is rethrown unchecked, so the connect fails instead of going on without a session
	 * context.
	 */
	public void onConnected(ConnectionEvent event)
	{
		try
		{
			setupSessionContext();
		} catch(TrxException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public void onDisconnected(ConnectionEvent event)
	{
		
	}
	
	
	private void setupSessionContext() throws TrxException
	{
		StreamSetSessionContext cxt = new StreamSetSessionContext();
		cxt.getMessageKey().setTargetStation(0);
		cxt.getMessageKey().setSenderStationAddress(0);
		cxt.setMode((short)session.getDeliveryMode());
		cxt.getMessageKey().setSessionID(session.getSessionIdConfig());
		cxt.setInformation(new Hashtable());
		
		// session_id 가 있는 경우에만 추가
		if( session.getSessionID() != null ) {
			cxt.putMapProperty("information", "session_id", session.getSessionID() );
		}
		
		session.send(cxt);
		
		// A missing reply, a reply on the wrong stream, or a non-zero code becomes TrxException 9.
		// The ack description becomes the new session ID, which the other agents then stamp on
		// outgoing keys.
		IOIStreamMessage res = session.recv();
		if(res == null) throw new TrxException(9);
		// 9999: 세션 응답 스트림 ID
		if(res.getMessageKey().getMessageStreamID() != 9999)
			throw new TrxException(9);
		
		if(((ResAck)res).getCode()!= 0)
			throw new TrxException(9);
			

		session.setSessionId(((ResAck)res).getDescription());
	}

	
	
}
