/*
 * Implements delta encoding for stream messages. The sender keeps its first payload as a base and
 * replaces later payloads with the byte positions that differ from it. The receiver keeps one base
 * per correlation channel and rebuilds each payload by XOR. When the receiver has no base,
 * reflushRegistry marks the channel as building and sends a control request; sendBaseMessage
 * answers such a request with the sender's base. Receiver state lives in a Hashtable of D3Data,
 * and methods report most failures with codes such as 8 and 13.
 */
package com.quavotia.oneoone.transceiverx.d3;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.impl_old.SessionImpl;
import com.quavotia.oneoone.transceiverx.message.MessageImpl;
import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.parser.ResAck;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamTransformerImpl;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class D3
{
    /**
     * Status values kept in each receiver-side D3Data entry; BUILDING marks a channel whose base
     * has been requested but not yet stored.
     */
    public static final int D3_STATUS_INIT                  = 0;
        
    public static final int D3_STATUS_BUILDING              = 1;
    
    public static final int D3_STATUS_COMPLETE              = 2;
    
    /**
     * Shared instance built with the no-argument constructor, so its session stays null until
     * setSession is called; until then sendBaseMessage returns 2 and reflushRegistry throws.
     */
    public static D3 uniqueInstance = new D3();
    
    /**
     * Receiver-side bases keyed by correlation channel; each value is a D3Data that holds the base
     * bytes, the tuning info and a D3_STATUS value.
     */
    private Hashtable recvSourceDataList = new Hashtable();
    
    private Vector buf_sourceList = null;
    
    /**
     * Sender-side base: set once from the first payload seen and never replaced, so every later
     * diff is taken against that first payload.
     */
    private D3Data sendSourceData = null;
    
    private Session session = null;
    private Thread d3_thread = null;
    
    public static D3 getUniqueInstance() 
    {
        return uniqueInstance;
    }
    
    public D3()
    {
    }

    public D3(Session session)
    {
        this.session = session;
    }

    public void setSession(Session session) 
    {
		this.session = session;
	}
    
    /**
     * For a key with no entry, data is null and the NullPointerException that follows is caught,
     * so an unknown channel reports D3_STATUS_INIT after a stack trace is printed.
     */
    public int getD3Status(String key)
    {
        try 
        {
            D3Data data = (D3Data) recvSourceDataList.get(key);
            return data.getStatus();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            return D3_STATUS_INIT;
        }
    }
    
    public Session getSession() 
    {
        return session;
    }

    /**
     * Only the first call stores data; later calls return without effect, which keeps the base
     * fixed.
     */
    public void registSrcSendData(Object data) 
    {
        if( sendSourceData != null )
            return;
        
        sendSourceData = new D3Data(System.currentTimeMillis(), data, null, D3_STATUS_INIT);
    }
    
    /**
     * Returns null for an unknown key by catching the NullPointerException from the missing entry.
     */
    public Object getTunningInfo(String key)
    {
        try 
        {
            D3Data data = (D3Data) recvSourceDataList.get(key);
            return data.getTunningInfo();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Replaces any earlier entry for key with a new timestamped D3Data and returns the old entry,
     * or null if there was none; a null key makes put throw, which is caught and also returns
     * null.
     */
    public Object putRecvSrcData(String key, Object data, Object info, int status) 
    {
        try 
        {
            return recvSourceDataList.put(key, new D3Data(System.currentTimeMillis(), data, info, status) );
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the stored bytes, not the wrapper; both an unknown key and a BUILDING entry created
     * with null data give null.
     */
    public Object getRecvSrcData(String key) 
    {
        D3Data recvData = null; 
        try 
        {
            recvData = (D3Data) recvSourceDataList.get(key);
            if( recvData == null )
                return null;
        }
        catch (NullPointerException e)
        {
            return null;
        }
        
        return recvData.getData();
    }

    public Object removeRecvSrcData(String key) 
    {
        try 
        {
            return recvSourceDataList.remove(key);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Encodes msg in place as a diff against the sender's base. putDiffMode(-1) means the data was
     * replaced and putDiffMode(0) means it was left as it was; both cases return 0. A null message
     * or a failed header write returns 8. The layout is a 12-byte header, then one 3-byte entry
     * for each differing byte, then any bytes past the base's end, copied raw.
     */
    public int diffMessage(StreamSendMessage msg) 
    {
        if( msg == null )
        {
            return 8;
        }
                
        // The first message ever diffed becomes the base, so it is compared with its own contents,
        // finds no differences, and its output holds only the header with a count of 0.
        if( sendSourceData == null )
            registSrcSendData(msg.getData() );
        
        // The reply channel stamped here is what unDiffMessage later uses as the key for this
        // sender's base.
        if( session != null )
            msg.setCorrelationSession( session.getReplyChannel() );
        
        byte [] datas = (byte[])msg.getData();
        byte [] temp = new byte[datas.length];
        byte [] sources = null;
        byte [] result = null;
                
        // result is sized to the original payload because any encoding longer than the original is
        // abandoned; the checks below keep res_off within that bound.
        result = new byte[datas.length];
        sources = (byte[])sendSourceData.getData();
        
        // 12-byte header: data length, diff count, reserved
        int res_off = 12;
        int diff_cnt = 0;
        // Only the common prefix is XORed; bytes beyond a shorter base are handled after the loop.
        int len = datas.length < sources.length ? datas.length : sources.length;
        int i = 0;
        for( i = 0; i < len; i++ )
        {
            temp[i] = (byte)(datas[i] ^ sources[i]);
            
            
            if( temp[i] != 0 )
            {
                // each entry: 2-byte offset + 1-byte diff value
                if( res_off + 3 > datas.length || i > Short.MAX_VALUE )
                {
                    // Falls back to the raw payload when another entry would overflow result or
                    // the offset no longer fits in a short. For example, a 20-byte payload with
                    // three changed bytes needs 12 + 9 = 21 bytes, so the third difference
                    // triggers the fallback, while two differences fit in 18 bytes.
                    msg.putDiffMode(0);
                    return 0;
                }
                
                try 
                {
                    // Each entry is the offset as a short followed by the XOR value, which is the
                    // order unDiffMessage reads back with readShort and the following byte.
                    StreamTransformerImpl.writeShort(result, res_off, (short)i);
                }
                catch (Exception e) 
                {
                    e.printStackTrace();
                    msg.putDiffMode(0);
                    return 8;
                }
                res_off += 2;
                result[res_off] = temp[i];
                res_off += 1;
                
                diff_cnt++;
                    
                // When the payload is longer than the base, the raw tail must fit as well, so the
                // encoding is abandoned as soon as the entries plus the tail would exceed the
                // original length.
                if( datas.length > sources.length && res_off + (datas.length - sources.length) > datas.length )
                {
                    msg.putDiffMode(0);
                    return 0;
                }
            }
         }
        
        // After the loop, i equals the base length here, so the copy takes exactly the bytes the
        // base lacks.
        if( datas.length > sources.length )
        {
            if( res_off + (datas.length - i) > datas.length )
            {
                msg.putDiffMode(0);
                return 0;
            }
            System.arraycopy(datas, i, result, res_off, datas.length - i);
            res_off += datas.length - i;
        }
        
        try 
        {
            // The header is written last because diff_cnt is known only after the scan; the
            // receiver reads the length at offset 0 and the count at offset 4.
            StreamTransformerImpl.writeInt(result, 0, datas.length);
            StreamTransformerImpl.writeInt(result, 4, diff_cnt);
            StreamTransformerImpl.writeInt(result, 8, 0);
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            msg.putDiffMode(0);
            return 8;
        }
                    
        // -1 flags the payload as encoded, and the copy below trims result to the bytes actually
        // used.
        msg.putDiffMode(-1);
        
        byte [] outData = new byte[res_off];
        System.arraycopy(result, 0, outData, 0, outData.length);
        msg.setData(outData);

        return 0;
    }
    
    /**
     * Decodes a received message in place, using the base stored under its correlation session.
     * Returns 0 when the data was rebuilt or needed no decoding, 13 when the base is missing or
     * still being fetched, and 8 on malformed input or any exception.
     */
    public int unDiffMessage(Message message) 
    {
        String key = ((StreamSendMessage)message.getStreamMessage()).getCorrelationSession();
        
        // While a base request is outstanding, the message is refused instead of triggering a
        // second request.
        if( getD3Status(key) == D3_STATUS_BUILDING )
        {
            return 13;
        }
        
        byte [] sources = (byte[])getRecvSrcData(key);
        
        try 
        {
            // With no base yet, one is requested and 13 is returned; if the request itself throws,
            // the exception is caught below and 8 is returned.
            if( sources == null )
            {
                reflushRegistry((StreamSendMessage)message.getStreamMessage() );
                return 13;
            }

            if( (((Integer)message.getProperty("__d3__")).intValue() & ~0) != 0 )
            {
                byte [] datas = (byte[])((StreamSendMessage)message.getStreamMessage()).getData();
                int data_len = StreamTransformerImpl.readInt(datas, 0);
                int data_cnt = StreamTransformerImpl.readInt(datas, 4);
                // The bounds are checked in long arithmetic so that a count such as 800000000
                // cannot overflow data_cnt * 3 into a negative value that passes; each entry needs
                // 3 bytes after the 12-byte header.
                if( data_len < 0 || data_cnt < 0
                    || (long)data_len > (long)sources.length + (long)datas.length
                    || (long)data_cnt * 3L > (long)datas.length - 12L )
                {
                    return 8;
                }
                byte [] diffData = new byte[data_len];
                byte [] resultData = new byte[data_len];
                
                int diff_cnt = 12;
                int tmp = 0;
                Arrays.fill(diffData, (byte)0x00);
                // Positions without an entry keep a zero in diffData, so the XOR with the base
                // gives back the base byte unchanged.
                for( int i = 0; i < data_cnt; i++ )
                {
                    tmp = StreamTransformerImpl.readShort(datas, diff_cnt);
                    // An offset outside the rebuilt length would index past diffData, so the
                    // message is rejected with 8.
                    if( tmp < 0 || tmp >= data_len )
                    {
                        return 8;
                    }
                    diff_cnt += 2;
                    diffData[tmp] = datas[diff_cnt];
                    diff_cnt += 1;
                }
                                            
                int len = diffData.length < sources.length ? diffData.length : sources.length;
                for( int i = 0; i < len; i++ )
                {
                    resultData[i] = (byte)(diffData[i] ^ sources[i]);
                }
                
                // Bytes past the base's end follow the last entry raw, matching the tail that
                // diffMessage appends; a payload too short to hold them makes arraycopy throw, and
                // 8 is returned.
                if( diffData.length > sources.length )
                {
                    System.arraycopy(datas, diff_cnt, resultData, sources.length, diffData.length - sources.length);
                }

                // With no entries and the base's length, the stored base itself is delivered.
                if( data_cnt == 0 && data_len == sources.length )
                    message.putData(sources);
                else
                {
                    message.putData(resultData);
                }
                
                // After the data is rebuilt, the delivery mode goes through resetD3Message and the
                // __d3__ entry that selected decoding is removed from the information table.
                message.putDeliveryMode(DeliveryType.resetD3Message(message.getDeliveryMode()) );
                Hashtable info = ((StreamSendMessage)message.getStreamMessage()).getInformation();
                info.remove("__d3__");
            }
            
            return 0;
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            return 8;
        }
    }
    
    /**
     * Answers a base request by sending the sender's base to the requester's correlation session
     * as REFLUSH_REGISTRY_REPLY. Returns 2 without a session, the TrxException's code if sending
     * fails, and 0 otherwise.
     */
    public int sendBaseMessage(StreamSendMessage message)
    {
    	if( session == null )
        {
            return 2;
        }

        try
        {
            Message reply_msg = session.createMessage();
            new MessageImpl(message);
            
            reply_msg.putChannel(message.getCorrelationSession() );
            reply_msg.putProperty(ControlType.CONTROL_REGISTRY_KEY, new Integer(ControlType.REFLUSH_REGISTRY_REPLY) );
            ((StreamSendMessage)reply_msg.getStreamMessage()).setCorrelationSession(session.getReplyChannel() );
            // The 300000 ms TTL and the delivery mode below match the values reflushRegistry uses
            // for the request.
            reply_msg.putTTL(300000L);
            reply_msg.putData(sendSourceData.getData() );
            reply_msg.putDeliveryMode( (short)( 0x2001 |
                (session.isInnerStationDeliveryMode() ? 1024 : 2048) ) );
    
            reply_msg.getStreamMessageKey().setSessionID(session.getSessionID());
            ResAck res = (ResAck)((SessionImpl)session).sendDirectMessage(reply_msg.getStreamMessage());
        }
        catch(TrxException e)
        {
        	e.printStackTrace();
        	return e.getErrorCode();
        }
        
        return 0;
    }    

    /**
     * Asks the sender on the message's correlation channel to resend its base. Throws TrxException
     * with code 6 when the channel is null, 2 without a session and 8 when no reply comes back,
     * and rethrows any failure to send.
     */
    public void reflushRegistry(StreamSendMessage message) throws TrxException
    {
        String channel = message.getCorrelationSession();
                
        if( channel == null )
        {
            throw new TrxException(6);
        }
                
        // The BUILDING entry is stored before sending, so unDiffMessage calls for this channel
        // return 13 instead of requesting again. Its tuning info keeps the masked delivery type
        // and the destination channel of the message that triggered the request.
        putRecvSrcData(channel, null, new D3TunningInfo(DeliveryType.setSendTypeMasking(
                message.getMessageKey().getDeliveryType()), message.getMessageKey().getDestinationChannel()), D3_STATUS_BUILDING);
        
        if( session == null )
        {
            // Each failure path removes the BUILDING entry, so a later message can retry the
            // request instead of being refused indefinitely.
            removeRecvSrcData(channel);
            throw new TrxException(2);
        }
                
        Message req_msg = session.createMessage();
        
        req_msg.putChannel(channel);
        req_msg.putProperty(ControlType.CONTROL_REGISTRY_KEY, new Integer(ControlType.REFLUSH_REGISTRY_REQUEST) );
        ((StreamSendMessage)req_msg.getStreamMessage()).setCorrelationSession(session.getReplyChannel() );
        req_msg.putTTL(300000L);
        req_msg.putData("d3_message");
        req_msg.getStreamMessageKey().setSessionID(session.getSessionID());
        req_msg.putDeliveryMode( (short)( 0x2001 |
                (session.isInnerStationDeliveryMode() ? 1024 : 2048) ) );
        
        System.out.println("send.. reflush channel : " + channel );
        ResAck res = null;
        try
        {
            res = (ResAck)((SessionImpl)session).sendDirectMessage(req_msg.getStreamMessage());
        }
        catch( TrxException exc )
        {
            removeRecvSrcData(channel);
            throw exc;
        }
        
        if( res == null )
        {
            System.out.println("reflush reply message is null");
            removeRecvSrcData(channel);
            throw new TrxException(8);
        }
    }
}
