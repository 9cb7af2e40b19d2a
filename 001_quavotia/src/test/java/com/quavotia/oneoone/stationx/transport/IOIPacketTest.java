/*
 * Writes a StreamSendMessage through IOIPacket into a byte buffer and reads it back, checking that
 * a Boolean entry among the information properties leaves the other entries and the data intact.
 */
package com.quavotia.oneoone.stationx.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quavotia.oneoone.stationx.transport.parser.DeliveryType;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.stationx.transport.parser.StreamSendMessage;

import java.nio.ByteBuffer;
import java.util.Hashtable;

import org.junit.Test;

/**
 * The broker's H25 codec, written and read back as a connection does.
 */
public class IOIPacketTest {

	/** A property of a type without a tag of its own goes out as the null tag. */
	@Test
	public void messageWithANullTaggedPropertyKeepsItsFields() throws Exception {
		StreamSendMessage msg = new StreamSendMessage();
		IOIStreamMessageKey key = msg.getMessageKey();
		key.setDestinationChannel("/T/NULLTAG");
		key.setDeliveryType(DeliveryType.UNICAST);
		Hashtable information = new Hashtable();
		information.put("flag", Boolean.TRUE);
		information.put("name", "x");
		msg.setInformation(information);
		msg.setData("hello".getBytes());

		IOIPacket out = new IOIPacket();
		out.setKey(key);
		out.setBody(msg);
		// prepareWrite is called before write, the same order in which a packet is sent.
		out.prepareWrite();
		ByteBuffer wire = ByteBuffer.allocate(4096);
		out.write(wire);
		// flip limits the buffer to the bytes just written and sets the position back to 0, so
		// read starts at the packet's first byte.
		wire.flip();

		IOIPacket in = new IOIPacket();
		in.read(wire);
		StreamSendMessage got = (StreamSendMessage) in.getBody();
		assertNotNull(got);
		assertEquals("x", got.getInformation().get("name"));
		// The Boolean is expected back as an empty string, not TRUE, while the String entry "name"
		// keeps its value.
		assertEquals("", got.getInformation().get("flag"));
		// The payload goes in as a byte array but comes back as a ByteBuffer, so its remaining
		// bytes are copied out to compare the text.
		ByteBuffer data = got.getData();
		byte[] bytes = new byte[data.remaining()];
		data.get(bytes);
		assertEquals("hello", new String(bytes));
	}
}
