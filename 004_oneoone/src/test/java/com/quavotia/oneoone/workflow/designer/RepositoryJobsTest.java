/*
 * Exercises the Designer's repository features end to end against an XML:DB repository. The
 * database is started lazily and shared by all tests: either the URI given in a system property,
 * or an embedded eXist instance. A connect helper points RepositoryManager at the test collection
 * and stores a connection document and a schema document there. Swing helpers find dialogs through
 * the fixture, text fields by reflected field name, buttons by label and trees by recursive
 * search. Each step posts a GUI action with invokeLater and then takes the window or message it
 * opens from the fixture, so a modal dialog never blocks the test thread. cleanUp closes the
 * session, removes the collection, closes the Designer and, if the database was embedded, shuts it
 * down and deletes its files.
 */
package com.quavotia.oneoone.workflow.designer;

import static com.quavotia.oneoone.workflow.designer.DesignerFixture.addSample;
import static com.quavotia.oneoone.workflow.designer.DesignerFixture.answer;
import static com.quavotia.oneoone.workflow.designer.DesignerFixture.connect;
import static com.quavotia.oneoone.workflow.designer.DesignerFixture.drag;
import static com.quavotia.oneoone.workflow.designer.DesignerFixture.edt;
import static com.quavotia.oneoone.workflow.designer.DesignerFixture.press;
import static com.quavotia.oneoone.workflow.designer.DesignerFixture.release;
import static com.quavotia.oneoone.workflow.designer.DesignerFixture.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.mapperx.generator.MapParserTest;
import com.quavotia.oneoone.mapperx.gui.Matrix;
import com.quavotia.oneoone.repository.ICollectionDescriptor;
import com.quavotia.oneoone.repository.IRootCollectionDescriptor;
import com.quavotia.oneoone.widget.IOIDialog;
import com.quavotia.oneoone.workflow.RepositoryManager;
import com.quavotia.oneoone.workflow.designer.property.PropertyJTable;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableModel;
import com.quavotia.oneoone.workflow.engine.ProjectJobsTest;
import com.quavotia.oneoone.workflow.propertyeditor.DBConnectionEditor;
import com.quavotia.oneoone.workflow.propertyeditor.SchemaEditor;
import com.quavotia.oneoone.workflow.designer.project.OpenProjectDialog;

import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Test;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Database;
import org.xmldb.api.modules.CollectionManagementService;

/**
 * The repository jobs of the Designer against an XML:DB repository (eXist, user admin with an empty
 * password): the one named by the system property h101.test.repository (e.g.
 * xmldb:exist://127.0.0.1:8081/xmlrpc), else an eXist database embedded in this JVM on a fresh
 * database in home/temp.
 */
public class RepositoryJobsTest {

	private static String uri = System.getProperty("h101.test.repository");

	/**
	 * Created once under /db by repository() and removed in cleanUp. Every document, project and
	 * group the tests write lives under it, for example designertest/Flow.
	 */
	private static final String COLLECTION = "designertest";

	/**
	 * Set only when the embedded database is started, so cleanUp uses it to decide whether to shut
	 * down and delete.
	 */
	private static File embedded;

	/**
	 * Also serves as the "already started" flag. repository() registers and creates the collection
	 * only while it is null, and cleanUp does nothing while it is null, for example when every
	 * test was skipped by an assumption.
	 */
	private static Database database;

	@AfterClass
	public static void cleanUp() throws Exception {
		// No test got past its assumptions, so nothing was registered or created.
		if (database == null)
			return;
		// The RepositoryManager session is closed first; the collection is then removed through a
		// direct XML:DB connection as admin.
		RepositoryManager.close();
		Collection db = DatabaseManager.getCollection(uri + "/db", "admin", "");
		// Removal only when the collection is there, so a run that never created it still cleans
		// up without error.
		if (db != null && db.getChildCollection(COLLECTION) != null)
			service(db).removeCollection(COLLECTION);
		DesignerFixture.close();
		if (embedded != null) {
			((org.exist.xmldb.DatabaseInstanceManager) db.getService("DatabaseInstanceManager", "1.0")).shutdown();
			delete(embedded);
		}
	}

	/** Starts eXist in this JVM on a fresh database in home/temp. */
	private static void startEmbedded() throws Exception {
		// Everything lives under h101.home/temp/designertest-exist: conf.xml at the top and the
		// database files in data.
		embedded = new File(System.getProperty("h101.home"), "temp/designertest-exist");
		File data = new File(embedded, "data");
		data.mkdirs();
		// A minimal eXist configuration whose data files and journal both point at the data
		// directory. Recovery, validation, XSL and Java binding are off.
		String conf = "<exist><db-connection cacheSize=\"32M\" collectionCache=\"16M\" database=\"native\" files=\""
				+ data.getAbsolutePath() + "\" pageSize=\"4096\" minDiskSpace=\"16M\"><pool max=\"5\" min=\"1\""
				+ " sync-period=\"120000\" wait-before-shutdown=\"10000\"/><recovery enabled=\"no\" journal-dir=\""
				+ data.getAbsolutePath() + "\"/></db-connection><indexer caseSensitive=\"yes\" index-depth=\"5\">"
				+ "<modules/><index/></indexer><serializer enable-xsl=\"no\" indent=\"no\"/><validation mode=\"no\"/>"
				+ "<xquery enable-java-binding=\"no\"><builtin-modules/></xquery></exist>";
		File confFile = new File(embedded, "conf.xml");
		java.nio.file.Files.write(confFile.toPath(), conf.getBytes("UTF-8"));
		// Must run after repository() has created the database object and before it is registered,
		// because the two setProperty calls below act on that object.
		System.setProperty("exist.home", embedded.getAbsolutePath());
		// create-database lets a fresh, empty data directory be initialised on first use.
		database.setProperty("create-database", "true");
		database.setProperty("configuration", confFile.getAbsolutePath());
		uri = "xmldb:exist://";
	}

	/**
	 * Depth-first delete. listFiles returns null for plain files, which ends the recursion, and
	 * the boolean results of delete are ignored.
	 */
	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}

	/** Starts the repository once, with the test collection in it, and opens the Designer. */
	private static DesignPanel repository() throws Exception {
		// Without a display or the sample flow-box jar, the tests are skipped rather than failed.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Assume.assumeTrue(new File(System.getProperty("h101.home"), "beans/flowboxes/sample.jar").exists());
		if (database == null) {
			// The driver class named by RepositoryManager.EXIST_DRIVER is instantiated
			// reflectively.
			database = (Database) Class.forName(RepositoryManager.EXIST_DRIVER).newInstance();
			if (uri == null)
				startEmbedded();
			DatabaseManager.registerDatabase(database);
			// Runs once per JVM, guarded by the null check, so later tests find the collection
			// already there.
			service(DatabaseManager.getCollection(uri + "/db", "admin", "")).createCollection(COLLECTION);
		}
		return DesignerFixture.open();
	}

	/** Connects as the Option dialog does (which also drops the cached choosers). */
	private static IRootCollectionDescriptor connectRepository() throws Exception {
		RepositoryManager.connect(uri.equals("xmldb:exist://") ? "xmldb:exist:///" : uri, "db", "admin", "");
		IRootCollectionDescriptor root = RepositoryManager.getIndex().getRootCollection();
		// The cast relies on repository() having created the collection before this call.
		ICollectionDescriptor col = (ICollectionDescriptor) root.getElement(COLLECTION);
		// Repository paths take the form collection/name$type. Each seed document is stored only
		// when absent, so tests in any order share one copy.
		if (!RepositoryManager.isExist(COLLECTION + "/h101db$dbconnection"))
			col.createDocumentResourceAndStore("h101db", "dbconnection", ProjectJobsTest.connectionDocument());
		// The "Src" type document is what both the schema chooser and the Mapper tests pick.
		if (!RepositoryManager.isExist(COLLECTION + "/Src$type"))
			col.createDocumentResourceAndStore("Src", "type", MapParserTest.SOURCE_SCHEMA);
		return root;
	}

	/** A bean with a connection and a schema property, as flow boxes declare them. */
	public static class Chooser {
		private String connection;
		private IOISchema schema;
		public String getConnection() { return connection; }
		public void setConnection(String connection) { this.connection = connection; }
		public IOISchema getSchema() { return schema; }
		public void setSchema(IOISchema schema) { this.schema = schema; }
	}

	/**
	 * Introspector finds this class by appending BeanInfo to Chooser's binary name, giving
	 * RepositoryJobsTest$ChooserBeanInfo. It binds DBConnectionEditor to connection and
	 * SchemaEditor to schema; the test expects each editor component to be a JButton.
	 */
	public static class ChooserBeanInfo extends SimpleBeanInfo {
		public PropertyDescriptor[] getPropertyDescriptors() {
			try {
				PropertyDescriptor connection = new PropertyDescriptor("connection", Chooser.class);
				connection.setPropertyEditorClass(DBConnectionEditor.class);
				PropertyDescriptor schema = new PropertyDescriptor("schema", Chooser.class);
				schema.setPropertyEditorClass(SchemaEditor.class);
				return new PropertyDescriptor[] { connection, schema };
			} catch (IntrospectionException e) {
				// An override of getPropertyDescriptors cannot throw a checked exception.
				// IntrospectionException arises only if Chooser lacks the named accessors.
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * For each property, finds the row whose name column matches, starts editing its value cell,
	 * presses the editor's button and picks a leaf in the chooser. It then checks that the bean
	 * holds the collection-qualified id without the $type suffix.
	 */
	@Test
	public void connectionAndSchemaChoosersSetTheBeansProperty() throws Exception {
		repository();
		connectRepository();
		Chooser bean = new Chooser();
		PropertyTableModel ptm = PropertyTableModel.getPropertyTableModel();
		edt(() -> ptm.setModelData(bean));
		for (String property : new String[] { "connection", "schema" }) {
			int row = 0;
			// There is no upper bound on the row search; it relies on ChooserBeanInfo listing both
			// property names.
			while (!property.equals(ptm.getValueAt(row, 0)))
				row++;
			final int r = row;
			edt(() -> PropertyJTable.getPropertyJTable().editCellAt(r, 1));
			// Posted without waiting, because the button opens a modal chooser: waiting for the
			// click would wait for the dialog to close, which only pick does.
			SwingUtilities.invokeLater(() -> ((JButton) PropertyJTable.getPropertyJTable().getEditorComponent()).doClick());
			pick(property.equals("schema") ? "Src" : "h101db");
		}
		edt(() -> {}); // the chooser's button handler ends after its dialog closes
		// Picking leaf "h101db" yields "designertest/h101db", so the $dbconnection suffix is not
		// part of the stored value.
		assertEquals(COLLECTION + "/h101db", bean.getConnection());
		assertEquals(COLLECTION + "/Src", bean.getSchema().getId());
	}

	/**
	 * Opens a Mapper window owned by the Designer and loads "Src" as both the left and right
	 * schema. It checks the schema controller ids, that the source tree's root is the source
	 * schema object, and that the target tree shows rows below its root.
	 */
	@Test
	public void mapperOpensSourceAndTargetTreesFromTheRepository() throws Exception {
		repository();
		connectRepository();
		// A one-element array lets the lambda run on the event thread hand the Matrix back to the
		// test thread.
		final Matrix[] m = new Matrix[1];
		edt(() -> {
			m[0] = new Matrix(Designer.getDesigner(), "Mapper", new MapParserTest.Holder());
			m[0].setVisible(true);
		});
		try {
			SwingUtilities.invokeLater(() -> m[0].getBtnLeftSchemaOpen().doClick());
			pick("Src");
			SwingUtilities.invokeLater(() -> m[0].getBtnRightSchemaOpen().doClick());
			pick("Src");
			edt(() -> {
				assertEquals(COLLECTION + "/Src", m[0].getSchemaController().getSourceSchema().getId());
				assertEquals(COLLECTION + "/Src", m[0].getSchemaController().getTargetSchema().getId());
				assertEquals(m[0].getSchemaController().getSourceSchema(), m[0].getSourceTree().getModel().getRoot());
				assertTrue(m[0].getTargetTree().getRowCount() > 1);
			});
		} finally {
			// Disposed in finally so a failed assertion does not leave the window open for later
			// tests.
			edt(() -> m[0].dispose());
		}
	}

	/** In the repository chooser that opens, selects the leaf named leaf and presses OK. */
	private static void pick(String leaf) throws Exception {
		// The chooser is expected to be the dialog just opened by the click the caller posted.
		IOIDialog chooser = window(IOIDialog.class);
		assertNotNull(chooser);
		final boolean[] found = new boolean[1];
		edt(() -> {
			JTree tree = tree(chooser.getContentPane());
			// getRowCount grows as rows expand, so this single index-order pass also reaches newly
			// shown descendants and expands the whole tree.
			for (int i = 0; i < tree.getRowCount(); i++)
				tree.expandRow(i);
			// Each setSelectionRow replaces the previous selection, so the last matching row wins.
			// The selection count is therefore 1 when any row matched and 0 otherwise.
			for (int i = 0; i < tree.getRowCount(); i++)
				if (leaf.equals(tree.getPathForRow(i).getLastPathComponent().toString()))
					tree.setSelectionRow(i);
			found[0] = tree.getSelectionCount() == 1;
			// Cancel is pressed when nothing matched so the modal dialog still closes; the
			// assertion after it reports the missing leaf name.
			click(chooser, found[0] ? "OK" : "Cancel");
		});
		assertTrue(leaf, found[0]);
	}

	/**
	 * Depth-first search returning the first JTree under the container, or null when there is
	 * none.
	 */
	private static JTree tree(java.awt.Container c) {
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof JTree)
				return (JTree) k;
			if (k instanceof java.awt.Container && tree((java.awt.Container) k) != null)
				return tree((java.awt.Container) k);
		}
		return null;
	}

	/**
	 * One long scenario in which each step depends on the state left by the one before it. It
	 * connects through the Option dialog, then does Save As twice, New Collection, Save, Refresh,
	 * Open version 0 and Delete version 1, and finally saves and loads a group.
	 */
	@Test
	public void optionSaveOpenRefreshDeleteAndLoadGroup() throws Exception {
		DesignPanel dp = repository();
		edt(() -> dp.removeAllObjects());

		// Option: connect
		RepositoryManager.close();
		SwingUtilities.invokeLater(() -> DesignerMenuBar.getMenuBar().processMenu(DesignerMenuBar.OPTION));
		OptionDialog od = window(OptionDialog.class);
		assertNotNull(od);
		// an empty URI: the title shows no host and the dialog says the URI is required
		edt(() -> text(od, "mTxtURI").setText(""));
		SwingUtilities.invokeLater(() -> click(od, "Connect"));
		// answer takes the message box that appears, confirms it with the given option and returns
		// its text, which is checked here by its suffix.
		String required = answer(JOptionPane.OK_OPTION);
		assertTrue(required, required.endsWith("URI is Required Field! Please Fill URI TextField"));
		assertTrue(Designer.getDesigner().getTitle(), Designer.getDesigner().getTitle().contains("[Repository  Not Connected]"));
		edt(() -> {
			// The same three-slash rewrite of the embedded URI as in connectRepository.
			text(od, "mTxtURI").setText(uri.equals("xmldb:exist://") ? "xmldb:exist:///" : uri);
			text(od, "mTxtBase").setText("db");
			text(od, "mTxtUsername").setText("admin");
			text(od, "mTxtPassword").setText("");
		});
		SwingUtilities.invokeLater(() -> click(od, "Connect"));
		assertEquals("Repository Session Connected!", answer(JOptionPane.OK_OPTION));
		assertTrue(RepositoryManager.isConnected());

		// Two sample beans at x 150 and 400 joined by one connection. After reopening, the test
		// expects exactly 2 loaded beans and 1 connection.
		BeanShape a = addSample(150, 150);
		BeanShape b = addSample(400, 150);
		connect(a, b);

		// Save As a new document, then Save As again: its next version
		String project = COLLECTION + "/Flow";
		// The first Save As of a new name stores version 0; saving again under the same name adds
		// version 1.
		assertEquals("Project " + project + " Saved!", saveAs(project));
		assertEquals(0, Designer.getDesigner().getVersion());
		assertEquals("Project " + project + " Saved!", saveAs(project));
		assertEquals(1, Designer.getDesigner().getVersion());

		// New Collection in the Save As dialog creates the collection its name field names
		OpenProjectDialog col = dialog(DesignerMenuBar.SAVEAS);
		edt(() -> text(col, "mTxtProjName").setText(COLLECTION + "/Sub"));
		SwingUtilities.invokeLater(() -> click(col, "New Collection"));
		assertEquals("Collection " + COLLECTION + "/Sub Created!", answer(JOptionPane.OK_OPTION));
		assertNotNull(DatabaseManager.getCollection(uri + "/db/" + COLLECTION + "/Sub", "admin", ""));

		// Save (update of the open version)
		SwingUtilities.invokeLater(() -> DesignerMenuBar.getMenuBar().processMenu(DesignerMenuBar.SAVE));
		assertTrue(answer(JOptionPane.OK_OPTION).endsWith(" version 1 Updated!"));

		SwingUtilities.invokeLater(() -> DesignerMenuBar.getMenuBar().processMenu(DesignerMenuBar.REFRESH));
		assertEquals("Repository-Refresh Success!", answer(JOptionPane.OK_OPTION));

		// Open version 0 into an empty canvas
		edt(() -> {
			// Starting from an empty, unmodified canvas makes the bean and connection counts below
			// come only from the opened document.
			dp.removeAllObjects();
			Designer.getDesigner().setDirty(false);
		});
		OpenProjectDialog open = dialog(DesignerMenuBar.OPEN);
		edt(() -> {
			// The name carries the project type suffix, for example designertest/Flow$ followed by
			// RepositoryManager.PROJECT.
			text(open, "mTxtProjName").setText(project + "$" + RepositoryManager.PROJECT);
			text(open, "mTxtVersion").setText("0");
		});
		SwingUtilities.invokeLater(() -> click(open, "Open"));
		// Loading completes after the click returns, so the test polls every 100 ms, up to 50
		// times, about 5 seconds.
		for (int i = 0; i < 50 && dp.loadedBeans.size() < 2; i++)
			Thread.sleep(100);
		assertEquals(2, dp.loadedBeans.size());
		assertEquals(1, dp.vConnectionInfo.size());

		// Delete version 1
		edt(() -> Designer.getDesigner().setDirty(false));
		OpenProjectDialog del = dialog(DesignerMenuBar.OPEN);
		edt(() -> {
			text(del, "mTxtProjName").setText(project + "$" + RepositoryManager.PROJECT);
			text(del, "mTxtVersion").setText("1");
		});
		SwingUtilities.invokeLater(() -> click(del, "Delete"));
		// Delete asks for confirmation with Yes and then reports the result, dismissed with OK.
		// Afterwards one version entry remains.
		answer(JOptionPane.YES_OPTION);
		answer(JOptionPane.OK_OPTION);
		edt(() -> del.dispose());
		assertEquals(1, RepositoryManager.getProjectInfo(project + "$" + RepositoryManager.PROJECT).size());

		// Save a group, then Load Group adds it to the canvas
		press(1100, 900, MouseEvent.BUTTON1);
		release(1100, 900);
		drag(50, 50, 700, 500);
		press(60, 60, MouseEvent.BUTTON3);
		edt(() -> DesignerTest.findMenu(popupHolder(), "Grouping").getItem(0).doClick());
		// The new group is selected so that the GROUPSAVE dialog has a group to store.
		edt(() -> dp.setSelectedGroup((GroupShape) dp.vGroupShape.get(0)));
		// Constructed directly in group-save mode and posted without waiting, since the dialog is
		// modal.
		SwingUtilities.invokeLater(() -> new OpenProjectDialog(OpenProjectDialog.GROUPSAVE));
		OpenProjectDialog gsave = window(OpenProjectDialog.class);
		edt(() -> text(gsave, "mTxtProjName").setText(COLLECTION + "/Group"));
		SwingUtilities.invokeLater(() -> click(gsave, "Save"));
		answer(JOptionPane.OK_OPTION);
		edt(() -> {
			// The dialog may already have closed itself after a successful save; it is disposed
			// only if still showing.
			if (gsave.isShowing())
				gsave.dispose();
		});
		// Baseline count. Load Group is polled until the count changes and must then be exactly
		// one more.
		int groups = dp.vGroupShape.size();
		OpenProjectDialog gopen = dialog(DesignerMenuBar.LOADGROUP);
		edt(() -> {
			text(gopen, "mTxtProjName").setText(COLLECTION + "/Group$" + RepositoryManager.GROUP);
			text(gopen, "mTxtVersion").setText("0");
		});
		SwingUtilities.invokeLater(() -> click(gopen, "Open"));
		for (int i = 0; i < 50 && dp.vGroupShape.size() == groups; i++)
			Thread.sleep(100);
		assertEquals(groups + 1, dp.vGroupShape.size());
	}

	/**
	 * Save As with a description containing & and <, characters that must be escaped in XML, must
	 * still report success.
	 */
	@Test
	public void saveAsStoresADescriptionWithAnAmpersand() throws Exception {
		DesignPanel dp = repository();
		connectRepository();
		edt(() -> dp.removeAllObjects());
		addSample(150, 150);
		String project = COLLECTION + "/Notes";
		OpenProjectDialog save = dialog(DesignerMenuBar.SAVEAS);
		edt(() -> {
			text(save, "mTxtProjName").setText(project);
			text(save, "mTxtDesc").setText("R&D <draft>");
		});
		SwingUtilities.invokeLater(() -> click(save, "Save"));
		assertEquals("Project " + project + " Saved!", answer(JOptionPane.OK_OPTION));
		edt(() -> {
			if (save.isShowing())
				save.dispose();
		});
	}

	/**
	 * Opens Save As, types the project name, presses Save and returns the resulting message text.
	 */
	private static String saveAs(String project) throws Exception {
		OpenProjectDialog save = dialog(DesignerMenuBar.SAVEAS);
		edt(() -> text(save, "mTxtProjName").setText(project));
		SwingUtilities.invokeLater(() -> click(save, "Save"));
		String msg = answer(JOptionPane.OK_OPTION);
		edt(() -> {
			if (save.isShowing())
				save.dispose();
		});
		return msg;
	}

	/**
	 * If no OpenProjectDialog appears, the assertion message lists the menu command, each showing
	 * window's class and dialog title, and the text of any message box shown instead, which is
	 * answered with OK.
	 */
	private static OpenProjectDialog dialog(String menu) throws Exception {
		SwingUtilities.invokeLater(() -> DesignerMenuBar.getMenuBar().processMenu(menu));
		OpenProjectDialog d = window(OpenProjectDialog.class);
		if (d == null) {
			StringBuilder sb = new StringBuilder(menu);
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing())
					sb.append(" | ").append(w.getClass().getSimpleName()).append(' ').append(w instanceof javax.swing.JDialog ? ((javax.swing.JDialog) w).getTitle() : "");
			sb.append(" | answered: ").append(answer(JOptionPane.OK_OPTION));
			throw new AssertionError(sb.toString());
		}
		return d;
	}

	/**
	 * Returns the first showing window that contains a Grouping menu, falling back to the Designer
	 * frame.
	 */
	private static java.awt.Container popupHolder() {
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w.isShowing() && DesignerTest.findMenu(w, "Grouping") != null)
				return w;
		return Designer.getDesigner();
	}

	/**
	 * Reads a private field by name, walking up the superclasses so that fields declared in a
	 * parent dialog class are found. Throws NoSuchFieldException when no class in the chain
	 * declares it.
	 */
	private static JTextField text(Object dialog, String field) throws Exception {
		Class<?> c = dialog.getClass();
		while (c != null) {
			try {
				Field f = c.getDeclaredField(field);
				f.setAccessible(true);
				return (JTextField) f.get(dialog);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
		throw new NoSuchFieldException(field);
	}

	/**
	 * Presses the first button, found depth-first, whose text equals the label exactly, and
	 * reports whether one was found. The callers ignore the result.
	 */
	private static boolean click(java.awt.Container c, String label) {
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof JButton && label.equals(((JButton) k).getText())) {
				((JButton) k).doClick();
				return true;
			}
			if (k instanceof java.awt.Container && click((java.awt.Container) k, label))
				return true;
		}
		return false;
	}

	/**
	 * The XML:DB service is looked up by its name and version "1.0".
	 */
	private static CollectionManagementService service(Collection c) throws Exception {
		return (CollectionManagementService) c.getService("CollectionManagementService", "1.0");
	}
}
