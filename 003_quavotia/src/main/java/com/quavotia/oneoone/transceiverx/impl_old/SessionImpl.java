/*
 * A client session with a message server over one socket. create() checks the mode and builds the
 * dispatcher and timeout job. connect() starts the dispatcher on a daemon thread and blocks until
 * setConnected() signals startup_event. setSocket() must supply the streams before anything is
 * sent. Sends that expect an answer register an EventQueueItem in event_queue before writing, then
 * block until a reply is matched or the wait fails. Tuned channels are kept in tuning_channels so
 * recoveryTuneChannels() can replay them, and all writes share the socket_out lock.
 */
package com.quavotia.oneoone.transceiverx.impl_old;

import com.quavotia.oneoone.transceiverx.Channel;
import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MessageConsumer;
import com.quavotia.oneoone.transceiverx.MsgTarget;
import com.quavotia.oneoone.transceiverx.MultipartMessage;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.SessionEventListener;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.d3.D3;
import com.quavotia.oneoone.transceiverx.message.MessageImpl;
import com.quavotia.oneoone.transceiverx.message.MultipartMessageImpl;
import com.quavotia.oneoone.transceiverx.parser.AckConfirm;
import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.ResAck;
import com.quavotia.oneoone.transceiverx.parser.StreamGetMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamTuneGMulticast;
import com.quavotia.oneoone.transceiverx.parser.StreamTuneGUnicast;
import com.quavotia.oneoone.transceiverx.parser.StreamTuneMulticast;
import com.quavotia.oneoone.transceiverx.parser.StreamTuneUnicast;
import com.quavotia.oneoone.transceiverx.parser.StreamUntuneGMulticast;
import com.quavotia.oneoone.transceiverx.parser.StreamUntuneGUnicast;
import com.quavotia.oneoone.transceiverx.parser.StreamUntuneMulticast;
import com.quavotia.oneoone.transceiverx.parser.StreamUntuneUnicast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.Vector;

/**
 * Keeps connection state, framing helpers and the tuned-channel list. Call create() before
 * connect(), because connect() and addMsgTarget() use the dispImpl and timeoutjob objects that
 * create() builds.
 */
public class SessionImpl implements Session {
    /**
     * Bit flags ORed into session_connect_status. Started is bit 0 and connected is bit 1, so a
     * started and connected session holds 0x03.
     */
    private final int SESSION_STATUS_STARTED       = 0x01;
    private final int SESSION_STATUS_CONNECTED     = 0x02;
    
    /**
     * Bitmask of the two status flags. It is changed only through the synchronized setters and
     * read without locking by isStarted() and isConnected().
     */
    protected int      session_connect_status;

    protected Thread   dispatch_thread;
    protected GetMessageImpl    push_thread;
    /**
     * Signalled by setConnected() on both connect and disconnect. connect() waits on it for the
     * dispatcher's outcome, and disconnect() waits on it for the close to be reported.
     */
    protected MtxEvent startup_event = new MtxEvent(true, false);

    protected String session_id;
    protected String bind_address;
    protected Socket sock;

    protected int last_error;

    /**
     * Mode bits tested against Session.SESSION_DELIVERY_MODE_MASK and SESSION_DOMAIN_MODE_MASK.
     * create() accepts only 0 to 3, and the default is 2.
     */
    protected int     session_mode;
    /**
     * Expiry handed to event_queue.put() for every send that waits for an answer.
     */
    protected long    default_ttl = 30000L;
    
    protected String  uuid,id,bindaddr,connect_string;
    
    /**
     * TunningChannel entries for the channels currently tuned through the public tune methods.
     * There is at most one entry per (type, channel) pair, which addTunningChannel() enforces.
     */
    protected Vector tuning_channels = new Vector();
    
    
    /**
     * Pending correlations between an outgoing message and the incoming reply that completes it.
     * The sending thread waits on the returned item.
     */
    protected com.quavotia.oneoone.transceiverx.impl_old.EventQueue event_queue = new com.quavotia.oneoone.transceiverx.impl_old.EventQueue();
    
    protected Hashtable async_queue;

    /**
     * The serialized StreamGetMessage, built once by createGetMessagePacket() and written again as
     * is by sendGetMessage(), so it is not re-encoded on each poll.
     */
    protected byte[]   pack_of_getmessage;
    
    protected StreamGetMessage getmessage;

    /**
     * Set to "/__REPL__/" followed by the session id. Request messages carry it as their
     * correlation session so replies are routed back here.
     */
    protected String reply_channel;
    
    protected String host;
    protected int port;
    protected String username,password;
    
    protected InputStream   socket_in;
    protected OutputStream   socket_out;
    
    protected Timer schedule_queue = new Timer(true);    

    protected com.quavotia.oneoone.transceiverx.impl_old.AsyncTimeoutJob timeoutjob;
    protected boolean autoRecovery = false;
    
    private boolean secure=false;
    
    
    /**
     * Mode 2 and a TTL of 30000 repeat the field defaults, so a session not yet passed through
     * create() still has a usable mode.
     */
    public SessionImpl() {
    	session_mode = 2;
    	default_ttl  = 30000L;
    }
    
    /**
     * Accepts only 0 to 3 inclusive. For example, -1 and 4 both return false, and create() then
     * throws INVALID_SESSION_MODE.
     */
    public static boolean validSessionMode(int mode)
    {
        if(mode<0||mode>3)return false;
        return true;
    }
    
    /**
     * Result codes compared with ResAck.getCode(). tune() treats DUPLICATE_CHANNEL (421) as a
     * warning instead of a failure.
     */
    public class Ack
    {
    	public final static int SUCCESS = 0; 
    	public final static int FAIL = 1;
    	public final static int DUPLICATE_CHANNEL = 421;
    }
    
    /**
     * Tests only bit 0x01, so a session can report started while not connected.
     */
    public boolean isStarted() { 
        if((session_connect_status&SESSION_STATUS_STARTED)!=0)return true;
        return false;
    }

    public boolean isConnected(){
        if((session_connect_status&SESSION_STATUS_CONNECTED)!=0)return true;
        return false;
    }
    
    /**
     * Synchronized because the bitmask is changed by read-modify-write from both the caller and
     * the dispatcher thread. Without the lock, one update could overwrite the other's bit.
     */
    public synchronized void setStarted(boolean bstart)
    {
        if(bstart) {
            session_connect_status|=SESSION_STATUS_STARTED;
        } else {
            session_connect_status&=(~SESSION_STATUS_STARTED);
        }
    }
    
    /**
     * Signals startup_event in both branches. This lets connect() wake on failure as well as on
     * success, and lets disconnect() wake once the closed state is recorded.
     */
    public synchronized void setConnected(boolean bconnected)
    {
        if(bconnected) {
            session_connect_status|=SESSION_STATUS_CONNECTED;
            startup_event.setEvent();
        } else {
            session_connect_status&=(~SESSION_STATUS_CONNECTED);
            startup_event.setEvent();
        }
    }

    /**
     * 전송루틴을 위한 SessionID
     */
    public String getSessionID()
    {
        return session_id;
    }

    public String getSessionUUID()
    {
        return uuid;
    }
    
    public void setSessionUUID(String uuid)
    {
    	this.uuid=uuid;
    }
    
    /**
     * 전송루틴을 위한 SessionID
     */
    protected boolean setSessionID(String ss_id) 
    {
    	session_id = ss_id;
        if(createReplyChannel())return createGetMessagePacket();
        return false;
    }
    
    /**
     * Builds the poll request for this session, with delivery type 0, a fixed sequence of 101 and
     * target station 0. If serialization throws, it returns false and leaves pack_of_getmessage
     * unchanged.
     */
    protected boolean createGetMessagePacket()
    {
        getmessage = new StreamGetMessage();
        getmessage.setEnable(1);
        getmessage.getMessageKey().setDeliveryType((short)0);
        getmessage.getMessageKey().setMessageSequence(101L);
        getmessage.getMessageKey().setSessionID(session_id);
        getmessage.getMessageKey().setTargetStation(0);
        try {
            pack_of_getmessage = getmessage.get();
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    protected boolean createReplyChannel()
    {
        // For example, session id "abc" gives "/__REPL__/abc".
        reply_channel = new String( new StringBuffer().append("/__REPL__/").append(session_id).toString() );
        return true;
    }
    
    /**
     * Validates the mode before touching any state, so a rejected call leaves the session
     * unchanged. The dispatcher and timeout job are created here, both bound to this session.
     */
    public void create(String ss_id, int mode) throws TrxException
    {
        if(!validSessionMode(mode)) throw new TrxException(ErrorCode.INVALID_SESSION_MODE);
        session_id  = ss_id;
        session_mode = mode;
        dispImpl =  new DispatcherImpl(this);        
        timeoutjob = new com.quavotia.oneoone.transceiverx.impl_old.AsyncTimeoutJob(this); 
    }

    /**
     * Clears only the started bit. The socket, dispatcher thread and timeout job are left as they
     * are.
     */
    public void destroy()
    {
        setStarted(false);
    }
    
    public String getConnectString(){
        return connect_string;
    }
    
    protected DispatcherImpl dispImpl;
    
    /**
     * Stores the connect string and marks the session started. It then rebuilds the poll packet
     * for the current session_id and starts the dispatcher as a daemon thread, so the thread does
     * not keep the JVM alive.
     */
    public void connect(String c_string) throws TrxException
    {
        connect_string = c_string;
        setStarted(true);
        createGetMessagePacket();
        dispatch_thread = new Thread(dispImpl, "dispatcher");
        dispatch_thread.setDaemon(true);
        dispatch_thread.start();
        
        // Waits with a limit of 1000*1000 = 1,000,000 units. Only a signalled event with the
        // connected bit set counts as success. The timeout job starts only when a socket has been
        // supplied; any other outcome throws SESSION_NOT_CONNECTED.
        if(startup_event.waitForSingleObject(1000*1000L)==Blockable.SUCCESS) {
            if(isConnected()) {
            	if(getSocket()!=null)
            	    timeoutjob.startTimeoutJob();
                return;
            }
        }
        throw new TrxException(ErrorCode.SESSION_NOT_CONNECTED);
    }

    /**
     * Stops the timeout job, interrupts the dispatcher, then closes the socket and waits for the
     * closed state to be signalled.
     */
    public void disconnect() throws TrxException
    {
        if(timeoutjob != null) timeoutjob.stopTimeoutJob();
        try{
            if(dispatch_thread instanceof Thread &&
                dispatch_thread.isAlive()) {
                dispatch_thread.interrupt();
            }
            
            // Resetting before the close means the wait below needs a fresh signal, not one left
            // over from connect().
            startup_event.reset();        
            // An unconnected session returns quietly, and the socket is not touched.
            if(!isConnected()) return;
            sock.shutdownInput();
            sock.close();
            // Limit of 1000*10000 = 10,000,000 units. A wait that does not succeed becomes
            // TIMEOUT, and an IOException from the close becomes UNKNOWN_STATUS_OBJECT.
            if(startup_event.waitForSingleObject(1000*10000L) != Blockable.SUCCESS) 
                throw new TrxException(ErrorCode.TIMEOUT);
        } catch(IOException e) {
            System.out.println(e.getMessage());
            throw new TrxException(ErrorCode.UNKNOWN_STATUS_OBJECT);
        }
    }

    public void setPushThread(GetMessageImpl thread)
    {
        push_thread = thread;
    }
    
    /**
     * Does nothing when no push thread has been set. Otherwise it registers the target with the
     * push thread and the timeout job, then binds the target to this session.
     */
    public void addMsgTarget( MsgTarget msg_target )
    {
    	if( push_thread instanceof GetMessageImpl )
    	{
    		push_thread.addMsgTarget(msg_target);
            timeoutjob.addMsgTarget(msg_target);
            msg_target.setSession(this);
        }
    }

    public void setDefaultTTL(long ttl)
    {
        default_ttl = ttl;
    }

    public int getDeliveryMode()
    {
        return session_mode;
    }
    
    /**
     * True for every mode whose delivery bits differ from the pull mode, and false only for pull.
     */
    public boolean isPushDeliveryMode()
    {
        if((getDeliveryMode()&Session.SESSION_DELIVERY_MODE_MASK)==Session.SESSION_PULL_DELIVERY_MODE) {
        	return false;
        }
    	return true;
    }

    public boolean isInnerStationDeliveryMode()
    {
        if((getDeliveryMode()&Session.SESSION_DOMAIN_MODE_MASK)==Session.SESSION_INNER_STATION_MODE) {
        	return true;
        }
        return false;
    }
    
    public Socket getSocket()
    {
    	return sock;
    }
    
    /**
     * Caches the socket's streams. send() and recv() use socket_out and socket_in directly, so
     * those fields must be filled before any message is written.
     */
    public void setSocket(Socket s) 
    {
        if(s instanceof Socket && s != null) {
            try{
                sock = s;
                socket_in = sock.getInputStream();
                socket_out = sock.getOutputStream();
            } catch(Exception e){ e.getMessage(); 
            }
        }
    }
    
    public void setBindAddress(String ba) throws TrxException
    {
        bind_address = ba;
    }

    public String getBindAddress()
    {
        return bind_address;
    }
 
    /**
     * Tunes the private reply channel through the direct path, which sends and reads the answer on
     * the socket without the connected check or event_queue. It is not recorded in
     * tuning_channels.
     */
    protected void tuneReplyChannel() throws TrxException 
    {
        StreamTuneUnicast msg = new StreamTuneUnicast();
        msg.setChannelID(reply_channel);        
        msg.getMessageKey().setDestinationChannel(reply_channel);
        tune(reply_channel, msg, true, true);
    }

    /**
     * Uses the event-queue path, so the session must be connected. The channel is recorded only
     * after tune() returns without throwing.
     */
    public void tuneMulticast(String channel) throws TrxException 
    {
        StreamTuneMulticast msg = new StreamTuneMulticast();
        msg.setChannelID(channel);        
        tune(channel, msg, true, false);
        addTunningChannel(TunningChannel.MULTICAST_CHANNEL, channel);
    }

    public void tuneUnicast(String channel) throws TrxException 
    {        
        StreamTuneUnicast msg = new StreamTuneUnicast();
        msg.setChannelID(channel);
        tune(channel, msg, true, false);
        addTunningChannel(TunningChannel.UNICAST_CHANNEL, channel);
    }
    
    public void tuneGuaranteedMulticast(String queue) throws TrxException 
    {
        StreamTuneGMulticast msg = new StreamTuneGMulticast();
        msg.setChannelID(queue);
        tune(queue, msg, true, false);
        addTunningChannel(TunningChannel.GMULTICAST_CHANNEL, queue);
    }
    
    public void tuneGuaranteedUnicast(String queue) throws TrxException 
    {
        StreamTuneGUnicast msg = new StreamTuneGUnicast();
        msg.setChannelID(queue);        
        tune(queue, msg, true, false);
        addTunningChannel(TunningChannel.GUNICAST_CHANNEL, queue);
    }

    /**
     * The entry is removed from tuning_channels only when the server accepted the untune.
     */
    public void untuneMulticast(String channel) throws TrxException 
    {   
        StreamUntuneMulticast msg = new StreamUntuneMulticast();
        msg.setChannelID(channel);         
        tune(channel, msg, false, false);
        deleteTunningChannel(TunningChannel.MULTICAST_CHANNEL, channel);
    }

    public void untuneUnicast(String channel) throws TrxException 
    {        	
        StreamUntuneUnicast msg = new StreamUntuneUnicast();
        msg.setChannelID(channel);        
        tune(channel, msg, false, false);
        deleteTunningChannel(TunningChannel.UNICAST_CHANNEL, channel);
    }
    
    /**
     * type: 1 unicast, 2 multicast, 5 guaranteed unicast, 6 guaranteed multicast
     */
    public void tunningSysDirect(int type,String channel, boolean bTune) throws TrxException
    {
    	IOIStreamMessage msg = null;
    	int tunningchannel = 0;
    	switch(type)
    	{
    		case DeliveryType.UNICAST:
    		{
    			if (bTune)	{ 	
    				msg = new StreamTuneUnicast();
    				((StreamTuneUnicast)msg).setChannelID(channel);
    			} else	{
    				msg = new StreamUntuneUnicast();
    				((StreamUntuneUnicast)msg).setChannelID(channel);
    			}
    			tunningchannel = TunningChannel.UNICAST_CHANNEL;
    			break;
    		}
    		case DeliveryType.MULTICAST:
    		{
    			if (bTune)	{ 	
    				msg = new StreamTuneMulticast();
    				((StreamTuneMulticast)msg).setChannelID(channel);
    			} else	{
    				msg = new StreamUntuneMulticast();
    				((StreamUntuneMulticast)msg).setChannelID(channel);
    			}
    			tunningchannel = TunningChannel.MULTICAST_CHANNEL;
    			break;   			
    		}
    		case DeliveryType.GUARANTEED_UNICAST:
    		{
    			if (bTune)	{ 	
    				msg = new StreamTuneGUnicast();
    				((StreamTuneGUnicast)msg).setChannelID(channel);
    			} else	{
    				msg = new StreamUntuneGUnicast();
    				((StreamUntuneGUnicast)msg).setChannelID(channel);
    			}
    			tunningchannel = TunningChannel.GUNICAST_CHANNEL;
    			break;   			
    		}    		
    		case DeliveryType.GUARANTEED_MULTICAST:
    		{
    			if (bTune)	{ 	
    				msg = new StreamTuneGMulticast();
    				((StreamTuneGMulticast)msg).setChannelID(channel);
    			} else	{
    				msg = new StreamUntuneGMulticast();
    				((StreamUntuneGMulticast)msg).setChannelID(channel);
    			}
    			tunningchannel = TunningChannel.GMULTICAST_CHANNEL;
    			break;   			
    		}
    		
    	}
    	if (tunningchannel!=0) {
    		if(null==msg)
    	        throw new TrxException(ErrorCode.INVALID_ARGUMENT);
    		tune(channel,msg,bTune,true);
    		deleteTunningChannel(tunningchannel, channel);
    		return;
    	}
        throw new TrxException(ErrorCode.INVALID_ARGUMENT);        	
    }
    
    public void untuneGuaranteedMulticast(String queue) throws TrxException 
    {
        StreamUntuneGMulticast msg = new StreamUntuneGMulticast();
        msg.setChannelID(queue);        
        tune(queue, msg, false, false);
        deleteTunningChannel(TunningChannel.GMULTICAST_CHANNEL, queue);
    }

    public void untuneGuaranteedUnicast(String queue) throws TrxException 
    {        
        StreamUntuneGUnicast msg = new StreamUntuneGUnicast();
        msg.setChannelID(queue);        
        tune(queue, msg, false, false);
        deleteTunningChannel(TunningChannel.GUNICAST_CHANNEL, queue);
    }

    /**
     * Asynchronous StreamSendMessages are handed to the timeout job, and the method returns null.
     * Other messages are looked up in event_queue, and the received message of the matched item is
     * returned, or null when nothing matches.
     */
    public IOIStreamMessage queue_dispatch(IOIStreamMessage msg)
        throws TrxException
    {
        if(msg instanceof StreamSendMessage &&
                DeliveryType.isAsync(msg.getMessageKey().getDeliveryType())) {
            timeoutjob.putMessage(msg);
        } else {    
            EventQueueItem evtItem = event_queue.get(msg);
            if(evtItem instanceof EventQueueItem)
            {
                IOIStreamMessage message = evtItem.getRecvMsg();
                return message;
            }
        }
        return null;
    }

    /**
     * Converts a construction failure into FAILED_CREATE_MESSAGE.
     */
    public Message createMessage()
	        throws TrxException {
	    try{
	    	return new MessageImpl();
	    } catch(TrxException e) {
	        throw new TrxException(ErrorCode.FAILED_CREATE_MESSAGE);
	    }
	}

	public MultipartMessage createMultipartMessage()
	        throws TrxException {
	    try{
	    	return new MultipartMessageImpl();
	    } catch(TrxException e) {
	        throw new TrxException(ErrorCode.FAILED_CREATE_MESSAGE);
	    }
	}			
    /**
     * 서버와의 관리를 위한 메시지(session control message)
     * 
     */
    
    public IOIStreamMessage sendSysDirectMessage(IOIStreamMessage message)  throws TrxException{
    	synchronized (sock) {
            send(message);
            return recv();
        }
    }    
    
    /**
     * Same exchange as sendSysDirectMessage(). recv() returns null when reading fails, so callers
     * must handle a null answer.
     */
    public IOIStreamMessage sendDirectMessage(IOIStreamMessage message)  throws TrxException{
    	synchronized (sock) {
            send(message);
            return recv();
        }
    }

    /**
     * Writes under the socket monitor but reads nothing back.
     */
    public void sendDirectMessageNoReply(IOIStreamMessage message)  throws TrxException{
    	synchronized (sock) {
            send(message);
        }
    }        
    
    /**
     * Registers the item before writing, so a fast reply cannot arrive before anything waits for
     * it. On a failed wait the item is cancelled and FAILED_SENDING is thrown, which stops a late
     * reply from matching it.
     */
    protected IOIStreamMessage sendSysMessage(IOIStreamMessage message)
        throws TrxException
    {
        if(!(message instanceof IOIStreamMessage) || !isConnected())
        	throw new TrxException(ErrorCode.FAILED_SENDING);

        message.getMessageKey().setSessionID(session_id);
        EventQueueItem evtItem = event_queue.put(message,default_ttl);

		send(message);
        if(evtItem.waitMessage()==Blockable.SUCCESS)
        {
            IOIStreamMessage recv_msg = evtItem.getRecvMsg();
            evtItem.clear();
        	return recv_msg;
        } else
            event_queue.cancel(evtItem);
        throw new TrxException(ErrorCode.FAILED_SENDING);
    }
    /**
     * Fire-and-forget. When not connected it returns quietly instead of throwing.
     */
    protected void sendMessage_NotWait(IOIStreamMessage message)
	      throws TrxException
	  {
	      if(!(message instanceof IOIStreamMessage) || !isConnected())
	      	return;
	
	      message.getMessageKey().setSessionID(session_id);
	
	  	send(message);
	    
	  }  
    /**
     * Stamps the session id, registers an event_queue item, sets the domain flag, applies the D3
     * diff where flagged, writes the message, then waits for a ResAck.
     */
    public void sendMessage(IOIStreamMessage message)
        throws TrxException
    {
        long timeout = 30000L;
        if(!(message instanceof IOIStreamMessage))
        	throw new TrxException(ErrorCode.INVALID_MESSAGE);
        
        if(!isConnected()) {
        	throw new TrxException(ErrorCode.FAILED_SENDING);
        }
        
        message.getMessageKey().setSessionID(session_id);
        EventQueueItem evtItem = event_queue.put(message,default_ttl);
        
        // A null item means the queue refused the registration, so nothing is written.
        if(evtItem==null)     
            throw new TrxException(ErrorCode.FAILED_SENDING);

        /*==================
         * Setting Inter Broker Message
         */
        if((Session.SESSION_DOMAIN_MODE_MASK & session_mode) == Session.SESSION_INTER_STATION_MODE) {
            message.getMessageKey().deliveryType =
                    DeliveryType.setInterMessage(message.getMessageKey().deliveryType);
        } else {
            message.getMessageKey().deliveryType =
                    DeliveryType.setInnerMessage(message.getMessageKey().deliveryType);
        }
        
        // D3 processing runs before the write, so the diffed form is what goes on the wire.
        if(message instanceof StreamSendMessage &&
        		DeliveryType.isD3Message(message.getMessageKey().deliveryType)) {
        	D3.getUniqueInstance().diffMessage((StreamSendMessage)message);
        }
        
		send(message);

        int ret_wait;
        // On a failed wait the item is cancelled first. A timeout then maps to TIMEOUT, and any
        // other result maps to UNKNOWN_STATUS_OBJECT.
        if((ret_wait = evtItem.waitMessage())!=Blockable.SUCCESS) {
            event_queue.cancel(evtItem);
            if(ret_wait==Blockable.TIMEOUT)
    			throw new TrxException(ErrorCode.TIMEOUT);
    		else
       	       throw new TrxException(ErrorCode.UNKNOWN_STATUS_OBJECT);
        }

        IOIStreamMessage recv_msg = evtItem.getRecvMsg();
        // Only a ResAck with code SUCCESS completes normally. A ResAck with another code gives
        // FAILED_SENDING, and any other reply type gives INVALID_MESSAGE.
        if(recv_msg instanceof ResAck) {
        	ResAck ack = (ResAck)recv_msg;
        	evtItem.clear();
        	if(ack.getCode()!=Ack.SUCCESS)
        		throw new TrxException(ErrorCode.FAILED_SENDING);
        	return;
        }
        
        throw new TrxException(ErrorCode.INVALID_MESSAGE);
    }

    public void clearEventQueue(){        
    	event_queue.clearEventQueue();
    }
    
    /**
     * Returns null when no push thread is set. Otherwise the push thread supplies the next message
     * within ttl.
     */
    public Message getMessage(long ttl) throws TrxException
    {
        if(push_thread instanceof GetMessageImpl)
            return push_thread.getMessage(ttl);
        return null;
    }
    
    /**
     * Writes the cached poll packet, which must already have been built by
     * createGetMessagePacket().
     */
    public void sendGetMessage() throws TrxException
    {
        send(pack_of_getmessage);
    }
    
    /**
     * Adds the unicast flag to the message's existing delivery mode in place, so the caller's
     * Message object is changed.
     */
    public void sendUnicast(Message message)  throws TrxException
    {
        if(!(message instanceof Message))
            throw new TrxException(ErrorCode.INVALID_MESSAGE);
        
    	message.putDeliveryMode(DeliveryType.setUnicast(message.getDeliveryMode()));
        sendMessage(message.getStreamMessage());
        
    }
    
    public void sendMulticast(Message message) throws TrxException
    {
        if(!(message instanceof Message))
            throw new TrxException(ErrorCode.INVALID_MESSAGE);
        
        message.putDeliveryMode(DeliveryType.setMulticast(message.getDeliveryMode()));
        sendMessage(message.getStreamMessage());
    }
    
    /**
     * Marks the message as a request with the async flag, then points replies at reply_channel. It
     * registers the message with the timeout job before sending, so the job tracks it before a
     * reply can arrive. sendMessage() still blocks until the server's ack.
     */
    public void sendRequestAsync(Message message, Object hint)
	       throws TrxException {
	    if(!(message instanceof Message))
	        throw new TrxException(ErrorCode.INVALID_MESSAGE);
	    
	    // 0x1000 flags the request as asynchronous
	    message.putDeliveryMode((short)(DeliveryType.setRequest(message.getDeliveryMode())|DeliveryType.DT_ASYNC_FLAG));
	    ((StreamSendMessage)message.getStreamMessage()).setCorrelationSession(reply_channel);
	    timeoutjob.addAsyncMessage(message, message.getTTL());
	    sendMessage(message.getStreamMessage());
	}
    
    /**
     * Resets the correlation sequence to 0 and registers the stream message in event_queue before
     * sendMessage(), which waits only for the server's ack. The item registered here is then
     * waited on for the actual reply.
     */
    public Message sendRequest(Message message) throws TrxException
    {
        if(!(message instanceof Message))
            throw new TrxException(ErrorCode.INVALID_MESSAGE);
        
        message.putCorrelationMsgSeq(0L);
        message.putDeliveryMode(DeliveryType.setRequest(message.getDeliveryMode()));
        ((StreamSendMessage)message.getStreamMessage()).setCorrelationSession(reply_channel);
        EventQueueItem evtItem = event_queue.put(message.getStreamMessage(),default_ttl);
        
		sendMessage(message.getStreamMessage());
        
        // On a failed wait the item is cleared, and the failure is always reported as TIMEOUT.
        if(evtItem.waitMessage()!=Blockable.SUCCESS) {
            evtItem.clear();
            throw new TrxException(ErrorCode.TIMEOUT);
        }

        Message msg = new MessageImpl((StreamSendMessage)evtItem.getRecvMsg());
        // A reply whose key has no destination channel raises CHANNEL_NOTFOUND_TUNER, and this
        // item is left uncleared.
        if(null == msg.getStreamMessageKey().getDestinationChannel()) {
            throw new TrxException(ErrorCode.CHANNEL_NOTFOUND_TUNER);
        }
        
        evtItem.clear();
        return msg;
    }

    /**
     * Adds the reply flag to the reply's delivery mode, then sends it like any other message and
     * waits for the ack.
     */
    public void sendReply(Message request, Message reply) throws TrxException
    {
        if(!(reply instanceof Message))
            throw new TrxException(ErrorCode.INVALID_MESSAGE);
        
        reply.putDeliveryMode(DeliveryType.setReply(reply.getDeliveryMode()));
		sendMessage(reply.getStreamMessage());        
    }

    /**
     * Replaces the whole delivery mode with GUARANTEED_MULTICAST instead of ORing in a flag, as
     * sendUnicast() does.
     */
    public void sendGuaranteedMulticast(String queue, Message message) throws TrxException
    {
        if(!(message instanceof Message))
            throw new TrxException(ErrorCode.INVALID_MESSAGE);
        
        message.putDeliveryMode(DeliveryType.GUARANTEED_MULTICAST);
        message.getStreamMessage().getMessageKey().setDestinationChannel(queue);
        sendMessage(message.getStreamMessage());
    }

    public void sendGuaranteedUnicast(String queue, Message message) throws TrxException
    {
        if(!(message instanceof Message))
            throw new TrxException(ErrorCode.INVALID_MESSAGE);
        
        message.putDeliveryMode(DeliveryType.GUARANTEED_UNICAST);
        message.getStreamMessage().getMessageKey().setDestinationChannel(queue);
        sendMessage(message.getStreamMessage());
    }

    /**
     * Accepts either a Message or a raw IOIStreamMessage. It sends an AckConfirm built from the
     * message's key, with code 1 for confirm and 0 otherwise, without waiting for an answer. It
     * then marks the original key as confirmed.
     */
    public void sendConfirm(Object message, boolean confirm) throws TrxException
    {
        IOIStreamMessage streamMsg;
        if(message instanceof Message)
            streamMsg = ((Message)message).getStreamMessage();
        else if(message instanceof IOIStreamMessage)
        	streamMsg = (IOIStreamMessage)message;
        else
        	throw new TrxException(ErrorCode.INVALID_MESSAGE);
        
        AckConfirm confirmMsg = new AckConfirm(streamMsg.getMessageKey());
        confirmMsg.setCode(confirm?1:0);       
        confirmMsg.setConfirmSessionID(session_id);
        
        sendMessage_NotWait(confirmMsg);
        
        streamMsg.getMessageKey().setDeliveryType(
                DeliveryType.setConfirmedMessage(streamMsg.getMessageKey().getDeliveryType())      
                );
    }
    
    /**
     * A direct call skips the connected check and uses the synchronous socket exchange; otherwise
     * event_queue is used. A SUCCESS ack only logs. A ResAck with code 421 logs a duplicate and
     * still counts as success. Any other answer, including null from a failed read, throws
     * FAILED_TUNING_CHANNEL.
     */
    private void tune(String channel, IOIStreamMessage msg, 
            boolean tune_enable, boolean direct)
        throws TrxException
{

        if(!direct && !isConnected())
	    throw new TrxException(ErrorCode.SESSION_NOT_CONNECTED);
        
        msg.getMessageKey().setSessionID(id);   
	    	
        // Channel names that Channel.isValid() rejects fail with INVALID_CHANNEL before anything
        // is written.
        if(!Channel.isValid(channel))
        	throw new TrxException(ErrorCode.INVALID_CHANNEL);

        msg.getMessageKey().setSessionID(getSessionID());
        IOIStreamMessage res;
        if(direct)
        	res = sendSysDirectMessage(msg);
        else 
        	res = sendSysMessage(msg);
        if(isAckSuccess(res))
        {
        	if(tune_enable)	        		
        		System.out.println("tune channel : "+channel);	
        	else 
        		System.out.println("untune channel : "+channel);	
        }
        else
        {
        	if(!(res instanceof ResAck))
                throw new TrxException(ErrorCode.FAILED_TUNING_CHANNEL);
        	else
        	{        	        	
	            ResAck ack = (ResAck)res;
	        	if(ack.getCode() == Ack.DUPLICATE_CHANNEL)
	            	System.out.println("duplicated channel : "+channel);
	            else
	                throw new TrxException(ErrorCode.FAILED_TUNING_CHANNEL);        		 
        	}
        }        	
    }

    /**
     * The socket_out lock serializes all writers, so frames from the caller and timeout threads do
     * not interleave. Flushing makes each frame leave at once.
     */
    private void send(byte[] datas)
        throws TrxException
    {
        try {                	
        	synchronized(socket_out)
        	{
                socket_out.write(datas);
	            socket_out.flush();
        	}
        } catch(IOException e) {
            throw new TrxException(ErrorCode.FAILED_SENDING, e);
        }
    }
    
    /**
     * Lets the message write itself onto the stream under the same lock as raw byte writes. Any
     * exception becomes FAILED_SENDING.
     */
    private void send(IOIStreamMessage msg)
        throws TrxException
    {
        try {            
        	synchronized(socket_out)
        	{
                msg.flush(socket_out);
        	}
        } catch(Exception e) {
            throw new TrxException(ErrorCode.FAILED_SENDING, e);
        }
    }
    
    /**
     * Parses one message from the socket input and returns null on any exception. For a
     * SocketException it splits the connect string on ':' and logs port then host; for example,
     * "broker:9000" prints "9000:broker".
     */
    private IOIStreamMessage recv() 
    {
        try {        
        	synchronized(sock)        		
        	{
                return IOIStreamMessage.createMessage(socket_in);
        	}        	
        } catch (Exception e) {        	
        	if(e instanceof SocketException)
        	{
        	    StringTokenizer st = new StringTokenizer(getConnectString(),":");
        	    String h = st.nextToken();
        	    int p = Integer.parseInt(st.nextToken());
        		System.out.println("receive socket error : "+p+":"+h);
        	}
            return null;
        }
    }
    /**
     * Null and non-ResAck answers both count as failure.
     */
    protected static  boolean isAckSuccess(IOIStreamMessage ackMessage) {
    	if(ackMessage instanceof ResAck&&((ResAck)ackMessage).getCode()==Ack.SUCCESS) {
             return true;
    	}
    	return false;
    }
    public boolean isAutoRecovery() {
		return autoRecovery;
	}
    
	public void setAutoRecovery(boolean autoRecovery) {
		this.autoRecovery = autoRecovery;
	}
	/**
	 * A tuned channel identified by type and name. Its ordering and equality drive the duplicate
	 * check in tuning_channels.
	 */
	public class TunningChannel implements Comparable{
    	public static final int UNICAST_CHANNEL = 1;
    	public static final int MULTICAST_CHANNEL = 2;
    	public static final int GUNICAST_CHANNEL = 3;
    	public static final int GMULTICAST_CHANNEL = 4;
    	private String channel;
    	private int type;
    	
		public TunningChannel(int ch_type, String ch) {
    		this.type=ch_type;
    		this.channel=ch;
    	}
		
		public int getType() {
			return type;
		}    	
    	
		/**
		 * Rebuilds the matching tune request, with the destination channel also set. An unknown
		 * type returns null, and recoveryTuneChannels() skips that entry.
		 */
		public IOIStreamMessage createTuneMessage() {
    		IOIStreamMessage msg;
    		switch(type) {
    			case UNICAST_CHANNEL:
    				msg = new StreamTuneUnicast();
    				((StreamTuneUnicast)msg).setChannelID(channel);
    				break;
    			case MULTICAST_CHANNEL:
    				msg = new StreamTuneMulticast();
    				((StreamTuneMulticast)msg).setChannelID(channel);
    				break;
    			case GUNICAST_CHANNEL:
    				msg = new StreamTuneGUnicast();
    				((StreamTuneGUnicast)msg).setChannelID(channel);
    				break;
    			case GMULTICAST_CHANNEL:
    				msg = new StreamTuneGMulticast();
    				((StreamTuneGMulticast)msg).setChannelID(channel);
    				break;
    			default :
    				return null;   				 
    		}
    		msg.getMessageKey().setDestinationChannel(channel);
    		return msg;
    	}
    	
    	public String getChannel() {
    		return channel;
    	}
    	
		/**
		 * Orders by type first, then by channel name. For example, (1,"b") against (2,"a") gives
		 * 1-2 = -1, whatever the names. Null or any other class throws ClassCastException.
		 */
		public int compareTo(Object o) throws ClassCastException {
			if(o==null||!(o instanceof TunningChannel))
				throw new ClassCastException("cast exception for Tunning Channel Object");
			TunningChannel tc1 = this;
			TunningChannel tc2 = (TunningChannel)o;
			int def;
			if((def=(tc1.getType()-tc2.getType()))==0)
				return (tc1.getChannel().compareTo(tc2.getChannel()));
			else
				return def;
		}
		
		/**
		 * Equal only when compareTo() gives 0. A comparison that throws returns false after
		 * printing the stack trace.
		 */
		public boolean equals(Object o) {
			try{
				return (compareTo(o)==0);
			}catch(ClassCastException e){
				e.printStackTrace();
				return false;
			}
		}
		
		/**
		 * Gives, for example, "multicast : news" for type 2. An unknown type yields an empty
		 * string.
		 */
		public String toString() {
			String tuneString; 
			switch(type) {
				case UNICAST_CHANNEL:
					tuneString="unicast";
					break;
				case MULTICAST_CHANNEL:
					tuneString="multicast";
					break;
				case GUNICAST_CHANNEL:
					tuneString="guaranteed unicast";
					break;
				case GMULTICAST_CHANNEL:
					tuneString="guaranteed multicast";
					break;
					default	: 
						return "";
			}
			return (new String(tuneString+" : "+channel));
		}
    }
    /**
     * Replays every recorded entry through the direct tune path. The tune message carries the
     * recorded channel, and the list is not changed while the loop runs.
     */
    protected void recoveryTuneChannels() throws TrxException {
        int size = tuning_channels.size();
        for(int i=0;i<size;i++) {
        	TunningChannel tc = (TunningChannel)tuning_channels.get(i);
        	IOIStreamMessage msg = tc.createTuneMessage();        		
            if(msg instanceof IOIStreamMessage)
            	tune(reply_channel, msg, true, true);
        }
    }	
    /**
     * A linear scan rejects an existing (type, channel) pair and returns false. Otherwise it
     * appends a new entry and returns true.
     */
    private boolean addTunningChannel(int type, String channel) {
    	TunningChannel tc = new TunningChannel(type,channel);
		int size = tuning_channels.size();
		for(int i=0;i<size;i++)
		{
			if(tc.equals(tuning_channels.get(i)))
			    return false;
		}
		tuning_channels.add(new TunningChannel(type,channel));
		return true;
    }
    /**
     * Removes only the first matching entry. A pair that is not recorded is a no-op.
     */
    private void deleteTunningChannel(int type, String channel){
    	TunningChannel tc = new TunningChannel(type,channel);
        int size = tuning_channels.size();
        for(int i=0;i<size;i++)
        {
            if(tc.equals(tuning_channels.get(i)))
            {
                tuning_channels.remove(i);
                break;
            }
        }
    }
    public String getReplyChannel() {
    	return reply_channel;
    }
    /**
     * Consumer and listener registration are empty methods here, so registered objects are
     * ignored.
     */
    public void addMessageConsumer(MessageConsumer consumer) {}
	public void removeMessageConsumer(MessageConsumer consumer){}
	public void addSessionEventListener(SessionEventListener listener)	{}
	public void removeSessionEventListener(SessionEventListener listener)	{}
	
	
	public boolean isSecure() {
		return secure;
	}
	public void setSecure(boolean secure) {
		this.secure = secure;
	}    
	/**
	 * Sets the JVM-wide javax.net.ssl.trustStore property, which affects every SSL connection in
	 * the process. Null or blank paths are ignored.
	 */
	public void setTrustStore(String store) {
	    if(null != store && 0 < store.trim().length()) {
	        System.setProperty("javax.net.ssl.trustStore", store);
	    }
	 }
    /**
     * Flag set and read only through its accessors.
     */
    private boolean loggedIn;
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
    
    public boolean isLoggedIn(){
        return this.loggedIn;
    }
}
