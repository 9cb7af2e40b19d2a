/*
 * Wraps a StreamSendMessage for publishing between stations and implements JGroups Streamable with
 * its own layout: sender node id, payload length, then message key bytes followed by message body
 * bytes. readFrom reads the fields back in the order writeTo wrote them.
 */
package com.quavotia.oneoone.stationx.inter.command;

import com.quavotia.oneoone.stationx.inter.Node;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.stationx.transport.parser.StreamSendMessage;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.jgroups.util.Streamable;

public class PublishMessage extends InterMessage implements Streamable {

	private StreamSendMessage streamMessage;

	public PublishMessage() {
		
	}
	
	public PublishMessage(StreamSendMessage streamSendMessage) {
		this.streamMessage = streamSendMessage;
	}

	public String getDestinationName() {
		return streamMessage.getMessageKey().getDestinationChannel();
	}
	
	public StreamSendMessage getStreamMessage() {
		return streamMessage;
	}

	public void writeTo(DataOutput out) throws IOException {
		// The sender must be set. The length counts key plus body; for example a 20-byte key and a
		// 100-byte body write 120, followed by those 120 bytes.
		out.writeInt(getSender().getNodeId());
		int len = streamMessage.getLength();
		len += streamMessage.getMessageKey().getLength(); 
		out.writeInt(len);
		ByteBuffer buffer = ByteBuffer.allocate(len);
		streamMessage.getMessageKey().writeTo(buffer);
		streamMessage.writeTo(buffer);
		buffer.flip();
		out.write(buffer.array());
	}

	public void readFrom(DataInput in) throws IOException, IllegalAccessException, InstantiationException {
		int nodeId = in.readInt();

		// create the node with given id
		setSender(new Node(null, nodeId));
		int len = in.readInt();
		if ( len < 0 ) {
			throw new IOException("invalid message length: " + len);
		}
		byte[] array = new byte[len];
		in.readFully(array);
		ByteBuffer buffer = ByteBuffer.wrap(array);
		IOIStreamMessageKey key = new IOIStreamMessageKey();
		// The key is parsed first because writeTo placed it ahead of the body in the same buffer.
		key.parse(buffer);

		streamMessage = new StreamSendMessage();
		streamMessage = (StreamSendMessage) streamMessage.parse(buffer);
		streamMessage.setMessageKey(key);
		buffer.clear();
	}
}
