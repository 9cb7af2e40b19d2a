/*
 * Identifies and routes one message through seven fields: sender and target station numbers, a
 * session id, a destination channel, a sequence number, a delivery type and the stream id that
 * selects the message class. getBytes and parse encode and decode these fields in one fixed order,
 * which both must keep. compare orders keys and also defines equals.
 */
package com.quavotia.oneoone.framework.process;

import java.util.Comparator;

public class StreamMessageKey implements Comparator {
    public int    senderStationAddress 	= 0; // 발송자의 위치 주소
	public String sessionID 			= null; // 발송자의 주소
	public String destionationChannel 	= null; // 수신자의 주소
	public long   messageSequence 		= 0;  	// message sequence
	public short  deliveryType 			= 0;
	public int    targetStation 		= 0;
	public short  message_stream_id   	= 0;

	public StreamMessageKey() {
		super();
	}

	public StreamMessageKey(short msg_stream_id) {
		this.message_stream_id = msg_stream_id;
	}

	public void setSessionID(String session_id) {
		this.sessionID = session_id;
	}

	public String getSessionID() {
		return this.sessionID;
	}

	public void setdestionationChannel(String channel) {
		this.destionationChannel = channel;
	}

	public String getdestionationChannel() {
		return this.destionationChannel;
	}

	public int getsenderStationAddress() {
		return this.senderStationAddress;
	}

	public long getmessageSequence() {
		return this.messageSequence;
	}

	public short getdeliveryType() {
		return this.deliveryType;
	}

	public int gettargetStation() {
		return this.targetStation;
	}

	public short getMessageStreamID() {
		return this.message_stream_id;
	}

	public void setsenderStationAddress(int v) {
		senderStationAddress = v;
	}

	public void setmessageSequence(long v) {
		messageSequence = v;
	}

	public void setdeliveryType(short v) {
		deliveryType = v;
	}

	public void settargetStation(int v) {
		targetStation = v;
	}

	public void setMessageStreamID(short stream_id) {
		message_stream_id = stream_id;
	}

	/**
	 * Every key gets the same hash, so equal keys always share a hash, at the cost of all keys
	 * landing in one bucket of a hash table.
	 */
	public int hashCode() {
		return 25;
	}

	/**
	 * Orders by messageSequence first, then by session id and then channel, each checked only when
	 * both sides are non-null; stream id, stations and delivery type play no part. For example,
	 * sequences 5 and 7 give -1 whatever the strings are. If either argument is not a key, the
	 * result is 1.
	 */
	public int compare(Object o1, Object o2) {
		int comp = 1;
		if (o1 instanceof StreamMessageKey && o2 instanceof StreamMessageKey) {
			StreamMessageKey k1 = (StreamMessageKey) o1;
			StreamMessageKey k2 = (StreamMessageKey) o2;
			comp = 0;
			if ((k1.messageSequence - k2.messageSequence) != 0) {
				if ((k1.messageSequence - k2.messageSequence) < 0) {
					return -1;
				}
				return 1;
			}
			if(k1.sessionID !=null && k2.sessionID !=null){
				if((comp=k1.sessionID.compareTo(k2.sessionID))!=0)
					return comp;
			}
			if(k1.destionationChannel !=null && k2.destionationChannel !=null){
				if((comp=k1.destionationChannel.compareTo(k2.destionationChannel))!=0)
					return comp;
			}
		}
		return comp;
	}

	/**
	 * Equal means compare returns 0, so two keys with the same sequence are equal when one side's
	 * session id and channel are null.
	 */
	public boolean equals(Object obj) {
		if (compare(this, obj) == 0)
			return true;
		else
			return false;
	}
	
	public byte[] getBytes() throws Exception{
		Transformer form = new Transformer();
		form.writeMsgInt(senderStationAddress);
		form.writeMsgString(sessionID);
		form.writeMsgString(destionationChannel);
		form.writeMsgLong(messageSequence);
		form.writeMsgShort(deliveryType);
		form.writeMsgInt(targetStation);
		form.writeMsgShort(message_stream_id);
		return form.getBytes();
	}
	
	/**
	 * A decoding error is printed and swallowed, leaving the fields read so far updated and the
	 * rest unchanged.
	 */
	public void parse(byte[] data) throws Exception{
		 try{
			 Transformer form = new Transformer(data);
			 this.senderStationAddress 	= form.readMsgInt();
			 this.sessionID 			= form.readMsgString();
			 this.destionationChannel 	= form.readMsgString();
			 this.messageSequence 		= form.readMsgLong();
			 this.deliveryType 			= form.readMsgShort();
			 this.targetStation 		= form.readMsgInt();
			 this.message_stream_id		= form.readMsgShort();
		 }catch(Exception e){
			 e.printStackTrace();
		}
	}

	/**
	 * Copies every field into a new key; the String fields refer to the same objects.
	 */
	public Object clone() {
		StreamMessageKey key = new StreamMessageKey();
		key.senderStationAddress = senderStationAddress;
		key.sessionID 			= sessionID;
       	key.destionationChannel = destionationChannel;
       	key.messageSequence 	= messageSequence;
       	key.deliveryType 		= deliveryType;
      	key.targetStation 		= targetStation;
      	key.message_stream_id 	= message_stream_id;
		return key;
	}
}
