/*
 * Builds a fixed-size Swing wizard in which a user describes a control: its name, package, a main
 * and a tool image, three option flags, admin details, a properties table, a property-table table,
 * and inbound and outbound leads. The constructor runs jbInit for the absolute layout and then
 * init, which centres the frame and wires up the table models, combo-box cell editors and button
 * handlers. Done checks three required fields and then hands this frame to four generator objects
 * in a fixed order. The File menu clears the inputs or passes the frame to one lazily created
 * TransformInformation, and infoFilePath remembers the last file chosen. Both image choosers share
 * rscDir and accept only paths that begin with rscRoot.
 */
package com.quavotia.oneoone.workflow.jeditor.controldev;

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
import java.io.File;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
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
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * The frame holds every input widget as a field, so the generators and TransformInformation, each
 * given this frame, can reach the tables and fields.
 */
public class ControlDev extends JFrame {
    XYLayout xYLayout1 = new XYLayout();
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    public JTable tOutbound = new JTable();
    JButton bInsertOutbound = new JButton();
    JButton bDeleteInbound = new JButton();
    public JTable tInbound = new JTable();
    JScrollPane sOutboundLead = new JScrollPane();
    JButton bDeleteOutbound = new JButton();
    JLabel lOutboundLead = new JLabel();
    JScrollPane sInboundLead = new JScrollPane();
    JPanel pLead = new JPanel();
    JLabel lInboundLead = new JLabel();
    XYLayout xYLayout7 = new XYLayout();
    JButton bInsertInbound = new JButton();
    JTextField tMainImage = new JTextField();
    JLabel lChangeLeadDirection = new JLabel();
    JTextField tToolImage = new JTextField();
    JLabel lUseScript = new JLabel();
    JLabel lUseProperty = new JLabel();
    JCheckBox cLeadDirection = new JCheckBox();
    JCheckBox cUseScript = new JCheckBox();
    JButton bMainImage = new JButton();
    JCheckBox cUseProperty = new JCheckBox();
    JPanel pImage = new JPanel();
    JButton bToolImage = new JButton();
    JLabel lMainImage = new JLabel();
    JLabel lToolImage = new JLabel();
    XYLayout xYLayout8 = new XYLayout();
    JLabel lAdminInformation = new JLabel();
    JLabel lBuildDate = new JLabel();
    JLabel lResourceName = new JLabel();
    JLabel lVersion = new JLabel();
    JTextField tBuild = new JTextField();
    JScrollPane sAdminInformation = new JScrollPane();
    JButton bInsertAdminInfo = new JButton();
    JPanel pAdmin = new JPanel();
    JTextField tRscName = new JTextField();
    public JTable tAdminInfo = new JTable();
    JButton bDeleteAdminInfo = new JButton();
    XYLayout xYLayout9 = new XYLayout();
    JTextField tVersion = new JTextField();
    JButton bPDelete = new JButton();
    public JTable tProperties = new JTable();
    JLabel lProperty = new JLabel();
    JButton bPInsert = new JButton();
    JScrollPane sProperties = new JScrollPane();
    JPanel pProperty = new JPanel();
    XYLayout xYLayout10 = new XYLayout();
    JButton bPTDelete = new JButton();
    JPanel pPropertyTable = new JPanel();
    public JTable tPropertyTable = new JTable();
    XYLayout xYLayout11 = new XYLayout();
    JLabel lPropertyTable = new JLabel();
    JButton bPTInsert = new JButton();
    JScrollPane sPropertyTable = new JScrollPane();
    JButton bGenerate = new JButton();
    JLabel lName = new JLabel();
    JTextField tName = new JTextField();
    JMenuBar jMenuBar = new JMenuBar();
    JLabel lPackage = new JLabel();
    JTextField tPackage = new JTextField();
    
    /**
     * Always this frame once the constructor has run. The anonymous listeners use it as the dialog
     * parent and hand it to the generators, and clearInformation reads the widgets through it.
     */
    ControlDev controldev;
    /**
     * Null until the first Open or Save. After that it holds the path of the last chosen file, and
     * later choosers start there instead of deriving a folder from the package name.
     */
    public String infoFilePath;
    /**
     * Folder the image choosers open at. It starts at the resource root and is narrowed to the
     * folder of each image picked.
     */
    String rscDir = IOIEnvironment.getSystemPath(IOIEnvironment.PATH_CLASSES) + System.getProperty("file.separator") + "resources";
    /**
     * Root that chosen images must lie under.
     */
    private final String rscRoot = rscDir;
    /**
     * Created on first use by getTransformInformation and then shared by Open and Save.
     */
    TransformInformation ti;

    /**
     * The order matters. jbInit must place the components before pack can size the frame from
     * xYLayout1, and controldev is set before init registers listeners that use it. Any exception
     * is only printed, so the frame may then never be shown.
     */
    public ControlDev() {
        try {
            jbInit();
	    controldev  = this;
	    // pack fixes the size from the layout's 398 by 395 content area plus decorations, and init
	    // needs that size to centre the frame.
	    pack();
	    setResizable(false);
	    init();
	    setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To show frame on the center of screen.
     */
    private void init() {
	// Centres the frame. On a 1920 by 1080 screen with a 410 by 440 frame, w = 960 and h = 540,
	// giving x = 960 - 205 = 755 and y = 540 - 220 = 320. getWidth()/2 is integer division, so an
	// odd width loses half a pixel.
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	double w = screenSize.getWidth()/2;
	double h = screenSize.getHeight()/2;
	setBounds( (int) (w-getWidth()/2),(int)(h-getHeight()/2),getWidth(),getHeight());
	setResizable(false);

	// The icon is loaded from the classpath with a path that starts at its root, not from the file
	// system.
	ImageIcon imageIcon = new ImageIcon(ControlDev.class.getResource("/resources/oneoone/designer/controldev/mainIcon.gif"));
	setIconImage(imageIcon.getImage());

	setTitle("Control Wizard");

	// menubar밑에 menu 붙임
	JMenuBar menuBar = new JMenuBar();
	// The menu bar built here is the one installed on the frame.
	menuBar.add(createFileMenu());
	setJMenuBar(menuBar);

	// Closing event
    	addWindowListener(new WindowAdapter() {
	    // jbInit sets DO_NOTHING_ON_CLOSE, so this handler alone decides. Yes ends the whole JVM
	    // through System.exit, and No leaves the window open with all its inputs intact.
	    public void windowClosing(WindowEvent e) {			
		int option =
		    JOptionPane.showConfirmDialog(
						  controldev,
						  "Do you want to exit Control Wizard!",
						  "Conformation",
						  JOptionPane.YES_NO_OPTION
						  );
		if(option == JOptionPane.YES_OPTION) {
		    System.exit(0);
		    return;
	        }	   
	    }
	});

	// tInbound 
	tInbound.setModel(new LeadInfoTableModel());
	tOutbound.setModel(new LeadInfoTableModel());
	tAdminInfo.setModel(new AdminInfoTableModel());
	tProperties.setModel(new PropertiesTableModel());
	tPropertyTable.setModel(new PTTableModel());
        // Each table gets its own model instance. The combo editors below are bound to column
        // indexes of those models: column 0 for leads, and columns 1 and 2 for properties.
        TableColumn tcmi = tInbound.getColumnModel().getColumn(0);
	// Lead direction in column 0 can only be picked from these four compass names. Both lead
	// tables get separate but identical lists.
	JComboBox combotcmi = new JComboBox();
	combotcmi.addItem("EAST");
	combotcmi.addItem("WEST");
	combotcmi.addItem("SOUTH");
	combotcmi.addItem("NORTH");
	tcmi.setCellEditor(new DefaultCellEditor(combotcmi));

	// tOutbound 
        TableColumn tcmo = tOutbound.getColumnModel().getColumn(0);
	JComboBox combotcmo = new JComboBox();
	combotcmo.addItem("EAST");
	combotcmo.addItem("WEST");
	combotcmo.addItem("SOUTH");
	combotcmo.addItem("NORTH");
	tcmo.setCellEditor(new DefaultCellEditor(combotcmo));

	// tProperty 
        TableColumn tcmp = tProperties.getColumnModel().getColumn(1);
	// The Properties type column offers primitive type names plus IOISchema and String. The
	// property-table type column further down offers wrapper class names (Boolean, Integer and so
	// on) instead.
	JComboBox combotcmp = new JComboBox();
	combotcmp.addItem("IOISchema");
	combotcmp.addItem("String");
	combotcmp.addItem("boolean");
	combotcmp.addItem("int");
	combotcmp.addItem("long");
	combotcmp.addItem("double");
	combotcmp.addItem("float");
	tcmp.setCellEditor(new DefaultCellEditor(combotcmp));
	
	// The editor column gets a combo box only when PropertyEditorInformation returns at least one
	// name. NONE is always the first entry, so with editors A and B the list is NONE, A, B. With a
	// null or empty result, column 2 keeps the default text editor.
	PropertyEditorInformation pi = new PropertyEditorInformation();
	Object[] editorName = pi.getEditorName();
	if (editorName != null && editorName.length != 0) {
	    TableColumn tcmp1 = tProperties.getColumnModel().getColumn(2);
	    JComboBox combotcmp1 = new JComboBox();
	    combotcmp1.addItem("NONE");
	    for (int i = 0 ; i < editorName.length ; i ++) combotcmp1.addItem(editorName[i]);
	    tcmp1.setCellEditor(new DefaultCellEditor(combotcmp1));
	}

	// tPropertyTable 
        TableColumn tcmpt = tPropertyTable.getColumnModel().getColumn(1);
	JComboBox combotcmpt = new JComboBox();
	combotcmpt.addItem("IOISchema");
	combotcmpt.addItem("String");
	combotcmpt.addItem("Boolean");
	combotcmpt.addItem("Integer");
	combotcmpt.addItem("Long");
	combotcmpt.addItem("Double");
	combotcmpt.addItem("Float");
	tcmpt.setCellEditor(new DefaultCellEditor(combotcmpt));


	// Each Insert button just asks its table's model to add a row. The model fires its own change
	// events, so the button does nothing else.
	bInsertInbound.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    LeadInfoTableModel ltm = (LeadInfoTableModel)tInbound.getModel();
		    ltm.addNewRow();
		}
	    });
        bDeleteInbound.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {		
		    LeadInfoTableModel ltm = (LeadInfoTableModel)tInbound.getModel();
		    // The column 0 editor is saved before deleteRow. If the column has no editor
		    // afterwards, the saved combo box is put back; otherwise the direction cell would fall
		    // back to plain text editing.
		    TableCellEditor tce = tInbound.getColumnModel().getColumn(0).getCellEditor();
		    ltm.deleteRow();
		    if (tInbound.getColumnModel().getColumn(0).getCellEditor() == null)
			tInbound.getColumnModel().getColumn(0).setCellEditor(tce);
		}
	    });
	bInsertOutbound.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    LeadInfoTableModel ltm = (LeadInfoTableModel)tOutbound.getModel();
		    ltm.addNewRow();
		}
	    });
	bDeleteOutbound.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    LeadInfoTableModel ltm = (LeadInfoTableModel)tOutbound.getModel();
		    TableCellEditor tce = tOutbound.getColumnModel().getColumn(0).getCellEditor();
		    ltm.deleteRow();
		    if (tOutbound.getColumnModel().getColumn(0).getCellEditor() == null)
			tOutbound.getColumnModel().getColumn(0).setCellEditor(tce);
		}
	    });
	bInsertAdminInfo.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    AdminInfoTableModel atm = (AdminInfoTableModel)tAdminInfo.getModel();
		    atm.addNewRow();
		}
	    });
        // The admin table has no combo editors, so deleting a row needs no editor to be saved and
        // restored.
        bDeleteAdminInfo.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    AdminInfoTableModel atm = (AdminInfoTableModel)tAdminInfo.getModel();
		    atm.deleteRow();
		}
	    });
        bPInsert.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    PropertiesTableModel ptm = (PropertiesTableModel)tProperties.getModel();
		    ptm.addNewRow();
		}
	    });
        bPDelete.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    PropertiesTableModel ptm = (PropertiesTableModel)tProperties.getModel();
		    // Both combo editors are saved, but only column 1 is tested afterwards. When it has
		    // lost its editor, both columns get theirs back together. The column 2 editor saved
		    // here may be the default one if no editor names were found.
		    TableCellEditor tce1 = tProperties.getColumnModel().getColumn(1).getCellEditor();
		    TableCellEditor tce2 = tProperties.getColumnModel().getColumn(2).getCellEditor();
		    ptm.deleteRow();
		    if (tProperties.getColumnModel().getColumn(1).getCellEditor() == null) {
			tProperties.getColumnModel().getColumn(1).setCellEditor(tce1);
			tProperties.getColumnModel().getColumn(2).setCellEditor(tce2);
		    }
		}
	    });
        bPTInsert.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    PTTableModel pttm = (PTTableModel)tPropertyTable.getModel();
		    pttm.addNewRow();
		}
	    });
        bPTDelete.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    PTTableModel pttm = (PTTableModel)tPropertyTable.getModel();
		    // Same save and restore as for the leads, but for the type combo in column 1.
		    TableCellEditor tce = tPropertyTable.getColumnModel().getColumn(1).getCellEditor();
		    pttm.deleteRow();
		    if (tPropertyTable.getColumnModel().getColumn(1).getCellEditor() == null)
			tPropertyTable.getColumnModel().getColumn(1).setCellEditor(tce);
		}
	    });
        bGenerate.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // Only name, main image and tool image are required, and they are checked in that
		    // order. The first empty one shows a message and stops, so with all three empty only
		    // the name prompt appears.
		    if (tName.getText() == null || tName.getText().equals("")) {
			JOptionPane.showMessageDialog(controldev,"Please, insert name first !","Conformation",JOptionPane.PLAIN_MESSAGE);
			return;
		    }
		    else if(tMainImage.getText() == null || tMainImage.getText().equals("")) {
			JOptionPane.showMessageDialog(controldev,"Please, insert main image name first!","Conformation",JOptionPane.PLAIN_MESSAGE);
			return;
		    }
		    else if(tToolImage.getText() == null || tToolImage.getText().equals("")) {
			JOptionPane.showMessageDialog(controldev,"Please, insert tool image first!","Conformation",JOptionPane.PLAIN_MESSAGE);
			return;
		    }

		    // Every generator receives the whole frame. They run one after another on the event
		    // thread, and the completion message appears only after all four calls return.
		    GenerateSrc gs = new GenerateSrc(controldev);
		    gs.writeSrc();
		
		    GenerateBeanInfoSrc gbis = new GenerateBeanInfoSrc(controldev);
		    gbis.writeSrc();
		
		    GenerateMake gm = new GenerateMake(controldev);
		    gm.writeMakeFile();
		    gm.writeMfFile();
		
		    GenerateProperties gp = new GenerateProperties(controldev);
		    gp.writeProperty();
		
		    JOptionPane.showMessageDialog(controldev, "Complete generation!","Conformation",JOptionPane.PLAIN_MESSAGE);
		}
	    });
	// Users can't type into the image fields. The choose buttons below fill them, so a path they
	// set has passed the rscRoot check.
	tMainImage.setEditable(false);
	tToolImage.setEditable(false);
        bMainImage.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    JFileChooser chooser = null;

		    // The text is trimmed first, so a field holding only spaces counts as empty and the
		    // chooser starts at rscDir.
		    tMainImage.setText(tMainImage.getText().trim());

		    // A filled field makes the chooser start from the current image path. Otherwise it
		    // starts at the shared rscDir.
		    if (tMainImage.getText() != null && !tMainImage.getText().equals(""))
			chooser = new JFileChooser(tMainImage.getText());
		    else 
			chooser = new JFileChooser(rscDir);

		    // Only the Select Image (approve) answer is acted on. Cancelling or closing the dialog
		    // leaves the field and rscDir unchanged.
		    if ( JFileChooser.APPROVE_OPTION == chooser.showDialog(controldev, "Select Image")) {
			File selectedImage = chooser.getSelectedFile();
			String imagePath = selectedImage.getPath();
			// Only an image whose path begins with rscRoot is accepted. The comparison is on plain
			// text, so any path starting with those characters passes.
			if (!imagePath.startsWith(rscRoot)) {
			    JOptionPane.showMessageDialog(controldev,"Can not select the image which is located in out of resource path.",
							  "Conformation", JOptionPane.PLAIN_MESSAGE);
			}
			else {
			    tMainImage.setText(imagePath);
			    // rscDir then becomes the chosen file's folder, and both image buttons share it.
			    // Later picks start there.
			    if (selectedImage.isFile()) rscDir = selectedImage.getParent();
			}
		    }
		}
	    });
        // Mirrors the main image button but writes tToolImage. rscDir is shared, so picking a main
        // image also moves where the tool image chooser starts when its field is empty.
        bToolImage.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    JFileChooser chooser = null;

		    tToolImage.setText(tToolImage.getText().trim());

		    if (tToolImage.getText() != null && !tToolImage.getText().equals(""))
			chooser = new JFileChooser(tToolImage.getText());
		    else 
			chooser = new JFileChooser(rscDir);
		    
		    if ( JFileChooser.APPROVE_OPTION == chooser.showDialog(controldev, "Select Image")) {
			File selectedImage = chooser.getSelectedFile();
			String imagePath = selectedImage.getPath();
			// Uses the same rscRoot prefix test as the main image button.
			if (!imagePath.startsWith(rscRoot)) {
			    JOptionPane.showMessageDialog(controldev, "Can not select the image which is located in out of resource path.",
							  "Conformation", JOptionPane.PLAIN_MESSAGE);
			}
			else {
			    tToolImage.setText(imagePath);
			    // rscDir moves only when the selection is an existing regular file, so choosing a
			    // folder name or a missing file leaves it where it was.
			    if (selectedImage.isFile()) rscDir = selectedImage.getParent();
			}
		    }
		}
	    });
    }
    /**
     * Frame layout
     */
    private void jbInit() throws Exception {
	// Each XYConstraints is (x, y, width, height) in pixels on an absolute layout, so moving or
	// resizing a widget means editing these numbers directly. The frame is non-resizable, so
	// nothing reflows.
	bInsertOutbound.setText("Insert");
	bInsertOutbound.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
	bDeleteInbound.setText("Delete");
	bDeleteInbound.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
	sOutboundLead.setHorizontalScrollBarPolicy(
	   javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	bDeleteOutbound.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
	bDeleteOutbound.setText("Delete");
	lOutboundLead.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 14));
	lOutboundLead.setText("Outbound Lead :");
	sInboundLead.setHorizontalScrollBarPolicy(
 	   javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        pLead.setLayout(xYLayout7);
	lInboundLead.setText("Inbound Lead :");
	lInboundLead.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 14));
	bInsertInbound.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
	bInsertInbound.setText("Insert");
	tMainImage.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 14));
	lChangeLeadDirection.setText("Can change Lead direction   ..............................");
	lChangeLeadDirection.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 14));
	tToolImage.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 14));
	lUseScript.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 14));
	lUseScript.setText("Can use script   ....................................................");
	lUseProperty.setText("Can use property table   ......................................");
	lUseProperty.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 14));
	bMainImage.setText(".....");
	pImage.setLayout(xYLayout8);
	bToolImage.setText(".....");
	lMainImage.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 14));
	lMainImage.setText("Main Image (48*48 : gif)");
	lToolImage.setText("Tool Image (16*16 : gif)");
	lToolImage.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 14));
	lAdminInformation.setText("[ Admin Information ]");
	lAdminInformation.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
	lAdminInformation.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 14));
	lBuildDate.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 14));
	lBuildDate.setText("Build Date   ...............................");
	lResourceName.setText("Admin Resource Name   .........");
	lResourceName.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 14));
	lVersion.setText("Version   ...................................");
	lVersion.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 14));
	tBuild.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 14));
	sAdminInformation.setHorizontalScrollBarPolicy(
	   javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	bInsertAdminInfo.setText("Insert");
	bInsertAdminInfo.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
	pAdmin.setLayout(xYLayout9);
	tRscName.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 14));
	bDeleteAdminInfo.setText("Delete");
	bDeleteAdminInfo.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
	tVersion.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 14));
	bPDelete.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
	bPDelete.setText("Delete");
	lProperty.setText("[ Properties ]");
	lProperty.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 14));
	bPInsert.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
	bPInsert.setText("Insert");
	sProperties.setHorizontalScrollBarPolicy(
	   javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	pProperty.setLayout(xYLayout10);
	bPTDelete.setText("Delete");
	bPTDelete.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
	pPropertyTable.setLayout(xYLayout11);
	lPropertyTable.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 14));
	lPropertyTable.setText("[ Property Table ]");
	bPTInsert.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
	bPTInsert.setText("Insert");
	sPropertyTable.setHorizontalScrollBarPolicy(
	   javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Closing the window does nothing by itself; the confirm dialog registered in init handles
        // it.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	this.setResizable(false);
        this.getContentPane().setLayout(xYLayout1);
        // These sizes set the content area that pack uses in the constructor: tabs 338 high at the
        // top, with the name row and Done button at y = 342 below them.
        xYLayout1.setWidth(398);
        xYLayout1.setHeight(395);
	bGenerate.setText("Done");
	lName.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 14));
	lName.setText("Name");
	jMenuBar.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
	lPackage.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 14));
	lPackage.setText("Package Name");
	tPackage.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 14));
        this.getContentPane().add(jTabbedPane1,  new XYConstraints(1, 0, 394, 338));
	pLead.add(sOutboundLead,  new XYConstraints(159, 161, 141, 125));
	pLead.add(sInboundLead,  new XYConstraints(159, 21, 141, 125));
	pLead.add(lInboundLead,   new XYConstraints(11, 70, 104, 27));
	pLead.add(lOutboundLead,   new XYConstraints(11, 211, 124, 27));
	pLead.add(bInsertOutbound,  new XYConstraints(308, 222, 80, 27));
	pLead.add(bDeleteOutbound,  new XYConstraints(308, 254, 80, 27));
	pLead.add(bInsertInbound,  new XYConstraints(308, 82, 80, 27));
	pLead.add(bDeleteInbound,  new XYConstraints(308, 114, 80, 27));
	// Tabs appear in the order they are added: Image, Admin, Property, PropertyTable, then Lead,
	// which is added last further down.
	jTabbedPane1.add(pImage, "Image");
	pImage.add(lMainImage,   new XYConstraints(11, 11, 170, 32));
	pImage.add(tMainImage,  new XYConstraints(11, 40, 292, 27));
	pImage.add(bMainImage,   new XYConstraints(308, 40, 80, 27));
	pImage.add(lToolImage,   new XYConstraints(11, 71, 170, 32));
	pImage.add(tToolImage,  new XYConstraints(11, 100, 292, 27));
	pImage.add(bToolImage,  new XYConstraints(308, 100, 80, 27));
	pImage.add(lPackage,  new XYConstraints(10, 130, 111, 32));
	pImage.add(lUseProperty,   new XYConstraints(11, 263, 322, 32));
	pImage.add(cLeadDirection,  new XYConstraints(340, 196, 22, 24));
	pImage.add(cUseScript,  new XYConstraints(340, 236, 23, 24));
	pImage.add(cUseProperty,  new XYConstraints(340, 271, 23, 24));
	pImage.add(lChangeLeadDirection,   new XYConstraints(11, 190, 322, 32));
	pImage.add(lUseScript,   new XYConstraints(11, 227, 325, 32));
	jTabbedPane1.add(pAdmin, "Admin");
	pAdmin.add(lBuildDate,   new XYConstraints(11, 48, 211, 33));
	pAdmin.add(lVersion,   new XYConstraints(11, 11, 211, 33));
	pAdmin.add(tRscName,   new XYConstraints(233, 91, 147, 29));
	pAdmin.add(tBuild,   new XYConstraints(233, 53, 147, 29));
	pAdmin.add(tVersion,   new XYConstraints(233, 16, 147, 29));
	pAdmin.add(lResourceName,   new XYConstraints(11, 86, 214, 33));
	pAdmin.add(sAdminInformation,   new XYConstraints(11, 171, 293, 126));
	pAdmin.add(lAdminInformation,   new XYConstraints(11, 140, 157, 28));
	pAdmin.add(bInsertAdminInfo,   new XYConstraints(308, 230, 80, 27));
	pAdmin.add(bDeleteAdminInfo,   new XYConstraints(308, 265, 80, 27));
	jTabbedPane1.add(pProperty, "Property");
	pProperty.add(sProperties,   new XYConstraints(4, 36, 383, 226));
	pProperty.add(lProperty,  new XYConstraints(11, 1, 96, 36));
	pProperty.add(bPDelete,   new XYConstraints(308, 270, 80, 27));
	pProperty.add(bPInsert,   new XYConstraints(220, 270, 80, 27));
	jTabbedPane1.add(pPropertyTable, "PropertyTable");
	pPropertyTable.add(sPropertyTable,   new XYConstraints(4, 36, 383, 226));
	pPropertyTable.add(lPropertyTable,   new XYConstraints(11, 1, 128, 36));
	pPropertyTable.add(bPTInsert,   new XYConstraints(220, 270, 80, 27));
	pPropertyTable.add(bPTDelete,   new XYConstraints(308, 270, 80, 27));
	// Each table is placed in its scroll pane's viewport, which also shows the column headers.
	// Horizontal scrolling is off, so columns squeeze to fit the pane width.
	sPropertyTable.getViewport().add(tPropertyTable);
	sProperties.getViewport().add(tProperties);
	sAdminInformation.getViewport().add(tAdminInfo);
	sInboundLead.getViewport().add(tInbound);
	sOutboundLead.getViewport().add(tOutbound);
        jTabbedPane1.add(pLead, "Lead");
	// The name field and Done button sit on the content pane below the tabs, so they stay visible
	// on every tab.
	this.getContentPane().add(lName,   new XYConstraints(4, 342, 44, 27));
	this.getContentPane().add(tName,  new XYConstraints(52, 342, 253, 27));
	this.getContentPane().add(bGenerate,  new XYConstraints(308, 342, 80, 27));
	// The package field goes on the Image tab under the Package Name label at (10, 130), even
	// though it is added last.
	pImage.add(tPackage,  new XYConstraints(11, 160, 375, 27));
    }
    /**
     * All input module clear.
     */
    public void clearInformation() {
	// basic info
	controldev.tName.setText("");
	// Used by New and before Open loads a file. Every text field becomes empty and every check box
	// unchecked, so a loaded file does not merge with old input.
	controldev.tMainImage.setText("");
	controldev.tToolImage.setText("");
	controldev.tPackage.setText("");
	controldev.cLeadDirection.setSelected(false);
	controldev.cUseScript.setSelected(false);
	controldev.cUseProperty.setSelected(false);

	// admin info
	controldev.tBuild.setText("");
	controldev.tVersion.setText("");
	controldev.tRscName.setText("");
	// The row count is read once before the loop, so deleteRow is called exactly that many times.
	// With 3 rows it is called 3 times, whatever row each call removes.
	int cnt = controldev.tAdminInfo.getRowCount();
	for( int i = 0 ; i < cnt ; i++ ) 
	    ((AdminInfoTableModel)controldev.tAdminInfo.getModel()).deleteRow();
	
	// Properties info
	cnt = controldev.tProperties.getRowCount();
	// Editors are saved before the deletions and then put back without any check. After the loop
	// every table keeps its combo editors even if the model rebuilt its columns.
	TableCellEditor tce1 = controldev.tProperties.getColumnModel().getColumn(1).getCellEditor();
	TableCellEditor tce2 = controldev.tProperties.getColumnModel().getColumn(2).getCellEditor();
	for( int i = 0 ; i < cnt ; i++ ) 
	    ((PropertiesTableModel)controldev.tProperties.getModel()).deleteRow();
	controldev.tProperties.getColumnModel().getColumn(1).setCellEditor(tce1);
	controldev.tProperties.getColumnModel().getColumn(2).setCellEditor(tce2);
	
	// Property Table info
	cnt = controldev.tPropertyTable.getRowCount();
	// tce1 is reused here for the property-table type column, whose editor is saved before the
	// loop and restored after it.
	tce1 = controldev.tPropertyTable.getColumnModel().getColumn(1).getCellEditor();
	for( int i = 0 ; i < cnt ; i++ ) 
	    ((PTTableModel)controldev.tPropertyTable.getModel()).deleteRow();
	controldev.tPropertyTable.getColumnModel().getColumn(1).setCellEditor(tce1);
	
	// inbound
	cnt = controldev.tInbound.getRowCount();
	// Both lead tables get the same treatment: save the column 0 editor, delete every row, then
	// restore the editor.
	tce1 = controldev.tInbound.getColumnModel().getColumn(0).getCellEditor();
	for( int i = 0 ; i < cnt ; i++ ) 
	    ((LeadInfoTableModel)controldev.tInbound.getModel()).deleteRow();
	controldev.tInbound.getColumnModel().getColumn(0).setCellEditor(tce1);
	
	// outbound 
	cnt = controldev.tOutbound.getRowCount();
	tce1 = controldev.tOutbound.getColumnModel().getColumn(0).getCellEditor();
	for( int i = 0 ; i < cnt ; i++ ) 
	    ((LeadInfoTableModel)controldev.tOutbound.getModel()).deleteRow();
	controldev.tOutbound.getColumnModel().getColumn(0).setCellEditor(tce1);
    }
    /**
     * Menu bar.
     */
    protected JMenu createFileMenu() {
	// The accelerators use the Ctrl mask: Ctrl+N, Ctrl+O and Ctrl+S.
	JMenu menu = new JMenu("File");
	menu.setMnemonic(KeyEvent.VK_F);
	menu.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
	   
	JMenuItem New = new JMenuItem("New",KeyEvent.VK_N);
        New.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
	New.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
	// New resets the title, which Open and Save replace with a file path, and clears every input.
	// infoFilePath is left as it was, so the next chooser still opens at the last file.
	New.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    setTitle("Control Wizard");
		    controldev.clearInformation();
		}
	    });
	menu.add(New);

	JMenuItem open = new JMenuItem("Open",KeyEvent.VK_O);
        open.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
	open.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
	open.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    // Only on the first Open or Save is a starting folder derived. It is the home src
		    // folder plus the package name, with dots turned into the separator's first character.
		    if (infoFilePath == null) {
			String fs = System.getProperty("file.separator");
			String srcDir = IOIEnvironment.getSystemPath(IOIEnvironment.PATH_HOME)+fs+"src";
			String srcPath = "";
			if (controldev.tPackage.getText() != null &&
			    !controldev.tPackage.getText().equals("")) {
			    // For package com.acme.ctl on a system whose separator is /, srcPath becomes
			    // com/acme/ctl, and the chooser tries home/src/com/acme/ctl.
			    srcPath = controldev.tPackage.getText().trim().replace('.',fs.charAt(0));
			}
			
			// If that package folder does not exist, the chooser falls back to home/src itself.
			File path = new File(srcDir+fs+srcPath);
			if (path.exists())
			    infoFilePath = srcDir+fs+srcPath;
			else 
			    infoFilePath = srcDir;
		    }
		    // On later calls infoFilePath is the last chosen file, so the chooser opens near it,
		    // and the package field is no longer consulted.
		    JFileChooser filechooser = new JFileChooser(infoFilePath);
		    int replycode = filechooser.showDialog(controldev, "Open");
		    
		    if (replycode == JFileChooser.APPROVE_OPTION) {
			File file = filechooser.getSelectedFile();
			
			// The path is stored before loading. The inputs are then cleared so
			// TransformInformation fills an empty form, and the title shows the loaded file.
			infoFilePath = file.getPath();
			
			// input file module clear
			clearInformation();
			// information to input
			getTransformInformation().setInformation(infoFilePath);
		
			controldev.setTitle(infoFilePath);
		    }
		}
	    });
	menu.add(open);

	JMenuItem save = new JMenuItem("Save",KeyEvent.VK_S);
        save.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
	save.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
	save.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    // Save derives the same starting folder as Open when no file has been chosen yet.
		    if (infoFilePath == null) {
			String fs = System.getProperty("file.separator");
			String srcDir = IOIEnvironment.getSystemPath(IOIEnvironment.PATH_HOME)+fs+"src";
			String srcPath = "";
			if (controldev.tPackage.getText() != null &&
			    !controldev.tPackage.getText().equals("")) {
			    srcPath = controldev.tPackage.getText().trim().replace('.',fs.charAt(0));
			}
			
			File path = new File(srcDir+fs+srcPath);
			if (path.exists())
			    infoFilePath = srcDir+fs+srcPath;
			else 
			    infoFilePath = srcDir;
		    }
		    JFileChooser filechooser = new JFileChooser(infoFilePath);
		    int replycode = filechooser.showDialog(controldev, "Save");
		    
		    if (replycode == JFileChooser.APPROVE_OPTION) {
			File file = filechooser.getSelectedFile();
			
			// infoFilePath and the title are updated to the chosen file, and the whole form is
			// written through the shared TransformInformation.
			infoFilePath = file.getPath();
		
			getTransformInformation().writeInformation(file);
			controldev.setTitle(infoFilePath);
		    }
		}
	    });
	menu.add(save);
	
	return menu;
    }
    /**
     * use TransformInformation 
     */
    public TransformInformation getTransformInformation() {
	// Created on the first call with controldev, which is already set because the menu handlers
	// only run after construction. Later calls return the same instance.
	if (ti == null) ti = new TransformInformation(controldev);
	return ti;
    }
    /**
     * Main
     */
    public static void main(String[] args) {
	// The constructor builds, centres and shows the frame itself, so main keeps no reference. The
	// application then runs until the close dialog calls System.exit.
	new ControlDev();
    }
}
