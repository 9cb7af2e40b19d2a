/*
 * Starts one repository server in this JVM for the whole class, and every test shares it. launch()
 * prepares the port, the files and the Repository object. The tests drive its admin commands by
 * path through run(), check logins with canLogIn(), and use the client Index API against the same
 * server. Because the server is shared, an admin password changed in one test stays changed for
 * the others, so later code asks getAdminPassword() instead of assuming the empty one. cleanUp()
 * stops the server, waits for its port and puts the files back.
 */
package com.quavotia.oneoone.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavotia.oneoone.document.IOIDocumentUtils;
import com.quavotia.oneoone.document.model.ContentTypeEnum;
import com.quavotia.oneoone.document.model.DocumentType;
import com.quavotia.oneoone.document.xml.DocumentWriter;
import com.quavotia.oneoone.framework.Framework;
import com.quavotia.oneoone.framework.resource.ResourceCommand;

import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.exist.xmldb.DatabaseImpl;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XMLResource;

/**
 * The repository server, and the repository client against it.
 *
 * Behind its licence, Repository is its Framework (home/properties/repository.xml, here copied as
 * repositorytest.xml with a free httpport) plus the elements its constructor adds after the licence
 * check. The test builds that object without running Repository's constructor, adds the same
 * elements and launches it: loading the config starts eXist. The database files go to a temporary
 * folder; home/properties/common.properties is restored afterwards.
 */
public class RepositoryTest {
	/**
	 * Read when the class loads; without the h101.home property, new File(null) throws and no test
	 * runs.
	 */
	private static final File HOME = new File(System.getProperty("h101.home"));
	private static final File COMMON = new File(HOME, "properties/common.properties");
	private static final File CONFIG = new File(HOME, "properties/repositorytest.xml");

	private static Repository repository;
	private static int port;
	private static File data;
	private static byte[] common;
	private static final Map<String, ResourceCommand> commands = new HashMap<String, ResourceCommand>();

	@BeforeClass
	public static void launch() throws Exception {
		// Port 0 lets the system pick a free port; the socket closes right away so the server can
		// bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		data = Files.createTempDirectory("repository").toFile();
		// These must be set before launch(), since loading the config starts eXist, so that its
		// database files and journal land in the temporary folder.
		System.setProperty("org.exist.db-connection.files", data.getPath());
		System.setProperty("org.exist.db-connection.recovery.journal-dir", data.getPath());
		// The exact bytes are kept so cleanUp can write them back, whatever the tests changed.
		common = Files.readAllBytes(COMMON.toPath());
		String xml = new String(Files.readAllBytes(new File(HOME, "properties/repository.xml").toPath()), "UTF-8");
		// Only the exact text httpport="8081" is replaced; a config spelled any other way keeps
		// its own port in the copy.
		Files.write(CONFIG.toPath(), xml.replace("httpport=\"8081\"", "httpport=\"" + port + "\"").getBytes("UTF-8"));

		// The serialization constructor allocates a Repository but runs only Framework(String), so
		// Repository's own constructor body and field initializers are skipped and its fields
		// start at their default values.
		Constructor<?> frameworkOnly = sun.reflect.ReflectionFactory.getReflectionFactory()
				.newConstructorForSerialization(Repository.class, Framework.class.getConstructor(String.class));
		// The name matches the repositorytest.xml written above.
		repository = (Repository) frameworkOnly.newInstance("repositorytest");
		repository.addElement(repository.new InfoConnection());
		repository.addElement(repository.new PropertyHttpPort());
		repository.addElement(repository.new PropertyStandalone());
		ResourceCommand[] all = { repository.new CommandStart(), repository.new CommandStop(), repository.new CommandAddUser(),
				repository.new CommandChangeAdminPassword(), repository.new CommandDeleteUser(),
				repository.new CommandRefreshUsers(), repository.new CommandChangePass() };
		for (ResourceCommand command : all) {
			repository.addElement(command);
			// Commands are keyed by getPath(), for example "adduser", which is what run() looks
			// up.
			commands.put(command.getPath(), command);
		}
		repository.launch();
	}

	@AfterClass
	public static void cleanUp() throws Exception {
		try {
			// repository is null when launch() failed before building it, and a server that is not
			// connected needs no stopservice.
			if (repository != null && repository.connected) {
				run("stopservice");
				awaitPortFree();
			}
		} finally {
			// In finally, so the shared files are restored even when stopping the server fails.
			Files.write(COMMON.toPath(), common);
			CommonProperties.properties = null;
			CONFIG.delete();
			deleteTree(data);
		}
	}

	private static void deleteTree(File file) {
		// listFiles returns null for a plain file, which ends the recursion; a failed delete is
		// ignored.
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			deleteTree(children[i]);
		file.delete();
	}

	/**
	 * Values go to the command's parameters by position, so run("adduser", "bob", "pw1", "guest")
	 * sets parameters 0 to 2; a path that is not in commands leaves command null and doCommand
	 * throws NullPointerException.
	 */
	private static void run(String path, String... values) {
		ResourceCommand command = commands.get(path);
		for (int i = 0; i < values.length; i++)
			command.getParameter(i).setValue(values[i]);
		command.doCommand();
	}

	private static String uri() {
		return "xmldb:exist://localhost:" + port + "/xmlrpc";
	}

	/** Logs in through a driver of its own: eXist's driver reuses a user's first login. */
	private static boolean canLogIn(String user, String password) {
		try {
			return new DatabaseImpl().getCollection(uri().substring("xmldb:".length()) + "/db", user, password) != null;
		} catch (XMLDBException e) {
			return false;
		}
	}

	private static void awaitPortFree() throws Exception {
		// Retries every 200 ms for up to 20 seconds, about 100 tries, and fails the test once the
		// deadline passes with the port still bound.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			try (ServerSocket socket = new ServerSocket(port)) {
				return;
			} catch (Exception busy) {
				assertTrue("port " + port + " still in use", System.currentTimeMillis() < end);
				Thread.sleep(200);
			}
		}
	}

	@Test
	public void configStartsDatabaseAndAdminCommandsWork() throws Exception {
		assertTrue(repository.connected);
		assertTrue(canLogIn("admin", ""));

		// usersList is read right after each user command, so adduser and deleteuser are expected
		// to update it.
		run("adduser", "bob", "pw1", "guest");
		assertTrue(Arrays.asList(repository.usersList).contains("bob"));
		assertTrue(canLogIn("bob", "pw1"));

		run("changeuserpassword", "bob", "pw2");
		assertTrue(canLogIn("bob", "pw2"));
		// After the change only the new password may work.
		assertFalse(canLogIn("bob", "pw1"));

		run("deleteuser", "bob");
		assertFalse(Arrays.asList(repository.usersList).contains("bob"));
		assertFalse(canLogIn("bob", "pw2"));

		// The values are the old admin password, the new one and its repetition; the old one is
		// empty because the first login check showed this server accepts admin with an empty
		// password.
		run("changeadminpass", "", "secret", "secret");
		assertTrue(canLogIn("admin", "secret"));
		assertEquals("secret", repository.getAdminPassword());
		assertFalse(canLogIn("admin", ""));
		run("refreshuserlist");

		// The port must be free before startservice, or the new server could not bind it; the
		// changed admin password must survive the restart.
		run("stopservice");
		assertFalse(repository.connected);
		awaitPortFree();
		run("startservice");
		assertTrue(repository.connected);
		assertTrue(canLogIn("admin", "secret"));
	}

	@Test
	public void wrongOldAdminPasswordIsRefused() {
		try {
			run("changeadminpass", "wrong", "x", "x");
			fail();
		} catch (RuntimeException e) {
			// A refused change must leave the current admin password working; that may be "secret"
			// when the other test ran first, since JUnit fixes no test order.
			assertTrue(canLogIn("admin", repository.getAdminPassword()));
		}
	}

	private static String read(IDocumentDescriptor document, int version) throws Exception {
		// The handler receives the stored XML as SAX events and gives back its result for the
		// requested version as a string.
		LoadResourceHandler handler = new LoadResourceHandler(version);
		((XMLResource) document.getResource()).getContentAsSAX(handler);
		return handler.getResult();
	}

	@Test
	public void repositoryClientKeepsDocumentsAndVersions() throws Exception {
		Map<String, String> env = new HashMap<String, String>();
		// These keys point IndexFactory at the shared server; setupRepository is expected to make
		// the "clienttest" collection under /db, which the loop below looks for.
		env.put("com.quavotia.oneoone.repository.IndexFactory.URI", uri() + "/db");
		env.put("com.quavotia.oneoone.repository.IndexFactory.Base", "clienttest");
		env.put("com.quavotia.oneoone.repository.IndexFactory.User", "admin");
		env.put("com.quavotia.oneoone.repository.IndexFactory.Password", repository.getAdminPassword());
		IndexFactory.setupRepository(env);
		Index index = IndexFactory.createIndex(env);
		// the repository URI and base as engine.xml and modeler.xml give them
		index.open(uri(), "/db", "admin", repository.getAdminPassword());
		try {
			IRootCollectionDescriptor root = index.getRootCollection();
			ICollectionDescriptor base = null;
			for (ICollectionDescriptor collection : root.getSubCollections())
				if (collection.getName().equals("clienttest"))
					base = collection;
			assertNotNull("collection made by setupRepository", base);
			ICollectionDescriptor orders = base.createCollection("orders");
			// base is new, so orders is its only subcollection and index 0 holds it.
			assertEquals("orders", base.getSubCollections()[0].getName());

			DocumentType type = IOIDocumentUtils.createIOIDocument(ContentTypeEnum.TYPE, "Order");
			StringWriter xml = new StringWriter();
			DocumentWriter.write(type, xml);
			// Stores the serialized Order type under the name "Order" with extension "type", which
			// the next assertions read back.
			orders.createDocumentResourceAndStore("Order", "type", xml.toString());
			IDocumentDescriptor document = orders.getDocumentResources()[0];
			assertEquals("type", document.getExtension());
			assertEquals("Order", document.getContentAsModel(null).getName());

			// save a second version, as the designer does
			AppendResourceHandler append = new AppendResourceHandler("<version contentSchemaVersion=\"1.0\" versionNumber=\"1\">"
					+ "<versionInfo><editor>ann</editor><date>" + IOIDocumentUtils.serializeCalendar(java.util.Calendar.getInstance())
					+ "</date><description>v1</description></versionInfo><content><Type TypeNameSpace=\"v1\"/></content></version>", 1);
			((XMLResource) document.getResource()).getContentAsSAX(append);
			// The handler's result is the whole document with the new version added; it reaches
			// the database only through setContent and save.
			document.setContent(append.getResult());
			document.save(false);
			assertEquals(1, append.getVersion());
			// Two versions: the one the document was created with, plus the appended version 1.
			assertEquals(2, document.getContentAsModel(null).getVersionList().size());
			assertTrue(read(document, 1), read(document, 1).contains("v1"));

			// remove that version again, then the document
			DeleteResourceHandler delete = new DeleteResourceHandler(1);
			((XMLResource) document.getResource()).getContentAsSAX(delete);
			// DeleteResourceHandler(1) drops version 1 again, leaving only the original version.
			document.setContent(delete.getResult());
			document.save(false);
			assertEquals(1, document.getContentAsModel(null).getVersionList().size());

			// The document is removed first and then the collection, and each call must report
			// success.
			assertTrue(orders.removeDocumentResource(document));
			assertEquals(0, orders.getDocumentResources().length);
			assertTrue(base.removeCollection(orders));
			assertEquals(0, base.getSubCollections().length);
		} finally {
			index.close(null);
		}
	}

	@Test
	public void refusesToStartWithoutLicence() throws Exception {
		// A separate JVM runs Repository's main with the same home and class path, so Repository's
		// real constructor and its licence check run.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The output file sits in the temporary folder, so cleanUp deletes it.
		File out = new File(data, "repository.out");
		// The add-exports flags give the child JVM access to two internal java.xml packages.
		ProcessBuilder builder = new ProcessBuilder(java, "-Djava.awt.headless=true",
				"--add-exports", "java.xml/com.sun.org.apache.xpath.internal=ALL-UNNAMED",
				"--add-exports", "java.xml/com.sun.org.apache.xml.internal.serialize=ALL-UNNAMED",
				"-Dh101.home=" + HOME.getPath(), "-cp", System.getProperty("java.class.path"), Repository.class.getName());
		builder.redirectErrorStream(true);
		builder.redirectOutput(out);
		Process process = builder.start();
		// waitFor returns false when the process still runs after 30 seconds, which fails this
		// assertion.
		assertTrue("Repository still runs", process.waitFor(30, TimeUnit.SECONDS));
		String text = new String(Files.readAllBytes(out.toPath()));
		// "licen" matches both licence and license in any case; the missing Jetty message shows
		// the server never started.
		assertTrue(text, text.toLowerCase().contains("licen"));
		assertFalse(text, text.contains("Jetty server started"));
	}
}
