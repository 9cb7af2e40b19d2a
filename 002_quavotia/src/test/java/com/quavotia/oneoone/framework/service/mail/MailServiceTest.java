package com.quavotia.oneoone.framework.service.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.Test;

/**
 * Mail goes out through the SMTP host each mail names (the host the log options set), here two
 * local SMTP servers on port 25 of two loopback addresses.
 */
public class MailServiceTest {

	@Test
	public void mailGoesThroughTheHostItNames() throws Exception {
		GreenMail first = new GreenMail(new ServerSetup(25, "127.0.0.2", ServerSetup.PROTOCOL_SMTP));
		GreenMail second = new GreenMail(new ServerSetup(25, "127.0.0.3", ServerSetup.PROTOCOL_SMTP));
		first.start();
		second.start();
		try {
			MailService service = new MailService();
			service.fireMail(new Mail("127.0.0.2", "framework@localhost", "framework@localhost", "admin@localhost", "first", "to the first host", null, "text/plain"));
			service.fireMail(new Mail("127.0.0.3", "framework@localhost", "framework@localhost", "admin@localhost", "second", "to the second host", null, "text/plain"));
			assertTrue(second.waitForIncomingEmail(5000, 1));
			assertEquals("second", second.getReceivedMessages()[0].getSubject());
			assertEquals(1, first.getReceivedMessages().length);
		} finally {
			first.stop();
			second.stop();
		}
	}
}
