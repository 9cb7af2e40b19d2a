/*
 * Drives the UserClassDev editor twice, once with an execute body that compiles and once with one
 * that does not. Each result is judged only by whether name.class appears in the plugins
 * directory. compile fills the class name, variable and execute fields on the event thread, fires
 * the "Compile" action from the test thread, then dismisses the result dialog. cleanUp deletes the
 * source and class file for every entry of NAMES and disposes the editor.
 */
package com.quavotia.oneoone.workflow.jeditor.userclassdev;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavotia.oneoone.IOIEnvironment;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Test;

/**
 * UserClassDev's Compile: the edited user class is saved under home/src and compiled into
 * home/plugins; a class that does not compile leaves no class file.
 */
public class UserClassDevTest {

	/**
	 * Must list every class name the test compiles, so that cleanUp removes its files.
	 */
	private static final String[] NAMES = { "UcdGoodJob", "UcdBadJob" };

	@AfterClass
	public static void cleanUp() throws Exception {
		for (String n : NAMES) {
			new File(IOIEnvironment.getSystemPath(IOIEnvironment.PATH_HOME) + "/src/" + n + ".java").delete();
			new File(IOIEnvironment.getSystemPath(IOIEnvironment.PATH_PLUGINS), n + ".class").delete();
		}
		// Disposes the instance returned by the same accessor that compile uses.
		SwingUtilities.invokeAndWait(() -> UserClassDev.getUserClassDev().dispose());
	}

	@Test
	public void compileWritesTheUserClassIntoPlugins() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// runs is declared through tVariable, so the body compiles; "runs = ;" does not, and no
		// class file is expected for it.
		assertTrue(compile("UcdGoodJob", "runs++;\ncontext.getProperties().put(\"runs\", String.valueOf(runs));"));
		assertFalse(compile("UcdBadJob", "runs = ;"));
	}

	private static boolean compile(String name, String execute) throws Exception {
		// A one-element array carries the editor out of the event-thread lambda.
		final UserClassDev[] d = new UserClassDev[1];
		SwingUtilities.invokeAndWait(() -> {
			d[0] = UserClassDev.getUserClassDev();
			d[0].tClassName.setText(name);
			d[0].tVariable.setText("int runs = 0;");
			d[0].tExecute.setText(execute);
		});
		// Compile from a worker thread, as the menu would, without blocking on the result dialog.
		d[0].actionPerformed(new ActionEvent(d[0], 0, "Compile"));
		closeDialog();
		return new File(IOIEnvironment.getSystemPath(IOIEnvironment.PATH_PLUGINS), name + ".class").exists();
	}

	/**
	 * Polls every 100 ms, up to 100 times, and disposes every showing JDialog on the event thread;
	 * it fails once no dialog has appeared after that.
	 */
	private static void closeDialog() throws Exception {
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
		throw new AssertionError("no result dialog");
	}
}
