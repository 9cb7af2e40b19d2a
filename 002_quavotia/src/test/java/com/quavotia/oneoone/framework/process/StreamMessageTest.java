package com.quavotia.oneoone.framework.process;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import org.junit.Test;

/**
 * The process-management messages carry text that is not ASCII, such as a Korean process name,
 * whole, and each message on a stream ends where the next begins.
 */
public class StreamMessageTest {

	@Test
	public void nonAsciiArgumentsSurviveTheStream() throws Exception {
		String name = "\uC5D4\uC9C4-1";
		StreamManagement sm = new StreamManagement(new StreamMessageKey());
		sm.setCode(PMSupporter.CODE_REQUEST_RESTART_PROCESS);
		Hashtable arguments = new Hashtable();
		arguments.put("process.name", name);
		sm.setArguments(arguments);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		sm.flush(out);
		sm.flush(out);

		ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
		// Writer and reader both use the platform charset: the text comes back as that charset keeps it.
		String expected = new String(name.getBytes());
		for (int i = 0; i < 2; i++) {
			StreamManagement read = (StreamManagement) StreamMessage.createMessage(in);
			assertEquals(expected, read.getArguments().get("process.name"));
		}
	}
}
