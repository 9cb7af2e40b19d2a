/*
 * Builds the workflow designer's single menu bar and its shared toolbar, and turns every menu
 * choice or toolbar click into one call to processMenu. processMenu picks the action by the item's
 * label or the button's action command. A private clipboard of beans, groups and connections is
 * filled by copy and cut and emptied by paste. Start and stop drive the loaded beans through their
 * Service and ProjectStopInterceptor calls and switch Beans design time, which many editing
 * commands check so they are refused while a project runs. loadProject rebuilds the design panel
 * from repository XML in several passes, and the save methods write the loaded beans back.
 */
package com.quavotia.oneoone.workflow.designer;

import com.quavotia.oneoone.framework.Framework;
import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.loader.SimpleClassLoader;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.trace.Tracker;
import com.quavotia.oneoone.repository.VersionInformation;
import com.quavotia.oneoone.workflow.AbstractFlowControl;
import com.quavotia.oneoone.workflow.GlobalVariables;
import com.quavotia.oneoone.workflow.MapHolder;
import com.quavotia.oneoone.workflow.ProjectStopInterceptor;
import com.quavotia.oneoone.workflow.RepositoryManager;
import com.quavotia.oneoone.workflow.SchemaTableHolder;
import com.quavotia.oneoone.workflow.SchemaTableModel;
import com.quavotia.oneoone.workflow.Service;
import com.quavotia.oneoone.workflow.UseScript;
import com.quavotia.oneoone.workflow.VariableHolder;
import com.quavotia.oneoone.workflow.designer.cpool.ConnectionPoolDialog;
import com.quavotia.oneoone.workflow.designer.project.OpenProjectDialog;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableModel;
import com.quavotia.oneoone.workflow.engine.service.FTService;
import com.quavotia.oneoone.workflow.serialize.DataConvert;
import com.quavotia.oneoone.workflow.serialize.EventInfo;
import com.quavotia.oneoone.workflow.serialize.InstantiateBean;
import com.quavotia.oneoone.workflow.serialize.LeadInfo;
import com.quavotia.oneoone.workflow.serialize.ObjToXml;
import com.quavotia.oneoone.workflow.serialize.ObjectInfo;
import com.quavotia.oneoone.workflow.serialize.PropertyInfo;
import com.quavotia.oneoone.workflow.serialize.SaveInfoOfObj;
import com.quavotia.oneoone.workflow.serialize.XmlToObj;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Radio menu items report through ItemListener, while plain menu items and toolbar buttons report
 * through ActionListener, and both paths end in processMenu. The constructor is private and is
 * called only from getMenuBar, so one instance is built and its menus and toolbar buttons are
 * created once.
 */
public class DesignerMenuBar extends JMenuBar implements ItemListener, ActionListener {
    
    static ResourceBundle gResources = null;
    static {
        try {
            gResources = ResourceBundle.getBundle("resources.oneoone.workflow.workflow");
        }
        catch (MissingResourceException mre) {
            System.err.println("Cannot find resource property file for resources.oneoone.workflow.workflow");
            System.exit(1);
        }
    }
    
    /**
     * Returns null for a missing key instead of throwing. The About dialog joins the result into
     * its text, so a missing key shows up as the word "null".
     */
    static String getResourceString(String key) {
        String str;
        try {
            str = gResources.getString(key);
        }
        catch (MissingResourceException mre) {
            str = null;
        }
        return str;
    }
    
    /**
     * Filled on the first getMenuBar call and returned unchanged after that.
     */
    private static DesignerMenuBar designerMenuBar = null;
    private static Logger logger = LogManager.getLogger(DesignerMenuBar.class);
    private JMenu fileMenu    = new JMenu("File");
    private JMenu editMenu    = new JMenu("Edit");
    private JMenu viewMenu    = new JMenu("View");
    private JMenu runMenu     = new JMenu("Run");
    private JMenu adjustMenu  = new JMenu("Adjust");
    private JMenu helpMenu    = new JMenu("Help");
    
    /**
     * Each label also serves as the action command: menu items dispatch on their visible text and
     * buttons on setActionCommand. processMenu compares with equals, so changing a label string
     * changes which branch runs.
     */
    public static final String NEW                       = new String("New Project");
    public static final String REFRESH                       = new String("Refresh Repository");
    public static final String REFRESH_PROJECT_COLLECTION                       = new String("Refresh Project Collection");
    public static final String OPEN                      = new String("Open Project");
    public static final String REOPEN_PROJECT            = new String("Reopen Project");
    public static final String LOADGROUP                 = new String("Load Group");
    public static final String SAVE                      = new String("Save Project");
    public static final String SAVEAS                    = new String("Save As Project");
    public static final String EXIT                      = new String("Exit");
    public static final String COPY                      = new String("Copy");
    public static final String CUT                       = new String("Cut");
    public static final String PASTE                     = new String("Paste");
    public static final String DELETE                    = new String("Delete");
    public static final String SETARRANGE                = new String("Set Rearrange");
    public static final String UNSETARRANGE              = new String("Unset Rearrange");
    public static final String SHOWCONNECTIONPOOLBOX     = new String("Show ConnectionPool box");
    public static final String HIDECONNECTIONPOOLBOX     = new String("Hide ConnectionPool box");
    public static final String SHOWTOOLBOX               = new String("Show Toolbox");
    public static final String HIDETOOLBOX               = new String("Hide Toolbox");
    public static final String SHOWPROPERTY              = new String("Show Property");
    public static final String HIDEPROPERTY              = new String("Hide Property");
    public static final String SHOWLABEL                 = new String("Show Label");
    public static final String HIDELABEL                 = new String("Hide Label");
    public static final String SHOWEVENT                 = new String("Show Event Line");
    public static final String HIDEEVENT                 = new String("Hide Event Line");
    public static final String SHOWSCHEMACHOOSER         = new String("Show SchemaChooser");
    public static final String SHOWSCROLLBAR             = new String("Show Scroll Bar");
    public static final String HIDESCROLLBAR             = new String("Hide Scroll Bar");
    public static final String STARTLOG                  = new String("START LOG");
    public static final String STOPLOG                   = new String("STOP LOG");
    public static final String CLEARLOG                  = new String("CLEAR LOG");
    public static final String OPTION                    = new String("Option");
    public static final String START                     = new String("Start Project");
    public static final String STOP                      = new String("Stop Project");
    public static final String STOP_IMMEDIATELY          = new String("Stop Immediately Project");
    public static final String PRINT                     = new String("Print Project");
    public static final String ADJUSTV                   = new String("Align Vertical");
    /**
     * ADJUSTLEFT, ADJUSTCENTER and ADJUSTRIGHT pick arrangeForVertical modes, and TOP, MIDDLE and
     * BOTTOM pick arrangeForHorizontal modes in processMenu.
     */
    public static final String ADJUSTLEFT                = new String("LEFT");
    public static final String ADJUSTCENTER              = new String("CENTER");
    public static final String ADJUSTRIGHT               = new String("RIGHT");
    public static final String ADJUSTH                   = new String("Align Horizontal");
    public static final String ADJUSTTOP                 = new String("TOP");
    public static final String ADJUSTMIDDLE              = new String("MIDDLE");
    public static final String ADJUSTBOTTOM              = new String("BOTTOM");
    public static final String ADJUSTVGAP                = new String("Align Vertical Gap");
    /**
     * The trailing space is the only thing that separates the vertical gap labels from the
     * horizontal ones ("Increase" and "Decrease"). processMenu tests the horizontal labels first,
     * so without the space the vertical menu items would run the horizontal gap adjustment.
     */
    public static final String ADJUSTVINCREASE           = new String("Increase ");
    public static final String ADJUSTVDECREASE           = new String("Decrease ");
    public static final String ADJUSTHGAP                = new String("Align Horizontal Gap");
    public static final String ADJUSTHINCREASE           = new String("Increase");
    public static final String ADJUSTHDECREASE           = new String("Decrease");
    public static final String ABOUT                     = new String("About");
    /**
     * Toggled by SHOWLABEL and HIDELABEL. Those branches return early when the flag already holds
     * the requested value, so a repeated request does not repaint or touch the buttons.
     */
    public static boolean dispalyLabels = true;
    /**
     * Set true by SETARRANGE and false by UNSETARRANGE. Nothing in this class reads it.
     */
    public static boolean autoReArrange = false;
    /**
     * The toolbar is static and handed out through getToolBar. Buttons are added to it only in
     * setMenuItem, which runs once because of the singleton.
     */
    private static JToolBar toolBar = new JToolBar();
    
    public JToolBar getToolBar(){
        return toolBar;
    }

    /**
     * The clipboard. copySelectedItems fills these three vectors with fresh copies made by
     * makeNewItems, and PASTE moves those copies into the panel and then empties the vectors with
     * cleanUpClip.
     */
    private Vector vBeanInfo         = new Vector();
    private Vector vGroupInfo        = new Vector();
    private Vector vConnectInfo      = new Vector();
    /**
     * Copy of the panel's grouping box taken at copy time. PASTE uses its centre as the starting
     * point for moving the pasted items.
     */
    private Rectangle2D groupRecBox   = null;
    /**
     * Offset added to the paste target so repeated pastes do not land exactly on top of each
     * other. It steps by 4 up to 44 and then wraps to 0.
     */
    private int randomPosition = 0;
    
    /**
     * Obtained once in the constructor and reused by every PRINT request.
     */
    private PrinterJob printJob;
    /**
     * The menus are filled by setMenuItem before they are added to the bar. The toolbar settings
     * are applied after its buttons already exist.
     */
    private DesignerMenuBar(){
        setMenuFont();
        setHotKey();
        setMenuItem();
        add(fileMenu);
        add(editMenu);
        add(viewMenu);
        add(runMenu);
        add(adjustMenu);
        add(helpMenu);
        toolBar.setFloatable(false);
        toolBar.setName("ToolBar");
        toolBar.setMargin(new Insets(0,10,0,0));
        printJob = PrinterJob.getPrinterJob();
        setBorder(new EtchedBorder(EtchedBorder.RAISED));
    }
    /**
     * Sets the same plain 12-point sans-serif font on every top-level menu. setMenuItem builds a
     * matching font for the items.
     */
    private void setMenuFont(){
        Font menuFont = new java.awt.Font("SansSerif", Font.PLAIN, 12);
        fileMenu.setFont(menuFont);
        editMenu.setFont(menuFont);
        viewMenu.setFont(menuFont);
        runMenu.setFont(menuFont);
        adjustMenu.setFont(menuFont);
        helpMenu.setFont(menuFont);
    }
    
    /**
     * Alt-letter mnemonics for the six top-level menus. Some of these letters are also used as
     * Ctrl accelerators on items inside them.
     */
    private void setHotKey(){
        fileMenu.setMnemonic(KeyEvent.VK_F);
        editMenu.setMnemonic(KeyEvent.VK_E);
        viewMenu.setMnemonic(KeyEvent.VK_V);
        runMenu.setMnemonic(KeyEvent.VK_R);
        adjustMenu.setMnemonic(KeyEvent.VK_A);
        helpMenu.setMnemonic(KeyEvent.VK_H);
    }
    
    /**
     * The show and hide items come in pairs that share a ButtonGroup. The pair member that is
     * currently selected is kept disabled, so only the other one can be chosen. They are public so
     * other classes can read or set their state.
     */
    public JMenuItem showCPoolBox   = new JRadioButtonMenuItem(SHOWCONNECTIONPOOLBOX);
    public JMenuItem hideCPoolBox   = new JRadioButtonMenuItem(HIDECONNECTIONPOOLBOX);
    public JMenuItem showToolBox    = new JRadioButtonMenuItem(SHOWTOOLBOX);
    public JMenuItem hideToolBox    = new JRadioButtonMenuItem(HIDETOOLBOX);
    public JMenuItem showProperty   = new JRadioButtonMenuItem(SHOWPROPERTY);
    public JMenuItem hideProperty   = new JRadioButtonMenuItem(HIDEPROPERTY);
    public JMenuItem showLabel      = new JRadioButtonMenuItem(SHOWLABEL);
    public JMenuItem hideLabel      = new JRadioButtonMenuItem(HIDELABEL);
    public JMenuItem showScrollBar  = new JRadioButtonMenuItem(SHOWSCROLLBAR);
    public JMenuItem hideScrollBar  = new JRadioButtonMenuItem(HIDESCROLLBAR);
    public JMenuItem startLog       = new JRadioButtonMenuItem(STARTLOG);
    public JMenuItem stopLog        = new JRadioButtonMenuItem(STOPLOG);
    public JMenuItem setArrange     = new JRadioButtonMenuItem(SETARRANGE);
    public JMenuItem unSetArrange   = new JRadioButtonMenuItem(UNSETARRANGE);
    public JMenuItem start          = new JRadioButtonMenuItem(START);
    public JMenuItem stop           = new JRadioButtonMenuItem(STOP);
    
    /**
     * Toolbar twins of the show/hide property, label and run radio items. processMenu keeps their
     * enabled state in step with the matching menu items.
     */
    JButton showPropertyButton;
    JButton hidePropertyButton;
    JButton showLabelButton;
    JButton hideLabelButton;
    JButton startButton;
    JButton stopButton;
    JButton stopImmediatelyButton;
    /**
     * Both stop icons are kept because StopProjectAgent and projectStopped swap the stop button
     * between its normal STOP face and the STOP_IMMEDIATELY face.
     */
    ImageIcon stopIcon;
    ImageIcon stopImmediatelyIcon;
    
    /**
     * Builds every menu item and toolbar button in display order. Plain commands get an
     * ActionListener. Radio pairs get an ItemListener, a shared ButtonGroup and a shared
     * accelerator, and the member that starts selected also starts disabled. Toolbar buttons carry
     * the same command strings as their menu twins, so one processMenu branch serves both.
     */
    private void setMenuItem(){
        JMenuItem mItem;
        // Width and height of the gaps placed between toolbar button clusters.
        Dimension sepDim      = new java.awt.Dimension(10,10);
        Font itemFont = new java.awt.Font("SansSerif", Font.PLAIN, 12);
    
        mItem = new JMenuItem(NEW,KeyEvent.VK_N);
        mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        fileMenu.add(mItem);
        
        mItem = new JMenuItem(REFRESH,KeyEvent.VK_Y);
        mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK));
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        fileMenu.add(mItem);
        
        fileMenu.addSeparator();

        // Toolbar images are loaded from the classpath. getResource returns null when an image is
        // absent, and the ImageIcon constructor cannot take a null URL, so each of these paths
        // must exist or building the menu bar stops.
        ImageIcon mIcon   = new ImageIcon(DesignerMenuBar.class.getResource("/resources/oneoone/designer/container/new.gif"));
        JButton mButton = new JButton(mIcon);
        mButton.setActionCommand(NEW);
        mButton.setToolTipText(NEW);
        mButton.addActionListener(this);
        
        toolBar.add(mButton);

        mIcon   = new ImageIcon(DesignerMenuBar.class.getResource("/resources/oneoone/designer/container/refleshrepo.gif"));
        mButton = new JButton(mIcon);
        mButton.setActionCommand(REFRESH);
        mButton.setToolTipText(REFRESH);
        mButton.addActionListener(this);
        toolBar.add(mButton);
        
        mItem = new JMenuItem(OPEN,KeyEvent.VK_O);
        mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        fileMenu.add(mItem);
        
        mIcon   = new ImageIcon(DesignerMenuBar.class.getResource("/resources/oneoone/designer/container/open.gif"));
        mButton = new JButton(mIcon);
        mButton.setActionCommand(OPEN);
        mButton.setToolTipText(OPEN);
        mButton.addActionListener(this);
        
        toolBar.add(mButton);

        // The toolbar gets a separator here, but the File menu has none, so the two layouts group
        // items differently.
        toolBar.addSeparator();

        mIcon   = new ImageIcon(DesignerMenuBar.class.getResource("/resources/oneoone/designer/container/refresh_project_collection.gif"));
        mButton = new JButton(mIcon);
        mButton.setActionCommand(REFRESH_PROJECT_COLLECTION);
        mButton.setToolTipText(REFRESH_PROJECT_COLLECTION);
        mButton.addActionListener(this);
        toolBar.add(mButton);

        mIcon   = new ImageIcon(DesignerMenuBar.class.getResource("/resources/oneoone/designer/container/reopen_project.gif"));
        mButton = new JButton(mIcon);
        mButton.setActionCommand(REOPEN_PROJECT);
        mButton.setToolTipText(REOPEN_PROJECT);
        mButton.addActionListener(this);
        toolBar.add(mButton);

        toolBar.addSeparator();
        
        mItem = new JMenuItem(LOADGROUP,KeyEvent.VK_L);
        mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        fileMenu.add(mItem);
        fileMenu.addSeparator();
        
        mItem = new JMenuItem(SAVE,KeyEvent.VK_S);
        mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        fileMenu.add(mItem);
        
        mIcon   = new ImageIcon(DesignerMenuBar.class.getResource("/resources/oneoone/designer/container/save.gif"));
        mButton = new JButton(mIcon);
        mButton.setActionCommand(SAVE);
        mButton.setToolTipText(SAVE);
        mButton.addActionListener(this);
        
        toolBar.add(mButton);
        
        mItem = new JMenuItem(SAVEAS,KeyEvent.VK_W);
        mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        fileMenu.add(mItem);
        
        mIcon   = new ImageIcon(DesignerMenuBar.class.getResource("/resources/oneoone/designer/container/saveas.gif"));
        mButton = new JButton(mIcon);
        mButton.setActionCommand(SAVEAS);
        mButton.setToolTipText(SAVEAS);
        mButton.addActionListener(this);
        
        toolBar.add(mButton);
        toolBar.addSeparator();
        
        fileMenu.addSeparator();
        
        mItem = new JMenuItem(PRINT,KeyEvent.VK_P);
        mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        fileMenu.add(mItem);
        
        fileMenu.addSeparator();
        
        // Exit uses Alt+X because Ctrl+X is taken by Cut in the Edit menu.
        mItem = new JMenuItem(EXIT,KeyEvent.VK_X);
        mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.ALT_MASK));
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        fileMenu.add(mItem);
        
        mItem = new JMenuItem(COPY,KeyEvent.VK_C);
        mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        editMenu.add(mItem);
        
        mItem = new JMenuItem(CUT,KeyEvent.VK_X);
        mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        editMenu.add(mItem);
        
        mItem = new JMenuItem(PASTE,KeyEvent.VK_V);
        mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        editMenu.add(mItem);
        
        editMenu.addSeparator();
        
        // Delete needs no modifier key; passing 0 as the modifier mask binds the plain Delete key.
        mItem = new JMenuItem(DELETE,KeyEvent.VK_DELETE);
        mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        editMenu.add(mItem);
        
        editMenu.addSeparator();
        
        // Both arrange items share Ctrl+B. The selected one is disabled, and a disabled menu item
        // ignores its accelerator, so each press acts on the other item and the one key toggles
        // the mode.
        ButtonGroup arrangeGroup = new ButtonGroup();
        setArrange.setMnemonic(KeyEvent.VK_B);
        setArrange.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B,ActionEvent.CTRL_MASK));
        setArrange.addItemListener(this);
        setArrange.setFont(itemFont);
        arrangeGroup.add(setArrange);
        editMenu.add(setArrange);
        unSetArrange.setMnemonic(KeyEvent.VK_B);
        unSetArrange.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B,ActionEvent.CTRL_MASK));
        // Auto-rearrange starts off: UNSETARRANGE is selected and disabled, which matches
        // autoReArrange being false.
        unSetArrange.setSelected(true);
        unSetArrange.setEnabled(false);
        unSetArrange.addItemListener(this);
        unSetArrange.setFont(itemFont);
        arrangeGroup.add(unSetArrange);
        editMenu.add(unSetArrange);

        editMenu.addSeparator();
        
        mItem = new JMenuItem(OPTION,KeyEvent.VK_U);
        mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, ActionEvent.CTRL_MASK));
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        editMenu.add(mItem);
        
        ButtonGroup toolBoxGroup = new ButtonGroup();
        
        // The toolbox starts marked as shown, so "Show Toolbox" is selected and disabled and only
        // "Hide Toolbox" can be chosen first.
        showToolBox.setSelected(true);
        showToolBox.setMnemonic(KeyEvent.VK_Q);
        showToolBox.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,ActionEvent.CTRL_MASK));
        showToolBox.addItemListener(this);
        showToolBox.setFont(itemFont);
        showToolBox.setEnabled(false);
        toolBoxGroup.add(showToolBox);
        viewMenu.add(showToolBox);
        
        hideToolBox.setMnemonic(KeyEvent.VK_Q);
        hideToolBox.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,ActionEvent.CTRL_MASK));
        hideToolBox.addItemListener(this);
        hideToolBox.setFont(itemFont);
        toolBoxGroup.add(hideToolBox);
        viewMenu.add(hideToolBox);
        viewMenu.addSeparator();
        ButtonGroup propertyGroup = new ButtonGroup();
        showProperty.setMnemonic(KeyEvent.VK_A);
        showProperty.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,ActionEvent.CTRL_MASK));
        showProperty.addItemListener(this);
        showProperty.setFont(itemFont);
        propertyGroup.add(showProperty);
        viewMenu.add(showProperty);
        
        // The show-property button starts enabled and the hide-property button disabled, which
        // matches the hide radio item starting selected.
        mIcon = new ImageIcon( DesignerMenuBar.class.getResource("/resources/oneoone/designer/container/propertyOpen.gif") );
            showPropertyButton   = new JButton(mIcon);
            showPropertyButton.setActionCommand(SHOWPROPERTY);
            showPropertyButton.setToolTipText(SHOWPROPERTY);
            showPropertyButton.addActionListener(this);
            
            toolBar.add(showPropertyButton);
        
        hideProperty.setMnemonic(KeyEvent.VK_A);
        hideProperty.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,ActionEvent.CTRL_MASK));
        // The property box starts marked as hidden, so this item is selected and disabled while
        // showProperty stays free.
        hideProperty.setSelected(true);
        hideProperty.addItemListener(this);
        hideProperty.setEnabled(false);
        hideProperty.setFont(itemFont);
        propertyGroup.add(hideProperty);
        viewMenu.add(hideProperty);
        mIcon = new ImageIcon( DesignerMenuBar.class.getResource("/resources/oneoone/designer/container/propertyClose.gif") );
        hidePropertyButton   = new JButton(mIcon);
            hidePropertyButton.setActionCommand(HIDEPROPERTY);
            hidePropertyButton.setToolTipText(HIDEPROPERTY);
            hidePropertyButton.addActionListener(this);
            hidePropertyButton.setEnabled(false);
            toolBar.add(hidePropertyButton);
        
        toolBar.addSeparator(sepDim);
        
        viewMenu.addSeparator();
        ButtonGroup labelGroup = new ButtonGroup();
        showLabel.setMnemonic(KeyEvent.VK_Z);
        // Labels start visible, which matches dispalyLabels = true. The show item and its toolbar
        // button both start disabled.
        showLabel.setSelected(true);
        showLabel.setEnabled(false);
        showLabel.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,ActionEvent.CTRL_MASK));
        showLabel.addItemListener(this);
        showLabel.setFont(itemFont);
        labelGroup.add(showLabel);
        viewMenu.add(showLabel);
        mIcon = new ImageIcon( DesignerMenuBar.class.getResource("/resources/oneoone/designer/container/showlabel.gif") );
        showLabelButton   = new JButton(mIcon);
            showLabelButton.setActionCommand(SHOWLABEL);
            showLabelButton.setToolTipText(SHOWLABEL);
            showLabelButton.addActionListener(this);
            showLabelButton.setEnabled(false);
            toolBar.add(showLabelButton);
        
        hideLabel.setMnemonic(KeyEvent.VK_Z);
        hideLabel.addItemListener(this);
        hideLabel.setFont(itemFont);
        hideLabel.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,ActionEvent.CTRL_MASK));
        labelGroup.add(hideLabel);
        viewMenu.add(hideLabel);
        mIcon = new ImageIcon( DesignerMenuBar.class.getResource("/resources/oneoone/designer/container/hidelabel.gif") );
        hideLabelButton   = new JButton(mIcon);
            hideLabelButton.setActionCommand(HIDELABEL);
            hideLabelButton.setToolTipText(HIDELABEL);
            hideLabelButton.addActionListener(this);
            toolBar.add(hideLabelButton);
        
        toolBar.addSeparator(sepDim);
        
        viewMenu.addSeparator();
        ButtonGroup scrollBarGroup = new ButtonGroup();
        showScrollBar.setMnemonic(KeyEvent.VK_J);
        showScrollBar.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_J,ActionEvent.CTRL_MASK));
        // The scroll bar pair uses ActionListener instead of ItemListener, so itemStateChanged
        // never enables or disables these two. The SHOWSCROLLBAR and HIDESCROLLBAR branches of
        // processMenu do that bookkeeping themselves.
        showScrollBar.addActionListener(this);
        showScrollBar.setFont(itemFont);
        scrollBarGroup.add(showScrollBar);
        viewMenu.add(showScrollBar);
        hideScrollBar.setMnemonic(KeyEvent.VK_J);
        hideScrollBar.addActionListener(this);
        hideScrollBar.setFont(itemFont);
        // Scroll bars start marked as hidden, so "Hide Scroll Bar" is selected and disabled.
        hideScrollBar.setSelected(true);
        hideScrollBar.setEnabled(false);
        hideScrollBar.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_J,ActionEvent.CTRL_MASK));
        scrollBarGroup.add(hideScrollBar);
        viewMenu.add(hideScrollBar);
        
        viewMenu.addSeparator();
        ButtonGroup logGroup = new ButtonGroup();
        startLog.setMnemonic(KeyEvent.VK_M);
        startLog.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,ActionEvent.CTRL_MASK));
        startLog.addItemListener(this);
        startLog.setFont(itemFont);
        logGroup.add(startLog);
        viewMenu.add(startLog);
        stopLog.setMnemonic(KeyEvent.VK_M);
        stopLog.addItemListener(this);
        stopLog.setFont(itemFont);
        // Logging starts off: "STOP LOG" is selected and disabled, so the first choice available
        // is "START LOG".
        stopLog.setSelected(true);
        stopLog.setEnabled(false);
        stopLog.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,ActionEvent.CTRL_MASK));
        logGroup.add(stopLog);
        viewMenu.add(stopLog);
        mItem = new JMenuItem(CLEARLOG,KeyEvent.VK_K);
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K,ActionEvent.CTRL_MASK));
        viewMenu.add(mItem);
        
        viewMenu.addSeparator();
        mItem = new JMenuItem(SHOWSCHEMACHOOSER,KeyEvent.VK_G);
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G,ActionEvent.CTRL_MASK));
        viewMenu.add(mItem);
        
        // Run Menu
        ButtonGroup buttonGroup = new ButtonGroup();
        // Start and stop share a ButtonGroup. Stop starts selected and disabled, which means the
        // project begins in the stopped state.
        start.setMnemonic(KeyEvent.VK_R);
        start.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,ActionEvent.CTRL_MASK));
        start.addItemListener(this);
        start.setFont(itemFont);
        buttonGroup.add(start);
        runMenu.add(start);
        mIcon = new ImageIcon( DesignerMenuBar.class.getResource("/resources/oneoone/designer/container/startproject.gif") );
            startButton   = new JButton(mIcon);
            startButton.setActionCommand(START);
            startButton.setToolTipText(START);
            startButton.addActionListener(this);
            
            toolBar.add(startButton);
        
        stop.setMnemonic(KeyEvent.VK_E);
        stop.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,ActionEvent.CTRL_MASK));
        stop.setSelected(true);
        stop.setEnabled(false);
        stop.addItemListener(this);
        stop.setFont(itemFont);
        buttonGroup.add(stop);
        runMenu.add(stop);
        // The stop button begins disabled with the normal stop face. While a graceful stop is in
        // progress, StopProjectAgent changes it to the immediate-stop face and command.
        stopIcon = new ImageIcon( DesignerMenuBar.class.getResource("/resources/oneoone/designer/container/stopproject.gif") );
        stopButton   = new JButton(stopIcon);
            stopButton.setActionCommand(STOP);
            stopButton.setToolTipText(STOP);
            stopButton.addActionListener(this);
            stopButton.setEnabled(false);
            
            toolBar.add(stopButton);
        
        // No button is made from this icon. It is only the second face of stopButton.
        stopImmediatelyIcon = new ImageIcon( DesignerMenuBar.class.getResource("/resources/oneoone/designer/container/stop_immediately_project.gif") );
        
        
        toolBar.addSeparator(sepDim);
        // The "Align Vertical" submenu holds the left, center and right alignments, and only
        // "LEFT" also gets a toolbar button.
        JMenu adjustV = new JMenu(ADJUSTV);
        adjustV.setMnemonic(KeyEvent.VK_V);
        adjustV.setFont(itemFont);
        adjustMenu.add(adjustV);
        mItem = new JMenuItem(ADJUSTLEFT,KeyEvent.VK_L);
        mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,ActionEvent.ALT_MASK));
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        adjustV.add(mItem);
        mIcon = new ImageIcon( DesignerMenuBar.class.getResource("/resources/oneoone/designer/container/AlignLeft.gif") );
        mButton   = new JButton(mIcon);
        mButton.setActionCommand(ADJUSTLEFT);
        mButton.setToolTipText(ADJUSTLEFT);
        mButton.addActionListener(this);
        
        toolBar.add(mButton);
        
        mItem = new JMenuItem(ADJUSTCENTER,KeyEvent.VK_C);
        mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,ActionEvent.ALT_MASK));
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        adjustV.add(mItem);
            
        mItem = new JMenuItem(ADJUSTRIGHT,KeyEvent.VK_K);
        mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K,ActionEvent.ALT_MASK));
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        adjustV.add(mItem);
        
        JMenu adjustH = new JMenu(ADJUSTH);
        adjustH.setMnemonic(KeyEvent.VK_H);
        adjustH.setFont(itemFont);
        adjustMenu.add(adjustH);
        mItem = new JMenuItem(ADJUSTTOP,KeyEvent.VK_T);
        mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,ActionEvent.ALT_MASK));
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        adjustH.add(mItem);
        mIcon = new ImageIcon( DesignerMenuBar.class.getResource("/resources/oneoone/designer/container/AlignTop.gif") );
        mButton   = new JButton(mIcon);
        mButton.setActionCommand(ADJUSTTOP);
        mButton.setToolTipText(ADJUSTTOP);
        mButton.addActionListener(this);
        
        toolBar.add(mButton);
        
        toolBar.addSeparator(sepDim);
        
        mItem = new JMenuItem(ADJUSTMIDDLE,KeyEvent.VK_M);
        mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,ActionEvent.ALT_MASK));
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        adjustH.add(mItem);
        mItem = new JMenuItem(ADJUSTBOTTOM,KeyEvent.VK_B);
        mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B,ActionEvent.ALT_MASK));
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        adjustH.add(mItem);
        JMenu adjustHGap = new JMenu(ADJUSTHGAP);
        adjustHGap.setMnemonic(KeyEvent.VK_G);
        adjustHGap.setFont(itemFont);
        adjustMenu.add(adjustHGap);
        mItem = new JMenuItem(ADJUSTHINCREASE,KeyEvent.VK_I);
        mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I,ActionEvent.ALT_MASK));
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        adjustHGap.add(mItem);
        mIcon = new ImageIcon( DesignerMenuBar.class.getResource("/resources/oneoone/designer/container/IncreaseH.gif") );
        mButton   = new JButton(mIcon);
        mButton.setActionCommand(ADJUSTHINCREASE);
        // The tooltip is written out in full because the command text "Increase" alone would not
        // say which direction it affects.
        mButton.setToolTipText("Horizontal Increase");
        mButton.addActionListener(this);
        
        toolBar.add(mButton);
        mItem = new JMenuItem(ADJUSTHDECREASE,KeyEvent.VK_D);
        mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,ActionEvent.ALT_MASK));
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        adjustHGap.add(mItem);
        
        JMenu adjustVGap = new JMenu(ADJUSTVGAP);
        adjustVGap.setMnemonic(KeyEvent.VK_P);
        adjustVGap.setFont(itemFont);
        adjustMenu.add(adjustVGap);
        mItem = new JMenuItem(ADJUSTVINCREASE,KeyEvent.VK_W);
        mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,ActionEvent.ALT_MASK));
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        adjustVGap.add(mItem);
        mIcon = new ImageIcon( DesignerMenuBar.class.getResource("/resources/oneoone/designer/container/IncreaseV.gif") );
        mButton   = new JButton(mIcon);
        mButton.setActionCommand(ADJUSTVINCREASE);
        mButton.setToolTipText("Vertical Increase");
        mButton.addActionListener(this);
        
        toolBar.add(mButton);
        
        mItem = new JMenuItem(ADJUSTVDECREASE,KeyEvent.VK_S);
        mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,ActionEvent.ALT_MASK));
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        adjustVGap.add(mItem);
        
        // Help    
        mItem = new JMenuItem(ABOUT,KeyEvent.VK_A);
        mItem.addActionListener(this);
        mItem.setFont(itemFont);
        helpMenu.add(mItem);
        
    }
    
    /**
     * Lazy singleton accessor. Every caller, including processMenu through REOPEN_PROJECT, works
     * on the same instance and therefore the same clipboard and toolbar.
     */
    public static DesignerMenuBar getMenuBar(){
        if(designerMenuBar == null){
            designerMenuBar = new DesignerMenuBar();
        }
        return designerMenuBar;
    }
    
    /**
     * Runs for both members of a pair. For example, choosing the enabled hideToolBox first
     * deselects showToolBox, which is disabled and unselected, so it is re-enabled. Then
     * hideToolBox, now selected and enabled, is disabled and dispatched as HIDETOOLBOX. A selected
     * item that is already disabled matches neither branch. That is what stops processMenu's own
     * setSelected calls from dispatching the command a second time.
     */
    public void itemStateChanged(ItemEvent e) {
        JMenuItem item = (JMenuItem)e.getSource();
        if (item.isSelected()&& item.isEnabled()   ) {
            item.setEnabled(false);
            processMenu(((JMenuItem)e.getSource()).getText());
        } else if (!item.isSelected() && !item.isEnabled()) {
            item.setEnabled(true);
        }
    }
       
    /**
     * Radio and plain menu items dispatch on their visible text. Toolbar buttons have no text, so
     * their action command is used. The text equals a label constant because every item was built
     * with one.
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getSource() instanceof JMenuItem)
            processMenu(((JMenuItem)e.getSource()).getText());
        else
            processMenu(e.getActionCommand());
    }
  
    /**
     * Empties the design panel, its connection and event lists and the property combo selection,
     * then sets version 0 and the name "NewProject". SAVE and REOPEN_PROJECT treat that name as
     * meaning no repository project is open. loadProject calls this before rebuilding, and NEW
     * calls it after confirmation.
     */
    private void newProject() {
        DesignPanel.getDesignPanel().vConnectedEventInfo.clear();
        DesignPanel.getDesignPanel().getConnectionInfo().clear();
        DesignPanel.getDesignPanel().removeAllObjects();
        DesignPanel.getDesignPanel().repaint();
        Designer.getDesigner().currentVersion = 0;
        Designer.getDesigner().setProjectName("NewProject");
        Designer.getDesigner().setDirty(false);
        PropertyComboBox.getPropertyComboBox().selectBean(null);
    }
    
    /**
     * One long equals chain over the label constants, in which the first match wins. Most editing
     * and file commands first check Beans.isDesignTime(). startProject turns design time off and
     * projectStopped turns it back on, so those commands are refused or ignored while a project
     * runs.
     */
    public void processMenu(String item) {
        if (item.equals(NEW)) {
            // NEW is refused with a message while a project runs, because clearing the panel would
            // remove beans that are executing.
            if(!Beans.isDesignTime()){
                JOptionPane.showMessageDialog(Designer.getDesigner(), "Please, stop the project first !", "Confirmation", JOptionPane.DEFAULT_OPTION);
                return;
            }
            int option = JOptionPane.showConfirmDialog(Designer.getDesigner(), "Do you want to make to clear Modeler ?", "Confirmation", JOptionPane.OK_CANCEL_OPTION);
            // With OK_CANCEL_OPTION the OK button returns OK_OPTION, which has the same value as
            // YES_OPTION. The comparison therefore accepts OK and returns on Cancel or when the
            // dialog is closed.
            if(option != JOptionPane.YES_OPTION) return;
            
            newProject();
            /* 관리자-변수설정창 Clear*/
            GlobalVariables.getInstance().clearProperties();
            
            // Clears the global variable table, hides the script editor and resets the scroll bar,
            // property table, property combo and log. None of this is done by newProject, which
            // loadProject also uses.
            GlobalVarTableModel.getTableModel().resetTableModel();
            ScriptEditDialog.getScriptEditDialog().hide();
            Designer.getDesigner().resetScrollBar();
            PropertyTableModel.getPropertyTableModel().setModelData(null);
            PropertyComboBox.getPropertyComboBox().selectBean(null);
            PropertyComboBox.getPropertyComboBox().repaint();
            DesignPanel.getDesignPanel().clearLog();
        } else if(item.equals(REFRESH)){

            // Without a repository connection, nothing is refreshed and only a message is shown. A
            // failing refresh shows the exception message and skips the success dialog.
            if (RepositoryManager.isConnected()) {
                try{
                    RepositoryManager.refresh();
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(Designer.getDesigner(), ex.getMessage(), "Confirmation", JOptionPane.DEFAULT_OPTION);
                    return;
                }
                
                JOptionPane.showMessageDialog
                (Designer.getDesigner(), "Repository-Refresh Success!", "Confirmation", JOptionPane.DEFAULT_OPTION);
            } else {
                JOptionPane.showMessageDialog
                (Designer.getDesigner(), "Repository Is Not Connected! Please Refresh After Connect Repository!", "Confirmation", JOptionPane.DEFAULT_OPTION);
            }
            
        } else if(item.equals(REFRESH_PROJECT_COLLECTION)){

            if (RepositoryManager.isConnected()) {
                try{
                    String projectName = Designer.getDesigner().getProjectName();
                    // Project names are slash-separated paths, and the collection is everything
                    // before the last slash: "a/b/flow" refreshes "a/b". A name without a slash,
                    // such as "NewProject", returns without any message.
                    int index = projectName.lastIndexOf('/');
                    if(index <= -1) return;
                    String collectionName = projectName.substring(0 , index);
                    RepositoryManager.refreshCollection(collectionName);
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(Designer.getDesigner(), ex.getMessage(), "Confirmation", JOptionPane.DEFAULT_OPTION);
                    return;
                }
                
                JOptionPane.showMessageDialog
                (Designer.getDesigner(), "Repository-Refresh Success!", "Confirmation", JOptionPane.DEFAULT_OPTION);
            } else {
                JOptionPane.showMessageDialog
                (Designer.getDesigner(), "Repository Is Not Connected! Please Refresh After Connect Repository!", "Confirmation", JOptionPane.DEFAULT_OPTION);
            }
            
        } else if(item.equals(OPEN)){
            // A dirty design asks for confirmation first. A clean one goes straight to the dialog,
            // because option keeps its YES_OPTION default.
            if(Beans.isDesignTime()){
                int option = JOptionPane.YES_OPTION;
                if(Designer.getDesigner().isDirty())
                    option = JOptionPane.showConfirmDialog(Designer.getDesigner(), "Do you want to open new project?\nCurrent working project will be lost.", "Confirmation", JOptionPane.OK_CANCEL_OPTION);
                if(option != JOptionPane.YES_OPTION) return;
                String projectName = Designer.getDesigner().getProjectName();
                // When the current name has a collection part, it is passed to the dialog.
                // Otherwise the dialog is opened without one.
                if(projectName.indexOf('/') > -1){
                    new OpenProjectDialog(OpenProjectDialog.PROJECTOPEN, projectName);
                }else{
                    new OpenProjectDialog(OpenProjectDialog.PROJECTOPEN);
                }
            }else{
                JOptionPane.showMessageDialog(Designer.getDesigner(), "Please, stop the project first !", "Confirmation", JOptionPane.DEFAULT_OPTION);
            }

            // These run after the dialog and also after the "stop first" message. They do not run
            // when the user cancels, because that path has already returned.
            Designer.getDesigner().resetScrollBar();
            DesignPanel.getDesignPanel().clearLog();

        } else if(item.equals(REOPEN_PROJECT)){
            if(Beans.isDesignTime()){
                // "NewProject" is the name newProject sets, so a design that was never loaded or
                // saved has nothing in the repository to reopen.
                if(Designer.getDesigner().currentProjectName.equals("NewProject")){
                    JOptionPane.showMessageDialog(Designer.getDesigner(), "Project is not opened!", "Confirmation", JOptionPane.DEFAULT_OPTION);
                    return;
                }
                int option = JOptionPane.YES_OPTION;
                if(Designer.getDesigner().isDirty())
                    option = JOptionPane.showConfirmDialog(Designer.getDesigner(), "Do you want to reopen project?\nCurrent working project will be lost.", "Confirmation", JOptionPane.OK_CANCEL_OPTION);
                if(option != JOptionPane.YES_OPTION) return;
                
                if(!RepositoryManager.isConnected()){
                    JOptionPane.showMessageDialog
                    (Designer.getDesigner(), "Repository Is Not Connected! Please Refresh After Connect Repository!", "Confirmation", JOptionPane.DEFAULT_OPTION);
                    return;
                }

                String projectName = Designer.getDesigner().getProjectName();
                // The version is read before the refresh, so the reload fetches the same version
                // the designer had open, not whatever is newest.
                int version = Designer.getDesigner().getVersion();

                // 버전을 다시 가져올 수 있도록..
                try{
                    // Refreshes the project's collection before loading so the version can be
                    // fetched again. If the name has no slash, lastIndexOf returns -1 and
                    // substring throws, which is caught here and shown as a message.
                    String collectionName = projectName.substring(0 , projectName.lastIndexOf('/'));
                    RepositoryManager.refreshCollection(collectionName);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(Designer.getDesigner(), ex.getMessage(), "Confirmation", JOptionPane.DEFAULT_OPTION);
                    return;
                }

                try{
                    // loadProject replaces the whole design. A failure is logged and shown, and
                    // the panel may already be partly rebuilt at that point.
                    getMenuBar().loadProject(projectName,version);
                }catch(Exception ex){
                    ex.printStackTrace();
                    logger.error(ex);
                    JOptionPane.showMessageDialog(Designer.getDesigner(), ex.getMessage(), "Confirmation", JOptionPane.DEFAULT_OPTION);
                }

            }else{
                JOptionPane.showMessageDialog(Designer.getDesigner(), "Please, stop the project first !", "Confirmation", JOptionPane.DEFAULT_OPTION);
            }

            Designer.getDesigner().resetScrollBar();
            DesignPanel.getDesignPanel().clearLog();

        } else if(item.equals(LOADGROUP)){
            if(Beans.isDesignTime()){
                new OpenProjectDialog(OpenProjectDialog.GROUPOPEN);
            }else{
                JOptionPane.showMessageDialog(Designer.getDesigner(), "Please, stop the project first !", "Confirmation", JOptionPane.DEFAULT_OPTION);
            }
        } else if(item.equals(SAVE)){
            // SAVE does not check design time. An opened project is overwritten in place at
            // currentVersion through updateProject, and an unsaved new design opens the save
            // dialog instead.
            if(!Designer.getDesigner().currentProjectName.equals("NewProject")){
                try{
                    updateProject(Designer.getDesigner().currentProjectName);
                }catch(Exception e){
                    e.printStackTrace();
                    // A failed update shows a message that names the project and version and
                    // includes the exception text, then returns before the success dialog.
                    JOptionPane.showMessageDialog(
                        Designer.getDesigner(),
                        Designer.getDesigner().currentProjectName
                            + " version "
                            + Designer.getDesigner().currentVersion
                            + "Update Failed! "
                            + e.getMessage());
                    return;
                }
                JOptionPane
                    .showMessageDialog(
                    Designer.getDesigner(),
                    Designer.getDesigner().currentProjectName
                        + " version "
                        + Designer.getDesigner().currentVersion
                        + " Updated!",
                    "Confirmation",
                    JOptionPane.DEFAULT_OPTION);
            } else {				new OpenProjectDialog(OpenProjectDialog.PROJECTSAVE);			}		} else if(item.equals(SAVEAS)){            if(Beans.isDesignTime())                new OpenProjectDialog(OpenProjectDialog.PROJECTSAVE);            else				JOptionPane.showMessageDialog(Designer.getDesigner(), "Please, stop the project first !", "Confirmation", JOptionPane.DEFAULT_OPTION);        } else if(item.equals(EXIT)){
            // The repository connection is closed before anything else. When the repository
            // settings are unchanged, the JVM exits at once. Otherwise the user is asked whether
            // to save the configuration.
            if(Beans.isDesignTime()){
                int option = JOptionPane.showConfirmDialog(Designer.getDesigner(), "Do you want to exit Modeler ?", "Confirmation", JOptionPane.OK_CANCEL_OPTION);
                if(option == JOptionPane.YES_OPTION){
                    if(RepositoryManager.isConnected()) RepositoryManager.close();

                    // Repository 설정이 변경된 경우 물어본다.
                    if (!Designer.getDesigner().isRepositoryConfigChanged()) {
                        System.exit(0);
                    }
                    
                    int saveOption = JOptionPane.showConfirmDialog(Designer.getDesigner(), "Do you want to save configuration?", "save configuration", JOptionPane.OK_CANCEL_OPTION);
                    if (saveOption == JOptionPane.YES_OPTION) {
                        try {
                            // A failed configuration save is reported and the JVM exits anyway.
                            Framework.save();
                        }catch (Exception e){
                            logger.error("Configuration save error!", e);
                            JOptionPane.showMessageDialog(Designer.getDesigner(), "Failed to save configuration: " + e.getMessage(), "ERROR: save configuration", JOptionPane.DEFAULT_OPTION);
                        }
                    }

                    // This exit runs whether the user declined to save, saved successfully, or saw
                    // the save error dialog.
                    System.exit(0);
                }
            }else{
                JOptionPane.showMessageDialog(Designer.getDesigner(), "Please, stop the project first !", "Confirmation", JOptionPane.DEFAULT_OPTION);
            }
        } else if(item.equals(COPY)){
            // COPY has no design-time check, so a running project can still be copied. The
            // previous clipboard is emptied first, so a failed copy leaves nothing stale to paste.
            cleanUpClip();
                this.copySelectedItems();
                
        } else if(item.equals(CUT)){
            // Cut is copy followed by deleteComponents. The clipboard holds fresh instances from
            // makeNewItems, not the beans being removed here, so the deletion leaves the clipboard
            // intact.
            if(!Beans.isDesignTime()) return;
                cleanUpClip();
                this.copySelectedItems();
                DesignPanel.getDesignPanel().deleteComponents();
                DesignPanel.getDesignPanel().initializeOperation();
                DesignPanel.getDesignPanel().repaint();
        } else if(item.equals(PASTE)){
            if(!Beans.isDesignTime()) return;
            // Returns when no beans were copied, so a clipboard holding only groups cannot be
            // pasted. A copy that stored beans also stored groupRecBox, because makeNewItems sets
            // the box before it fills the vectors.
            if(vBeanInfo.size() == 0) return;
                DesignPanel.getDesignPanel().initializeOperation();
                // The clipboard objects are added directly to the panel, not copied again. That is
                // why the clipboard is emptied at the end of this branch, and a second paste finds
                // it empty.
                for(int i= 0 ; i < vBeanInfo.size() ; i++)
                    DesignPanel.getDesignPanel().addBeanInformation( (BeanInformation) vBeanInfo.get(i) );
                for(int i= 0 ; i < vGroupInfo.size() ; i++)
                    DesignPanel.getDesignPanel().addGroupShape( (GroupShape) vGroupInfo.get(i) );
                for(int i= 0 ; i < vConnectInfo.size() ; i++)
                    DesignPanel.getDesignPanel().getConnectionInfo().add( vConnectInfo.get(i) );
                Vector vLoadedObjects = DesignPanel.getDesignPanel().loadedObjects;
                DesignPanel.getDesignPanel().groupingRecBox = this.groupRecBox ;
                DesignPanel.getDesignPanel().movingGroupingBean = true;
                // The moving source is the copied box's centre, so the group is moved from that
                // centre toward the target point passed below.
                DesignPanel.getDesignPanel().movingGroupingSourceX = this.groupRecBox.getCenterX();
                DesignPanel.getDesignPanel().movingGroupingSourceY = this.groupRecBox.getCenterY();
                // Offset trace: it starts at 0 and each paste adds 4 (4, 8 … 44). The paste after
                // 44 resets it to 0, because 44 is greater than 40.
                if(randomPosition >  40){
                    randomPosition = 0;
                }else{
                    randomPosition = randomPosition + 4;
                }
                // The target is 100 plus the offset on both axes, so the first paste after
                // start-up is moved toward (104, 104).
                DesignPanel.getDesignPanel().processMovingGroupBean(100 + randomPosition, 100 + randomPosition);
                DesignPanel.getDesignPanel().repaint();
                // The moving flag is cleared again straight after the move and repaint, so later
                // mouse handling does not treat the pasted group as still being dragged.
                // groupingBoxIssued is set so the pasted items stay selected inside a grouping
                // box.
                DesignPanel.getDesignPanel().movingGroupingBean = false;
                DesignPanel.getDesignPanel().groupingBoxIssued = true;
                this.cleanUpClip();
        } else if(item.equals(DELETE)){
            if(!Beans.isDesignTime()) return;
            DesignPanel.getDesignPanel().deleteComponents();
            // When the delete removes the last bean, the property table, event and connection
            // lists and the combo selection are cleared as well, so none of them keeps pointing at
            // removed beans.
            if(DesignPanel.getDesignPanel().loadedBeans.size() == 0){
                PropertyTableModel.getPropertyTableModel().setModelData(null);
                DesignPanel.getDesignPanel().vConnectedEventInfo.clear();
                DesignPanel.getDesignPanel().getConnectionInfo().clear();				PropertyComboBox.getPropertyComboBox().selectBean(null);            }
            DesignPanel.getDesignPanel().initializeOperation();
            DesignPanel.getDesignPanel().repaint();
        } else if(item.equals(SETARRANGE)){
            // The flag is set and the enabled states swapped before setSelected, so the item event
            // that follows finds the item disabled and does not dispatch again.
            DesignerMenuBar.autoReArrange = true;
            setArrange.setEnabled(false);
            unSetArrange.setEnabled(true);
            setArrange.setSelected(true);
        } else if(item.equals(UNSETARRANGE)){
            DesignerMenuBar.autoReArrange = false;
            setArrange.setEnabled(true);
            unSetArrange.setEnabled(false);
            unSetArrange.setSelected(true);
        } else if(item.equals(SHOWCONNECTIONPOOLBOX)){
            // Shows the connection pool dialog and then returns focus to the main designer window.
            // The show/hide pair is updated in the same disable-then-select order as the other
            // toggles.
            ConnectionPoolDialog.getConnectionPoolDialog().setVisible(true);
            Designer.getDesigner().requestFocus();
            showCPoolBox.setEnabled(false);
            hideCPoolBox.setEnabled(true);
            showCPoolBox.setSelected(true);
        } else if(item.equals(HIDECONNECTIONPOOLBOX)){
            ConnectionPoolDialog.getConnectionPoolDialog().setVisible(false);
            showCPoolBox.setEnabled(true);
            hideCPoolBox.setEnabled(false);
            hideCPoolBox.setSelected(true);

        } else if(item.equals(SHOWTOOLBOX)){
            // The toolbox visibility pair uses the same order: change the window, swap the enabled
            // states, then select the item that describes the new state.
            ToolBoxDialog.getToolBox().setVisible(true);
            Designer.getDesigner().requestFocus();
            showToolBox.setEnabled(false);
            hideToolBox.setEnabled(true);
            showToolBox.setSelected(true);
            
        } else if(item.equals(HIDETOOLBOX)){
            ToolBoxDialog.getToolBox().setVisible(false);
            showToolBox.setEnabled(true);
            hideToolBox.setEnabled(false);
            hideToolBox.setSelected(true);
        } else if(item.equals(SHOWPROPERTY)){
            PropertyBoxDialog.getPropertyBoxDialog().setVisible(true);
            Designer.getDesigner().requestFocus();
            // The item is disabled before it is selected. When setSelected deselects the partner,
            // the partner is already enabled, and this item is selected but disabled, so
            // itemStateChanged dispatches neither of them again. The toolbar buttons are switched
            // here because they have no ButtonGroup.
            showProperty.setEnabled(false);
            hideProperty.setEnabled(true);
            showProperty.setSelected(true);
            showPropertyButton.setEnabled(false);
            hidePropertyButton.setEnabled(true);
            
        } else if(item.equals(HIDEPROPERTY)){
            PropertyBoxDialog.getPropertyBoxDialog().setVisible(false);
            showProperty.setEnabled(true);
            hideProperty.setEnabled(false);
            hideProperty.setSelected(true);
            showPropertyButton.setEnabled(true);
            hidePropertyButton.setEnabled(false);
        } else if(item.equals(SHOWLABEL)){
            // Returns when labels are already shown, which happens when the toolbar button and the
            // menu item both request the same state.
            if(dispalyLabels)return;
            dispalyLabels = true;
            DesignPanel.getDesignPanel().repaint();
            showLabel.setEnabled(false);
            hideLabel.setEnabled(true);
            showLabel.setSelected(true);
            showLabelButton.setEnabled(false);
            hideLabelButton.setEnabled(true);
        } else if(item.equals(HIDELABEL)){
            if(!dispalyLabels)return;
            dispalyLabels = false;
            DesignPanel.getDesignPanel().repaint();
            showLabel.setEnabled(true);
            hideLabel.setEnabled(false);
            hideLabel.setSelected(true);
            showLabelButton.setEnabled(true);
            hideLabelButton.setEnabled(false);
        } else if(item.equals(SHOWSCHEMACHOOSER)){
            RepositoryManager.runSchemaChooserFormScript(Designer.getDesigner());
        } else if(item.equals(SHOWSCROLLBAR)){
            // The scroll pane switches between "as needed" and "never" for both bars. revalidate
            // makes the panel lay out again under the new policy.
            showScrollBar.setSelected(true);
            showScrollBar.setEnabled(false);
            hideScrollBar.setEnabled(true);
            Designer.scrollDesignPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            Designer.scrollDesignPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            DesignPanel.getDesignPanel().revalidate();
        } else if(item.equals(HIDESCROLLBAR)){
            hideScrollBar.setSelected(true);
            hideScrollBar.setEnabled(false);
            showScrollBar.setEnabled(true);
            Designer.scrollDesignPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            Designer.scrollDesignPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            DesignPanel.getDesignPanel().revalidate();
        }else if(item.equals(STARTLOG)){
            // writeLog is a public flag on the design panel. This class only sets it, and the log
            // pair is updated in the same disable-then-select order as the other toggles.
            DesignPanel.getDesignPanel().writeLog = true;
            startLog.setEnabled(false);
            stopLog.setEnabled(true);
            startLog.setSelected(true);

        }
        else if(item.equals(STOPLOG)){
            DesignPanel.getDesignPanel().writeLog = false;
            stopLog.setEnabled(false);
            startLog.setEnabled(true);
            stopLog.setSelected(true);

        }else if(item.equals(SHOWSCHEMACHOOSER)){
            RepositoryManager.runSchemaChooserFormScript(Designer.getDesigner());
        }else if(item.equals(CLEARLOG)){
            // Clears the panel's log through clearLog, the same call NEW and the open commands
            // make.
            DesignPanel.getDesignPanel().clearLog();
        } else if(item.equals(SHOWEVENT) || item.equals(HIDEEVENT)){
        
        }
        else if(item.equals(START)){
            // START, STOP and STOP_IMMEDIATELY come from the Run menu radio items or from the
            // toolbar stop button, whose command StopProjectAgent switches between STOP and
            // STOP_IMMEDIATELY.
            startProject();
        } else if(item.equals(STOP)){
            stopProject();
        } else if(item.equals(STOP_IMMEDIATELY)){
            stopImmediatelyProject();
        } else if(item.equals(OPTION)){
            // The option dialog opens only in design time. While a project runs, the usual "stop
            // the project first" message is shown.
            if(Beans.isDesignTime())
            OptionDialog.getDialog().show();
            else
                JOptionPane.showMessageDialog(Designer.getDesigner(), "Please, stop the project first !", "Confirmation", JOptionPane.DEFAULT_OPTION);
        } else if(item.equals(PRINT)){
            // Page values are in points (1/72 inch), with a 20-point margin kept on every side. On
            // a 612 × 792 page the printable area becomes x = 20, y = 20, 572 wide, 752 high. The
            // orientation is then set to landscape.
            PageFormat pf = printJob.defaultPage();
            Paper paper = pf.getPaper();
            double pH = paper.getHeight();
            double pW = paper.getWidth();
            paper.setImageableArea(20,20,pW-40,pH-40);
            pf.setPaper(paper);
            pf.setOrientation(PageFormat.LANDSCAPE);
            printJob.setPrintable(new ProjectPrintable(DesignPanel.getDesignPanel()),pf);
            try{
                Designer.getDesigner().getStatusWorkLabel().setText("Printing Project.");
                // print() blocks until the job finishes or fails. The work label is cleared only
                // on success, and a PrinterException puts its message in the status label.
                printJob.print();
                Designer.getDesigner().getStatusWorkLabel().setText("");
            }catch(PrinterException pe){
                Designer.getDesigner().getStatusMsgLabel().setText(pe.getMessage());
            }
        } else if(item.equals(ADJUSTLEFT)){
            // The alignment and gap commands hand a mode constant to the design panel, which does
            // the geometry itself.
            DesignPanel.getDesignPanel().arrangeForVertical(DesignPanel.LEFT);
        } else if(item.equals(ADJUSTCENTER)){
            DesignPanel.getDesignPanel().arrangeForVertical(DesignPanel.CENTER);
        } else if(item.equals(ADJUSTRIGHT)){
            DesignPanel.getDesignPanel().arrangeForVertical(DesignPanel.RIGHT);
        } else if(item.equals(ADJUSTTOP)){
            DesignPanel.getDesignPanel().arrangeForHorizontal(DesignPanel.TOP);
        } else if(item.equals(ADJUSTMIDDLE)){
            DesignPanel.getDesignPanel().arrangeForHorizontal(DesignPanel.MIDDLE);
        } else if(item.equals(ADJUSTBOTTOM)){
            DesignPanel.getDesignPanel().arrangeForHorizontal(DesignPanel.BOTTOM);
        } else if(item.equals(ADJUSTHINCREASE)){
            DesignPanel.getDesignPanel().adjustGapForHorizontal(DesignPanel.INCREASE);
        } else if(item.equals(ADJUSTHDECREASE)){
            DesignPanel.getDesignPanel().adjustGapForHorizontal(DesignPanel.DECREASE);
        } else if(item.equals(ADJUSTVINCREASE)){
            DesignPanel.getDesignPanel().adjustGapForVertical(DesignPanel.INCREASE);
        } else if(item.equals(ADJUSTVDECREASE)){
            DesignPanel.getDesignPanel().adjustGapForVertical(DesignPanel.DECREASE);
        } else if(item.equals(ABOUT)){
            JOptionPane.showMessageDialog(Designer.getDesigner(), 
            "Integration Modeler version " + getResourceString("product.version") + 
            "\n\n\n" + getResourceString("product.copyright") + "\n" + getResourceString("product.url"), 
            "About Modeler", 
            JOptionPane.DEFAULT_OPTION);
        }
    }
    
    /**
     * Performs a graceful stop on its own thread so the event thread stays free. During the notify
     * and stop-before phases, the stop button becomes an enabled STOP_IMMEDIATELY button. Clicking
     * it runs stopImmediatelyProject, which resets the command to STOP. The agent checks the
     * command after each phase and quits if it changed, leaving the rest of the stop to the
     * immediate path.
     */
    class StopProjectAgent implements Runnable{
        public void run(){
            stop.setEnabled(false);
            start.setEnabled(false);
            stop.setSelected(true);
            stopButton.setIcon(stopImmediatelyIcon);
            stopButton.setActionCommand(STOP_IMMEDIATELY);
            stopButton.setToolTipText(STOP_IMMEDIATELY);
            stopButton.setEnabled(true);
            projectStopNotify();
            // A changed command means the user has already asked for an immediate stop, so this
            // thread returns instead of running the later phases a second time.
            if(!stopButton.getActionCommand().equalsIgnoreCase(STOP_IMMEDIATELY))return;
            projectStopBefore();
            if(!stopButton.getActionCommand().equalsIgnoreCase(STOP_IMMEDIATELY))return;
            // The button returns to its disabled STOP face before the services are stopped, so an
            // immediate stop can no longer be requested once projectStop has begun.
            stopButton.setEnabled(false);
            stopButton.setIcon(stopIcon);
            stopButton.setActionCommand(STOP);
            stopButton.setToolTipText(STOP);
            projectStop();
            projectStopAfter();
            projectStopped();
        }
        /**
         * Each call starts a new thread named "StopProjectAgent" that runs this agent. The caller
         * is not blocked.
         */
        public void stop(){
            Thread thread = new Thread(this, "StopProjectAgent");
            thread.start();
        }
    }
    
    /**
     * Calls stopNotify on every loaded bean that is a ProjectStopInterceptor. Each bean has its
     * own try block, and even Errors are caught and logged, so one failing bean does not keep the
     * others from being notified.
     */
    private void projectStopNotify(){
        for (int i = 0; i < DesignPanel.getDesignPanel().loadedBeans.size(); i++) {
            Object bean = ((BeanInformation) DesignPanel.getDesignPanel().loadedBeans.get(i)).getBean();
            try {
                if (bean instanceof ProjectStopInterceptor) {
                    ProjectStopInterceptor stopInterceptor = (ProjectStopInterceptor) bean;
                    stopInterceptor.stopNotify();
                }
            }
            catch (Throwable ex) {
                logger.error("Error When Stop Notify!", ex);
            }
        }
        // A 100 ms pause after all notifications, before the stop-before phase begins. An
        // interrupted sleep is ignored.
        try{Thread.sleep(100);}catch(Exception ignore){}
    }
    
    /**
     * Second stop phase, run after the notify pause. Like every phase, it is handled bean by bean
     * with failures logged.
     */
    private void projectStopBefore(){
        for (int i = 0; i < DesignPanel.getDesignPanel().loadedBeans.size(); i++) {
            Object bean = ((BeanInformation) DesignPanel.getDesignPanel().loadedBeans.get(i)).getBean();
            try {
                if (bean instanceof ProjectStopInterceptor) {
                    ProjectStopInterceptor stopInterceptor = (ProjectStopInterceptor) bean;
                    stopInterceptor.stopBefore();
                }
            }
            catch (Throwable ex) {
                logger.error("Error When Stop Before!", ex);
            }
        }
    }
    
    /**
     * Stops every loaded bean that implements Service. A bean may be both a Service and an
     * interceptor, and it then takes part in every phase.
     */
    private void projectStop(){
        for (int i = 0; i < DesignPanel.getDesignPanel().loadedBeans.size(); i++) {
            Object bean = ((BeanInformation) DesignPanel.getDesignPanel().loadedBeans.get(i)).getBean();
            try {
                if (bean instanceof Service) {
                    Service service = (Service) bean;
                    service.stop();
                }
            }
            catch (Throwable ex) {
                logger.error("Error When Service Stop!", ex);
            }
        }
    }
    
    /**
     * Last interceptor phase, run after all services have been stopped.
     */
    private void projectStopAfter(){
        for (int i = 0; i < DesignPanel.getDesignPanel().loadedBeans.size(); i++) {
            Object bean = ((BeanInformation) DesignPanel.getDesignPanel().loadedBeans.get(i)).getBean();
            try {
                if (bean instanceof ProjectStopInterceptor) {
                    ProjectStopInterceptor stopInterceptor = (ProjectStopInterceptor) bean;
                    stopInterceptor.stopAfter();
                }
            }
            catch (Throwable ex) {
                logger.error("Error When Stop After!", ex);
            }
        }
    }
    
    /**
     * Resets the run-time data-flow markings on every connection and lead, stops the FT service
     * when it exists and is running, and returns the buttons and radio items to the stopped state.
     * startProject also calls this directly when the FT service fails to start.
     */
    private void projectStopped(){
        for(int i=0;i<DesignPanel.getDesignPanel().getConnectionInfo().size();i++){
            ConnectionInformation ci = (ConnectionInformation)DesignPanel.getDesignPanel().getConnectionInfo().get(i);
            ci.initialDataFlowInformation();
        }
        
        for(int i=0;i<DesignPanel.getDesignPanel().loadedBeans.size();i++) {
            BeanInformation bi = (BeanInformation)DesignPanel.getDesignPanel().loadedBeans.get(i);
            bi.getBeanShape().initialDataFlowLeadInformation();
        }
        
        if (FTService.getInstance() != null && FTService.getInstance().isStarted()) {
            try {
                FTService.getInstance().stop();
            }
            catch (ServiceException e) {
                logger.error("FT Service stop error!", e);
            }
        }
        
        // The stop button is restored to its normal face here too, because the immediate path or
        // an early failure can arrive without the agent having reset it.
        stopButton.setIcon(stopIcon);
        stopButton.setActionCommand(STOP);
        stopButton.setToolTipText(STOP);
        
        start.setEnabled(true);
        stop.setEnabled(false);
        stop.setSelected(true);
        
        startButton.setEnabled(true);
        stopButton.setEnabled(false);

        DesignPanel.getDesignPanel().repaint();
                
                // Design time is restored last, so design-time commands stay refused until the run
                // controls have been reset.
                Beans.setDesignTime(true);
    }
    
    /**
     * Design time is switched off and the controls are set to the running state first. The FT
     * service is then started if present, and the services go through two loops: ready on all of
     * them, then start on all of them. A failure in either loop logs, begins a graceful stop and
     * reports the failing bean's id, which is read through AbstractFlowControl.
     */
    private void startProject(){
        Beans.setDesignTime(false);
        start.setEnabled(false);
        stop.setEnabled(true);
        start.setSelected(true);
        
        startButton.setEnabled(false);
        stopButton.setEnabled(true);
        
        if (FTService.getInstance() != null && !FTService.getInstance().isStarted()) {
            try {
                FTService.getInstance().start();
            }
            catch (ServiceException e) {
                logger.error("FT Service start error!", e);
                // No project service has been touched yet when the FT service fails, so the
                // synchronous projectStopped is enough to restore design time and the controls.
                projectStopped();
                JOptionPane.showMessageDialog(Designer.getDesigner(), "Failed to FT Service: " + e.getMessage(), "ERROR: FT Service", JOptionPane.DEFAULT_OPTION);
                return;
            }
        }
        
        // every service is made ready before any of them is started
        for(int i = 0; i < DesignPanel.getDesignPanel().loadedBeans.size(); i++) {
            Object bean = ((BeanInformation)DesignPanel.getDesignPanel().loadedBeans.get(i)).getBean();
            if(bean instanceof Service) {
                try {
                    Service service = (Service)bean;
                    service.ready();
                }
                catch(Exception e) {
                    logger.error("Error When Service Ready!", e);
                    // stopProject only launches the agent thread, so this error dialog can appear
                    // while the stop is still running in the background.
                    stopProject();
                    JOptionPane.showMessageDialog(Designer.getDesigner(), "Failed to start: " + e.getMessage(), "ERROR: " + ((AbstractFlowControl) bean).getId(), JOptionPane.DEFAULT_OPTION);
                    return;
                }
            }
        }
         
        for(int i = 0; i < DesignPanel.getDesignPanel().loadedBeans.size(); i++) {
            Object bean = ((BeanInformation)DesignPanel.getDesignPanel().loadedBeans.get(i)).getBean();
            if(bean instanceof Service) {
                try {
                    Service service = (Service)bean;
                    service.start();
                }
                catch(Exception e) {
                    // Start failures are also passed to Tracker with the code "des0001". Failures
                    // in the ready loop are only logged.
                    Tracker.error("des0001", e);
                    logger.error("Error When Service Start!", e);
                    stopProject();
                    JOptionPane.showMessageDialog(Designer.getDesigner(), "Failed to start: " + e.getMessage(), "ERROR: " + ((AbstractFlowControl) bean).getId(), JOptionPane.DEFAULT_OPTION);
                    return;
                }
            }
        }
    }
    
    /**
     * The button is disabled at once so the stop cannot be requested twice before the agent
     * re-enables it as STOP_IMMEDIATELY.
     */
    private void stopProject(){
        stopButton.setEnabled(false);
        StopProjectAgent agent = new StopProjectAgent();
        agent.stop();
    }
    
    /**
     * Skips the notify and stop-before phases and runs the service stop, stop-after and reset
     * steps on the caller's thread. Because it resets the command to STOP, a running agent notices
     * the change and quits.
     */
    private void stopImmediatelyProject(){
        stopButton.setEnabled(false);
        stopButton.setIcon(stopIcon);
        stopButton.setActionCommand(STOP);
        stopButton.setToolTipText(STOP);
        projectStop();
        projectStopAfter();
        projectStopped();
    }

    /**
     * Empties the clipboard. Copy and cut call it first, paste calls it after its objects have
     * been placed in the panel, and makeNewItems calls it when creating a bean copy fails.
     */
    private void cleanUpClip(){
        vBeanInfo.removeAllElements();
        vGroupInfo.removeAllElements();
        vConnectInfo.removeAllElements();
        groupRecBox = null;   
    }
    
    /**
     * Needs a grouping box on the panel, and without one the status line asks the user to make it.
     * A group or bean is taken when it is itself selected for grouping and has no parent, or when
     * its outermost ancestor group is selected. A connection is taken when its path crosses the
     * box and both end shapes pass that same test. makeNewItems then replaces the chosen objects
     * with copies.
     */
    private void copySelectedItems(){
        Rectangle2D r2D = DesignPanel.getDesignPanel().groupingRecBox;
        if(r2D == null){
            Designer.getDesigner().getStatusMsgLabel().setText("To copy controls, make the groupping box.");
            DesignPanel.getDesignPanel().initializeOperation();
            DesignPanel.getDesignPanel().repaint();
            return;
        }
        Vector objTbl = DesignPanel.getDesignPanel().loadedObjects;
        for(int i= 0 ; i < objTbl.size() ;i++){
            if(objTbl.get(i) instanceof GroupShape){
                GroupShape gs = (GroupShape)objTbl.get(i);
                if(gs.groupShape == null){
                    if(gs.groupIsSelectedForGroup) vGroupInfo.add(objTbl.get(i));
                }else{
                    // Climbs to the outermost group. For a group G1 in G2 in G3, gs moves G1 → G2
                    // → G3 and stops because G3 has no parent, so G3's flag decides whether G1 is
                    // copied.
                    do{
                        gs = gs.groupShape;
                    }while(gs.groupShape != null);
                    if(gs.groupIsSelectedForGroup) vGroupInfo.add(objTbl.get(i));
                }
            } else if(objTbl.get(i) instanceof BeanInformation){
                BeanInformation bi = (BeanInformation)objTbl.get(i);
                // A bean's own flag is checked first. If it is not set, the bean can still be
                // taken through its outermost group.
                if(bi.getBeanShape().beanIsSelectedForGroup) vBeanInfo.add(objTbl.get(i));
                else{
                    if(bi.getBeanShape().groupShape == null) continue;
                    else{
                        GroupShape gs = bi.getBeanShape().groupShape;
                        while(gs.groupShape != null) gs = gs.groupShape;
                        if(gs.groupIsSelectedForGroup) vBeanInfo.add(objTbl.get(i));
                        else continue;
                    }
                }
            }
        }
        Vector conTbl = DesignPanel.getDesignPanel().getConnectionInfo();
        Rectangle2D selBox = DesignPanel.getDesignPanel().groupingRecBox;
        for(int i=0 ; i < conTbl.size() ; i++){
            ConnectionInformation ci = (ConnectionInformation)conTbl.get(i);
            // The intersection test narrows the candidates to connections near the box. Both
            // endpoint tests must also pass, so no connection is copied with an end hanging
            // outside the copied set.
            if(ci.getConnectionPath().intersects(selBox)){
                BeanShape srcS = ci.getSourceBeanShape();
                BeanShape tarS = ci.getTargetBeanShape();
                boolean bSrc = false;
                boolean bTar = false;
                if(srcS.groupShape != null){
                    GroupShape gs = srcS.groupShape;
                    while(gs.groupShape != null) gs = gs.groupShape;
                    if(gs.groupIsSelectedForGroup) bSrc = true;
                } else{
                    if(srcS.beanIsSelectedForGroup) bSrc = true;
                }
                if(tarS.groupShape != null){
                    GroupShape gs = tarS.groupShape;
                    while(gs.groupShape != null) gs = gs.groupShape;
                    if(gs.groupIsSelectedForGroup) bTar = true;
                } else{
                    if(tarS.beanIsSelectedForGroup) bTar = true;
                }
                if(bSrc && bTar) vConnectInfo.add(conTbl.get(i));
            }
        }
        vConnectInfo.size();
        vBeanInfo.size();
        vGroupInfo.size();
        // Replaces the selected originals now held in the vectors with new, unconnected copies, so
        // later edits or deletes of the originals do not change what will be pasted.
        this.makeNewItems();
    }
    
    /**
     * Copies the clipboard. Each bean is re-created from its class name and given the old bean's
     * properties, size and images. Old-to-new pairs are kept in two Hashtables, so group parents,
     * bean parents and connections can be rebuilt between the copies. The copied connections are
     * rebuilt through bindDataFlow, and at the end the three vectors hold only the new objects.
     */
    private void makeNewItems(){
        Hashtable hGrpShape = new  Hashtable();
        Hashtable hBeanInfo = new  Hashtable();
        Rectangle2D r2D = DesignPanel.getDesignPanel().groupingRecBox;
        if(r2D == null) return;
        // A separate rectangle is made so later changes to the panel's grouping box do not move
        // the clipboard's reference box.
        groupRecBox = new  Rectangle2D.Double(r2D.getX(),r2D.getY(),r2D.getWidth(),r2D.getHeight());
        for(int i = 0 ; i < vBeanInfo.size(); i++ ){
            BeanInformation bi = (BeanInformation)vBeanInfo.get(i);
            Object obj  = null;
        	BeanInfo beanInfo = null;
        	try{
        		// The new bean is created through the designer's SimpleClassLoader with its
        		// no-argument constructor. If loading or introspection fails for any bean, the
        		// whole clipboard is emptied and the copy ends.
        		obj = Class.forName( bi.getBean().getClass().getName(), true, SimpleClassLoader.ourLoader ).newInstance();
        		beanInfo = Introspector.getBeanInfo(obj.getClass());
        	}catch(Exception ex){
        		logger.error("Error When ClassLoading or Bean Introspection!", ex);
                this.cleanUpClip();
        		return;
        	}   
            // Properties are copied before the BeanInformation wrapper is built, so the wrapper is
            // made around a bean that already has its copied values.
            this.copyBeanProperty(obj , bi.getBean());        
            BeanInformation newBi = new BeanInformation(obj , beanInfo , Designer.getDesigner().getBigImageIcon(obj.getClass(), beanInfo), 0, 0 );
                
                // Sizes, relative offsets and images are taken from the original shape so the copy
                // is drawn at the same size and spot.
                newBi.getBeanShape().DEFAULT_WIDTH = bi.getBeanShape().DEFAULT_WIDTH;
                newBi.getBeanShape().DEFAULT_HEIGHT = bi.getBeanShape().DEFAULT_HEIGHT;
                newBi.getBeanShape().setInitialWidth(bi.getBeanShape().getInitialWidth());
                newBi.getBeanShape().setInitialHeight(bi.getBeanShape().getInitialHeight());
                int w = bi.getBeanShape().getInitialImage().getIconWidth();
                int h= bi.getBeanShape().getInitialImage().getIconHeight();
                // The big image is scaled to the original's initial icon size; a hint of 0 is
                // Image.SCALE_DEFAULT.
                Image iniImage = Designer.getDesigner().getBigImage(obj.getClass(), beanInfo).getScaledInstance(w,h,0); 
                newBi.getBeanShape().setInitialImage(new ImageIcon(iniImage));
                newBi.getBeanShape().setInitialRelativeX(bi.getBeanShape().getInitialRelativeX());
                newBi.getBeanShape().setInitialRelativeY(bi.getBeanShape().getInitialRelativeY());
                // The arguments go in the order x, y, height, width, the same order loadProject
                // uses for newPosition.
                newBi.getBeanShape().newPosition(bi.getBeanShape().getPosX(),bi.getBeanShape().getPosY(), bi.getBeanShape().HEIGHT,bi.getBeanShape().WIDTH);
                int iw = bi.getBeanShape().getImage().getIconWidth();
                int ih = bi.getBeanShape().getImage().getIconHeight();
                // The copy's current image is scaled to the original's current icon size, which
                // may differ from its initial one.
                Image image = newBi.getBeanShape().getImage().getImage().getScaledInstance(iw,ih,0); 
                newBi.getBeanShape().setImage(new ImageIcon(image));
            hBeanInfo.put(bi,newBi);
        }
        for(int i = 0 ; i < vGroupInfo.size() ; i++){
            GroupShape gs = (GroupShape)vGroupInfo.get(i);
            // A new group with the same bounds, initial size and relative point. Parent links are
            // added in the next loop, once every group copy exists.
            GroupShape newGs = new GroupShape(gs.getX(), gs.getY(), gs.getW(), gs.getH());
            
                newGs.setInitialWidth(gs.getInitialWidth());
                newGs.setInitialHeight(gs.getInitialHeight());
            
                newGs.setInitialRelativePointX(gs.getInitialRelativePointX());
                newGs.setInitialRelativePointY(gs.getInitialRelativePointY());
            
                newGs.setNewPosition(gs.getX(), gs.getY(), gs.getW(), gs.getH());
            hGrpShape.put(gs,newGs);
        }
        
        for(int i = 0 ; i < vGroupInfo.size() ; i++){
            GroupShape gs = (GroupShape)vGroupInfo.get(i);
            // Top-level copies are marked selected so paste moves them as one grouped block.
            // Nested copies are linked to the copy of their original parent through hGrpShape.
            if(gs.groupShape == null){
                ((GroupShape)hGrpShape.get(gs)).groupIsSelectedForGroup = true;
            }else{
                GroupShape newGs = (GroupShape)hGrpShape.get(gs);
                newGs.groupShape = (GroupShape) hGrpShape.get(gs.groupShape);
            }
        }
        
        for(int i = 0 ; i < vBeanInfo.size(); i++ ){
            BeanInformation bi = (BeanInformation)vBeanInfo.get(i);
            // Beans follow the same rule: a loose bean copy is marked selected, and a grouped one
            // is attached to the copy of its original group.
            if(bi.getBeanShape().groupShape == null){
                ((BeanInformation)hBeanInfo.get(bi)).getBeanShape().beanIsSelectedForGroup = true;
            }else{
                BeanInformation newBi = (BeanInformation)hBeanInfo.get(bi);
                newBi.getBeanShape().groupShape=(GroupShape)hGrpShape.get(bi.getBeanShape().groupShape);
            }
        }
        // Each connection is rebuilt between the copied shapes, using the same lead ids, into a
        // temporary vector. checkingSelection is then run against the copied box before the result
        // replaces vConnectInfo.
        Vector vTmpConInfo = new Vector();
        for(int i = 0 ; i < vConnectInfo.size(); i++){
            ConnectionInformation ci = (ConnectionInformation)vConnectInfo.get(i);
            BeanInformation srcBi   = (BeanInformation)hBeanInfo.get(ci.getSourceBeanShape().getBeanInformation()) ;
            BeanInformation tarBi   = (BeanInformation)hBeanInfo.get(ci.getTargetBeanShape().getBeanInformation()) ;
            DesignPanel.getDesignPanel().bindDataFlow(srcBi.getBeanShape(),tarBi.getBeanShape(),ci.getSourceLeadID(),ci.getTargetLeadID(),vTmpConInfo);
        }
        vConnectInfo.removeAllElements();
        for( int i =0 ; i < vTmpConInfo.size() ;i++){
            ((ConnectionInformation)vTmpConInfo.get(i)).checkingSelection(groupRecBox);
            vConnectInfo.add(vTmpConInfo.get(i));
        }
        
        // Hashtable enumeration order is unspecified, so the pasted beans and groups may be added
        // to the panel in a different order from the originals.
        Enumeration enumeration = hBeanInfo.elements();
        vBeanInfo.removeAllElements();
        while(enumeration.hasMoreElements()) vBeanInfo.add(enumeration.nextElement());
        enumeration = hGrpShape.elements();
        vGroupInfo.removeAllElements();
        while(enumeration.hasMoreElements()) vGroupInfo.add(enumeration.nextElement());
        
    }
    
    /**
     * Both objects are introspected, and the descriptor arrays are paired by index. The new object
     * was created from the old one's class name, so the two arrays are expected to line up. Each
     * readable property is copied through its setter, except the one whose setter is "setId", so
     * the copy keeps its own id. Holder interfaces then have their extra state copied separately.
     */
    private void copyBeanProperty(Object newObj, Object oldObj){
        BeanInfo oldBeanInfo = null;
        BeanInfo newBeanInfo = null;
        try{
            oldBeanInfo = Introspector.getBeanInfo(oldObj.getClass());
            newBeanInfo = Introspector.getBeanInfo(newObj.getClass());
        } catch (Exception ex) {
            logger.error("Error At Load Project, When Bean Introspection!", ex);
        }
        // If introspection failed above, the error is logged and both BeanInfo values are still
        // null at this point.
        PropertyDescriptor[] pdescs = oldBeanInfo.getPropertyDescriptors();
        PropertyDescriptor[] newPdescs = newBeanInfo.getPropertyDescriptors();
        Method readMethod;
        Method writeMethod;
        for(int i=0;i<pdescs.length;i++)  {
            try {
                writeMethod = newPdescs[i].getWriteMethod();
                if(writeMethod==null) continue;
                if(pdescs[i].getWriteMethod().getName().compareToIgnoreCase("setId") == 0) continue;
                readMethod = pdescs[i].getReadMethod();
                Object[] args1 = {};
                // A null argument array to Method.invoke counts as no arguments, which is what a
                // getter takes.
                Object arg = readMethod.invoke(oldObj, null );
                Object[] args2 = {arg};
                writeMethod.invoke(newObj, args2);
            }
            catch (Exception ex) {
                // A failure on one property is logged as a warning and the loop goes on to the
                // next one.
                logger.warn("Error At Load Project, When Get/Set Method Of Bean is Called!", ex);
            }
        }
        if(newObj instanceof VariableHolder){                    
            VariableHolder vHolder = (VariableHolder)newObj;
            VariableHolder vHolderOld = (VariableHolder)oldObj;
            // Variables are stored as rows of key and value. For rows {{"a",1},{"b",2}}, the copy
            // gets keys [a, b] and values [1, 2]. A null table gives two empty arrays.
            int vCnt = 0;
            if(vHolderOld.getVariables() != null)
                vCnt = vHolderOld.getVariables().length;
            Object[] key   = new Object[vCnt];
            Object[] value = new Object[vCnt];
            for (int i=0; i<vCnt; i++){
                key[i]   = vHolderOld.getVariables()[i][0] ;
                value[i] = vHolderOld.getVariables()[i][1];
            }
            vHolder.setVariables(key,value);
            // Each property the old holder registered is matched by display name against the new
            // bean's descriptors, and the new holder gets that descriptor's read and write
            // methods. The first match wins.
            for(int i=0;i<vHolderOld.propertyCnt();i++){
                for(int k=0;k<newPdescs.length;k++){
                    if(vHolderOld.getPropertyName(i).equals(newPdescs[k].getDisplayName())){
                        vHolder.setPropertyMethod(newPdescs[k].getReadMethod(), newPdescs[k].getWriteMethod(),newPdescs[k].getDisplayName());
                        break;
                    }
                }
            }
        }
        /* Map Holder */
        if(newObj instanceof MapHolder){                   
            MapHolder mHolder = (MapHolder)newObj;
            MapHolder mHolderOld = (MapHolder)oldObj;
            // Source and target schema, XSL and map data are passed across as the values the old
            // holder returns.
            mHolder.setSourceSchema(mHolderOld.getSourceSchema());
            mHolder.setTargetSchema(mHolderOld.getTargetSchema());
            mHolder.setXSL(mHolderOld.getXSL());
            mHolder.setMapData(mHolderOld.getMapData());
        }
        /* Use Script */
        if(newObj instanceof UseScript){                   
            UseScript useScript = (UseScript)newObj;
            UseScript useScriptOld = (UseScript)oldObj;
            // Script text is carried over separately from the property loop.
            useScript.setScript(useScriptOld.getScript());
        }
        /* Schema Table Holder */
        if(newObj instanceof SchemaTableHolder){
            
            SchemaTableHolder newsth = (SchemaTableHolder)newObj;
            SchemaTableHolder oldsth = (SchemaTableHolder)oldObj;
            SchemaTableModel newstm = newsth.getInboundTable();
            SchemaTableModel oldstm = oldsth.getInboundTable();
            
            // The new inbound table is emptied first so it does not keep default rows, and then
            // gets every row of the old one, copied cell by cell into a new Vector per row.
            if(newstm != null){
                newstm.setRowCount(0);
            }
            if(oldstm != null){
                for(int i = 0;i < oldstm.getRowCount();i++){
                    Vector vInbound = new Vector();
                    for(int j = 0;j < oldstm.getColumnCount();j++){
                        vInbound.add(oldstm.getValueAt(i,j));
                    }
                    newstm.addRow(vInbound);
                }
            }
            newstm = newsth.getOutboundTable();
            oldstm = oldsth.getOutboundTable();

            if(newstm != null){
                newstm.setRowCount(0);
            }
            // The outbound copy runs only when both tables exist. The inbound copy above checks
            // only the old table.
            if(oldstm != null && newstm != null){
                for(int i = 0;i < oldstm.getRowCount();i++){
                    Vector vInbound = new Vector();
                    for(int j = 0;j < oldstm.getColumnCount();j++){
                        vInbound.add(oldstm.getValueAt(i,j));
                    }
                    newstm.addRow(vInbound);
                }
            }
        }
    }
    /**
     * Fetches the DOM for the given project version and parses it into ObjectInfo records. It then
     * clears the panel and sets the name and version, and rebuilds in passes: create beans and
     * groups; link parents; apply ids and properties and add beans to the panel; add groups; then
     * schema tables, variables, connections, events, maps and scripts. Last, it runs the panel's
     * group-moving code on top-level groups or selects the first bean.
     */
    public void loadProject(String projectName, int version) throws Exception{
        Node content = RepositoryManager.getProjectVersionContentAsDom (projectName, version);
        // Set as soon as any bean's stored initial width is the text "0.0", and never reset. Every
        // later bean and pass then follows the older-format handling for positions, properties and
        // connection lead ids.
        boolean is2xVer = false;
        GlobalVariables.getInstance().clearProperties();        
        
        XmlToObj xmlToObj = new XmlToObj();
        // Fetching and parsing happen before newProject, so a failure there leaves the current
        // design on the panel. The global variables, however, have already been cleared.
        Vector objInfoes  = xmlToObj.getObjectInfoes(content);
        newProject();
        Designer.getDesigner().currentVersion = version;
        Designer.getDesigner().setProjectName(projectName);
        // The loaded design is marked dirty right after loading.
        Designer.getDesigner().setDirty(true);

        ((AbstractResource)Designer.root).addElement(GlobalVariables.getInstance());
        // Three lookup tables keyed by the stored object name: the raw bean, its BeanInformation,
        // and the GroupShape. Later passes resolve parents, connection targets and event listeners
        // through these names.
        Hashtable objectNameTable = new Hashtable();
        Hashtable hBeanInfoTbl = new Hashtable();
        Hashtable hGrpInfoTbl = new Hashtable();

        // Component Load
        for(int i=0 ; i < objInfoes.size() ; i++){
            ObjectInfo objInfo = (ObjectInfo)objInfoes.get(i);
            // Control name set
            String name = objInfo.beanName;
            // Entries of the LogViewer class are skipped in the create, parent and connection
            // passes, so no bean is made for them.
            if (objInfo.className.equals("com.quavotia.oneoone.workflow.flowbox.logviewer.LogViewer"))
                continue;
            if (objInfo.isGroup.equalsIgnoreCase("false")) {
                // Beans Load
                Object bean = InstantiateBean.getInstance(objInfo.className);
                // When InstantiateBean cannot create a class, a warning is logged and the entry is
                // skipped. Later passes find no BeanInformation for that name.
                if (bean == null) {
                    logger.warn("Error when Load Project! " + objInfo.className + " Component Not Exist!");
                    continue;
                }
                BeanInfo bInfo = null;
                try {
                    bInfo = Introspector.getBeanInfo(bean.getClass());
                }
                catch (Exception e) {
                    logger.warn("Error when Load Project!", e);
                    continue;
                }
                Image image = Designer.getDesigner().getBigImage(bean.getClass(),bInfo);
                // 컴포넌트 이름 설정
                objectNameTable.put(name,bean);
                BeanInformation newBi = new BeanInformation(bean , bInfo , new ImageIcon(image) , 0, 0 );
                // The check compares the text exactly: "0.0" marks the older format, while any
                // other text is parsed as doubles for the initial size and relative offsets.
                if(objInfo.iniWidth.equals("0.0")){
                    is2xVer = true;
                }else{
                    newBi.getBeanShape().setInitialWidth(new Double(objInfo.iniWidth).doubleValue());
                    newBi.getBeanShape().setInitialHeight(new Double(objInfo.iniHeight).doubleValue());
                    newBi.getBeanShape().setInitialRelativeX(new Double(objInfo.iniRX).doubleValue());
                    newBi.getBeanShape().setInitialRelativeY(new Double(objInfo.iniRY).doubleValue());
                }
            
                // "0.0" means no stored image size. Otherwise the width and height must be integer
                // text, because Integer parsing of "32.0" throws, and that exception leaves
                // loadProject.
                if(!objInfo.imageW.equals( "0.0")){
                    int iw = new Integer(objInfo.imageW).intValue();
                    int ih = new Integer(objInfo.imageH).intValue();
                    Image cImage = Designer.getDesigner().getBigImage(bean.getClass(), bInfo).getScaledInstance(iw,ih,0); 
                    newBi.getBeanShape().setImage(new ImageIcon( cImage ));
                }
                // Older-format sizes: a Counter gets a fixed height 34 and width 104, the three
                // viewer classes get their big icon size plus 14 in each direction, and everything
                // else uses the stored height and width.
                if(is2xVer){
                    if(objInfo.className.equals("com.quavotia.oneoone.workflow.flowbox.counter.Counter"))
                        newBi.getBeanShape().newPosition(new Double(objInfo.locX).doubleValue(),
                                                         new Double(objInfo.locY).doubleValue(),
                                                         34,
                                                         104);
                    else if(objInfo.className.equals("com.quavotia.oneoone.workflow.flowbox.dataviewer.DataViewer") ||
                            objInfo.className.equals("com.quavotia.oneoone.workflow.flowbox.logviewer.LogViewer") ||
                            objInfo.className.equals("com.quavotia.oneoone.workflow.flowbox.schemaviewer.SchemaViewer"))
                        newBi.getBeanShape().newPosition(new Double(objInfo.locX).doubleValue(),
                                                         new Double(objInfo.locY).doubleValue(),
                                                         Designer.getDesigner().getBigImageIcon(bean.getClass(), bInfo).getIconHeight()+14,
                                                         Designer.getDesigner().getBigImageIcon(bean.getClass(), bInfo).getIconWidth()+14);
                    else
                        newBi.getBeanShape().newPosition(new Double(objInfo.locX).doubleValue(),
                                                         new Double(objInfo.locY).doubleValue(),
                                                         new Double(objInfo.height).doubleValue(),
                                                         new Double(objInfo.width).doubleValue());
                }else{
                    newBi.getBeanShape().newPosition(new Double(objInfo.locX).doubleValue(),
                                                     new Double(objInfo.locY).doubleValue(),
                                                     new Double(objInfo.height).doubleValue(),
                                                     new Double(objInfo.width).doubleValue());
                }
                hBeanInfoTbl.put(name, newBi);
            } else { 
                // 그룹 Object
                GroupShape newGs = new GroupShape(0,0, new Double(objInfo.iniWidth).doubleValue() , new Double(objInfo.iniHeight).doubleValue());
                newGs.setInitialRelativePointX(new Double(objInfo.iniRX).doubleValue());
                newGs.setInitialRelativePointY(new Double(objInfo.iniRY).doubleValue());
                newGs.setNewPosition(new Double(objInfo.locX).doubleValue() , new Double(objInfo.locY).doubleValue() , new Double(objInfo.width).doubleValue() , new Double(objInfo.height).doubleValue());
                        hGrpInfoTbl.put(name,newGs);
            }
        }
    
        // 그룹링 정보 설정
        for(int i=0 ; i < objInfoes.size() ; i++){
            ObjectInfo objInfo = (ObjectInfo)objInfoes.get(i);
            String name = objInfo.beanName;
            if (objInfo.className.equals("com.quavotia.oneoone.workflow.flowbox.logviewer.LogViewer"))
                continue;
            // An empty parentName marks a top-level object. Otherwise the parent group is found by
            // name in hGrpInfoTbl, and a name not in the table gives a null parent.
            if (!objInfo.parentName.equals("")) {
                if (objInfo.isGroup.equals("false")) {
                    // Beans Load
                    BeanInformation bi = (BeanInformation)hBeanInfoTbl.get(name);
                    bi.getBeanShape().groupShape = (GroupShape)hGrpInfoTbl.get(objInfo.parentName);  
                } else {
                    // 그룹 Object
                    GroupShape gs = (GroupShape)hGrpInfoTbl.get(name);
                    gs.groupShape = (GroupShape)hGrpInfoTbl.get(objInfo.parentName);
                }
           }
        }
    
        // ID 설정
        for(int i=0 ; i < objInfoes.size() ; i++) {
            ObjectInfo objInfo = (ObjectInfo)objInfoes.get(i);
            // Groups receive their stored name as id. Beans receive their stored properties,
            // through setProperty2x for the older format or InstantiateBean otherwise, and are
            // then added to the panel. Names with no bean, including LogViewer entries, only log a
            // warning.
            if (objInfo.isGroup.equals("true")) {
                GroupShape gs = (GroupShape)hGrpInfoTbl.get(objInfo.beanName);
                gs.setId(objInfo.beanName);
            } else {
                BeanInformation beaninformation = (BeanInformation)hBeanInfoTbl.get(objInfo.beanName);
                if (!(beaninformation == null)) {
                    if(is2xVer)
                        setProperty2x(beaninformation.getBean(), objInfo.getAttrCol().getProperty());
                    else
                        InstantiateBean.setProperties (beaninformation, objInfo.getAttrCol().getProperty());
                    DesignPanel.getDesignPanel().addBeanInformation(beaninformation);
                } else {
                    logger.warn("Error when Load Project! " + objInfo.beanName + " Component Not Exist!");
                }
            }
        }
    
        // Groups are added after all beans, in Hashtable order.
        Enumeration enumeration = hGrpInfoTbl.elements();
        while (enumeration.hasMoreElements()) {
            DesignPanel.getDesignPanel().addGroupShape((GroupShape) enumeration.nextElement());        
        }
        
        for(int i=0 ; i < objInfoes.size() ; i++){
            ObjectInfo objInfo = (ObjectInfo)objInfoes.get(i);
            if (objInfo.className.equals("com.quavotia.oneoone.workflow.flowbox.logviewer.LogViewer"))
                continue;           
            if(objInfo.isGroup.equals("true")) continue;               
            Object beanObj = objectNameTable.get(objInfo.beanName);               
            // The schema tables and variables are set before connections are bound, and the map
            // and script after events are restored, all on the raw bean found by name.
            InstantiateBean.setInSchemaTable      (beanObj, objInfo.getAttrCol().getInSchemaTable());
            InstantiateBean.setOutSchemaTable     (beanObj, objInfo.getAttrCol().getOutSchemaTable());
            InstantiateBean.setVariables          (beanObj, objInfo.getAttrCol().getVariable());
       
            // Connection Load
            BeanInformation srcBi= (BeanInformation)hBeanInfoTbl.get(objInfo.beanName);
            if(srcBi == null) {
                logger.warn("Error when Load Project! " + objInfo.beanName + " Component Not Exist!");
                continue;
            }
            // Each outgoing lead names its target object and the lead ids at both ends. A target
            // missing from hBeanInfoTbl leaves tarBi null, and no connection is made.
            Vector  vConLeadInfo = objInfo.getAttrCol().getOutLead();
            for(int k =0 ; k < vConLeadInfo.size() ; k++){
                LeadInfo leadInfo = (LeadInfo)vConLeadInfo.get(k);
                BeanInformation tarBi   = (BeanInformation)hBeanInfoTbl.get(leadInfo.getTargetObjectID()) ;
                int srcLeadId = new Integer(leadInfo.getSourceLeadID()).intValue();
                int tarLeadId = new Integer(leadInfo.getTargetLeadID()).intValue();
                
                // In the older format the stored lead ids are not used directly. The stored unique
                // ids are matched against each lead shape's lead id, and the shape's current lead
                // id is taken at both ends. If either end is not found, the connection is skipped
                // with a warning.
                if(is2xVer && tarBi != null){
                    boolean findSrcLeadID = false, findTarLeadID = false;
                    Vector vLeadInfo = srcBi.getBeanShape().getLeadInformation();
                    for(int cnt = 0; cnt < vLeadInfo.size(); cnt++) {
                        LeadShape[] aLeadShape = (LeadShape[])vLeadInfo.get(cnt);
                        for(int cnt1 = 0; cnt1 < aLeadShape.length; cnt1++) {
                            LeadShape leadShape = aLeadShape[cnt1];
                            int leadId = leadShape.getLead().getId();
                            if(new Integer(leadInfo.getSrcUniqueId()).intValue() == leadId) {
                                srcLeadId = leadShape.getLeadID();
                                findSrcLeadID = true;
                                break;
                            }
                        }
                        if(findSrcLeadID) break;
                    } 
                    
                    vLeadInfo = tarBi.getBeanShape().getLeadInformation();
                    for(int cnt = 0; cnt < vLeadInfo.size(); cnt++) {
                        LeadShape[] aLeadShape = (LeadShape[])vLeadInfo.get(cnt);
                        for(int cnt1 = 0; cnt1 < aLeadShape.length; cnt1++) {
                            LeadShape leadShape = aLeadShape[cnt1];
                            int leadId = leadShape.getLead().getId();
                            if(new Integer(leadInfo.getTarUniqueId()).intValue() == leadId) {
                                tarLeadId = leadShape.getLeadID();
                                findTarLeadID = true;
                                break;
                            }
                        }
                        if(findTarLeadID) break;
                    }
                    if(!findTarLeadID || !findSrcLeadID) {
                        logger.warn("Error When Load Project! Can not make connection information");
                        continue;
                    }
                }
                    
                // Connections go straight into the panel's vConnectionInfo, unlike the clipboard
                // copy, which first collects them in a temporary vector.
                if(srcBi != null && tarBi != null)                     
                    DesignPanel.getDesignPanel().bindDataFlow(srcBi.getBeanShape(),tarBi.getBeanShape(),srcLeadId,tarLeadId, DesignPanel.getDesignPanel().vConnectionInfo);
            }
               
            /* Event Info Load*/
            Vector vEventInfo = objInfo.getAttrCol().getEvent();
            for(int ii =0 ; ii < vEventInfo.size() ; ii++){
                EventInfo eventInfo = (EventInfo)vEventInfo.get(ii);
                BeanInfo bInfo = null;
                try {
                    bInfo = Introspector.getBeanInfo(srcBi.getBean().getClass());
                }
                catch (Exception e) {
                    logger.warn("Error when Load Project" + objInfo.className + " Component Not Exist!", e);
                    continue;
                }
                EventSetDescriptor[] aEdesc = bInfo.getEventSetDescriptors();
                EventSetDescriptor edesc = null;
            
                // Event sets named "Log" in any letter case are never matched. Among the rest, the
                // last one whose display name equals the stored event name is used.
                for(int j = 0 ; j < aEdesc.length ; j++){
                    if( aEdesc[j].getDisplayName().compareToIgnoreCase("Log") != 0)
                    if(aEdesc[j].getDisplayName().equals(eventInfo.getEventName())){
                        edesc = aEdesc[j];
                    }
                }
            
                if(edesc != null){
                    // The source bean and event set are registered first, and then one event line
                    // is drawn to each listener that exists. Unknown listener names are skipped
                    // without a warning.
                    ConnectionEvent.getConnectionEvent().setSourceEventBeanInformation(srcBi, edesc,edesc.getAddListenerMethod().getParameterTypes());
                    for(int k =0;k<eventInfo.getListenerNum();k++){
                        String listenerName = (String)eventInfo.getListenerName().get(k);
                        Object objBi = hBeanInfoTbl.get(listenerName);
                        if(objBi != null){
                            BeanShape bs = ((BeanInformation)objBi).getBeanShape();
                            ConnectionEvent.getConnectionEvent().setConnectionEventLine(bs);
                        }
                    }
                }
            }
            InstantiateBean.setMap                (beanObj, objInfo.getAttrCol().getMap());
            InstantiateBean.setScript             (beanObj, objInfo.getAttrCol().getScript());            
        }
    
        // Each top-level group is selected and sent through processMovingGroupShape with a zero
        // move from source (0, 0). This runs the panel's group-moving code over every loaded
        // top-level group once.
        for (int i = 0; i < DesignPanel.getDesignPanel().vGroupShape.size(); i++) {
            GroupShape gs = (GroupShape) DesignPanel.getDesignPanel().vGroupShape.get(i);
            if (gs.groupShape == null) {
                DesignPanel.getDesignPanel().setSelectedGroup(gs);
                DesignPanel.getDesignPanel().movingGroupingSourceX = 0;
                DesignPanel.getDesignPanel().movingGroupingSourceY = 0;
                DesignPanel.getDesignPanel().processMovingGroupShape(0, 0);
            }
        }
        // 속성 관리자를 ready상태로 만들기 위한 부분
        if (DesignPanel.getDesignPanel().vGroupShape.size() == 0) {
            for(int i = 0;i < DesignPanel.getDesignPanel().loadedBeans.size();i++){
                BeanInformation bi = (BeanInformation)DesignPanel.getDesignPanel().loadedBeans.get(i);
                DesignPanel.getDesignPanel().setSelectedBeanInfo(bi.getBeanShape());
                VariableTableModel.getTableModel().setModelData(bi.getBean());
                break;
            }
        }
    }
    
    /**
     * Older-format property loading. Each stored name is matched case-sensitively against
     * descriptor names. The value text is converted to the property's type through DataConvert,
     * and the first matching descriptor with a setter receives it. Any exception silently ends the
     * whole method, so the properties after it stay unset.
     */
    private void setProperty2x(Object obj, Vector pinfoes) {
        try{
            BeanInfo bi = Introspector.getBeanInfo(obj.getClass());
            PropertyDescriptor[] pdesc = bi.getPropertyDescriptors();
            for(int i = 0; pinfoes.size() > i; i++) {
                PropertyInfo pinfo = (PropertyInfo)pinfoes.elementAt(i);
                for(int j = 0; pdesc.length > j; j++) {
                    if(pdesc[j].getName().compareTo(pinfo.getPropertyName()) == 0) {
                        Method method = pdesc[j].getWriteMethod();
                        if(method != null) {
                            Object[] args = {DataConvert.stringToObj(pinfo.getPropertyValue(), pdesc[j].getPropertyType())};
                            method.invoke(obj, args);
                            break;
                        }
                    }
                }
            }
            // For a VariableHolder, the default property's methods are registered first, when the
            // index is in range, and then every other descriptor in order. A default index of -1
            // registers all descriptors in their normal order.
            if (obj instanceof VariableHolder) {
                VariableHolder vHolder = (VariableHolder) obj;
                int defaultIndex = bi.getDefaultPropertyIndex();
                if(defaultIndex >= 0 && defaultIndex < pdesc.length) {
                    vHolder.setPropertyMethod(pdesc[defaultIndex].getReadMethod(), pdesc[defaultIndex].getWriteMethod(), pdesc[defaultIndex].getDisplayName() );
                }
                for(int i = 0; i < pdesc.length; i++) {
                    if(defaultIndex != i) {
                        vHolder.setPropertyMethod(pdesc[i].getReadMethod(), pdesc[i].getWriteMethod(), pdesc[i].getDisplayName() );
                    }
                }
            }
        } catch(Exception ie) {
        }
    }

    /**
     * Serializes every loaded bean with SaveInfoOfObj, together with the panel's group list, into
     * an update query. updateResource then overwrites the content stored at the designer's current
     * version, with no new version created.
     */
    public void updateProject(String projectName) throws Exception{          
        Vector vector4ObjInfo  = new Vector();
        Vector vector4GroupInfo = DesignPanel.getDesignPanel().vGroupShape;
        for(int i=0; i<DesignPanel.getDesignPanel().loadedBeans.size();i++){
            vector4ObjInfo.add(new SaveInfoOfObj((BeanInformation)DesignPanel.getDesignPanel().loadedBeans.get(i)));
        }
        ObjToXml objToXml = new ObjToXml(vector4ObjInfo , vector4GroupInfo);    	
        String content = objToXml.getUpdateQuery(projectName);
        RepositoryManager.updateResource (projectName , content, Designer.getDesigner().currentVersion);
        Designer.getDesigner().setProjectName(projectName);
    }

    /**
     * Saves as a new resource or a new version. The version comes from projInfo, and non-numeric
     * text leaves it 0. In project mode the whole panel is serialized, and the name gets "$" plus
     * the PROJECT suffix unless it already ends with it, so "a/flow" becomes "a/flow$" followed by
     * the suffix. Group mode uses the GROUP suffix and the panel's group object info.
     */
    public void saveProject(String projectName, String mode, VersionInformation projInfo) throws Exception{
        ObjToXml objToXml = null;
        int version = 0;
        try {
            version = new Integer(projInfo.version).intValue(); 
        } catch (Exception e) {}
            
        if(mode.equals(RepositoryManager.PROJECT)){
            if(!projectName.endsWith(RepositoryManager.PROJECT)) projectName = projectName+"$"+RepositoryManager.PROJECT;
            Vector vector4ObjInfo  = new Vector();
            Vector vector4GroupInfo = DesignPanel.getDesignPanel().vGroupShape;
            for(int i=0; i<DesignPanel.getDesignPanel().loadedBeans.size();i++)
                vector4ObjInfo.add(new SaveInfoOfObj((BeanInformation)DesignPanel.getDesignPanel().loadedBeans.get(i)));
                
            objToXml = new ObjToXml(vector4ObjInfo , vector4GroupInfo);                         
            // In project mode the designer's version and name are changed here, before the
            // repository call. They stay changed even if that call throws.
            Designer.getDesigner().currentVersion = version;
            Designer.getDesigner().setProjectName(projectName);
        }else{  
            if(!projectName.endsWith(RepositoryManager.GROUP)) projectName = projectName + "$"+RepositoryManager.GROUP;
            objToXml = DesignPanel.getDesignPanel().getGroupObjectInfo();
        }        
        String content = null;
        boolean isExistProject = RepositoryManager.isExist(projectName);
        // An existing name gets an appended version, and the number returned by appendResource
        // becomes current. A new name is inserted, and the parsed version from projInfo stays
        // current.
        if(isExistProject){
            content = objToXml.getAppendQuery (projectName, projInfo );             
            version = RepositoryManager.appendResource(projectName , content, version);
        }else{            
            content = objToXml.getInsertQuery(projectName , projInfo );    	
            RepositoryManager.insertResource (projectName , content);             
        }
        Designer.getDesigner().currentVersion = version;
        Designer.getDesigner().setProjectName(projectName);
    }
    
    /**
     * Runs saveProject and then puts back the version and project name the designer had before, so
     * the open project stays the same after saving under another name. If saveProject throws,
     * nothing is put back, and project mode may already have changed both values.
     */
    public void saveProject2(String projectName, String mode, VersionInformation projInfo) throws Exception{          
        int version = Designer.getDesigner().currentVersion;
        String project = Designer.getDesigner().getProjectName();

        saveProject(projectName, mode, projInfo);
        Designer.getDesigner().currentVersion = version;
        Designer.getDesigner().setProjectName(project);
    }

}
