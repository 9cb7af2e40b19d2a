/*
 * Loads one stored stream message from a ".msg" file in a storage directory and exposes it as a
 * read-only resource. The constructor reads and decodes the file at once, so building the object
 * fails if the file is missing, is a directory, or cannot be decoded. The cached message feeds the
 * info rows, and storeMessageToFile writes a message back into the same directory under a name
 * formatted from its sequence number.
 */
package com.quavotia.oneoone.stationx.guaranteed;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfoSupport;
import com.quavotia.oneoone.framework.resource.ResourceMapSupport;
import com.quavotia.oneoone.stationx.guaranteed.file.FileQueue;
import com.quavotia.oneoone.stationx.transport.IOIPacket;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.stationx.transport.parser.StreamSendMessage;
import com.quavotia.util.IPAddress;
import com.quavotia.util.XMLEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

public class MessageFile extends AbstractResource {
	/**
	 * Indexed by the message key's delivery type masked to 0..255. For example, type 5 gives
	 * "GUARANTEED_UNICAST", and any value from 7 upward falls outside the array.
	 */
	public static final String[] deliveryTypes = {"CONTROL", "UNICAST", "MULTICAST",
		"REQUEST", "REPLY", "GUARANTEED_UNICAST",
		"GUARANTEED_MULTICAST"};
	//message name
	protected String name;
	
	//file directory
	protected String storage;
	
	/**
	 * Decoded once by the constructor; the info rows read this copy and do not read the file
	 * again.
	 */
	protected StreamSendMessage msg;
	
	public MessageFile(String storage, String name) throws Exception {
		super();
		this.name = name;
		this.storage = storage;
		this.msg = getMessage();
	}
	
	public StreamSendMessage getMessage() throws Exception {
		// For example, storage "/data/q1" and name "000012" give "/data/q1/000012.msg" where the
		// separator is "/".
		String filename = storage + File.separator + name + ".msg";
		
		// check that the message file exists.
		File file = new File(filename);
		
		if (!file.exists()) {
			throw new Exception("'" + filename + "' is not exist");
		}
		if (file.isDirectory()) {
			throw new Exception("'" + filename + "' is a directory");
		}
		
		// The packet body is cast to StreamSendMessage, so a file holding any other message type
		// fails here with a ClassCastException.
		StreamSendMessage streamMsg = (StreamSendMessage) createMessageFromFile(file);
		return streamMsg;
	}
	
	public String getResourceId() {
		return name;
	}

	public String getResourceName() {
		return name;
	}

	public String getResourceType() {
		return "message";
	}

	/**
	 * Rows come in a fixed order, and the Header row appears only when the message has an
	 * information map. The body text is escaped for use in an XML attribute. Any failure,
	 * including a delivery type outside the table, is rethrown as a ResourceException, which this
	 * method does not declare.
	 */
	protected Enumeration getAdditionInfo() {
	

		try {
			IOIStreamMessageKey key = msg.getMessageKey();
			Map infos = msg.getInformation();
			Vector v = new Vector();			
			v.add(new ResourceInfoSupport("Station",
								"" + IPAddress.toString(key.getSenderStationAddress())));
			v.add(new ResourceInfoSupport("Session",
								 key.getSessionID()));
			v.add(new ResourceInfoSupport("Destination queue",
								 key.getDestinationChannel()));
			v.add(new ResourceInfoSupport("Sequence",
								 "" + key.getMessageSequence()));
			v.add(new ResourceInfoSupport("Delivery type",
								 "" + deliveryTypes[key.getDeliveryType()&0xFF]));
			v.add(new ResourceInfoSupport("Message size",
								 "" + String.valueOf(msg.getMessageContentsSize())));
			v.add(new ResourceInfoSupport("Time to live",
								 "" + msg.getTtl() + " msec"));
			if (infos != null) {
				v.add(new ResourceMapSupport(
									 "Header", infos));
			}
			v.add(new ResourceInfoSupport("Message body",
								   XMLEncoder.
								   encodeAttr(
												msg.
												buildMessageContentsString())));
			return v.elements();
		} catch (Exception e) {
			throw new ResourceException(e);
		}
	}
	
	protected IOIStreamMessage createMessageFromFile(File file) throws IOException {
		FileInputStream inputStream = new FileInputStream(file);
		FileChannel fileChannel = inputStream.getChannel();


		try {

			// read from file
			int size = (int) fileChannel.size();

			ByteBuffer buffer = ByteBuffer.allocate(size);

			fileChannel.read(buffer);
			// Flipping sets the limit to the bytes read and the position back to 0, so the packet
			// decoder parses from the start of the data.
			buffer.flip();

			IOIPacket packet = new IOIPacket();

			packet.read(buffer);

			inputStream.close();

			return (StreamSendMessage) packet.getBody();
		} finally {
			// The stream is closed on the error path as well as after a successful read.
			inputStream.close();
		}
	}
	protected String storeMessageToFile(IOIStreamMessage message) throws IOException {
		// The file's base name comes from the message sequence number formatted with the file
		// queue's shared format.
		String filename = FileQueue.format.format(message.getMessageKey().getMessageSequence());

		// Opening the output stream creates the file, or truncates one that already holds the same
		// name.
		FileOutputStream fos = new FileOutputStream(new File(storage, filename + ".msg"));
		FileChannel fileChannel = fos.getChannel();
		try {
			// store a file
			int length = message.getLength();

			ByteBuffer buffer = ByteBuffer.allocate(length);

			message.writeTo(buffer);

			fileChannel.write(buffer);
			fileChannel.close();
		} finally {
			fos.close();
		}

		// Returns the base name without the ".msg" suffix.
		return filename;

	}

}
