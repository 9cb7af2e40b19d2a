/*
 * Test fixture for the messaging connection tests. start builds, once per JVM, a temporary home, a
 * broker on free ports, an embedded eXist database behind RepositoryManager, and a replier session
 * tuned to CHANNEL whose Recorder queues what it receives and answers requests. url doubles as the
 * guard, so later calls to start return at once. storeConnection writes through RepositoryManager
 * and needs start to have run first. stop tears things down in reverse order: session, repository
 * connection, database, then the temporary home.
 */
package com.quavotia.oneoone.bridge.messaging.connection;

import com.quavotia.oneoone.document.IOIDocumentUtils;
import com.quavotia.oneoone.document.model.ConnectionPropertyType;
import com.quavotia.oneoone.document.model.ConnectionType;
import com.quavotia.oneoone.document.model.ContentTypeEnum;
import com.quavotia.oneoone.document.model.DocumentType;
import com.quavotia.oneoone.document.model.ObjectFactory;
import com.quavotia.oneoone.document.xml.DocumentWriter;
import com.quavotia.oneoone.framework.Framework;
import com.quavotia.oneoone.repository.ICollectionDescriptor;
import com.quavotia.oneoone.repository.IRootCollectionDescriptor;
import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MessageConsumer;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.Transceiver;
import com.quavotia.oneoone.workflow.RepositoryManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * What the messaging bridge needs around it, in this JVM: a StationX broker started past its
 * licence check (new Framework("stationx").launch() on copies of home/properties/stationx.xml, with
 * free local ports, and cluster.xml, in a temporary home), an embedded eXist repository holding the
 * "stationconnection" documents, and a replier session tuned to a channel.
 */
class MessagingFixture {
	/**
	 * Created under the repository root by start, and the target of storeConnection.
	 */
	static final String COLLECTION = "messagingtest";
	static final String CHANNEL = "/messagingtest/echo";

	/**
	 * Set by start, and also what makes repeated calls to start return early.
	 */
	static String url;
	static File home;
	static Session replier;
	/**
	 * Shared across tests so that they can read what the replier was handed.
	 */
	static final Recorder received = new Recorder();
	/**
	 * Kept so that stop can shut the embedded database down.
	 */
	private static org.xmldb.api.base.Database database;

	static synchronized void start() throws Exception {
		if (url != null)
			return;
		File source = new File(System.getProperty("h101.home", "home"), "properties/stationx.xml");
		home = Files.createTempDirectory("messaging-home").toFile();
		for (String d : new String[] { "properties", "temp", "logs", "traces", "licenses", "store/unicast", "store/multicast" })
			new File(home, d).mkdirs();
		// port serves clients; cluster is used for the cluster stack's bind-port and tcphosts.
		int port = freePort();
		int cluster = freePort();
		// 10101 becomes port, any bind-port from 7800 to 7899 becomes cluster, and the group name
		// takes the port number, so that separate runs form separate clusters.
		String xml = new String(Files.readAllBytes(source.toPath()), "UTF-8")
				.replace("bind-port=\"10101\"", "bind-port=\"" + port + "\"")
				.replaceAll("bind-port=\"78\\d\\d\"", "bind-port=\"" + cluster + "\"")
				.replaceAll("tcphosts=\"[^\"]*\"", "tcphosts=\"127.0.0.1[" + cluster + "]\"")
				.replaceAll("groupname=\"[^\"]*\"", "groupname=\"MessagingTest" + port + "\"");
		Files.write(new File(home, "properties/stationx.xml").toPath(), xml.getBytes("UTF-8"));
		// the cluster's TCP stack bound to 127.0.0.1 (without it JGroups takes its own tcp.xml)
		Files.copy(new File(source.getParentFile(), "cluster.xml").toPath(), new File(home, "properties/cluster.xml").toPath());
		// Set only after source has been resolved, because source depends on the old value.
		System.setProperty("h101.home", home.getAbsolutePath());
		new Framework("stationx").launch();
		url = "127.0.0.1:" + port;
		// Polls up to 100 times, 100 ms apart, until the broker accepts a connection.
		for (int i = 0; i < 100 && !listening(port); i++)
			Thread.sleep(100);

		startRepository();
		RepositoryManager.connect("xmldb:exist:///", "db", "admin", "");
		IRootCollectionDescriptor root = RepositoryManager.getIndex().getRootCollection();
		root.createCollection(COLLECTION);

		// The consumer is added before connect and tuneUnicast, so that it is in place when
		// messages start to arrive.
		replier = Transceiver.createSession(null, Session.SESSION_INNER_STATION_MODE);
		replier.addMessageConsumer(received);
		replier.connect(url);
		replier.tuneUnicast(CHANNEL);
	}

	static synchronized void stop() throws Exception {
		// replier is null when start never got that far.
		if (replier != null)
			replier.destroy();
		RepositoryManager.close();
		if (database != null) {
			// Shutdown goes through the DatabaseInstanceManager service of the root collection.
			org.xmldb.api.base.Collection db = database.getCollection("exist:///db", "admin", "");
			((org.exist.xmldb.DatabaseInstanceManager) db.getService("DatabaseInstanceManager", "1.0")).shutdown();
		}
		// The home is removed last, after the database that keeps its files there has shut down.
		delete(home);
	}

	/**
	 * Stores COLLECTION/name$stationconnection, a connection document made with the document
	 * model, as the designer's connection editor writes it.
	 */
	static void storeConnection(String name, String[][] properties) throws Exception {
		// Each entry of properties is a name and value pair, for example {{"x", "y"}}; the
		// ConnectionType is the content of the document's first version.
		DocumentType document = IOIDocumentUtils.createIOIDocument(ContentTypeEnum.CONNECTION, name);
		ConnectionType connection = (ConnectionType) document.getVersionList().get(0).getContent()
				.getProjectOrGroupOrType();
		connection.setConnectionResource("StationX");
		ObjectFactory factory = new ObjectFactory();
		for (String[] p : properties) {
			ConnectionPropertyType property = factory.createConnectionPropertyType();
			property.setName(p[0]);
			property.setValue(p[1]);
			connection.getConnectionProperties().getConnectionPropertyList().add(property);
		}
		// Serialized with DocumentWriter and stored as resource name of type "stationconnection"
		// in COLLECTION.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		DocumentWriter.write(document, os);
		IRootCollectionDescriptor root = RepositoryManager.getIndex().getRootCollection();
		((ICollectionDescriptor) root.getElement(COLLECTION)).createDocumentResourceAndStore(name, "stationconnection",
				os.toString("UTF-8"));
	}

	/** Starts eXist in this JVM on a fresh database in the temporary home. */
	private static void startRepository() throws Exception {
		// Writes a minimal conf.xml whose data files and journal both live in temp/exist/data,
		// sets exist.home, and creates the driver by class name with create-database on; opening
		// and closing /db makes the database start.
		File embedded = new File(home, "temp/exist");
		File data = new File(embedded, "data");
		data.mkdirs();
		String conf = "<exist><db-connection cacheSize=\"32M\" collectionCache=\"16M\" database=\"native\" files=\""
				+ data.getAbsolutePath() + "\" pageSize=\"4096\" minDiskSpace=\"16M\"><pool max=\"5\" min=\"1\""
				+ " sync-period=\"120000\" wait-before-shutdown=\"10000\"/><recovery enabled=\"no\" journal-dir=\""
				+ data.getAbsolutePath() + "\"/></db-connection><indexer caseSensitive=\"yes\" index-depth=\"5\">"
				+ "<modules/><index/></indexer><serializer enable-xsl=\"no\" indent=\"no\"/><validation mode=\"no\"/>"
				+ "<xquery enable-java-binding=\"no\"><builtin-modules/></xquery></exist>";
		File confFile = new File(embedded, "conf.xml");
		Files.write(confFile.toPath(), conf.getBytes("UTF-8"));
		System.setProperty("exist.home", embedded.getAbsolutePath());
		database = (org.xmldb.api.base.Database) Class.forName(RepositoryManager.EXIST_DRIVER)
				.getDeclaredConstructor().newInstance();
		database.setProperty("create-database", "true");
		database.setProperty("configuration", confFile.getAbsolutePath());
		database.getCollection("exist:///db", "admin", "").close();
	}

	/**
	 * Records what a session is handed; requests are answered with "reply:" + their text and the
	 * OPERATION property they carry.
	 */
	static class Recorder implements MessageConsumer {
		/**
		 * Each queue lets a test block until a message of that kind arrives.
		 */
		final BlockingQueue<Message> unicast = new LinkedBlockingQueue<Message>();
		final BlockingQueue<Message> request = new LinkedBlockingQueue<Message>();
		final BlockingQueue<Object[]> reply = new LinkedBlockingQueue<Object[]>();

		public void onMulticast(Session ss, Message msg) {
		}

		public void onUnicast(Session ss, Message msg) {
			unicast.add(msg);
		}

		public void onGMulticast(Session ss, Message msg) {
		}

		public void onGUnicast(Session ss, Message msg) {
		}

		/**
		 * Records the request, then replies; the reply copies OPERATION when it is present, so
		 * "ping" is answered with "reply:ping". A failure to reply is printed and not rethrown.
		 */
		public void onRequest(Session ss, Message msg) {
			request.add(msg);
			try {
				Message answer = msg.createReply();
				Object operation = msg.getProperty("OPERATION");
				if (operation != null)
					answer.putProperty("OPERATION", operation);
				answer.putData(("reply:" + text(msg)).getBytes());
				ss.sendReply(msg, answer);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onReply(Session ss, Message refmsg, Message msg, Object hint) {
			// Stores the reply together with the hint it was sent with, as one pair.
			reply.add(new Object[] { msg, hint });
		}

		public void onTimeout(Session ss, Message msg) {
		}
	}

	/**
	 * Decodes with the platform charset and returns null when the message has no data.
	 */
	static String text(Message msg) throws Exception {
		Object data = msg.getData();
		return data == null ? null : new String((byte[]) data);
	}

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static boolean listening(int port) {
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Recursive and null-safe, because stop can run before start has set home; listFiles returns
	 * null for a plain file, which then just gets deleted.
	 */
	static void delete(File f) {
		if (f == null)
			return;
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}
}
