/*
 * Runs a push-delivery loop on its own thread. While the session is started, it blocks for the
 * next queued message and hands it to the session's consumer notification. It pauses one second
 * after any TrxException before it polls again.
 */
package com.quavotia.oneoone.transceiverx.session.agent;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.session.SessionImpl;

public class PushDeliveryAgent implements Runnable
{
	SessionImpl session;
	
	public PushDeliveryAgent(SessionImpl session)
	{
		this.session = session;
	}
	
	public void run()
	{
		while(session.isStarted())
		{
			try
			{
				Message msg = session.getMessage(-1L);
				// A null result is skipped with no pause.
				if(msg == null) continue;
				
				session.notifyMessage(null, msg,null);
			} catch(TrxException e)
			{
				try
				{
					Thread.sleep(1000);
				} catch(InterruptedException e1)
				{
					
				}
			}
			
		}
	}	
	
}
