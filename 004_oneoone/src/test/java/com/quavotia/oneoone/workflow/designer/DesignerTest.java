/*
 * The tests share one Designer window, opened in openDesigner and hidden in closeDesigner, and run
 * in method-name order, so h_ runs last even though it sits earlier. Before each test the canvas
 * is emptied, so bean and connection counts start from zero. Mouse, menu and editing steps all run
 * on the event thread through DesignerFixture, whose edt rethrows any Exception or Error from the
 * step, so asserts inside edt blocks fail the test. Most tests add Sample boxes and then check the
 * design panel's fields or the bean itself.
 */
package com.quavotia.oneoone.workflow.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quavotia.oneoone.workflow.UseScript;
import com.quavotia.oneoone.workflow.designer.property.ComboEditor;
import com.quavotia.oneoone.workflow.designer.property.FileChooserEditor;
import com.quavotia.oneoone.workflow.designer.property.PasswordCellEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyJTable;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.beans.Beans;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The Designer frame as DesignerService builds it past its licence check (config modeler), with the
 * Sample flow box of home/beans/flowboxes (made with the Control Wizard from home/src).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DesignerTest {

	/**
	 * Stays null when an assumption in openDesigner stops the class, and closeDesigner then does
	 * nothing.
	 */
	private static DesignPanel dp;

	@BeforeClass
	public static void openDesigner() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// The class is skipped without a display or when sample.jar is missing under the directory
		// named by h101.home.
		Assume.assumeTrue(new File(System.getProperty("h101.home"), "beans/flowboxes/sample.jar").exists());
		dp = DesignerFixture.open();
	}

	@AfterClass
	public static void closeDesigner() throws Exception {
		if (dp == null)
			return;
		DesignerFixture.close();
	}

	@Before
	public void emptyCanvas() throws Exception {
		// Clears loaded beans and resets the panel's operation state left by the previous test.
		edt(() -> {
			dp.removeAllObjects();
			dp.initializeOperation();
		});
	}

	@Test
	public void a_frameOpensWithMenusToolbarToolboxAndPropertyBox() throws Exception {
		Designer d = Designer.getDesigner();
		assertTrue(d.isShowing());
		assertEquals(6, d.getJMenuBar().getMenuCount());
		assertTrue(DesignerMenuBar.getMenuBar().getToolBar().getComponentCount() > 10);
		assertTrue(ToolBoxDialog.getToolBox().isShowing());
		assertNotNull(DesignerFixture.sampleButton());
		assertTrue(DesignerFixture.sampleButton().isShowing());
		assertNotNull(PropertyBoxDialog.getPropertyBoxDialog());
	}

	@Test
	public void b_canvasAddConnectMoveAlignGroupCopyPasteDelete() throws Exception {
		// Each call clicks the Sample tool button and then presses and releases on the canvas at
		// the given centre.
		BeanShape a = addSample(150, 150);
		BeanShape b = addSample(400, 260);
		assertEquals(2, dp.loadedBeans.size());
		assertEquals("Sample0", b.getBeanInformation().getName());

		Point2D out = lead(a, false);
		Point2D in = lead(b, true);
		// Dragging from a's outbound lead to b's inbound lead makes one connection.
		drag((int) out.getX(), (int) out.getY(), (int) in.getX(), (int) in.getY());
		assertEquals(1, dp.vConnectionInfo.size());

		Rectangle2D r = b.getContainer().getBounds2D();
		// Dragging from the centre of b's body moves it by (50, 100), so its x grows by 50, within
		// 1.
		drag((int) r.getCenterX(), (int) r.getCenterY(), (int) r.getCenterX() + 50, (int) r.getCenterY() + 100);
		assertEquals(r.getX() + 50, b.getContainer().getBounds2D().getX(), 1);

		// rubber band around both, then align left
		drag(50, 50, 700, 600);
		assertTrue(dp.groupingBoxIssued);
		menu(DesignerMenuBar.ADJUSTLEFT);
		assertEquals(a.getContainer().getBounds2D().getX(), b.getContainer().getBounds2D().getX(), 1);

		// Copy and paste of the two selected beans doubles the count to 4.
		menu(DesignerMenuBar.COPY);
		menu(DesignerMenuBar.PASTE);
		assertEquals(4, dp.loadedBeans.size());

		// A click at (1100, 900), away from the beans placed above, comes before each new rubber
		// band.
		press(1100, 900, MouseEvent.BUTTON1);
		release(1100, 900);
		drag(50, 50, 900, 700);
		// The right-button press inside the band opens the popup whose Grouping menu
		// clickMakingGroup uses.
		press(60, 60, MouseEvent.BUTTON3);
		clickMakingGroup();
		assertEquals(1, dp.vGroupShape.size());

		edt(() -> dp.setSelectedGroup((GroupShape) dp.vGroupShape.get(0)));
		edt(() -> dp.makeUngrouping((GroupShape) dp.vGroupShape.get(0)));
		assertEquals(0, dp.vGroupShape.size());

		// a rubber band that captured nothing groupable (such as a ComponentBased bean), while a
		// bean is selected, makes no group
		edt(() -> {
			dp.setSelectedBeanInfo(a);
			// The band state is set directly on the panel so that only an empty region lies inside
			// it.
			dp.groupingBoxIssued = true;
			dp.groupingRecBox = new Rectangle2D.Double(1000, 800, 150, 150);
		});
		press(1050, 850, MouseEvent.BUTTON3);
		clickMakingGroup();
		assertEquals(0, dp.vGroupShape.size());

		edt(() -> dp.setSelectedBeanInfo(a));
		menu(DesignerMenuBar.HIDELABEL);
		menu(DesignerMenuBar.SHOWLABEL);
		press(1100, 900, MouseEvent.BUTTON1);
		release(1100, 900);
		drag(50, 50, 900, 700);
		// DELETE removes every selected bean, and their connections go with them.
		menu(DesignerMenuBar.DELETE);
		assertEquals(0, dp.loadedBeans.size());
		assertEquals(0, dp.vConnectionInfo.size());
	}

	@Test
	public void c_propertyTableEditsTheBeanThroughItsEditors() throws Exception {
		BeanShape a = addSample(150, 150);
		Object bean = a.getBeanInformation().getBean();
		PropertyTableModel ptm = PropertyTableModel.getPropertyTableModel();
		PropertyJTable t = PropertyJTable.getPropertyJTable();
		// row returns -1 for a missing name, and editing row -1 would not reach the editors
		// asserted below.
		int enabled = row(ptm, "enabled");
		int message = row(ptm, "message");
		int password = row(ptm, "password");
		int file = row(ptm, "file");
		edt(() -> {
			t.editCellAt(enabled, 1);
			assertTrue(t.getCellEditor() instanceof ComboEditor);
			((JComboBox) t.getEditorComponent()).setSelectedItem("true");
		});
		edt(() -> {
			t.editCellAt(message, 1);
			((JTextField) t.getEditorComponent()).setText("hello");
			// stopCellEditing commits the typed text to the bean.
			t.getCellEditor().stopCellEditing();
		});
		edt(() -> {
			t.editCellAt(password, 1);
			assertTrue(t.getCellEditor() instanceof PasswordCellEditor);
			((JPasswordField) t.getEditorComponent()).setText("secret");
			((JPasswordField) t.getEditorComponent()).postActionEvent();
			t.editCellAt(file, 1);
			assertTrue(t.getCellEditor() instanceof FileChooserEditor);
			// The file editor is only checked for its type and then cancelled, so nothing is
			// chosen.
			t.getCellEditor().cancelCellEditing();
		});
		// The bean is held as Object, so its getters are called by name through reflection.
		assertEquals(Boolean.TRUE, bean.getClass().getMethod("isEnabled").invoke(bean));
		assertEquals("secret", bean.getClass().getMethod("getPassword").invoke(bean));
		assertEquals("hello", bean.getClass().getMethod("getMessage").invoke(bean));
		assertEquals("true", ptm.getValueAt(enabled, 1));
	}

	@Test
	public void d_scriptEditorChecksSyntaxAndUndoes() throws Exception {
		final UseScript bean = (UseScript) addSample(150, 150).getBeanInformation().getBean();
		final ScriptEditDialog sd = ScriptEditDialog.getScriptEditDialog();
		// Values gathered on the event thread are kept here and asserted after edt returns.
		final String[] log = new String[3];
		edt(() -> {
			sd.setInitDocument(bean, "Sample");
			sd.setVisible(true);
			sd.textPane.replaceSelection("return 1 + 2;");
			sd.actionPerformed(new ActionEvent(sd, 0, "Check Syntax"));
			log[0] = compileLog(sd);
			// The broken text is added after the valid line; Undo takes it out again, leaving the
			// valid line for Save & Exit.
			sd.textPane.replaceSelection(" var x = (;");
			sd.actionPerformed(new ActionEvent(sd, 0, "Check Syntax"));
			log[1] = compileLog(sd);
			sd.actionPerformed(new ActionEvent(sd, 0, "Undo"));
			log[2] = sd.textPane.getText();
			sd.actionPerformed(new ActionEvent(sd, 0, "Save & Exit"));
		});
		assertEquals("Syntax is valid.", log[0]);
		assertTrue(log[1], log[1].contains("syntax error"));
		assertEquals("return 1 + 2;", log[2]);
		// Save & Exit stores the editor's text as the bean's script.
		assertEquals("return 1 + 2;", bean.getScript());
	}

	@Test
	public void d_scriptEndingInLineCommentChecksValid() throws Exception {
		final UseScript bean = (UseScript) addSample(150, 150).getBeanInformation().getBean();
		final ScriptEditDialog sd = ScriptEditDialog.getScriptEditDialog();
		final String[] log = new String[1];
		edt(() -> {
			sd.setInitDocument(bean, "Sample");
			// The script ends in a line comment with no newline after it.
			sd.textPane.replaceSelection("return 1; // done");
			sd.actionPerformed(new ActionEvent(sd, 0, "Check Syntax"));
			log[0] = compileLog(sd);
			sd.actionPerformed(new ActionEvent(sd, 0, "Save & Exit"));
		});
		assertEquals("Syntax is valid.", log[0]);
	}

	@Test
	public void h_tabWithNothingSelectedSelectsTheFirstObject() throws Exception {
		BeanShape a = addSample(150, 150);
		addSample(400, 260);
		edt(() -> {
			// Clears the selection that adding the second box left, so the Tab key starts with
			// nothing selected.
			dp.currentSelectedBeanInfo.getBeanShape().beanIsSelected = false;
			dp.currentSelectedBeanInfo = null;
			dp.keyPressed(new java.awt.event.KeyEvent(dp, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, java.awt.event.KeyEvent.VK_TAB, '\t'));
		});
		assertEquals(a.getBeanInformation(), dp.currentSelectedBeanInfo);
	}

	@Test
	public void e_startProjectRunsItAndStopProjectStopsIt() throws Exception {
		addSample(150, 150);
		edt(() -> DesignerMenuBar.getMenuBar().start.setSelected(true));
		assertFalse(Beans.isDesignTime());
		edt(() -> DesignerMenuBar.getMenuBar().stop.setSelected(true));
		// Stopping may finish after the menu call, so design time is polled for up to 50 × 100 ms
		// = 5 s.
		for (int i = 0; i < 50 && !Beans.isDesignTime(); i++)
			Thread.sleep(100);
		assertTrue(Beans.isDesignTime());
	}

	@Test
	public void f_printProjectRendersOnePage() throws Exception {
		addSample(150, 150);
		// An off-screen image supplies the Graphics, so printing needs no printer.
		BufferedImage img = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
		ProjectPrintable p = new ProjectPrintable(dp);
		assertEquals(Printable.PAGE_EXISTS, p.print(img.getGraphics(), new PageFormat(), 0));
		assertEquals(Printable.NO_SUCH_PAGE, p.print(img.getGraphics(), new PageFormat(), 1));
	}

	// ---------------------------------------------------------------- helpers

	private static BeanShape addSample(int x, int y) throws Exception {
		return DesignerFixture.addSample(x, y);
	}

	private static Point2D lead(BeanShape bs, boolean inbound) {
		return DesignerFixture.lead(bs, inbound);
	}

	private static int row(PropertyTableModel ptm, String name) {
		for (int i = 0; i < ptm.getRowCount(); i++)
			if (name.equals(ptm.getValueAt(i, 0)))
				return i;
		return -1;
	}

	private static String compileLog(ScriptEditDialog sd) {
		return findLog(sd.getContentPane());
	}

	/**
	 * Depth-first search that returns the text of the first JTextArea found, or null.
	 */
	private static String findLog(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof javax.swing.JTextArea)
				return ((javax.swing.JTextArea) k).getText();
			if (k instanceof Container) {
				String s = findLog((Container) k);
				if (s != null)
					return s;
			}
		}
		return null;
	}

	/**
	 * Depth-first search for a JMenu whose text matches exactly.
	 */
	static JMenu findMenu(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof JMenu && text.equals(((JMenu) k).getText()))
				return (JMenu) k;
			if (k instanceof Container) {
				JMenu m = findMenu((Container) k, text);
				if (m != null)
					return m;
			}
		}
		return null;
	}

	private static void clickMakingGroup() throws Exception {
		edt(() -> {
			JMenu grouping = null;
			// Every window is searched because the popup holding the Grouping menu may be a window
			// of its own; the first match is kept.
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (grouping == null)
					grouping = findMenu(w, "Grouping");
			// The first item of the Grouping menu makes the group.
			grouping.getItem(0).doClick();
		});
	}

	private static void menu(String command) throws Exception {
		// The command string goes straight to DesignerMenuBar.actionPerformed with the panel as
		// source, skipping the menu items.
		edt(() -> DesignerMenuBar.getMenuBar().actionPerformed(new ActionEvent(dp, 0, command)));
	}

	private static void press(int x, int y, int button) throws Exception {
		DesignerFixture.press(x, y, button);
	}

	private static void release(int x, int y) throws Exception {
		DesignerFixture.release(x, y);
	}

	private static void drag(int x, int y, int x2, int y2) throws Exception {
		DesignerFixture.drag(x, y, x2, y2);
	}

	private static void edt(DesignerFixture.Step step) throws Exception {
		DesignerFixture.edt(step);
	}
}
