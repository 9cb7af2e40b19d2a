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

import com.quavotia.oneoone.workflow.RepositoryManager;
import com.quavotia.oneoone.workflow.designer.project.OpenProjectDialog;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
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

	private static final String COLLECTION = "designertest";

	private static File embedded;

	private static Database database;

	@AfterClass
	public static void cleanUp() throws Exception {
		if (database == null)
			return;
		RepositoryManager.close();
		Collection db = DatabaseManager.getCollection(uri + "/db", "admin", "");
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
		embedded = new File(System.getProperty("h101.home"), "temp/designertest-exist");
		File data = new File(embedded, "data");
		data.mkdirs();
		String conf = "<exist><db-connection cacheSize=\"32M\" collectionCache=\"16M\" database=\"native\" files=\""
				+ data.getAbsolutePath() + "\" pageSize=\"4096\" minDiskSpace=\"16M\"><pool max=\"5\" min=\"1\""
				+ " sync-period=\"120000\" wait-before-shutdown=\"10000\"/><recovery enabled=\"no\" journal-dir=\""
				+ data.getAbsolutePath() + "\"/></db-connection><indexer caseSensitive=\"yes\" index-depth=\"5\">"
				+ "<modules/><index/></indexer><serializer enable-xsl=\"no\" indent=\"no\"/><validation mode=\"no\"/>"
				+ "<xquery enable-java-binding=\"no\"><builtin-modules/></xquery></exist>";
		File confFile = new File(embedded, "conf.xml");
		java.nio.file.Files.write(confFile.toPath(), conf.getBytes("UTF-8"));
		System.setProperty("exist.home", embedded.getAbsolutePath());
		database.setProperty("create-database", "true");
		database.setProperty("configuration", confFile.getAbsolutePath());
		uri = "xmldb:exist://";
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}

	@Test
	public void optionSaveOpenRefreshDeleteAndLoadGroup() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Assume.assumeTrue(new File(System.getProperty("h101.home"), "beans/flowboxes/sample.jar").exists());
		database = (Database) Class.forName(RepositoryManager.EXIST_DRIVER).newInstance();
		if (uri == null)
			startEmbedded();
		DatabaseManager.registerDatabase(database);
		service(DatabaseManager.getCollection(uri + "/db", "admin", "")).createCollection(COLLECTION);

		DesignPanel dp = DesignerFixture.open();
		edt(() -> dp.removeAllObjects());

		// Option: connect
		SwingUtilities.invokeLater(() -> DesignerMenuBar.getMenuBar().processMenu(DesignerMenuBar.OPTION));
		OptionDialog od = window(OptionDialog.class);
		assertNotNull(od);
		edt(() -> {
			text(od, "mTxtURI").setText(uri.equals("xmldb:exist://") ? "xmldb:exist:///" : uri);
			text(od, "mTxtBase").setText("db");
			text(od, "mTxtUsername").setText("admin");
			text(od, "mTxtPassword").setText("");
		});
		SwingUtilities.invokeLater(() -> click(od, "Connect"));
		assertEquals("Repository Session Connected!", answer(JOptionPane.OK_OPTION));
		assertTrue(RepositoryManager.isConnected());

		BeanShape a = addSample(150, 150);
		BeanShape b = addSample(400, 150);
		connect(a, b);

		// Save As a new document, then Save As again: its next version
		String project = COLLECTION + "/Flow";
		assertEquals("Project " + project + " Saved!", saveAs(project));
		assertEquals(0, Designer.getDesigner().getVersion());
		assertEquals("Project " + project + " Saved!", saveAs(project));
		assertEquals(1, Designer.getDesigner().getVersion());

		// Save (update of the open version)
		SwingUtilities.invokeLater(() -> DesignerMenuBar.getMenuBar().processMenu(DesignerMenuBar.SAVE));
		assertTrue(answer(JOptionPane.OK_OPTION).endsWith(" version 1 Updated!"));

		SwingUtilities.invokeLater(() -> DesignerMenuBar.getMenuBar().processMenu(DesignerMenuBar.REFRESH));
		assertEquals("Repository-Refresh Success!", answer(JOptionPane.OK_OPTION));

		// Open version 0 into an empty canvas
		edt(() -> {
			dp.removeAllObjects();
			Designer.getDesigner().setDirty(false);
		});
		OpenProjectDialog open = dialog(DesignerMenuBar.OPEN);
		edt(() -> {
			text(open, "mTxtProjName").setText(project + "$" + RepositoryManager.PROJECT);
			text(open, "mTxtVersion").setText("0");
		});
		SwingUtilities.invokeLater(() -> click(open, "Open"));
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
		answer(JOptionPane.YES_OPTION);
		answer(JOptionPane.OK_OPTION);
		edt(() -> del.dispose());
		assertEquals(1, RepositoryManager.getProjectInfo(project + "$" + RepositoryManager.PROJECT).size());

		// Save a group, then Load Group adds it to the canvas
		press(1100, 900, 1);
		release(1100, 900);
		drag(50, 50, 700, 500);
		press(60, 60, 3);
		edt(() -> DesignerTest.findMenu(popupHolder(), "Grouping").getItem(0).doClick());
		edt(() -> dp.setSelectedGroup((GroupShape) dp.vGroupShape.get(0)));
		SwingUtilities.invokeLater(() -> new OpenProjectDialog(OpenProjectDialog.GROUPSAVE));
		OpenProjectDialog gsave = window(OpenProjectDialog.class);
		edt(() -> text(gsave, "mTxtProjName").setText(COLLECTION + "/Group"));
		SwingUtilities.invokeLater(() -> click(gsave, "Save"));
		answer(JOptionPane.OK_OPTION);
		edt(() -> {
			if (gsave.isShowing())
				gsave.dispose();
		});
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

	private static java.awt.Container popupHolder() {
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w.isShowing() && DesignerTest.findMenu(w, "Grouping") != null)
				return w;
		return Designer.getDesigner();
	}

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

	private static CollectionManagementService service(Collection c) throws Exception {
		return (CollectionManagementService) c.getService("CollectionManagementService", "1.0");
	}
}
