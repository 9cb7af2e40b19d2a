/*
 * Main application window, created once through getDesigner, which sets JavaBeans design mode and
 * lays out the menu, toolbar, scrollable design panel and a three-part status bar. It also holds
 * the current project name and version and the repository connection settings; changes to any of
 * these refresh the window title. Setters for those settings raise a shared changed flag only when
 * they replace an existing value. closeDesigner reads that flag to decide whether to offer saving
 * the configuration before exiting, and two per-class caches keep bean icons.
 */
package com.quavotia.oneoone.workflow.designer;

import com.quavotia.oneoone.framework.Framework;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.workflow.RepositoryManager;
import com.quavotia.oneoone.workflow.TransformerInformation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class Designer extends JFrame {
	public static Designer designer = null;
	public static Resource root;
	/**
	 * Static and shared, wrapping the single DesignPanel; resetScrollBar scrolls it back to the
	 * top-left corner.
	 */
	public static JScrollPane scrollDesignPanel = new JScrollPane();

	public static Logger logger = LogManager.getLogger(Designer.class);

	public String currentProjectName = "NewProject";
	public int currentVersion = 0;

	private JPanel statusBarPane;
	private JLabel statusWork;
	private JLabel statusMsg;
	private JLabel statusMouse;

	private String repositoryURI = null;
	private String repositoryBaseCollection = null;
	private String repositoryUsername = null;
	private String repositoryPassword = null;
	private boolean isRepositoryConfigChanged = false;

	// Project Dirty 처리를 위한 변수
	private boolean dirty = false;

	// icon caches per bean class

	private final Map<Class<?>, Image> bigIconCache = new Hashtable<Class<?>, Image>();
	private final Map<Class<?>, Image> smallIconCache = new Hashtable<Class<?>, Image>();

	public static Designer getDesigner() {
		if (designer == null) {
			designer = new Designer();
		}
		return designer;
	}

	/**
	 * Design time is set before init so that the window-closing handler can tell design mode from
	 * a running project. Any exception during setup is logged rather than rethrown, so getDesigner
	 * still returns a frame.
	 */
	private Designer() {
		// set Design Time
		Beans.setDesignTime(true);
		try {
			init();

			Beans.setGuiAvailable(true);
			addWindowListener(new WindowAdapter() {
				// Closing goes through the exit dialog only while in design time; otherwise the
				// window stays open with a message, because the default close operation is set to
				// do nothing.
				public void windowClosing(WindowEvent e) {
					if (Beans.isDesignTime()) {
						closeDesigner();
					} else {
						JOptionPane.showMessageDialog(
								Designer.getDesigner(),
								"Please, stop the project first !",
								"Confirmation", JOptionPane.PLAIN_MESSAGE);
					}
				}
			});
			requestFocus();

		} catch (Exception e) {
			logger.error("Exception At Designer Constructor", e);
		}
	}

	/**
	 * Creates the two toolbox panels with this frame as owner and calls the property-box and
	 * transformer singleton accessors, so those objects exist once the panel is set up.
	 */
	public void setDesignPanel() {
		new ToolBoxPanel(this, ToolBoxDialog.getToolBox().getBridgePanel(),
				"bridges");
		new ToolBoxPanel(this, ToolBoxDialog.getToolBox().getControlPanel(),
				"flowboxes");
		PropertyBoxDialog.getPropertyBoxDialog();
		TransformerInformation.getTransformationInformation();

	}

	/**
	 * Order matters here: the frame is sized to the screen before the status bar is built, because
	 * the label widths are computed from getSize(). The 4000x3000 preferred size gives the design
	 * panel a scrollable area larger than the screen.
	 */
	private void init() throws Exception {

		setProjectName(currentProjectName);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(screenSize);

		ImageIcon imageIcon = new ImageIcon(Designer.class
				.getResource("/resources/oneoone/designer/container/mainIcon.gif"));
		setIconImage(imageIcon.getImage());

		setJMenuBar(DesignerMenuBar.getMenuBar());

		getContentPane().setLayout(new BorderLayout());

		scrollDesignPanel.setViewportView(DesignPanel.getDesignPanel());
		scrollDesignPanel.setPreferredSize(screenSize);

		DesignPanel.getDesignPanel()
				.setPreferredSize(new Dimension(4000, 3000));

		getContentPane().add(scrollDesignPanel, BorderLayout.CENTER);
		DesignPanel.getDesignPanel().setBorder(
				new javax.swing.border.BevelBorder(
						javax.swing.border.BevelBorder.LOWERED));
		DesignPanel.getDesignPanel().setBackground(Color.white);

		getContentPane().add(DesignerMenuBar.getMenuBar().getToolBar(),
				BorderLayout.NORTH);

		getContentPane().add(getStatusBarPane(), BorderLayout.SOUTH);

		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		// Registers the design panel to receive key events that reach the frame.
		addKeyListener(DesignPanel.getDesignPanel());
	}

	/**
	 * Exit needs OK in the first dialog, and any open repository connection is closed first. With
	 * unchanged repository settings it exits at once; otherwise it offers to save, and either
	 * answer ends in System.exit.
	 */
	private void closeDesigner() {
		int option = JOptionPane.showConfirmDialog(Designer.getDesigner(),
				"Do you really want to exit Modeler ?", "Confirmation",
				JOptionPane.OK_CANCEL_OPTION);
		// OK : 0, Cancel : 2

		if (option == JOptionPane.OK_OPTION) {

			if (RepositoryManager.isConnected()) {
				RepositoryManager.close();
			}
			if (Designer.getDesigner().isRepositoryConfigChanged() == false) {
				this.dispose();
				this.designer = null;
				System.exit(0);
			} else {
				int saveOption = JOptionPane.showConfirmDialog(Designer
						.getDesigner(), "Do you want to save configuration?",
						"save configuration", JOptionPane.OK_CANCEL_OPTION);
				if (saveOption == 0) {
					try {
						// A failed save is reported and the exit still goes ahead.
						Framework.save();
					} catch (Exception e) {
						logger.error("Exception saving configuration", e);
						JOptionPane.showMessageDialog(Designer.getDesigner(),
								"Configuration could not be saved.", "Error",
								JOptionPane.ERROR_MESSAGE);
					}
				}

				this.dispose();
				this.designer = null;
				System.exit(0);
			}
		}
	}

	private JPanel getStatusBarPane() {
		if (statusBarPane == null) {
			statusBarPane = new JPanel();
			statusBarPane.setName("StatusBarPane");
			statusBarPane.setLayout(new BorderLayout());
			statusBarPane.setPreferredSize(new Dimension(this.getSize().width,
					22));
			statusBarPane.add(getStatusMsg(), BorderLayout.WEST);
			statusBarPane.add(getStatusMouse(), BorderLayout.CENTER);
			statusBarPane.add(getStatusWork(), BorderLayout.EAST);
		}
		return statusBarPane;
	}

	/**
	 * Its width is fixed at half the frame width when it is first created; later frame resizing
	 * does not change it.
	 */
	private JLabel getStatusMsg() {
		if (statusMsg == null) {
			statusMsg = new JLabel();
			statusMsg.setBorder(new javax.swing.border.BevelBorder(
					javax.swing.border.BevelBorder.LOWERED));
			statusMsg.setPreferredSize(new Dimension(
					(int) (this.getSize().width * 0.50), 22));
			statusMsg
					.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
			statusMsg.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
			statusMsg.setVerticalTextPosition(javax.swing.SwingConstants.CENTER);
			statusMsg
					.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
			statusMsg.setText("");
		}
		return statusMsg;
	}

	/**
	 * Takes 35 percent of the frame width when it is first created; the mouse label in the centre
	 * receives the space left over.
	 */
	private JLabel getStatusWork() {
		if (statusWork == null) {
			statusWork = new JLabel();
			statusWork.setBorder(new javax.swing.border.BevelBorder(
					javax.swing.border.BevelBorder.LOWERED));
			statusWork.setPreferredSize(new Dimension(
					(int) (this.getSize().width * 0.35), 22));
			statusWork
					.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
			statusWork.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
			statusWork
					.setVerticalTextPosition(javax.swing.SwingConstants.CENTER);
			statusWork
					.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
			statusWork.setText("");
		}
		return statusWork;
	}

	private JLabel getStatusMouse() {
		if (statusMouse == null) {
			statusMouse = new JLabel();
			statusMouse.setBorder(new javax.swing.border.BevelBorder(
					javax.swing.border.BevelBorder.LOWERED));
			statusMouse.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
			statusMouse.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
			statusMouse.setVerticalTextPosition(javax.swing.SwingConstants.CENTER);
			statusMouse.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
			statusMouse.setText("");
		}
		return statusMouse;
	}

	public JLabel getStatusMsgLabel() {
		return statusMsg;
	}

	public JLabel getStatusWorkLabel() {
		return statusWork;
	}

	public JLabel getStatusMouseLabel() {
		return statusMouse;
	}

	private void statusBarPaneResize(int w) {
		getStatusBarPane().setPreferredSize(new Dimension(w, 22));
		getStatusWork().setPreferredSize(new Dimension(
				(int) (w * 0.15), 22));
		getStatusMsg().setPreferredSize(new Dimension((int) (w * 0.7), 22));
	}

	public void setProjectName(String projectName) {
		this.currentProjectName = projectName;
		refreshTitle();
	}

	public void refreshTitle() {
		String connected = (RepositoryManager.isConnected()) ? ""
				: " Not Connected";
		String uri = getRepositoryURI();
		String ipPort = "";
		if (uri != null && uri.length() > 0) {
			int start = uri.indexOf("//") + 2;
			int end = uri.indexOf("/", start);
			if (end < 0) {
				end = uri.length();
			}
			ipPort = uri.substring(start, end);
		}

		String projectFullName = getProjectName();

		String projectName = "NewProject";
		if (!projectFullName.equalsIgnoreCase("NewProject")) {
			int beginIndex = projectFullName.lastIndexOf("/");
			if (beginIndex > -1) {
				projectName = projectFullName.substring(beginIndex + 1);
			}
		}

		String title = projectName + " - Integration Modeler";
		title += " [Repository " + ipPort + connected + "]";

		if (!projectFullName.equalsIgnoreCase("NewProject")) {
			title += " " + projectFullName + " version(" + getVersion() + ")";
		}
		setTitle(title);
	}

	public String getProjectName() {
		return this.currentProjectName;
	}

	public int getVersion() {
		return this.currentVersion;
	}

	public void setRootResource(Resource r) {
		this.root = r;
	}

	public boolean isRepositoryConfigChanged() {
		return isRepositoryConfigChanged;
	}

	public String getRepositoryBaseCollection() {
		return repositoryBaseCollection;
	}

	public String getRepositoryPassword() {
		return repositoryPassword;
	}

	public String getRepositoryURI() {
		return repositoryURI;
	}

	public String getRepositoryUsername() {
		return repositoryUsername;
	}

	public void setRepositoryConfigChanged(boolean isRepositoryConfigChanged) {
		this.isRepositoryConfigChanged = isRepositoryConfigChanged;
	}

	/**
	 * The four repository setters share one rule. Assigning an equal value does nothing, and the
	 * first assignment from null is taken silently. Replacing any existing value, including with
	 * null, raises the changed flag that closeDesigner checks.
	 */
	public void setRepositoryBaseCollection(String repositoryBaseCollection) {
		if (this.repositoryBaseCollection != null
				&& this.repositoryBaseCollection
						.equals(repositoryBaseCollection))
			return;

		if (this.repositoryBaseCollection != null) {
			isRepositoryConfigChanged = true;
		}

		this.repositoryBaseCollection = repositoryBaseCollection;
	}

	public void setRepositoryPassword(String repositoryPassword) {
		if (this.repositoryPassword != null
				&& this.repositoryPassword.equals(repositoryPassword))
			return;

		if (this.repositoryPassword != null) {
			isRepositoryConfigChanged = true;
		}

		this.repositoryPassword = repositoryPassword;
	}

	/**
	 * Unlike the other settings, the URI appears in the title, so a change here also refreshes it.
	 */
	public void setRepositoryURI(String repositoryURI) {
		if (this.repositoryURI != null && this.repositoryURI.equals(repositoryURI))
			return;

		if (this.repositoryURI != null) {
			isRepositoryConfigChanged = true;
		}

		this.repositoryURI = repositoryURI;

		refreshTitle();
	}

	public void setRepositoryUsername(String repositoryUsername) {
		if (this.repositoryUsername != null
				&& this.repositoryUsername.equals(repositoryUsername)) {
			return;
		}

		if (this.repositoryUsername != null) {
			isRepositoryConfigChanged = true;
		}

		this.repositoryUsername = repositoryUsername;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean v) {
		dirty = v;
	}

	public void resetScrollBar() {
		this.scrollDesignPanel.getHorizontalScrollBar().getModel().setValue(0);
		this.scrollDesignPanel.getVerticalScrollBar().getModel().setValue(0);
	}

	/**
	 * Returns an empty ImageIcon instead of null when the BeanInfo supplies no 32x32 colour icon.
	 */
	public ImageIcon getBigImageIcon(Class<?> beanClass, BeanInfo bi) {
		Image image = getBigImage(beanClass, bi);

		return image != null ? new ImageIcon(image) : new ImageIcon();
	}

	/**
	 * Caches per class, so the first BeanInfo seen wins and later bi arguments are ignored. A null
	 * icon is returned but not cached.
	 */
	public Image getBigImage(Class<?> beanClass, BeanInfo bi) {
		Image image = bigIconCache.get(beanClass);
		if (image == null) {
			image = bi.getIcon(BeanInfo.ICON_COLOR_32x32);
			if (image != null) {
				bigIconCache.put(beanClass, image);
			}
		}

		return image;
	}

	public ImageIcon getSmallImageIcon(Class<?> beanClass, BeanInfo bi) {
		Image image = getSmallImage(beanClass, bi);

		return image != null ? new ImageIcon(image) : new ImageIcon();
	}

	/**
	 * Uses the same caching rule as getBigImage, but for the 16x16 colour icon: the first non-null
	 * image stored for a class is reused, and null results are fetched again on every call.
	 */
	public Image getSmallImage(Class<?> beanClass, BeanInfo bi) {
		Image image = smallIconCache.get(beanClass);
		if (image == null) {
			image = bi.getIcon(BeanInfo.ICON_COLOR_16x16);
			if (image != null) {
				smallIconCache.put(beanClass, image);
			}
		}

		return image;
	}

}
