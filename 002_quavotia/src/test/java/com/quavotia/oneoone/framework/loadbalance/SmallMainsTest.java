/*
 * Runs several small main methods with standard output captured and split into
 * whitespace-separated tokens, then checks each sequence: round-robin order, the weighted share
 * after a late registration, and that no generated identifier repeats. runMain is the shared
 * capture path. It swaps the global System.out, so its callers must not run at the same time. Two
 * more checks need no main: a lone zero-weight item is still picked, and a stored property reads
 * back from a second holder.
 */
package com.quavotia.oneoone.framework.loadbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavotia.oneoone.IOIEnvironment;
import com.quavotia.oneoone.IOIPropertyHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The small mains print their results (the UUID generator no duplicate); the property
 * holder keeps its file under the name of the source's class.
 */
public class SmallMainsTest {

	/**
	 * Restoring System.out in finally keeps a throwing main from leaving output redirected. trim()
	 * drops the leading and trailing whitespace that would otherwise give an empty first token.
	 * Empty output still yields one empty token.
	 */
	private static String[] runMain(Runnable main) {
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush makes each println reach the byte buffer before it is read.
		System.setOut(new PrintStream(bytes, true));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		return bytes.toString().trim().split("\\s+");
	}

	@Test
	public void selectorsCycleThroughTheirItems() {
		String[] rr = runMain(new Runnable() {
			public void run() {
				RoundRobinSelector.main(new String[0]);
			}
		});
		assertEquals(25, rr.length);
		// The fifth token repeating the first shows the four items wrap around.
		assertEquals("A B C D A", String.join(" ", java.util.Arrays.copyOf(rr, 5)));
		String[] weighted = runMain(new Runnable() {
			public void run() {
				WeightedRoundRobinSelector.main(new String[0]);
			}
		});
		// A and B weigh 3 each; C, added with weight 2 after ten picks, gets 2 of the next 10.
		assertEquals(20, weighted.length);
		String first = String.join("", java.util.Arrays.copyOf(weighted, 10));
		String second = String.join("", java.util.Arrays.copyOfRange(weighted, 10, 20));
		assertEquals("ABABABABAB", first);
		// The number of C tokens is the length lost by removing "C". For example, "ABCABABCAB" has
		// 10 characters and 8 without C, giving 2.
		assertEquals(2, second.length() - second.replace("C", "").length());
	}

	@Test
	public void weightedSelectorOfZeroPrioritiesPicks() throws Exception {
		WeightedRoundRobinSelector selector = new WeightedRoundRobinSelector();
		selector.register("A", 0);
		// A weight of 0 still yields the only registered item rather than nothing.
		assertEquals("A", selector.getItem());
	}

	@Test
	public void uuidGeneratorPrintsNoDuplicate() {
		String[] printed = runMain(new Runnable() {
			public void run() {
				try {
					com.quavotia.util.uuid.UUIDGenerator.main(new String[0]);
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		});
		// Deleting abc.txt here leaves the working directory without that file, whatever the run
		// did.
		new File("abc.txt").delete();
		// one "{0x..., 0x..., 0x..., {0x..., ...}}" a line
		String[] uuids = String.join(" ", printed).split("\\}\\}");
		// split() drops the trailing empty string after the last "}}", so 10000 pieces means 10000
		// records.
		assertEquals(10000, uuids.length);
		// Equal sizes mean the set removed no duplicate record.
		assertEquals(10000, new java.util.HashSet<String>(java.util.Arrays.asList(uuids)).size());
	}

	@Test
	public void propertyHolderStoresUnderTheClassName() {
		// The holder's source below is a String, which is why the expected name is
		// java.lang.String.prop.
		File file = new File(IOIEnvironment.getSystemPath(IOIEnvironment.PATH_PROPERTIES), "java.lang.String.prop");
		try {
			IOIPropertyHolder holder = new IOIPropertyHolder("source");
			holder.setProperty("key", "value");
			holder.store();
			assertTrue(file.exists());
			// A second holder with a different String reads the same file, so the value is shared
			// per class, not per instance.
			assertEquals("value", new IOIPropertyHolder("again").getProperty("key"));
		} finally {
			// The delete sits in finally so a failed run leaves no file for the next run's
			// read-back to find.
			file.delete();
		}
	}
}
