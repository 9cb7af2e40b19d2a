package com.quavotia.oneoone.framework.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobEnvironment;
import com.quavotia.oneoone.framework.threadpool.JobHost;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The supporter connects to its task manager, announces the process, asks for a restart
 * and obeys an exit request by posting the process's exit job.
 */
public class PMSupporterTest {

	@Test
	public void connectsAnnouncesAndObeysExit() throws Exception {
		if (JobEnvironment.getDefaultQueue() == null)
			JobEnvironment.initialize(2, 10);
		final CountDownLatch exited = new CountDownLatch(1);
		JobHost exitHost = new JobHost() {
			public void serve(Job job) {
				if (job instanceof ProcessExitJob)
					exited.countDown();
			}
		};
		JobEnvironment.register("/junitproc/exit", exitHost);

		// The message classes initialise each other: load them here before the supporter's thread does.
		new StreamManagement(new StreamMessageKey());
		ServerSocket peer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		PMSupporter supporter = new PMSupporter();
		try {
			String xml = "<service name=\"PMSupporter\" class=\"" + PMSupporter.class.getName()
					+ "\" start-mode=\"Manual start\" process-name=\"junitproc\" ip=\"127.0.0.1\" port=\"" + peer.getLocalPort()
					+ "\" term=\"1\"/>";
			Element config = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement();
			supporter.load(config);
			supporter.start();

			peer.setSoTimeout(5000);
			Socket socket = peer.accept();
			socket.setSoTimeout(5000);
			StreamMessage hello = StreamMessage.createMessage(socket.getInputStream());
			assertTrue(hello instanceof StreamSetSessionContext);
			assertEquals("junitproc", ((StreamSetSessionContext) hello).getInformation().get("process"));

			supporter.requestRestartProcess();
			StreamManagement restart = (StreamManagement) StreamMessage.createMessage(socket.getInputStream());
			assertEquals(PMSupporter.CODE_REQUEST_RESTART_PROCESS, restart.getCode());
			assertEquals("junitproc", restart.getArguments().get("process.name"));

			StreamManagement exit = new StreamManagement(new StreamMessageKey());
			exit.setCode(PMSupporter.CODE_ACTION_EXIT);
			exit.flush(socket.getOutputStream());
			socket.getOutputStream().flush();
			assertTrue("exit job not posted", exited.await(5, TimeUnit.SECONDS));
			socket.close();
		} finally {
			supporter.stop();
			peer.close();
			JobEnvironment.unregister("/junitproc/exit", exitHost);
		}
	}

	/** Once stopped, the supporter does not reconnect when the retry of a failed connection comes due. */
	@Test
	public void stoppedSupporterDoesNotReconnect() throws Exception {
		if (JobEnvironment.getDefaultQueue() == null)
			JobEnvironment.initialize(2, 10);
		ServerSocket peer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = peer.getLocalPort();
		// Nothing listens yet, so the first connection fails and a retry is queued a second later.
		peer.close();
		PMSupporter supporter = new PMSupporter();
		String xml = "<service name=\"PMSupporter\" class=\"" + PMSupporter.class.getName()
				+ "\" start-mode=\"Manual start\" process-name=\"junitstop\" ip=\"127.0.0.1\" port=\"" + port + "\" term=\"1\"/>";
		supporter.load(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement());
		supporter.start();
		Thread.sleep(500);
		supporter.stop();

		peer = new ServerSocket();
		peer.setReuseAddress(true);
		peer.bind(new InetSocketAddress("127.0.0.1", port), 1);
		peer.setSoTimeout(2500);
		try {
			peer.accept().close();
			fail("reconnected after stop");
		} catch (SocketTimeoutException expected) {
		} finally {
			peer.close();
		}
	}

	/** Stopping must not fail when no socket is open, as when the connection loop has just closed it. */
	@Test
	public void stopsWithoutAnOpenSocket() throws Exception {
		PMSupporter supporter = new PMSupporter();
		supporter.setStatus(1);
		supporter.stop();
		assertEquals(3, supporter.getStatus());
	}
}
