/*
 * Provides a Swing editor in which a user types a class name and the bodies of a variable section
 * and of execute, start and stop, then saves them as a generated Java source file and hands that
 * file to a compiler. Every menu item and toolbar button routes to actionPerformed, which
 * dispatches on the command text. Saving goes through getSource, which wraps each text area
 * between fixed begin and end marker lines. Opening reverses this in writeFileToEditor by copying
 * the lines between those markers back into the matching areas. One frame instance is created
 * lazily by getUserClassDev and kept in a static field.
 */
package com.quavotia.oneoone.workflow.jeditor.userclassdev;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.quavotia.oneoone.IOIEnvironment;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class UserClassDev extends JFrame implements ActionListener {
	/**
	 * The XY layouts place every child at the fixed coordinates given in jbInit, so moving or
	 * resizing a component means editing its XYConstraints there.
	 */
	XYLayout xYLayout1 = new XYLayout();
	JMenuBar jMenuBar1 = new JMenuBar();
	JTabbedPane jTabbedPane1 = new JTabbedPane();
	JToolBar jToolBar = new JToolBar();
	JPanel jPanel1 = new JPanel();
	XYLayout xYLayout2 = new XYLayout();
	JLabel lVariable = new JLabel();
	/**
	 * Holds the class name; getClassName keeps only the text before the first dot.
	 */
	JTextArea tClassName = new JTextArea();
	JScrollPane sVariable = new JScrollPane();
	JLabel lStart = new JLabel();
	JScrollPane sStart = new JScrollPane();
	JLabel lClassName = new JLabel();
	/**
	 * tStart, tVariable, tStop and tExecute hold the section bodies that getSource copies verbatim
	 * between the marker lines and writeFileToEditor fills back in.
	 */
	JTextArea tStart = new JTextArea();
	JTextArea tVariable = new JTextArea();
	JLabel lStop = new JLabel();
	JScrollPane sStop = new JScrollPane();
	JTextArea tStop = new JTextArea();
	JPanel jPanel3 = new JPanel();
	JLabel lExecute = new JLabel();
	XYLayout xYLayout4 = new XYLayout();
	JScrollPane sExecute = new JScrollPane();
	JTextArea tExecute = new JTextArea();

	// resource bundle for localized text.
	static ResourceBundle gResources = null;
	static {
		// If the bundle cannot be found, the whole process exits with status 1 while the class is
		// loading, before any frame exists.
		try {
			gResources = ResourceBundle.getBundle("resources.oneoone.workflow.workflow");
		}
		catch (MissingResourceException mre) {
			System.err.println("Cannot find resource property file for resources.oneoone.workflow.workflow");
			System.exit(1);
		}
	}

	// return the string for the key from the resource bundle, or null if it is missing.
	static String getResourceString(String key) {
		// Returns null rather than throwing for an absent key, so string concatenation in the
		// About dialog prints "null" for a missing entry.
		String str;
		try {
			str = gResources.getString(key);
		}
		catch (MissingResourceException mre) {
			str = null;
		}
		return str;
	}

	protected static final String fs = System.getProperty("file.separator");
	/**
	 * Default directory for saved sources is the home path with src appended; Config Src Dir
	 * replaces it, and the open dialog starts there.
	 */
	private File srcDir = new File(IOIEnvironment.getSystemPath(IOIEnvironment.PATH_HOME) + fs + "src");
	/**
	 * Passed as the third argument to each Compiler created in compile.
	 */
	private String classDir = IOIEnvironment.getSystemPath(IOIEnvironment.PATH_PLUGINS);
	/**
	 * Directory handed to each Compiler; Config JDK starts its chooser here and replaces it, and
	 * compile refuses to run when it is null or empty.
	 */
	private String jdk = "c:\\jdk1.3\\bin";

	/**
	 * getSource writes these marker lines around each section, and writeFileToEditor matches them
	 * with startsWith; if any text here changes, files written with the old text no longer load
	 * into the editor.
	 */
	private String SVARIABLE = "//-- Global Variable Begin";
	private String SEXECUTE = "//-- execute function Begin";
	private String SSTART = "//-- start function Begin";
	private String SSTOP = "//-- stop function Begin";
	private String EVARIABLE = "//-- Global Variable End";
	private String EEXECUTE = "//-- execute function End";
	private String ESTART = "//-- start function End";
	private String ESTOP = "//-- stop function End";

	/**
	 * The single frame, created on the first call to getUserClassDev and also used as the parent
	 * of the close confirmation.
	 */
	private static UserClassDev userclass;

	/**
	 * Each command name is both the menu item text and the toolbar button action command, which
	 * lets actionPerformed match either source against the same constant.
	 */
	private static String NEW = "New";
	private static String OPEN = "Open";
	private static String SAVE = "Save";
	private static String SAVEAS = "Save As";
	private static String EXIT = "Exit";

	private static String COMPILE = "Compile";

	private static String ConfigJDK = "Config JDK";
	private static String ConfigSRCDir = "Config Src Dir";

	private static String HELP = "Help";
	private static String ABOUT = "About";

	public static UserClassDev getUserClassDev() {
		// The constructor itself makes the frame visible, so the first call also puts the window
		// on screen.
		if (userclass == null) {
			userclass = new UserClassDev();
		}
		return userclass;
	}

	/**Construct the frame*/
	private UserClassDev() {
		try {
			jbInit();

			//Validate
			pack();
			setResizable(false);
			// The window listener below handles closing, so the frame stays open unless the user
			// confirms.
			setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			double w = screenSize.getWidth() / 2;
			double h = screenSize.getHeight() / 2;
			// Centres the packed frame on screen; for example, on a 1280x1024 screen a
			// 680-pixel-wide frame gets x = 640 - 340 = 300.
			setBounds((int) (w - getWidth() / 2), (int) (h - getHeight() / 2), getWidth(), getHeight());
			setResizable(false);

			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					// OK ends the whole JVM without saving; cancel leaves the frame as it is.
					int option = JOptionPane.showConfirmDialog(userclass, "Do you want to exit the program without saving.",
							"Conformation", JOptionPane.OK_CANCEL_OPTION);
					if (option == JOptionPane.OK_OPTION) {
						System.exit(0);
					}
				}
			});

			setVisible(true);
		}
		catch (Exception e) {
			// A failure while building the frame is only printed, and getUserClassDev still stores
			// and returns the instance.
			e.printStackTrace();
		}
	}

	/**Main method*/
	public static void main(String[] args) {
		UserClassDev.getUserClassDev();
	}

	/**Component initialization*/
	private void jbInit() throws Exception {
		// The icon and all toolbar images are loaded from the classpath under the resources
		// folder.
		ImageIcon imageIcon = new ImageIcon(UserClassDev.class.getResource("/resources/oneoone/designer/userclassdev/mainIcon.gif"));
		setIconImage(imageIcon.getImage());

		// The three create methods also fill jToolBar, so their call order here fixes the button
		// order: new, open, save, a separator, then compile.
		setJMenuBar(jMenuBar1);
		jMenuBar1.add(createFileMenu());
		jMenuBar1.add(createToolMenu());
		jMenuBar1.add(createHelpMenu());

		getContentPane().add(jToolBar);
		jToolBar.setFloatable(false);

		setTitle("User Class Developer");
		getContentPane().setLayout(xYLayout1);
		jTabbedPane1.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 14));
		jTabbedPane1.setBorder(BorderFactory.createLoweredBevelBorder());
		jTabbedPane1.setToolTipText("");
		jPanel1.setLayout(xYLayout2);
		lVariable.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 14));
		lVariable.setText("Declare Variable");
		lStart.setText("public void start()");
		lStart.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 14));
		lVariable.setText("Variable Declare");
		lClassName.setText("Class Name");
		lClassName.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 14));
		tClassName.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 14));
		tClassName.setBorder(BorderFactory.createLoweredBevelBorder());
		lStop.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 14));
		lStop.setText("public void stop()");
		tStop.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 14));
		tStop.setBorder(BorderFactory.createLoweredBevelBorder());
		sStop.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		sStart.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		sVariable.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		lExecute.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 14));
		lExecute.setText("public void execute(FlowContext context)");
		jPanel3.setLayout(xYLayout4);
		tExecute.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 14));
		tExecute.setBorder(BorderFactory.createLoweredBevelBorder());
		tStart.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 14));
		tStart.setBorder(BorderFactory.createLoweredBevelBorder());
		tVariable.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 14));
		tVariable.setBorder(BorderFactory.createLoweredBevelBorder());
		sExecute.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Page1 holds the class name, variables, start and stop areas; Page2 holds only the
		// execute area, which gets the most room.
		getContentPane().add(jTabbedPane1, new XYConstraints(2, 37, 672, 491));
		jPanel1.add(lClassName, new XYConstraints(5, 0, 96, 36));
		jPanel1.add(lVariable, new XYConstraints(4, 32, 146, 36));
		jPanel1.add(sVariable, new XYConstraints(1, 61, 662, 143));
		jPanel1.add(lStart, new XYConstraints(0, 208, 130, 37));
		jPanel1.add(sStart, new XYConstraints(0, 237, 663, 87));
		jPanel1.add(lStop, new XYConstraints(1, 338, 135, 21));
		jPanel1.add(sStop, new XYConstraints(1, 362, 662, 89));
		jPanel1.add(tClassName, new XYConstraints(97, 8, 563, 19));
		sStop.getViewport().add(tStop, null);
		sStart.getViewport().add(tStart, null);
		sVariable.getViewport().add(tVariable, null);
		jPanel3.add(lExecute, new XYConstraints(2, 6, 305, 36));
		jPanel3.add(sExecute, new XYConstraints(1, 39, 662, 412));
		sExecute.getViewport().add(tExecute, null);
		jTabbedPane1.add(jPanel1, "Page1");
		jTabbedPane1.add(jPanel3, "Page2");
	}

	private String getClassName() {
		String cName = tClassName.getText();

		// Takes the text up to the first dot, so "MyJob.java" gives "MyJob"; an empty field or one
		// made only of dots gives null, which every caller treats as "no class name".
		if ((cName != null) && (!cName.equals(""))) {
			StringTokenizer st = new StringTokenizer(cName, ".");
			return st.hasMoreTokens() ? st.nextToken() : null;
		}
		else {
			return null;
		}
	}

	/**
	 * Builds the complete source of the generated class from the current field contents, or
	 * returns null when there is no class name.
	 */
	private String getSource() {
		StringBuffer header = new StringBuffer();
		header.append("import com.quavotia.oneoone.workflow.*;\n");
		header.append("import com.quavotia.oneoone.document.element.IOISchema;\n\n");

		header.append("public class ");
		String cName = getClassName();
		if (cName == null) {
			return null;
		}
		header.append(cName);
		// The generated class always implements UserJob and keeps the control passed to
		// setFlowControl in the field declared next.
		header.append(" implements UserJob {\n\n");
		header.append("AbstractFlowControl control;\n\n");

		// Each section is written as a blank line, the begin marker, a blank line, the user's
		// text, a blank line and the end marker; writeFileToEditor strips exactly this framing
		// when reading back.
		header.append("\n" + SVARIABLE + "\n\n");
		header.append(tVariable.getText());
		header.append("\n\n" + EVARIABLE + "\n");

		header.append("\npublic void execute(FlowContext context){\n");
		header.append("\n" + SEXECUTE + "\n\n");
		header.append(tExecute.getText());
		header.append("\n\n" + EEXECUTE + "\n");
		header.append("\n}\n\n");

		header.append("public void start(){\n");
		header.append("\n" + SSTART + "\n\n");
		header.append(tStart.getText());
		header.append("\n\n" + ESTART + "\n");
		header.append("\n}\n\n");

		header.append("public void stop(){\n");
		header.append("\n" + SSTOP + "\n\n");
		header.append(tStop.getText());
		header.append("\n\n" + ESTOP + "\n");
		header.append("\n}\n\n");

		header.append("public void setFlowControl(AbstractFlowControl control){\n");
		header.append("this.control=control;");
		header.append("\n}\n\n");

		header.append("}");

		return header.toString();
	}

	/**
	 * Builds the File menu and also appends New, Open and Save buttons to the shared toolbar; Exit
	 * gets a menu item only, and this frame listens to every item and button.
	 */
	protected JMenu createFileMenu() {
		JMenu menu = new JMenu("File");
		menu.setMnemonic(KeyEvent.VK_F);
		menu.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));

		JMenuItem newMenu = new JMenuItem(NEW, KeyEvent.VK_N);
		newMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, java.awt.Event.CTRL_MASK));
		newMenu.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
		newMenu.addActionListener(this);
		menu.add(newMenu);

		ImageIcon icon = new ImageIcon(UserClassDev.class.getResource("/resources/oneoone/designer/userclassdev/new.gif"));
		JButton mButton = new JButton(icon);
		mButton.setActionCommand(NEW);
		mButton.setToolTipText(NEW);
		mButton.addActionListener(this);
		jToolBar.add(mButton);

		JMenuItem openMenu = new JMenuItem(OPEN, KeyEvent.VK_O);
		openMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, java.awt.Event.CTRL_MASK));
		openMenu.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
		openMenu.addActionListener(this);
		menu.add(openMenu);

		icon = new ImageIcon(UserClassDev.class.getResource("/resources/oneoone/designer/userclassdev/open.gif"));
		mButton = new JButton(icon);
		mButton.setActionCommand(OPEN);
		mButton.setToolTipText(OPEN);
		mButton.addActionListener(this);
		jToolBar.add(mButton);

		JMenuItem saveMenu = new JMenuItem(SAVE, KeyEvent.VK_S);
		saveMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, java.awt.Event.CTRL_MASK));
		saveMenu.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
		saveMenu.addActionListener(this);
		menu.add(saveMenu);

		icon = new ImageIcon(UserClassDev.class.getResource("/resources/oneoone/designer/userclassdev/save.gif"));
		mButton = new JButton(icon);
		mButton.setActionCommand(SAVE);
		mButton.setToolTipText(SAVE);
		mButton.addActionListener(this);
		jToolBar.add(mButton);

		jToolBar.addSeparator();
		JMenuItem exitMenu = new JMenuItem(EXIT, KeyEvent.VK_E);
		exitMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, java.awt.Event.CTRL_MASK));
		exitMenu.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
		exitMenu.addActionListener(this);
		menu.add(exitMenu);

		return menu;
	}

	/**
	 * Builds the Tool menu and adds a Compile toolbar button; the two Config items change jdk and
	 * srcDir through actionPerformed.
	 */
	protected JMenu createToolMenu() {
		JMenu menu = new JMenu("Tool");
		menu.setMnemonic(KeyEvent.VK_T);
		menu.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));

		JMenuItem compileMenu = new JMenuItem(COMPILE, KeyEvent.VK_Z);
		compileMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, java.awt.Event.CTRL_MASK));
		compileMenu.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
		compileMenu.addActionListener(this);
		menu.add(compileMenu);

		ImageIcon icon = new ImageIcon(UserClassDev.class.getResource("/resources/oneoone/designer/userclassdev/compile.gif"));
		JButton mButton = new JButton(icon);
		mButton.setActionCommand(COMPILE);
		mButton.setToolTipText(COMPILE);
		mButton.addActionListener(this);
		jToolBar.add(mButton);

		JMenuItem jdkMenu = new JMenuItem(ConfigJDK, KeyEvent.VK_J);
		jdkMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_J, java.awt.Event.CTRL_MASK));
		jdkMenu.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
		jdkMenu.addActionListener(this);
		menu.add(jdkMenu);

		JMenuItem srcMenu = new JMenuItem(ConfigSRCDir, KeyEvent.VK_R);
		srcMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, java.awt.Event.CTRL_MASK));
		srcMenu.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
		srcMenu.addActionListener(this);
		menu.add(srcMenu);

		return menu;
	}

	/**
	 * Builds the Help menu; unlike the other menus it adds no toolbar buttons.
	 */
	protected JMenu createHelpMenu() {
		JMenu menu = new JMenu("Help");
		menu.setMnemonic(KeyEvent.VK_H);
		menu.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));

		JMenuItem helpMenu = new JMenuItem(HELP, KeyEvent.VK_H);
		helpMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, java.awt.Event.CTRL_MASK));
		helpMenu.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
		helpMenu.addActionListener(this);
		menu.add(helpMenu);

		JMenuItem aboutMenu = new JMenuItem(ABOUT, KeyEvent.VK_A);
		aboutMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, java.awt.Event.CTRL_MASK));
		aboutMenu.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
		aboutMenu.addActionListener(this);
		menu.add(aboutMenu);

		return menu;
	}

	private File getTargetSourceDirectory() {
		return srcDir;
	}

	private void setTargetSourceDirectory(String srcPath) {
		srcDir = new File(srcPath);
	}

	/**
	 * Builds srcDir/ClassName.java from the current class name; for example, class name Foo with
	 * srcDir /home/src gives /home/src/Foo.java. With no class name it shows a prompt and returns
	 * null, and each caller then aborts.
	 */
	public File getFileForSave() {
		if ((getClassName() != null) && (!getClassName().equals(""))) {
			String fileName = getTargetSourceDirectory().getAbsolutePath() + fs + getClassName() + ".java";
			File targetFile = new File(fileName);
			return targetFile;
		}
		else {
			JOptionPane.showMessageDialog(this, "Please, insert class name !", "Conformation", JOptionPane.PLAIN_MESSAGE);
			return null;
		}
	}

	/**
	 * Writes the generated source to the file line by line. When there is no source or an I/O
	 * error occurs, it shows a message and returns false, and the callers then show their own
	 * failure message.
	 */
	private boolean writeStringToFile(File file) {
		try {
			FileWriter filewriter = new FileWriter(file);
			String src = getSource();
			if (src == null) {
				JOptionPane.showMessageDialog(this, "There is something to write on the page.", "Conformation",
						JOptionPane.PLAIN_MESSAGE);
				return false;
			}
			// BufferedReader splits on any line terminator, so every line reaches the file ending
			// in \r\n.
			StringReader stringreader = new StringReader(getSource());
			BufferedReader bufferedreader = new BufferedReader(stringreader);
			String lineread = "";
			while ((lineread = bufferedreader.readLine()) != null) {
				filewriter.write(lineread + "\r\n");
			}
			filewriter.close();
			return true;
		}
		catch (FileNotFoundException fnfe) {
			JOptionPane.showMessageDialog(this, fnfe.getMessage(), "Conformation", JOptionPane.PLAIN_MESSAGE);
			return false;
		}
		catch (IOException ioe) {
			JOptionPane.showMessageDialog(this, ioe.getMessage(), "Conformation", JOptionPane.PLAIN_MESSAGE);
			return false;
		}
	}

	public void actionPerformed(ActionEvent e) {
		String name;
		// Menu items are identified by their text and toolbar buttons by their action command;
		// both equal the command constants.
		if (e.getSource() instanceof JMenuItem) {
			name = ((JMenuItem) e.getSource()).getText();
		}
		else {
			name = e.getActionCommand();
		}
		
		if (name.equals(NEW)) {
			// ask before clearing the page.
			int option = JOptionPane.showConfirmDialog(this, "Do you want to make new information.", "Conformation",
					JOptionPane.OK_CANCEL_OPTION);
			if (option != JOptionPane.OK_OPTION) {
				return;
			}
			// All five fields are cleared only after the user confirms.
			tClassName.setText("");
			tVariable.setText("");
			tExecute.setText("");
			tStart.setText("");
			tStop.setText("");
		}
		else if (name.equals(OPEN)) {
			File file = getAFileToOpen();
			if (file == null) {
				return;
			}
			// The fields are cleared before loading because writeFileToEditor appends to the
			// existing text of each area.
			tClassName.setText("");
			tVariable.setText("");
			tExecute.setText("");
			tStart.setText("");
			tStop.setText("");
			writeFileToEditor(file);
		}
		else if (name.equals(SAVE)) {
			File tFile = getFileForSave();
			if (tFile == null)
				return;
			// Asks before overwriting an existing file; the compile branch below writes without
			// asking.
			if (tFile.exists()) {
				int option = JOptionPane.showConfirmDialog(this, "There is fileName, Do you want to over write it!",
						"Conformation", JOptionPane.OK_CANCEL_OPTION);
				if (option != JOptionPane.OK_OPTION) {
					return;
				}
			}
			if (!writeStringToFile(tFile)) {
				JOptionPane.showMessageDialog(this, "Can not save the file.", "Conformation", JOptionPane.PLAIN_MESSAGE);
			}
		}
		else if (name.equals(EXIT)) {
			int option = JOptionPane.showConfirmDialog(this, "Do you want to exit the program without saving.", "Conformation",
					JOptionPane.OK_CANCEL_OPTION);
			if (option == JOptionPane.OK_OPTION) {
				System.exit(0);
			}
		}
		else if (name.equals(COMPILE)) {
			// Compile first saves the current text to the file, and a failed save stops the
			// compile.
			File tFile = getFileForSave();
			if (tFile == null)
				return;
			if (!writeStringToFile(tFile)) {
				JOptionPane.showMessageDialog(this, "Can not save the file.", "Conformation", JOptionPane.PLAIN_MESSAGE);
				return;
			}
			// The path is recomputed from the class name, so it names the file just written; false
			// makes compile call run() instead of start().
			compile(getFileForSave().getPath(), false);
		}
		else if (name.equals(ConfigJDK)) {
			// A cancelled chooser or an empty path leaves the current JDK setting unchanged.
			String jPath = getDirInfo(jdk);
			if ((jPath == null) || (jPath.equals("")))
				return;
			jdk = jPath;
		}
		else if (name.equals(ConfigSRCDir)) {
			// Same rule as for the JDK: cancel or an empty path keeps the previous source
			// directory.
			String jPath = getDirInfo(srcDir.getPath());
			if ((jPath == null) || (jPath.equals("")))
				return;
			srcDir = new File(jPath);
		}
		else if (name.equals(HELP)) {

		}
		else if (name.equals(ABOUT)) {
			// Shows a fixed version line followed by two entries from the resource bundle.
			JOptionPane.showMessageDialog(this, "UserClassDev. version 3.0\n\n\n"
					+ getResourceString("product.copyright") + "\n" + getResourceString("product.url"),
					"About UserClassDev.", JOptionPane.PLAIN_MESSAGE);
		}
	}

	private String getJDK() {
		return jdk;
	}

	private void setJDK(String newJDK) {
		jdk = newJDK;
	}

	/**
	 * Shows a message and returns early when no JDK directory is set. Otherwise it builds a new
	 * Compiler for each call with the JDK path, this frame and classDir, then calls start() when
	 * thread is true and run() in the caller when it is false. Any exception is reported as a
	 * failure to compile the given file.
	 */
	public void compile(String file, boolean thread) {
		try {
			if ((getJDK() == null) || (getJDK().equals(""))) {
				JOptionPane.showMessageDialog(this, "Please, set the JDK directory information.", "Conformation",
						JOptionPane.PLAIN_MESSAGE);
				return;
			}
			Compiler compiler = new Compiler(getJDK(), this, classDir);
			compiler.set(file);
			if (thread) {
				compiler.start();
			}
			else {
				compiler.run();
			}
		}
		catch (Exception err) {
			JOptionPane.showMessageDialog(this, "Can not compile " + file + ".", "Conformation",
					JOptionPane.PLAIN_MESSAGE);
		}
	}

	private void writeFileToEditor(File file) {
		try {
			if (file == null) {
				return;
			}
			// Only names ending in .java are accepted.
			if (!file.getName().endsWith(".java")) {
				JOptionPane.showMessageDialog(this, "Can not open " + file + ".", "Conformation",
						JOptionPane.PLAIN_MESSAGE);
				return;
			}
			// The class name field gets the file name without its five-character extension; for
			// example, MyJob.java gives MyJob.
			tClassName.setText(file.getName().substring(0, file.getName().length() - 5));
			FileReader filereader = new FileReader(file);
			BufferedReader bufferedreader = new BufferedReader(filereader);
			String str = bufferedreader.readLine();
			// index tracks the current section: 1 variables, 2 execute, 3 stop, 4 start. An end
			// marker sets a value from 8 to 11, which the switch ignores, as it does the initial
			// 0, so the class header, method signatures and closing braces are skipped.
			int index = 0;
			while (str != null) {
				// Marker lines are never copied; each marker branch reads the next line and
				// continues the loop.
				if (str.startsWith(SVARIABLE)) {
					index = 1;
					str = bufferedreader.readLine();
					continue;
				}
				else if (str.startsWith(SEXECUTE)) {
					index = 2;
					str = bufferedreader.readLine();
					continue;
				}
				else if (str.startsWith(SSTOP)) {
					index = 3;
					str = bufferedreader.readLine();
					continue;
				}
				else if (str.startsWith(SSTART)) {
					index = 4;
					str = bufferedreader.readLine();
					continue;
				}
				else if (str.startsWith(EVARIABLE)) {
					index = 8;
					str = bufferedreader.readLine();
					continue;
				}
				else if (str.startsWith(EEXECUTE)) {
					index = 9;
					str = bufferedreader.readLine();
					continue;
				}
				else if (str.startsWith(ESTOP)) {
					index = 10;
					str = bufferedreader.readLine();
					continue;
				}
				else if (str.startsWith(ESTART)) {
					index = 11;
					str = bufferedreader.readLine();
					continue;
				}

				// Each copied line is appended to its area with a newline; for a variable section
				// holding "int a;", the lines after the marker are empty, "int a;" and empty, so
				// tVariable collects "\nint a;\n\n" before the framing is stripped to "int a;".
				switch (index) {
				case 1:
					tVariable.setText(tVariable.getText() + str + "\n");
					break;
				case 2:
					tExecute.setText(tExecute.getText() + str + "\n");
					break;
				case 3:
					tStop.setText(tStop.getText() + str + "\n");
					break;
				case 4:
					tStart.setText(tStart.getText() + str + "\n");
					break;
				}

				str = bufferedreader.readLine();
			}
			// The writer frames each section with a blank line before and after it; that is not the user's text.
			for (JTextArea area : new JTextArea[] { tVariable, tExecute, tStop, tStart })
				area.setText(area.getText().replaceAll("^\n|\n\n$", ""));
			filereader.close();
		}
		catch (Exception e) {
			// Any read error, including a missing file, is shown in a dialog, and the areas keep
			// whatever was read before the error.
			JOptionPane.showMessageDialog(this, e.getMessage(), "Conformation", JOptionPane.PLAIN_MESSAGE);
		}
	}

	/*
	 * Lets the user choose a directory; returns its path, or null if cancelled.
	 */
	private String getDirInfo(String path) {
		String jPath = null;
		JFileChooser filechooser = new JFileChooser(path);
		// Only directories can be selected, and the chooser opens at the given path.
		filechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int replycode = filechooser.showDialog(this, "Select Directory");
		if (replycode == JFileChooser.APPROVE_OPTION) {
			File file = filechooser.getSelectedFile();
			jPath = file.getPath();
		}
		return jPath;
	}

	/*
	 * Lets the user choose a file to open; returns null if cancelled.
	 */
	private File getAFileToOpen() {
		// Starts in srcDir and applies no filter; writeFileToEditor rejects names that do not end
		// in .java.
		JFileChooser filechooser = new JFileChooser(srcDir);
		int replycode = filechooser.showOpenDialog(this);
		File file = null;
		if (replycode == JFileChooser.APPROVE_OPTION) {
			file = filechooser.getSelectedFile();
		}
		return file;
	}

}
