/*
 * Fills the ControlDev frame on the event thread, clicks Generate, and then checks the files it
 * writes under the h101.home tree. The two generated Java sources are compiled with the system
 * compiler, and the information file is written, cleared and read back into the form. closeDialog
 * dismisses the completion dialog by polling for any showing JDialog, and that is how the test
 * learns that generation has finished. After each test, srcDir, rscDir and classes are removed by
 * a bottom-up walk.
 */
package com.quavotia.oneoone.workflow.jeditor.controldev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/**
 * The Control Wizard: a flow control filled in on the frame is generated (source, BeanInfo, make
 * file, manifest, resource file), the generated sources compile, and its information file saves
 * and opens again.
 */
public class ControlDevTest {

	/**
	 * The home root comes from the h101.home system property; every path below is relative to it.
	 */
	private final File home = new File(System.getProperty("h101.home"));
	private final File srcDir = new File(home, "src/com/quavotia/cdtest");
	private final File rscDir = new File(home, "classes/resources/cdtest");
	/**
	 * The compiler output goes here, separate from srcDir, whose listing is asserted exactly.
	 */
	private final File classes = new File(home, "temp/cdtest-classes");
	private ControlDev cd;

	@After
	public void cleanUp() throws Exception {
		// cd is still null when Assume skips the test.
		if (cd != null)
			SwingUtilities.invokeAndWait(() -> cd.dispose());
		delete(srcDir);
		delete(rscDir);
		delete(classes);
	}

	@Test
	public void generateWritesCompilableControlAndInfoFileRoundTrips() throws Exception {
		// Skipped on headless machines, since the test builds and clicks a Swing frame.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// The image is copied in first so that the main and tool image fields point at a real
		// file.
		rscDir.mkdirs();
		File gif = new File(rscDir, "main.gif");
		Files.copy(getClass().getResourceAsStream("/resources/oneoone/designer/container/new.gif"), gif.toPath());
		// invokeAndWait makes the test thread continue only after the whole form has been filled
		// on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			cd = new ControlDev();
			cd.tName.setText("CdBox");
			cd.tPackage.setText("com.quavotia.cdtest");
			cd.tMainImage.setText(gif.getPath());
			cd.tToolImage.setText(gif.getPath());
			cd.cUseScript.setSelected(true);
			// Each insert button adds a row, and row 0 is then filled; the property columns 0, 1
			// and 2 take the name, type and editor.
			cd.bInsertInbound.doClick();
			cd.tInbound.setValueAt("WEST", 0, 0);
			cd.bInsertOutbound.doClick();
			cd.tOutbound.setValueAt("EAST", 0, 0);
			cd.bPInsert.doClick();
			cd.tProperties.setValueAt("enabled", 0, 0);
			cd.tProperties.setValueAt("boolean", 0, 1);
			cd.tProperties.setValueAt("BooleanEditor", 0, 2);
		});
		// invokeLater, not invokeAndWait, leaves the test thread free to dismiss the dialog that
		// Generate shows.
		SwingUtilities.invokeLater(() -> cd.bGenerate.doClick());
		closeDialog("Complete generation!");

		// File.list gives no fixed order, so the names are sorted before the comparison.
		String[] made = srcDir.list();
		java.util.Arrays.sort(made);
		assertEquals("[CdBox.java, CdBoxBeanInfo.java, cdbox.mak, cdbox.mf]", java.util.Arrays.toString(made));
		assertTrue(new String(Files.readAllBytes(new File(srcDir, "cdbox.mf").toPath())).contains("Java-Bean: True"));
		assertTrue(new File(rscDir, "resource.properties").exists());
		classes.mkdirs();
		// Compiles with the test's own class path so that the generated sources can resolve the
		// framework classes; a return code of 0 means success.
		int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-cp",
				System.getProperty("java.class.path"), "-d", classes.getPath(),
				new File(srcDir, "CdBox.java").getPath(), new File(srcDir, "CdBoxBeanInfo.java").getPath());
		assertEquals(0, rc);

		// Placed in srcDir so that cleanUp removes it with the sources.
		File info = new File(srcDir, "CdBox.info");
		// Write, clear and reload run in one event-thread task; the checks that follow read the
		// fields only after it has finished.
		SwingUtilities.invokeAndWait(() -> {
			cd.getTransformInformation().writeInformation(info);
			cd.clearInformation();
			cd.getTransformInformation().setInformation(info.getPath());
		});
		assertEquals("CdBox", cd.tName.getText());
		assertTrue(cd.cUseScript.isSelected());
		assertEquals("EAST", cd.tOutbound.getValueAt(0, 0));
		assertEquals(1, cd.tProperties.getRowCount());
		assertEquals("BooleanEditor", cd.tProperties.getValueAt(0, 2));
		// Column 3 is never set by the test, and it comes back as FALSE after the reload.
		assertEquals(Boolean.FALSE, cd.tProperties.getValueAt(0, 3));
	}

	/**
	 * Every 100 ms, up to 100 times, disposes each showing JDialog on the event thread; the
	 * one-element array carries the result out of the lambda, and text appears only in the failure
	 * message.
	 */
	private static void closeDialog(String text) throws Exception {
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			final boolean[] closed = { false };
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing()) {
						w.dispose();
						closed[0] = true;
					}
			});
			if (closed[0])
				return;
		}
		throw new AssertionError("no dialog: " + text);
	}

	/**
	 * Files.walk lists a directory before its contents, so reverse order deletes children first
	 * and each directory is empty when its turn comes.
	 */
	private static void delete(File f) throws Exception {
		if (!f.exists())
			return;
		try (Stream<java.nio.file.Path> s = Files.walk(f.toPath())) {
			s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}
}
