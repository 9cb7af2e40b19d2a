/*
 * Header key for a stream message: sender station, session ID, destination channel, sequence,
 * delivery type, target station and stream id. getBytes and parse carry these fields in one fixed
 * order through StreamTransformerImpl, so the two must change together. compare orders keys by
 * sequence, then session, then channel, and equals is defined as compare returning 0.
 */
package com.quavotia.oneoone.transceiverx.parser;

import java.util.Comparator;

public class IOIStreamMessageKey implements Comparator
{
	public int senderStationAddress = 0; 
	public String sessionID = null; 
	public String destionationChannel = null; 
	public long messageSequence = 0; 
	public short deliveryType = 0; 
	public int targetStation = 0; 
	public short message_stream_id = (short)0 ;
	
	public IOIStreamMessageKey(){}
	public IOIStreamMessageKey(short msg_stream_id){message_stream_id = msg_stream_id;}
	public void setSessionID( String session_id ) { sessionID = session_id; }
	public String getSessionID(){ return sessionID; }
	public void setDestinationChannel( String channel ) { destionationChannel = channel; }
	public String getDestinationChannel(){ return destionationChannel; }

	public int getSenderStationAddress() { return this.senderStationAddress;} 
	public long getMessageSequence() { return this.messageSequence;} 
	public short getDeliveryType() { return this.deliveryType;} 
	public int getTargetStation() { return this.targetStation;} 
	public short getMessageStreamID() { return this.message_stream_id;} 
	public void setSenderStationAddress(int v) { senderStationAddress = v; } 
	public void setMessageSequence(long v) { messageSequence = v; } 
	public void setDeliveryType(short v) { deliveryType = v; } 
	public void setTargetStation(int v) { targetStation = v; } 
	public void setMessageStreamID(short stream_id) { message_stream_id = stream_id; } 
	/**
	 * Returns 25 for every key, so any hash container falls back on equals to tell keys apart.
	 */
	public int hashCode() { return 25; } 

	/**
	 * Returns 1 when either argument is not a key. A null session or channel on either side skips
	 * that step, and comp keeps its current value; if the sequences are equal and both steps are
	 * skipped, the result stays 1.
	 */
	public int compare( Object o1 , Object o2) 
	{ 
		int comp = 1;
		if ( o1 instanceof IOIStreamMessageKey && o2 instanceof IOIStreamMessageKey )
		{
			// 1. compare msgseq
			IOIStreamMessageKey k1 = (IOIStreamMessageKey)o1;
			IOIStreamMessageKey k2 = (IOIStreamMessageKey)o2;
			// The sign of the difference decides the order; sequences 7 and 9 give -2, so -1 is
			// returned.
			if ( k1.messageSequence - k2.messageSequence != 0 )
			{
				if ( k1.messageSequence - k2.messageSequence < 0 )
					return -1 ;
				else
					return 1;
			}
			// 2. compare sessionid
			if ( k1.sessionID != null && k2.sessionID != null )
			{
				comp = k1.sessionID.compareTo( k2.sessionID ) ;
				if ( comp != 0 ) return comp;
			}
			
			// 3. compare destination channel
			if ( k1.destionationChannel != null && k2.destionationChannel != null )
			{
				comp = k1.destionationChannel.compareTo( k2.destionationChannel ) ;
			}
		}
		return comp;
	}

	public boolean equals( Object obj )
	{
		if ( compare( this, obj ) == 0 )
			return true ;
		return false ;
	}
	public byte[] getBytes() throws Exception
	{
		StreamTransformerImpl form = new StreamTransformerImpl();
		form.writeMsgInt(this.senderStationAddress);
		form.writeMsgString(this.sessionID);
		form.writeMsgString(this.destionationChannel);
		form.writeMsgLong(this.messageSequence);
		form.writeMsgShort(this.deliveryType);
		form.writeMsgInt(this.targetStation);
		form.writeMsgShort(this.message_stream_id);
		return form.getBytes();
	} 

	/**
	 * Reads the fields in the order getBytes writes them. On error the stack trace is printed, and
	 * fields already read keep their new values.
	 */
	public void parse( byte[] data) throws Exception
	{
		try {
			StreamTransformerImpl form = new StreamTransformerImpl(data);
			this.senderStationAddress = form.readMsgInt();
			this.sessionID = form.readMsgString();
			this.destionationChannel = form.readMsgString();
			this.messageSequence = form.readMsgLong();
			this.deliveryType = form.readMsgShort();
			this.targetStation = form.readMsgInt();
			this.message_stream_id = form.readMsgShort();
		}catch (Exception e) { e.printStackTrace(); }
	} 
	/**
	 * Copies field by field; the copy shares the same String references, which is harmless because
	 * String is immutable.
	 */
	public Object clone()
	{
		IOIStreamMessageKey key = new IOIStreamMessageKey();
		key.senderStationAddress = this.senderStationAddress;
		key.sessionID = this.sessionID;
		key.destionationChannel = this.destionationChannel;
		key.messageSequence = this.messageSequence;
		key.deliveryType = this.deliveryType;
		key.targetStation = this.targetStation;
		key.message_stream_id = this.message_stream_id ;

		return key ;
	}
}
