/*
 * Runs a session's receive side: run repeats while the session is started, each round connecting
 * to the first reachable host in the semicolon-separated connect string, sending a session
 * context, retuning channels and then reading messages in dispatch. Non-reply StreamSendMessages
 * go to the GetMessageImpl queue, and other messages go to the session's queue_dispatch. Control
 * and D3 messages first update the D3 registry and channel tuning. On an error the socket is torn
 * down, and the loop reconnects only after an earlier success and when auto recovery is on. The
 * push-mode GetMessageImpl thread is created once and only woken on later reconnects.
 */
package com.quavotia.oneoone.transceiverx.impl_old;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.MsgTarget;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.d3.ControlType;
import com.quavotia.oneoone.transceiverx.d3.D3;
import com.quavotia.oneoone.transceiverx.d3.D3Data;
import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.ResAck;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamSetSessionContext;

import java.io.InputStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class DispatcherImpl implements Runnable,Dispatcher{
    protected Session session;
    protected Socket socket;
    protected Thread getMessageImpl_thread;
    protected GetMessageImpl getMessage;


    public DispatcherImpl(Session session){
        this.session=session;
        getMessage=new GetMessageImpl(session);

    }

    protected boolean createGetMessageLoop() {
        if(getMessageImpl_thread !=null && !getMessageImpl_thread.isInterrupted());

        // The reader thread exists only in push delivery mode; as a daemon thread it does not keep
        // the JVM alive.
        if(session.isPushDeliveryMode()){
            getMessageImpl_thread = new Thread(getMessage, "\u266aPUSH : GetMessageImpl \u263b");
            getMessageImpl_thread.setDaemon(true);
            getMessageImpl_thread.start();
        }
        return true;
    }
    /**
     * Wakes the existing GetMessageImpl after a reconnect instead of starting a second thread.
     */
    protected void reflushGetMessageEvent() {
        getMessage.setEvent();
    }

    /**
     * Sends station 0 and the session's delivery mode, and the session id when one is set; any
     * reply other than a successful ResAck throws FAILED_SENDING, and the ack's description
     * becomes the session id.
     */
    private void setSessionContext() throws TrxException{
        StreamSetSessionContext cxt = new StreamSetSessionContext();
        if (session == null) throw new TrxException(ErrorCode.SESSION_NOT_INITIALIZED);

        cxt.getMessageKey().setTargetStation(0);
        cxt.getMessageKey().setSenderStationAddress(0);
        cxt.setMode((short)session.getDeliveryMode());
        cxt.getMessageKey().setSessionID(session.getSessionID());
        cxt.setInformation(new Hashtable());
        if(session.getSessionID() != null)
            cxt.putMapProperty("information","session_id",session.getSessionID());

        IOIStreamMessage res = ((SessionImpl)session).sendSysDirectMessage(cxt);
        if (res == null) throw new TrxException(ErrorCode.FAILED_SENDING);
        if(!(res instanceof ResAck))            throw new TrxException(ErrorCode.FAILED_SENDING);
        if (!SessionImpl.isAckSuccess(res)) throw new TrxException(ErrorCode.FAILED_SENDING);

        ((SessionImpl)session).setSessionID(((ResAck)res).getDescription());
    }

    /**
     * Errors raised by the target's handlers are printed and not passed on, so they cannot break
     * the connection loop; a null target is skipped by instanceof.
     */
    private void  callConnectEvent(boolean bConnect)
    {
       try
       {
    	   MsgTarget  target = getMessage.getMsgTarget();
          if(target instanceof MsgTarget)
          {
             if(bConnect)
                target.onConnect(session);
             else
                target.onDisconnect(session);
          }		   
       }
       catch(Exception e){ e.printStackTrace(); }
    }

    /**
     * "u@h1;h2:9000" gives h1 on port 10101 with user u and password guest, and h2 on port 9000
     * with guest credentials.
     */
    public Vector getHosts(String strConn)
    {
       Vector vec = new Vector();
       StringTokenizer st = new StringTokenizer(strConn, ";");

       while(st.hasMoreTokens())
          vec.add(new ConnectionHost(st.nextToken()));

       return vec;
    }
    /**
     * The order matters: the socket must exist before the context is sent over it, and the session
     * id from the ack precedes channel tuning.
     */
    private void initSessionConnect() throws Exception
    {
       Vector vHosts;
       String connectString = session.getConnectString();

       vHosts = getHosts(connectString);
       createSocket(vHosts);
       setSessionContext();
       ((SessionImpl)session).tuneReplyChannel();
       ((SessionImpl)session).recoveryTuneChannels();
    }
    /**
     * Closes the socket, marks the session disconnected and clears its event queue, and ignores
     * any exception so cleanup never throws.
     */
    private void unInitSessionConnect()
    {
       try
       {
          if(socket != null) socket.close();
             socket = null;
          ((SessionImpl)session).setSocket(null);
          session.setConnected(false);
          ((SessionImpl)session).clearEventQueue();
       }
       catch(Exception ee){}
    }
    public void run()
    {
	   // Becomes true after the first successful connect and decides between starting and waking
	   // the reader and whether a failure may be retried.
	   boolean bOnlyOnce=false;
       while(session.isStarted()) 
       {
          try
          {
             this.initSessionConnect();
             session.setConnected(true);
             if(bOnlyOnce==false)
             {
                bOnlyOnce=true;
                this.createGetMessageLoop();
             }
             else
                this.reflushGetMessageEvent();
             callConnectEvent(true);          	  
	    	     System.out.println("message dispatcher started...");
             // dispatch returns normally only after a control message; the loop then connects
             // again, and createSocket closes the old socket first.
             this.dispatch();
          }
          catch(Exception e)
          {
             // An interrupted thread cleans up, reports a disconnect and leaves the loop.
             if(Thread.currentThread().isInterrupted())
             {
            	unInitSessionConnect();
                this.callConnectEvent(false);
                break;
             }
             //(SessionImpl)session - Session exit...
             else if(session.isStarted()==false)	
            	break;           	
             else if(e instanceof Exception) 
             {
                // If no connect has ever succeeded, the loop ends here without calling
                // onDisconnect.
                this.unInitSessionConnect();
                //the first connection to the broker failed
                if(!bOnlyOnce)
      		        break;
                this.callConnectEvent(false);
                // Without auto recovery one disconnect ends the loop; otherwise the next round
                // reconnects at once, with no delay.
                if(!session.isAutoRecovery())
                    break;
                
                System.out.println("recovery socket started..(in Exception)");
             }
          }
       }
    }

  	public void connect() throws TrxException 
	{ /*ignore*/ }

  	/**
  	 * Only drops the references; the socket is not closed here.
  	 */
  	public void disconnect() throws TrxException 
  	{ 
  		session = null;
  		socket=null;
  	}

    ///////////////////////////////
    // connection management
    protected Socket reConnectSocket(Vector hostList) throws Exception
    {
       // Hosts are tried in list order. It returns null when no host can be reached.
       Socket ss=null;
       for ( int i = 0 ; i < hostList.size() ; i ++)
       {
    	  ConnectionHost connHost = (ConnectionHost)hostList.get(i);
          // A host that cannot be reached is skipped, and its exception is discarded.
          try {
              ss = new Socket(connHost.getHostName(),connHost.getPort());
          } catch (Exception e) {
              continue;
          }
          if(ss != null ){
        	  System.out.println( connHost.getHostName() +" : "+
        			              connHost.getUserName() + " connected");
              if(ss != null) return ss;
          }
       }
       return ss;
    }

    /**
     * Any previous socket is closed first; if no host answers, FAILED_INITIALIZED_SOCKET is
     * thrown.
     */
    protected void createSocket(Vector hostList) throws Exception 
    {
    	if (null == session ) throw new TrxException(ErrorCode.SESSION_NOT_INITIALIZED);
        if (socket != null) {
            try { socket.close(); } catch (Exception e) {}
        }
        socket = reConnectSocket(hostList);
        if (socket == null) throw new TrxException(ErrorCode.FAILED_INITIALIZED_SOCKET);
        // Turns off Nagle batching so small messages go out immediately, and enables TCP keepalive
        // probes on an idle link.
        socket.setTcpNoDelay(true);
        socket.setKeepAlive(true);
        ((SessionImpl)session).setSocket(socket);
    }

    /**
     * Reads one message per round from the socket; it leaves by an exception from the stream or
     * parser, or by returning after a control message.
     */
    public void dispatch() throws Exception {
        while (true) 
        {
            IOIStreamMessage  paramMsg = null;
            InputStream inBuffer = null;
            inBuffer = socket.getInputStream();
            if(inBuffer == null ) throw new TrxException(ErrorCode.INVALID_MESSAGE);

            paramMsg = IOIStreamMessage.createMessage(inBuffer);
            if(null == paramMsg ) throw new TrxException(ErrorCode.INVALID_MESSAGE);

            if(paramMsg instanceof StreamSendMessage)
            {
                if(DeliveryType.isControlMessage(paramMsg.getMessageKey().deliveryType))
                {
                    Integer intg = null;
                   try 
                   {                	
                      // The control type comes from the "__control__" entry of the "information"
                      // map; a missing entry throws here and is only printed.
                      intg =(Integer)paramMsg.getMapProperty("information",
                                                             "__control__" );
                      int type = intg.intValue();
                      switch(type)
                      {
                        case ControlType.REFLUSH_REGISTRY_REQUEST	:
                            D3.getUniqueInstance().sendBaseMessage((StreamSendMessage)paramMsg);
                            break;
                         
                         case ControlType.REFLUSH_REGISTRY_REPLY	:
                            D3Data data = (D3Data)D3.getUniqueInstance().putRecvSrcData(((StreamSendMessage)paramMsg).getCorrelationSession(),
                                                               ((StreamSendMessage) paramMsg).getData(),null,D3.D3_STATUS_COMPLETE);
                            ((SessionImpl)session).tunningSysDirect(data.getTunningInfo().getType(),
                                                                    data.getTunningInfo().getChannel(),
                                                                    true);
                            break;
                         default:	break;
                      }
                   } catch (Exception e) {
                      e.printStackTrace();
                   }
                   // After any control message, even an unknown type, a null is queued and
                   // dispatch returns, so control messages never reach the routing below.
                   getMessage.putMessage(null);
                   return;
                }
                else if(DeliveryType.isD3Message(paramMsg.getMessageKey().getDeliveryType()))
                {
                    // When no received data exists for the correlation session, channel tuning for
                    // this delivery type is switched off and a registry refresh is requested; if
                    // that fails, the tuning is switched back on.
                    if(!(D3.getUniqueInstance().getRecvSrcData(((StreamSendMessage) paramMsg).getCorrelationSession() ) != null))                  	
                    {
                        try {
                            ((SessionImpl)session).tunningSysDirect(
                                    DeliveryType.setSendTypeMasking(paramMsg.getMessageKey().getDeliveryType()),
                                    paramMsg.getMessageKey().getDestinationChannel(),false);
                            D3.getUniqueInstance().reflushRegistry((StreamSendMessage)paramMsg);
                        } catch (TrxException e) {                           
                             ((SessionImpl)session).tunningSysDirect(
                                    DeliveryType.setSendTypeMasking(paramMsg.getMessageKey().getDeliveryType()),
                                    paramMsg.getMessageKey().getDestinationChannel(),true);
                             System.out.println("dispatch : "+e.getMessage() );
                        }	             
                    }
                    
                    // While this session's D3 data is still being built, a null is also queued.
                    if(D3.getUniqueInstance().getD3Status(((StreamSendMessage)paramMsg).getCorrelationSession())==D3.D3_STATUS_BUILDING )
                    	getMessage.putMessage(null);
                }       	                
           }
           
           // Non-reply StreamSendMessages, D3 ones included, go to the GetMessageImpl queue;
           // replies and all other message types go to the session.
           if(paramMsg instanceof StreamSendMessage && !DeliveryType.isReply(paramMsg.getMessageKey().getDeliveryType()))
           {
        	  getMessage.putMessage(paramMsg);
           }
           else
           {
              IOIStreamMessage streamMsg = ((SessionImpl)session).queue_dispatch(paramMsg);
              if (streamMsg instanceof StreamSendMessage)
              {
            	  // Runs only when queue_dispatch returns a StreamSendMessage.
            	  GetMessageImpl.send_ifAutoConfirm(session,streamMsg);              	
              }           	
           }
        }
    }
}
