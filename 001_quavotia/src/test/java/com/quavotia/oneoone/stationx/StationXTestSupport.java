package com.quavotia.oneoone.stationx;

import com.quavotia.oneoone.stationx.transport.IOIPacket;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MessageConsumer;
import com.quavotia.oneoone.transceiverx.Session;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Shared pieces of the broker tests: a private home (copied from home/properties with free
 * ports), a consumer that records what a TransceiverX session receives, and a raw wire client.
 */
class StationXTestSupport {

	static final String HOME_PROPERTIES = "home/properties";

	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * A home with stationx.xml and cluster.xml of home/properties, the broker on clientPort and
	 * the cluster member on clusterPort (TCPPING lists both cluster ports).
	 */
	static File makeHome(int clientPort, int clusterPort, int otherClusterPort, String group) throws IOException {
		Path home = Files.createTempDirectory("stationx-home");
		Path props = Files.createDirectories(home.resolve("properties"));
		for (String dir : new String[] { "temp", "logs", "traces", "licenses", "store/unicast" }) {
			Files.createDirectories(home.resolve(dir));
		}
		String xml = new String(Files.readAllBytes(new File(HOME_PROPERTIES, "stationx.xml").toPath()), StandardCharsets.UTF_8);
		xml = xml.replace("bind-port=\"10101\"", "bind-port=\"" + clientPort + "\"")
				.replace("bind-port=\"7800\"", "bind-port=\"" + clusterPort + "\"")
				.replace("127.0.0.1[7800],127.0.0.1[7801]", "127.0.0.1[" + clusterPort + "],127.0.0.1[" + otherClusterPort + "]")
				.replace("groupname=\"StationXGroup\"", "groupname=\"" + group + "\"")
				.replace("listen-port=\"9110\"", "listen-port=\"" + freePort() + "\"")
				.replace("listen-port=\"9111\"", "listen-port=\"" + freePort() + "\"");
		Files.write(props.resolve("stationx.xml"), xml.getBytes(StandardCharsets.UTF_8));
		Files.copy(new File(HOME_PROPERTIES, "cluster.xml").toPath(), props.resolve("cluster.xml"));
		return home.toFile();
	}

	static void delete(File dir) {
		if (dir == null || !dir.exists())
			return;
		try (Stream<Path> walk = Files.walk(dir.toPath())) {
			walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		} catch (IOException ignore) {
		}
	}

	/** Records every message a session is handed, by kind. */
	static class Recorder implements MessageConsumer {
		final BlockingQueue<Message> unicast = new LinkedBlockingQueue<Message>();
		final BlockingQueue<Message> multicast = new LinkedBlockingQueue<Message>();
		final BlockingQueue<Message> gunicast = new LinkedBlockingQueue<Message>();
		final BlockingQueue<Message> gmulticast = new LinkedBlockingQueue<Message>();
		final BlockingQueue<Message> request = new LinkedBlockingQueue<Message>();
		/** replies to requests: answered with the text "reply:" + request text */
		volatile boolean answer;
		/** guaranteed messages: AckConfirm in the callback, as a consumer does */
		volatile boolean confirm;
		/** guaranteed messages: the callback does not return until released (no confirm) */
		final java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(1);
		volatile boolean holding;

		public void onMulticast(Session ss, Message msg) {
			multicast.add(msg);
		}

		public void onUnicast(Session ss, Message msg) {
			unicast.add(msg);
		}

		public void onGMulticast(Session ss, Message msg) {
			gmulticast.add(msg);
			guaranteed(ss, msg);
		}

		public void onGUnicast(Session ss, Message msg) {
			gunicast.add(msg);
			guaranteed(ss, msg);
		}

		void guaranteed(Session ss, Message msg) {
			try {
				if (holding)
					hold.await(10, TimeUnit.SECONDS);
				else if (confirm)
					ss.sendConfirm(msg, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onRequest(Session ss, Message msg) {
			request.add(msg);
			if (answer) {
				try {
					Message reply = msg.createReply();
					reply.putData(("reply:" + text(msg)).getBytes());
					ss.sendReply(msg, reply);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void onReply(Session ss, Message refmsg, Message msg, Object hint) {
		}

		public void onTimeout(Session ss, Message msg) {
		}
	}

	static String text(Message msg) throws Exception {
		Object data = msg.getData();
		return data == null ? null : new String((byte[]) data);
	}

	static Message poll(BlockingQueue<Message> q, long ms) throws InterruptedException {
		return q.poll(ms, TimeUnit.MILLISECONDS);
	}

	/**
	 * A client that speaks the H25 wire format with the broker's own codec.
	 */
	static class WireClient implements AutoCloseable {
		final Socket socket;
		final InputStream in;
		final ByteBuffer buffer = ByteBuffer.allocate(64 * 1024);

		WireClient(int port) throws IOException {
			socket = new Socket("127.0.0.1", port);
			socket.setSoTimeout(5000);
			in = socket.getInputStream();
			buffer.flip();
		}

		void send(IOIStreamMessage message) throws IOException {
			IOIPacket packet = new IOIPacket();
			packet.setKey(message.getMessageKey());
			packet.setBody(message);
			packet.prepareWrite();
			ByteBuffer out = ByteBuffer.allocate(64 * 1024);
			packet.write(out);
			out.flip();
			socket.getOutputStream().write(out.array(), 0, out.limit());
			socket.getOutputStream().flush();
		}

		/** The next message from the broker; fails on timeout. */
		IOIStreamMessage receive() throws IOException {
			IOIPacket packet = new IOIPacket();
			while (!packet.read(buffer)) {
				buffer.compact();
				int n = in.read(buffer.array(), buffer.position(), buffer.remaining());
				if (n < 0)
					throw new IOException("closed by broker");
				buffer.position(buffer.position() + n);
				buffer.flip();
			}
			return packet.getBody();
		}

		public void close() throws IOException {
			socket.close();
		}
	}

	/**
	 * Starts BrokerNode (the broker's services past the licence check) in a JVM of its own on
	 * this home, and waits until it is up.
	 */
	static Process startBroker(File home, String config) throws Exception {
		Process p = java(home, BrokerNode.class.getName(), config);
		File out = new File(home, "temp/node.out");
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			if (out.exists() && new String(Files.readAllBytes(out.toPath())).contains("BROKER READY"))
				return p;
			if (!p.isAlive() || System.currentTimeMillis() > end) {
				p.destroyForcibly();
				throw new IllegalStateException("broker did not start: " + (out.exists() ? new String(Files.readAllBytes(out.toPath())) : ""));
			}
			Thread.sleep(100);
		}
	}

	/** A JVM with this home on the test class path, its output in home/temp/node.out. */
	static Process java(File home, String... mainAndArgs) throws IOException {
		java.util.List<String> cmd = new java.util.ArrayList<String>();
		cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		for (String export : new String[] { "java.xml/com.sun.org.apache.xpath.internal",
				"java.xml/com.sun.org.apache.xml.internal.serialize", "java.base/sun.reflect.generics.reflectiveObjects" }) {
			cmd.add("--add-exports");
			cmd.add(export + "=ALL-UNNAMED");
		}
		cmd.add("-Dh101.home=" + home.getAbsolutePath());
		cmd.add("-Djava.awt.headless=true");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.addAll(java.util.Arrays.asList(mainAndArgs));
		return new ProcessBuilder(cmd).redirectErrorStream(true)
				.redirectOutput(new File(home, "temp/node.out")).start();
	}

	static void stopBroker(Process p) throws Exception {
		p.getOutputStream().close();
		if (!p.waitFor(10, TimeUnit.SECONDS))
			p.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
	}
}
