/*
 * Opens the mapper dialog on the event thread and feeds its MapperEngine hand-built mouse and key
 * events, asserting on the link panel after each step. The link count moves from 2 to 4 and back
 * to 2, and the stored map is checked by running its XSL. The owner and matrix fields carry the
 * windows from the test to close, which disposes them. The second test skips the dialog: it builds
 * XSL with MapParser.parse, sets a constant on a source member and runs TestTransformer. The
 * static helpers build events and look up boxes, tree paths and components by name.
 */
package com.quavotia.oneoone.mapperx.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.element.builder.AbstractElement;
import com.quavotia.oneoone.mapperx.generator.MapParser;
import com.quavotia.oneoone.mapperx.generator.MapParserTest;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.Function;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The mapper dialog for a MapHolder, driven through its own mouse engine (needs a display, e.g.
 * Xvfb): an older map is shown converted, a palette function is dropped and linked, COMPLETE
 * stores the map and its XSL on the holder, and reopening shows the same links.
 */
public class MatrixTest {

	static {
		// MouseEvent's class initialisation takes the AWT lock: done here, before any window
		// exists, it cannot deadlock with the toolkit thread's first crossing event.
		new MouseEvent(new java.awt.Label(), MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false);
	}
	/**
	 * Set only on the event thread inside the first test; the second test never assigns it, so
	 * close returns at once for that test.
	 */
	private JFrame owner;
	private Matrix matrix;

	@After
	public void close() throws Exception {
		if (owner == null) return;
		// Disposal runs on the event thread, and the dialog is disposed before the frame that owns
		// it.
		SwingUtilities.invokeAndWait(() -> {
			if (matrix != null) matrix.dispose();
			if (owner != null) owner.dispose();
		});
	}

	@Test
	public void linksMadeInTheDialogAreStoredAndShownAgain() throws Exception {
		MapParserTest.Holder holder = new MapParserTest.Holder();
		holder.setSourceSchema(MapParserTest.schema("Src", MapParserTest.SOURCE_SCHEMA));
		holder.setTargetSchema(MapParserTest.target("trim", "upper"));
		// The older map has one function with FunctionID 1 and two Link elements that refer to it
		// as "1", one coming in and one going out.
		holder.setMapData(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
			"<MapData><Parameters/><Functions>"
			+ "<Function FunctionName=\"trim\" FunctionID=\"1\" x=\"60\" y=\"40\"><Argument Value=\"Both\"/></Function>"
			+ "</Functions><Links>"
			+ "<Link srcReference=\"/Src/name\" srcFunction=\"N\" tarReference=\"1\" tarFunction=\"Y\"/>"
			+ "<Link srcReference=\"1\" srcFunction=\"Y\" tarReference=\"/Tgt/trim\" tarFunction=\"N\"/>"
			+ "</Links></MapData>"))));

		// invokeAndWait returns only after the dialog is built and shown, so the assertion below
		// reads a finished panel.
		SwingUtilities.invokeAndWait(() -> {
			owner = new JFrame();
			owner.setBounds(0, 0, 1200, 900);
			matrix = new Matrix(owner, "Mapper", holder);
			matrix.setVisible(true);
		});
		assertEquals("older map shown converted", 2, matrix.getLinkPanel().getLinkInfo().size());

		SwingUtilities.invokeAndWait(() -> {
			// The events go straight to the engine's listener methods rather than through the
			// event queue, so each one is handled in this order before the next line runs.
			MapperEngine engine = matrix._mapperEngine;
			LinkPanel panel = matrix.getLinkPanel();
			// pick Touppercase from the palette and drop it on the link panel
			Component button = find(matrix.getContentPane(), "Func_string.Touppercase");
			// Press, release and click on the palette button pick the function; the press and
			// release at (165, 110) on the panel then drop it there.
			engine.mousePressed(event(button, MouseEvent.MOUSE_PRESSED, 5, 5));
			engine.mouseReleased(event(button, MouseEvent.MOUSE_RELEASED, 5, 5));
			engine.mouseClicked(event(button, MouseEvent.MOUSE_CLICKED, 5, 5));
			engine.mousePressed(event(panel, MouseEvent.MOUSE_PRESSED, 165, 110));
			engine.mouseReleased(event(panel, MouseEvent.MOUSE_RELEASED, 165, 110));
			FunctionBox trim = box(panel, "Trim");
			FunctionBox upper = box(panel, "Touppercase");
			assertNotNull("dropped from the palette", upper);

			// drag from Trim's link spot onto the Touppercase box
			Point spot = center(trim.getLinkSpot());
			// A press on a box's link spot starts a link, the drags carry it, and the release
			// inside the target's bounds ends it on that box.
			engine.mousePressed(event(panel, MouseEvent.MOUSE_PRESSED, spot.x, spot.y));
			engine.mouseDragged(event(panel, MouseEvent.MOUSE_DRAGGED, spot.x + 5, spot.y));
			engine.mouseDragged(event(panel, MouseEvent.MOUSE_DRAGGED, spot.x + 50, spot.y));
			Point in = center(upper.bounds);
			engine.mouseReleased(event(panel, MouseEvent.MOUSE_RELEASED, in.x, in.y));

			// drag from Touppercase's link spot onto the target leaf "upper"
			JTree tree = matrix.getTargetTree();
			Rectangle row = tree.getPathBounds(path(tree, "upper"));
			spot = center(upper.getLinkSpot());
			engine.mousePressed(event(panel, MouseEvent.MOUSE_PRESSED, spot.x, spot.y));
			engine.mouseDragged(event(panel, MouseEvent.MOUSE_DRAGGED, spot.x + 5, spot.y));
			engine.mouseDragged(event(panel, MouseEvent.MOUSE_DRAGGED, spot.x + 50, spot.y));
			// The entered event on the tree comes before the release so the engine sees the
			// pointer over the target tree.
			engine.mouseEntered(event(tree, MouseEvent.MOUSE_ENTERED, 1, 1));
			// Release coordinates are in the panel's space, so the tree row's centre is shifted by
			// the gap between the two screen origins; with the tree at screen x 800 and the panel
			// at 300, a row centre of 40 is released at 540.
			Point shift = new Point(tree.getLocationOnScreen().x - panel.getLocationOnScreen().x,
				tree.getLocationOnScreen().y - panel.getLocationOnScreen().y);
			engine.mouseReleased(event(panel, MouseEvent.MOUSE_RELEASED,
				(int) row.getCenterX() + shift.x, (int) row.getCenterY() + shift.y));
		});
		// The two converted links, plus Trim to Touppercase and Touppercase to /Tgt/upper, make 4.
		assertEquals(4, matrix.getLinkPanel().getLinkInfo().size());

		SwingUtilities.invokeAndWait(() -> matrix.getbtnComplete().doClick());
		// After COMPLETE the holder's map data has a LinkInfo root in place of the MapData root it
		// started with.
		assertEquals("LinkInfo", holder.getMapData().getDocumentElement().getNodeName());
		Document result = MapParserTest.transform(holder.getXSL());
		assertEquals("Abc", MapParserTest.value(result, "/Tgt/trim"));
		assertEquals("ABC", MapParserTest.value(result, "/Tgt/upper"));

		// The new dialog is built from the holder alone and never shown, so its 4 links can only
		// come from what COMPLETE stored.
		SwingUtilities.invokeAndWait(() -> matrix = new Matrix(owner, "Mapper", holder));
		assertEquals("reopened with the same links", 4, matrix.getLinkPanel().getLinkInfo().size());

		SwingUtilities.invokeAndWait(() -> {
			LinkPanel panel = matrix.getLinkPanel();
			// Copy goes through the popup menu with Touppercase selected, then paste and a
			// released Delete key act on the panel.
			panel.setSelectedBox(box(panel, "Touppercase"));
			new LinkPanelPopupMenu(matrix).copy();
			panel.paste();
			matrix._mapperEngine.keyReleased(new KeyEvent(panel, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
				KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
		});
		// Trim and the pasted copy remain; removing the original's two links leaves 4 - 2 = 2, so
		// the copy brings no links.
		assertEquals("copy pasted, original deleted", 2, matrix.getLinkPanel().getFunctionBoxContainer().size());
		assertEquals("its links went with it", 2, matrix.getLinkPanel().getLinkInfo().size());
	}

	@Test
	public void testRunsOnTheSampleBuiltFromConstants() throws Exception {
		IOISchema source = MapParserTest.schema("Src", MapParserTest.SOURCE_SCHEMA);
		String xsl = MapParser.parse(source, MapParserTest.target("trim", "fill"), MapParserTest.map(
			MapParserTest.function("f1", "string", "Trim", "Trim Direction", "Both")
			+ MapParserTest.function("f2", "string", "Filler", "Total Length", "6", "Fill Character", "*", "Fill Front", "true"),
			MapParserTest.link("/Src/name", "f:f1") + MapParserTest.link("f:f1", "/Tgt/trim")
			+ MapParserTest.link("/Src/hw", "f:f2") + MapParserTest.link("f:f2", "/Tgt/fill")), true);
		((LinkableMember) ((AbstractElement) source.getElementByPathName("/Src/name")).getUserObject()).setConstant("  Abc ");

		// as the Test button does when no file is picked
		Document result = new TestTransformer((LinkableMember) ((AbstractElement) source).getUserObject(), xsl).transformConst();
		assertEquals("Abc", MapParserTest.value(result, "/Tgt/trim"));
		// Filler pads the four characters of "hw_6" at the front with '*' up to length 6, giving
		// two stars.
		assertEquals("default value of the seventh leaf", "**hw_6", MapParserTest.value(result, "/Tgt/fill"));
	}

	static MouseEvent event(Component source, int id, int x, int y) {
		// Modifiers 0, click count 1, no popup trigger, button 1.
		return new MouseEvent(source, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1);
	}

	/**
	 * The casts truncate, so a rectangle at x 10 with width 5 gives centre x 12.
	 */
	static Point center(Rectangle r) {
		return new Point((int) r.getCenterX(), (int) r.getCenterY());
	}

	static FunctionBox box(LinkPanel panel, String name) {
		// Linear search by the Function's name; it returns the first match, or null when no box
		// has that name.
		for (Enumeration e = panel.getFunctionBoxes(); e.hasMoreElements();) {
			FunctionBox box = (FunctionBox) e.nextElement();
			if (((Function) box.userObject).getName().equals(name)) return box;
		}
		return null;
	}

	static TreePath path(JTree tree, String leaf) {
		// getRowCount counts only visible rows, so a leaf under a collapsed node is not found and
		// null is returned.
		for (int i = 0; i < tree.getRowCount(); i++) {
			TreePath path = tree.getPathForRow(i);
			if (((IOIElement) path.getLastPathComponent()).getName().equals(leaf)) return path;
		}
		return null;
	}

	/**
	 * Depth-first over children in their order, returning the first component whose name equals
	 * the one given, or null.
	 */
	static Component find(Container parent, String name) {
		for (Component c : parent.getComponents()) {
			if (name.equals(c.getName())) return c;
			if (c instanceof Container) {
				Component found = find((Container) c, name);
				if (found != null) return found;
			}
		}
		return null;
	}
}
