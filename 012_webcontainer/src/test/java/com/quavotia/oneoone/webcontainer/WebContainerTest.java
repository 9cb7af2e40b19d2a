/*
 * Starts the web container once for the class, with the key its user passwords need, then checks
 * it over HTTP on a fixed local port. The root war must answer without credentials, while the
 * admin context demands basic authentication. The port must appear in the resource tree, and a
 * second container started in a separate JVM must exit because a port is taken. Helpers build a
 * connection with optional basic credentials and read a response body whole.
 */
package com.quavotia.oneoone.webcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavotia.oneoone.framework.resource.ResourceManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web container as home/properties/webcontainer.xml configures it: the wars of
 * home/webcontainer/webapp on port 18080, users from home/webcontainer/properties/user.properties.
 */
public class WebContainerTest {
	/** The AES key the passwords of home/webcontainer/properties/user.properties were encrypted with. */
	private static final String KEY = "quavotia-h101-wc";
	private static final String BASE = "http://127.0.0.1:18080";

	@BeforeClass
	public static void launch() {
		// The key is set before launch so that the users' encrypted passwords can be decrypted
		// when the container loads them.
		System.setProperty("h101.aes.key", KEY);
		new WebContainer("webcontainer").launch();
	}

	private static HttpURLConnection get(String path, String user, String password) throws Exception {
		// This only opens the connection; the request goes out when the caller asks for the
		// response code or the body.
		HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		// With a user, the header carries Base64 of user:password; with null, no credentials are
		// sent, which is how the tests provoke 401.
		if (user != null)
			connection.setRequestProperty("Authorization",
					"Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes()));
		return connection;
	}

	private static String body(HttpURLConnection connection) throws Exception {
		InputStream in = connection.getInputStream();
		try {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// stream as one token; an empty body would throw NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	@Test
	public void servesEachWarAtItsContextPath() throws Exception {
		assertTrue(body(get("/", null, null)).contains("web-index: served at"));
		assertTrue(WebContainer.instance.contexts().contains("admin"));
		// admin is deployed, since the context list holds it, yet protected, so an anonymous
		// request gets 401.
		assertEquals(401, get("/admin/", null, null).getResponseCode());
	}

	@Test
	public void protectedPageTakesOnlyRightPasswordOfRealm() throws Exception {
		HttpURLConnection right = get("/admin/", "admin", "h101admin");
		assertEquals(200, right.getResponseCode());
		assertTrue(body(right).contains("H101 admin"));
		// The same user with another password is refused just like an anonymous request.
		assertEquals(401, get("/admin/", "admin", "wrong").getResponseCode());
	}

	@Test
	public void showsPortInResourceTree() {
		String root = ResourceManager.getResource("/").getXMLString(true);
		assertTrue(root, root.contains("<Prop key=\"Listen Port:\" value=\"18080\" path=\"port\""));
	}

	@Test
	public void busyPortEndsSecondContainer() throws Exception {
		// The child runs on this JVM's java binary with the same classpath, home and key, so it
		// loads the same configuration as the running container.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		File out = File.createTempFile("webcontainer", ".out");
		try {
			ProcessBuilder builder = new ProcessBuilder(java,
					"--add-exports", "java.xml/com.sun.org.apache.xpath.internal=ALL-UNNAMED",
					"--add-exports", "java.xml/com.sun.org.apache.xml.internal.serialize=ALL-UNNAMED",
					"-Dh101.home=" + System.getProperty("h101.home"), "-Dh101.aes.key=" + KEY,
					"-cp", System.getProperty("java.class.path"), Main.class.getName());
			builder.redirectErrorStream(true);
			builder.redirectOutput(out);
			Process process = builder.start();
			// waitFor returns false if the child is still alive after 30 seconds, which would mean
			// it did not stop on the busy port.
			assertTrue("second container still runs", process.waitFor(30, TimeUnit.SECONDS));
			assertEquals(1, process.exitValue());
			String text = new String(Files.readAllBytes(out.toPath()));
			// its admin HTTP port, the first it takes, is the first it finds busy
			assertTrue(text, text.contains("Listen port 9150 is already in used"));
		} finally {
			// The output file is removed whether or not the assertions pass.
			out.delete();
		}
	}
}
