/*
 * Identifies a stream message by sender, session, destination channel, sequence number, delivery
 * type, target station and stream id, and encodes those seven fields as tagged records. writeTo
 * and parse handle the fields in the same fixed order, and getLength predicts the bytes writeTo
 * produces. Ordering and equality use only the sequence, the sender address and, when both sides
 * have one, the channel. hashCode uses sequence and sender, so equal keys always hash alike.
 */
package com.quavotia.oneoone.stationx.transport.parser;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Comparator;

public class IOIStreamMessageKey implements Comparator {
	/**
	 * The trailing numbers give each field's raw width in bytes; the encoded record adds one tag
	 * byte.
	 */
	protected int senderStationAddress = 0; /* 4 */
	protected String sessionID = null;
	protected String destionationChannel = null;
	protected long messageSequence = 0; /* 8 */
	protected short deliveryType = 0; /* 2 */
	protected int targetStation = 0; /* 4 */
	protected short message_stream_id = 0; /* 2 */

	public IOIStreamMessageKey() {
	}

	public IOIStreamMessageKey(short msg_stream_id) {
		this.message_stream_id = msg_stream_id;
	}

	public void setSessionID(String session_id) {
		this.sessionID = session_id;
	}

	public String getSessionID() {
		return this.sessionID;
	}

	public void setDestinationChannel(String channel) {
		this.destionationChannel = channel;
	}

	public String getDestinationChannel() {
		return this.destionationChannel;
	}

	public int getSenderStationAddress() {
		return this.senderStationAddress;
	}

	public long getMessageSequence() {
		return this.messageSequence;
	}

	public short getDeliveryType() {
		return this.deliveryType;
	}

	public int getTargetStation() {
		return this.targetStation;
	}

	public short getMessageStreamID() {
		return this.message_stream_id;
	}

	public void setSenderStationAddress(int v) {
		this.senderStationAddress = v;
	}

	public void setMessageSequence(long v) {
		this.messageSequence = v;
	}

	public void setDeliveryType(short v) {
		this.deliveryType = v;
	}

	public void setTargetStation(int v) {
		this.targetStation = v;
	}

	public void setMessageStreamID(short stream_id) {
		this.message_stream_id = stream_id;
	}

	/**
	 * Built from the two fields that always take part in compare: sequence and sender address.
	 */
	public int hashCode() {
		// Example: sequence 10000 and sender 5000 give (10000 % 8191) * 31 + (5000 % 4095) * 63 =
		// 1809 * 31 + 905 * 63 = 113094. Negative inputs yield negative remainders.
		return (int) (this.messageSequence % 8191L) * 31 + (this.getSenderStationAddress() % 4095 * 63);
	}

	/* implements Comparator */
	public int compare(Object o1, Object o2) {
		// Starts at 1, so a non-key argument, including null, reports greater rather than equal.
		int comp = 1;
		if (!(o1 instanceof IOIStreamMessageKey) || !(o2 instanceof IOIStreamMessageKey)) {
			return comp;
		}
		IOIStreamMessageKey k1 = (IOIStreamMessageKey) o1;
		IOIStreamMessageKey k2 = (IOIStreamMessageKey) o2;
		// Sequence decides first, then sender address. The channel only breaks ties when neither
		// side's channel is null, and a null channel on either side lets the keys compare as 0.
		// Session, delivery type, target and stream id never affect the result.
		if (k1.messageSequence != k2.messageSequence) {
			if (k1.messageSequence - k2.messageSequence < 0) {
				return -1;
			}
			return 1;
		}
		if (k1.getSenderStationAddress() != k2.getSenderStationAddress()) {
			return k1.getSenderStationAddress() < k2.getSenderStationAddress() ? -1 : 1;
		}
		if (k1.destionationChannel != null && k2.destionationChannel != null && (comp = k1.destionationChannel.compareTo(k2.destionationChannel)) != 0) {
			return comp;
		}
		return 0;
	}

	public boolean equals(Object obj) {
		// Inherits compare's rules, so keys that differ only in session or delivery type are
		// equal, and a non-key argument returns false.
		if (this.compare(this, obj) == 0) {
			return true;
		}
		return false;
	}

	public int getLength() {
		// With both strings null this is 5 + 1 + 1 + 9 + 3 + 5 + 3 = 27 bytes. A sessionID of
		// "abc" under an ASCII-compatible charset adds 7 more, for 34.
		int len = IOIMessageWriter.sizeOfInt(this.senderStationAddress) + IOIMessageWriter.sizeOfString(this.sessionID) + IOIMessageWriter.sizeOfString(this.destionationChannel) + IOIMessageWriter.sizeOfLong(this.messageSequence) + IOIMessageWriter.sizeOfShort(this.deliveryType) + IOIMessageWriter.sizeOfInt(this.targetStation) + IOIMessageWriter.sizeOfShort(this.message_stream_id);

		return len;
	}

	public void writeTo(java.nio.ByteBuffer out) {
		IOIMessageWriter writer = new IOIMessageWriter(out);
		// The field order here is the wire format: parse must read in exactly this order, and
		// getLength must count the same fields.
		writer.writeInt(this.senderStationAddress);
		writer.writeString(this.sessionID);
		writer.writeString(this.destionationChannel);
		writer.writeLong(this.messageSequence);
		writer.writeShort(this.deliveryType);
		writer.writeInt(this.targetStation);
		writer.writeShort(this.message_stream_id);
	}

	public void parse(java.nio.ByteBuffer in) throws java.io.IOException {
		// Overwrites every field of this key in place, reading them in writeTo's order.
		IOIMessageReader reader = new IOIMessageReader(in);
		this.senderStationAddress = reader.getInt();
		this.sessionID = reader.getString();
		this.destionationChannel = reader.getString();
		this.messageSequence = reader.getLong();
		this.deliveryType = reader.getShort();
		this.targetStation = reader.getInt();
		this.message_stream_id = reader.getShort();
	}

	/**
	 * Builds a new key field by field instead of using Object.clone, and the string references are
	 * shared with this key.
	 */
	public Object clone() {
		IOIStreamMessageKey key = new IOIStreamMessageKey();
		key.sessionID = this.sessionID;
		key.destionationChannel = this.destionationChannel;
		key.messageSequence = this.messageSequence;
		key.deliveryType = this.deliveryType;
		key.senderStationAddress = this.senderStationAddress;
		key.targetStation = this.targetStation;
		key.message_stream_id = this.message_stream_id;

		return key;
	}

	public String toString() {
		return "SessionID = " + this.sessionID + ", Dest-Channel = " + this.destionationChannel + ", Seq. = " + this.messageSequence + ", DT = " + this.deliveryTypeString();
	}

	private String deliveryTypeString() {
		// The predicates are tried in order and the first match wins; a value matching none of
		// them prints as GM.
		if (DeliveryType.isRequest(this.deliveryType)) {
			return "R?";
		}
		if (DeliveryType.isReply(this.deliveryType)) {
			return "R!";
		}
		if (DeliveryType.isUnicast(this.deliveryType)) {
			return "U";
		}
		if (DeliveryType.isMulticast(this.deliveryType)) {
			return "M";
		}
		if (DeliveryType.isGuaranteedUnicast(this.deliveryType)) {
			return "GU";
		}
		return "GM";
	}
}
