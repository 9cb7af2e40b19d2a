/*
 * Builds and shows a resizable Swing dialog that places a source schema tree on the left, a link
 * area in the middle and a target schema tree on the right, with a button bar above and a hidden
 * attribute tab pane below. Widgets are made lazily by getter methods and cached in fields;
 * initialize() pulls the whole layout into place through getContentPanel(). Two shared listeners
 * are wired in: _actionListener gets button clicks and tree selections, and _mapperEngine gets
 * mouse, motion, key, tree-expansion and scroll-bar events. The constructors that take schemas
 * hand them to the SchemaController, set up the trees, and then parse any existing map Document
 * with MapperDataParser. Button icons are found through a resource bundle loaded once per class.
 */
package com.quavotia.oneoone.mapperx.gui;

import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.element.builder.SchemaImpl;
import com.quavotia.oneoone.document.element.renderer.ModuleTreeRenderer;
import com.quavotia.oneoone.document.element.renderer.ReverseModuleTreeRenderer;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;
import com.quavotia.oneoone.workflow.MapHolder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.SoftBevelBorder;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXMultiSplitPane;
import org.jdesktop.swingx.MultiSplitLayout;
import org.w3c.dom.Document;

public class Matrix extends JDialog {
	private static Logger _logger = LogManager.getLogger(Matrix.class);
	
    /**
     * Set to getClass() by initialize(); getResourceURL resolves icon paths against it, so icon
     * lookups only work once an instance has run initialize().
     */
    static Class _gMainClass; 
    /**
     * Loaded once in the static block below; it stays null if the bundle cannot be found, after
     * the error has been logged.
     */
    static ResourceBundle _gResources; 
    static {
    	try {
    		_gResources= ResourceBundle.getBundle("resources.oneoone.mapper.Matrix");
    	} catch(MissingResourceException mre) {
    		_logger.error("Cannot find resources/oneoone/mapper/Matrix.properties.");
    	}
    }
    
    /**
     * Looks up a key in the shared bundle and returns null, not an exception, when the key is
     * absent, so callers can treat a missing entry as "no resource".
     */
    static String getResourceString(String key) { 
        String resource; 
        try { 
            resource = _gResources.getString(key); 
        } catch (MissingResourceException mre) { 
            resource = null; 
        } 
        return resource; 
    }     

    /**
     * Turns a bundle key into a URL in two steps: the bundle value is taken as a resource path,
     * and that path is then resolved against _gMainClass with Class.getResource. The result is
     * null when the key has no value or when the lookup throws; in the second case the exception
     * is logged first.
     */
    static URL getResourceURL( String key ) {
        String name = getResourceString(key);
        if (name != null) {
            try {
            	URL url = _gMainClass.getResource(name);
                return url;
            } catch (Exception e) {
                _logger.error(e);
                return null;
            }
        }

        return null;
    }
    
    //GUI widgets
    private JPanel _contentPane;
    private JPanel _panelForNorth;
    private JPanel _panelForCenter;
    private JPanel _panelForAttribute;
    private JPanel _linkPanelContainer;
    private JPanel _leftTreePanel;
    private JPanel _rightTreePanel;
    private LinkPanel _panelForLinkPanel;
    private JTabbedPane _southTabPane;
    private JScrollPane _leftTreeScrollPane;
    private JScrollPane _rightTreeScrollPane;
    private JScrollPane _outputScrollPane;
    private JScrollPane _leftAttributeScrollPane;
    private JScrollPane _rightAttributeScrollPane;
    private JToolBar _toolBarForLinkPanel;
    private JTextArea _outputTextArea;
    private JTextField _leftTextField;
    private JTextField _rightTextField;
    private JButton _btnNorthFunction;    
    private JButton _btnNorthTest;
    private JButton _btnNorthShowAttr;
    private JButton _btnNorthShowXSL;
    private JButton _btnLinkOpenLeft;
    private JButton _btnLinkOpenRight;
    private JButton _btnLinkComplete;
    private JButton _btnLinkArrowUp;
    private JButton _btnLinkArrowDown;
    private JButton _btnLinkTreeExpand;
    private JButton _btnLinkTreeCollapsed;
    private JTable _leftAttributeTable;
    private JTable _rightAttributeTable;
    private JPanel _functionPallete;
    private AttributeTableModel _leftAttrTableModel;
    private AttributeTableModel _rightAttrTableModel;
    private SchemaTree _sourceTree;
    private SchemaTree _targetTree;
    
    private MapHolder _holder;
    private MapperDataParser _mapParser;
    /**
     * Field initializers run after super() but before any constructor body, so the controller,
     * _actionListener and _mapperEngine already exist when initialize() and the widget getters
     * attach them as listeners.
     */
    private SchemaController _controller = new SchemaController(this);
    private Scroller _scroller;
    
    public MapperActionListener _actionListener = new MapperActionListener(this);
    public MapperEngine _mapperEngine = new MapperEngine(this);
    
    /**
     * Created eagerly rather than lazily, because every constructor may hide it, including the one
     * that never builds the north panel that shows it.
     */
    private JLabel _formattingModeLabel = new JLabel(" FORMATTING MODE ");
  
    /**
     * The no-argument dialog is sized, filled and made visible at once, with placeholder trees and
     * no MapHolder, so getMapHolder() returns null for it.
     */
    public Matrix() {
        super();
        initialize();
        setVisible(true);
    }
    
    /**
     * Initialize the class.
     */
    private void initialize() {
        // A Throwable anywhere in setup is only logged through handleException, so a failure can
        // leave the dialog with no content pane or a partly built one, and construction still
        // completes.
        try {
            setResizable(true);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // The dialog takes 84% of the screen width and 78% of the height, truncated to ints;
            // on a 1920x1080 screen that is 1612x842. This must come before getContentPanel(),
            // because several panels size themselves from getSize().
            setSize((int)(screenSize.getWidth() * 0.84), (int)(screenSize.getHeight() * 0.78));
            setTitle("Matrix");
            
            _gMainClass = getClass();
            setContentPane(getContentPanel());
        } catch(Throwable e) {
            handleException(e);
        }
    }
    
    /**
     * Builds the full dialog, centres it on owner, and then loads the holder's schemas and map.
     * owner and holder must not be null: setCenter reads owner's bounds, and the holder is
     * dereferenced at once.
     */
    public Matrix(Frame owner, String title, MapHolder holder) {
        super(owner, title);
        initialize();
        setCenter(owner);
        
        _holder = holder;
        // With neither schema present, the formatting-mode label is hidden and the trees keep
        // their placeholder roots; no map data is parsed, even if the holder has some.
        if (_holder.getSourceSchema() == null && _holder.getTargetSchema() == null) {
        	_formattingModeLabel.setVisible(false);
        } else {
	        _controller.setSourceSchema(_holder.getSourceSchema());
	        _controller.setTargetSchema(_holder.getTargetSchema());
	        Document mapData = _holder.getMapData();
	        // Each side is reset and set up only when its own schema is present, so one tree can
	        // be loaded while the other keeps its placeholder.
	        if (_holder.getSourceSchema() != null) {
	            _controller.resetSource();
	            _controller.setupSource(getSourceTree());
	        }
	        if (_holder.getTargetSchema() != null) {
	            _controller.resetTarget();
	            _controller.setupTarget(getTargetTree());
	        }
	        
	        // The map is parsed only after both tree setups above have run, so the parser sees
	        // whichever trees the controller has already filled.
	        if (mapData != null) {
	            _mapParser = MapperDataParser.getMapParser(mapData);
	            _mapParser.setParameters(this, _holder.getSourceSchema(), _holder.getTargetSchema(), mapData);
	            _mapParser.parse(mapData);
	        }
        }
    }
    
    /**
     * Does not call initialize(), so this dialog is not sized, titled, given a content pane or
     * shown. _gMainClass is also not set by it. The trees are still created lazily by
     * getSourceTree() and getTargetTree() when the controller needs them.
     */
    public Matrix(IOISchema source, IOISchema target, Document mapData) {
        super();
        
        if (source == null && target == null) {
        	_formattingModeLabel.setVisible(false);
        } else {
	        // Unlike the MapHolder constructor, this branch resets and sets up both sides whenever
	        // at least one schema is present, without checking each side for null.
	        _controller.setSourceSchema(source);
	        _controller.setTargetSchema(target);
	        _controller.resetSource();
	        _controller.resetTarget();
	        _controller.setupSource(getSourceTree());
	        _controller.setupTarget(getTargetTree());
	        
	        if (mapData != null) {
	            _mapParser = MapperDataParser.getMapParser(mapData);
	            _mapParser.setParameters(this, source, target, mapData);
	            _mapParser.parse(mapData);
	        }
        }
    }

    /**
     * Setup center.
     * @param frame
     */
    public void setCenter(Component frame) {
        // Places the dialog so its centre matches the frame's centre. For example, a frame at
        // x=100 with width 1000 and a dialog of width 800 gives x = 100 + (1000 - 800) / 2 = 200,
        // and y works the same way. A dialog larger than the frame gets a position left of or
        // above the frame.
        setLocation(frame.getX() + (frame.getWidth() - getWidth())/2,
        		frame.getY() + (frame.getHeight() - getHeight())/2);
    }

    /**
     * Main module exception handler.
     * @param exception
     */
    public static void handleException(Throwable exception) {
    	// Only logs the exception and never rethrows it; callers continue as if the failed step
    	// had completed.
    	_logger.error(exception);
    }
    
    /**
     * 
     * @return MapHolder
     */
    public MapHolder getMapHolder() {
    	return _holder;
    }

    /**
     * 
     * @return SchemaController
     */
    public SchemaController getSchemaController() {
    	return _controller;
    }

    /**
     * 
     * @return Scroller
     */
    public Scroller getScroller() {
    	// Stays null until getLinkPanelContainer() has run, because the Scroller is created there
    	// rather than in a constructor.
    	return _scroller;
    }
    
    public SchemaPopupMenu getSchemaPopupMenu(LinkableMember source) {
    	return new SchemaPopupMenu(this, source);
    }
    
    /**
     * 
     * @param source
     * @return MapperPopupMenu
     */
    public MapperPopupMenu getPopupMenu(XLinkable source) {
        // Creation is left to MapperPopupMenu.createInstance, so whether a new menu is made on
        // each call is decided by that factory, not here.
        return MapperPopupMenu.createInstance(this, source);
    }

    /**
     * Builds the scroll pane once around the output text area. It is not added to the content
     * panel here, so callers must place it themselves.
     */
    public JScrollPane getOutputScrollPane() {
        if (_outputScrollPane == null) {
            _outputScrollPane = new javax.swing.JScrollPane();
            _outputScrollPane.setViewportView(getOutputTextArea());
        }
        return _outputScrollPane;
    }
    
    private JTextArea getOutputTextArea() {
    	if (_outputTextArea == null) {
    		_outputTextArea = new JTextArea();
    	}
    	return _outputTextArea;
    }
    /**
     * Replaces the whole text area content rather than appending. The text area is created on
     * first use, so this works even before the output pane has been shown.
     */
    public void setOutputText(String xsl) {
    	getOutputTextArea().setText(xsl);
    }

    /**
     * Assembles the top-level panel on first call: the button bar and function palette go NORTH,
     * the three-column split pane CENTER, and the attribute tabs SOUTH. Any failure is logged and
     * may leave the panel partly filled.
     */
    private JPanel getContentPanel() {
        if (_contentPane == null) {
            try {
                _contentPane = new JPanel();
                _contentPane.setFont(new Font("dialog.bolditalic", Font.BOLD | Font.ITALIC, 12));
                _contentPane.setLayout(new BorderLayout());
                
                _contentPane.add(getPanelForNorth(), BorderLayout.NORTH);
                _contentPane.add(getPanelForCenter(), BorderLayout.CENTER);
                _contentPane.add(getSouthTabPane(), BorderLayout.SOUTH);
            } catch(Throwable e) {
                handleException(e);
            }
        }
        
        return _contentPane;
    }
    
    public JLabel getFormatModeLabel() {
    	return _formattingModeLabel;
    }
    
    /**
     * The returned panel stacks the grey button bar above the function palette. The palette starts
     * hidden, so the panel opens at the bar's height only.
     */
    public JPanel getPanelForNorth() {
        if (_panelForNorth == null) {
        	_panelForNorth = new JPanel();
        	_panelForNorth.setLayout(new BorderLayout());
            	JPanel north = new JPanel();
            	// A width of 0 is enough because BorderLayout.NORTH stretches the bar across the
            	// panel; only the 32-pixel height takes effect.
            	north.setPreferredSize(new Dimension(0, 32));
            	north.setLayout(new FlowLayout(FlowLayout.LEFT));
        			// Buttons appear left to right in the order they are added, with the
        			// formatting-mode label last.
        			north.add(getBtnFunctionPallete());
        			north.add(getBtnTest());
        			
        			north.add(getBtnNorthShowAttr());
        			north.add(getBtnNorthShowXSL());
        			
        			north.add(_formattingModeLabel);
        			
            	north.setBackground(new Color(180, 180, 180));
            _panelForNorth.add(north, java.awt.BorderLayout.NORTH);
        	_panelForNorth.add(getFunctionPallete(), java.awt.BorderLayout.SOUTH);
        }
        return _panelForNorth;
    }
    
    /**
     * Created hidden. It keeps its slot at the south of the north panel, so showing it later
     * pushes the centre area down rather than overlapping it.
     */
    public JPanel getFunctionPallete() {
        if (_functionPallete == null) {
        	_functionPallete = new FunctionPalletePanel(this);
        	_functionPallete.setVisible(false);
        }
        return _functionPallete;
    }
    
    private JPanel getPanelForCenter() {
        if (_panelForCenter == null) {
            _panelForCenter = new JPanel();
            _panelForCenter.setLayout(new BorderLayout());
            _panelForCenter.add(getMultiplePane(), BorderLayout.CENTER);
        }
        return _panelForCenter;
    }

	/**
	 * The preferred height is one fifth of the dialog's current height, for example 842 / 5 = 168
	 * pixels. It is read once at creation, so later resizes of the dialog do not change it, and
	 * the pane starts hidden.
	 */
	public JTabbedPane getSouthTabPane() {	    
	    if (_southTabPane == null) {
	        _southTabPane = new JTabbedPane();
	        _southTabPane.setPreferredSize(new Dimension((int)getSize().getWidth(), (int)getSize().getHeight() / 5));
	        _southTabPane.addTab("Attribute", getPanelForAttribute());
	        _southTabPane.setBackground(new Color(160, 160, 160));
	        _southTabPane.setVisible(false);
	    }
	    
	    return _southTabPane;
	}
	
	/**
	 * Puts the left and right attribute tables side by side in one tab. A failure while building
	 * is logged, and the panel may then be returned partly filled.
	 */
	private JPanel getPanelForAttribute() {
	    if (_panelForAttribute == null) {
	        try {
	            _panelForAttribute = new JPanel();
	            _panelForAttribute.setLayout(new BorderLayout());
	            
	            _panelForAttribute.add(getLeftAttributeScrollPane(), BorderLayout.WEST);
	            _panelForAttribute.add(getRightAttributeScrollPane(), BorderLayout.EAST);
	        } catch(Throwable e) {
	            handleException(e);
	        }
	    }
	    return _panelForAttribute;
	}
	
    /**
     * Uses the same white background and blue selection colour as the trees, so a selected row
     * matches a selected tree node.
     */
    public JTable getLeftAttributeTable() {
        if (_leftAttributeTable == null) {
            _leftAttributeTable = new JTable();
            _leftAttributeTable.setBackground(new Color(255, 255, 255));
            _leftAttributeTable.setSelectionBackground(new Color(0, 158, 197));
            _leftAttributeTable.setModel(getLeftAttributeTableModel());
        }
        return _leftAttributeTable;
    }

    public JTable getRightAttributeTable() {
        if (_rightAttributeTable == null) {
            _rightAttributeTable = new JTable();
            _rightAttributeTable.setBackground(new Color(255, 255, 255));
            _rightAttributeTable.setSelectionBackground(new Color(0, 158, 197));
            _rightAttributeTable.setModel(getRightAttributeTableModel());
        }
        return _rightAttributeTable;
    }
        
    /**
     * Each side gets its own model instance, created once and kept, so changes to the left model
     * never show in the right table.
     */
    public AttributeTableModel getLeftAttributeTableModel() {
        if (_leftAttrTableModel == null) {
        	_leftAttrTableModel = new AttributeTableModel();
        }
        return _leftAttrTableModel;
    }

    public AttributeTableModel getRightAttributeTableModel() {
        if (_rightAttrTableModel == null) {
        	_rightAttrTableModel = new AttributeTableModel();
        }
        return _rightAttrTableModel;
    }
    
    public JScrollPane getLeftAttributeScrollPane() {
        if (_leftAttributeScrollPane == null)
        {
            _leftAttributeScrollPane = new JScrollPane(getLeftAttributeTable());
            // Each attribute pane asks for half the dialog width less 5 pixels, for example 1612 /
            // 2 - 5 = 801, with a fixed height of 100. The width is computed once, when the pane
            // is first built.
            _leftAttributeScrollPane.setPreferredSize(new Dimension((int)getSize().getWidth() / 2 - 5, 100));
        }
        return _leftAttributeScrollPane;
    }

    public JScrollPane getRightAttributeScrollPane() {
        if (_rightAttributeScrollPane == null) {
            _rightAttributeScrollPane = new JScrollPane(getRightAttributeTable());
            _rightAttributeScrollPane.setPreferredSize(new Dimension((int)getSize().getWidth() / 2 - 5, 100));
        }
        return _rightAttributeScrollPane;
    }

    /**
     * Each north button shares the same grey background and raised bevel, takes its icon from the
     * bundle key given here, and reports clicks to _actionListener. The listener can tell the
     * buttons apart through these cached getters.
     */
    public JButton getBtnFunctionPallete() {
        if (_btnNorthFunction == null) {
        	_btnNorthFunction = new JButton();
        	_btnNorthFunction.setBackground(new Color(180, 180, 180));
        	_btnNorthFunction.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
            ImageIcon imgFunction = new ImageIcon(getResourceURL("FunctionPallette"));
            _btnNorthFunction.setIcon(imgFunction);
            _btnNorthFunction.setToolTipText("Function Pallette");
            _btnNorthFunction.addActionListener(_actionListener);
        }
        return _btnNorthFunction;
    }
    
    public JButton getBtnTest() {
        if (_btnNorthTest == null) {
        	_btnNorthTest = new JButton();
        	_btnNorthTest.setBackground(new Color(180, 180, 180));
        	_btnNorthTest.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
            ImageIcon imgTest = new ImageIcon(getResourceURL("Test"));
            _btnNorthTest.setIcon(imgTest);
            _btnNorthTest.setToolTipText("Test");
            _btnNorthTest.addActionListener(_actionListener);
        }
        return _btnNorthTest;
    }

    public JButton getBtnNorthShowAttr() {
        if (_btnNorthShowAttr == null) {
        	_btnNorthShowAttr = new JButton();
        	_btnNorthShowAttr.setBackground(new Color(180, 180, 180));
        	_btnNorthShowAttr.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));

            ImageIcon imgShowAttr = new ImageIcon(getResourceURL("Attribute"));
            _btnNorthShowAttr.setIcon(imgShowAttr);
            _btnNorthShowAttr.setToolTipText("Show Properties");
            _btnNorthShowAttr.addActionListener(_actionListener);
        }
        return _btnNorthShowAttr;
    }

    public JButton getBtnNorthShowXSL() {
        if (_btnNorthShowXSL == null) {
        	_btnNorthShowXSL = new JButton();
        	_btnNorthShowXSL.setBackground(new Color(180, 180, 180));
        	_btnNorthShowXSL.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));

            ImageIcon imgXsl = new ImageIcon(getResourceURL("Xslcode"));
            _btnNorthShowXSL.setIcon(imgXsl);
            _btnNorthShowXSL.setToolTipText("Show Generated XSL Code");
            _btnNorthShowXSL.addActionListener(_actionListener);
        }
        return _btnNorthShowXSL;
    }
    
	/**
	 * Not cached: each call builds a new split pane, while the three panels it holds are cached,
	 * so calling it a second time would move those same panels into the new pane.
	 */
	private JXMultiSplitPane getMultiplePane( )
	{
		JXMultiSplitPane multi = new JXMultiSplitPane( );
		// The leaf names left, center and right must match the constraint strings passed to
		// multi.add below, or the components get no slot. The weights 0.3, 0.4 and 0.3 set how the
		// layout shares space among the three columns.
		String layoutDef = "(ROW (LEAF name=left weight=0.3)" +
            	"(LEAF name=center weight=0.4) " +
            	"(LEAF name=right weight=0.3))";                            
		MultiSplitLayout.Node modelRoot = MultiSplitLayout.parseModel( layoutDef );
		multi.getMultiSplitLayout( ).setModel( modelRoot );
		multi.getMultiSplitLayout( );
		multi.setDividerSize( 2 );
		
		// one per component
		JComponent left = getLeftTreePanel( );
		JComponent center = getLinkPanelContainer( );
		JComponent right = getRightTreePanel( );
		
		Dimension size = getSize( );
		// Integer arithmetic divides the width before multiplying. For a width of 1612: 1612 / 100
		// = 16, then 16 * 3 - 5 = 43 for each side column and 16 * 4 - 5 = 59 for the centre. The
		// heights are a nominal 100 pixels.
		left.setPreferredSize( new Dimension( size.width / 100 * 3 - 5, 100 ) );
		center.setPreferredSize( new Dimension( size.width / 100 * 4 - 5, 100 ) );
		right.setPreferredSize( new Dimension( size.width / 100 * 3 - 5, 100 ) );
		
		multi.add( left, "left" );
		multi.add( center, "center" );
		multi.add( right, "right" );
		
		multi.setBorder(BorderFactory.createLineBorder(Color.black));
		
		return multi;
	}
	
    /**
     * Creates the Scroller for the link area together with its toolbar, so getScroller() is only
     * non-null after this has run.
     */
    public JPanel getLinkPanelContainer() {
        if (_linkPanelContainer == null) {
            _linkPanelContainer = new JPanel();
            _linkPanelContainer.setLayout(new BorderLayout());
            _scroller = new Scroller(this);
            _linkPanelContainer.add(_scroller, BorderLayout.CENTER);
            _linkPanelContainer.add(getToolBarForLinkPanel(), BorderLayout.SOUTH);
        }
        return _linkPanelContainer;
    }
    
    /**
     * The toolbar is fixed in place and holds, in order: open source, move up, move down,
     * COMPLETE, expand, collapse and open target, with double separators around COMPLETE. The up
     * and down buttons are created here without an action listener.
     */
    private JToolBar getToolBarForLinkPanel() {
        if (_toolBarForLinkPanel == null) {
        	_toolBarForLinkPanel = new JToolBar();
        	_toolBarForLinkPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        	_toolBarForLinkPanel.setBackground(new Color(180, 180, 180));
        	_toolBarForLinkPanel.setMargin(new Insets(0, 0, 0, 0));

        	_toolBarForLinkPanel.add(getBtnLeftSchemaOpen());
        	_toolBarForLinkPanel.add(getBtnArrowUp());
        	_toolBarForLinkPanel.add(getBtnArrowDown());
        	_toolBarForLinkPanel.addSeparator();
        	_toolBarForLinkPanel.addSeparator();
        	_toolBarForLinkPanel.add(getbtnComplete());
        	_toolBarForLinkPanel.addSeparator();
        	_toolBarForLinkPanel.addSeparator();
        	_toolBarForLinkPanel.add(getBtnForTreeExpand());
        	_toolBarForLinkPanel.add(getBtnForTreeCollapsed());
        	_toolBarForLinkPanel.setFloatable(false);
        	_toolBarForLinkPanel.add(getBtnRightSchemaOpen());
        }
        return _toolBarForLinkPanel;
    }
    
    /**
     * Each tree panel puts its scrolling tree in the centre and a text field underneath; the right
     * panel mirrors the left.
     */
    private JPanel getLeftTreePanel() {
    	if (_leftTreePanel == null)
    	{
    		_leftTreePanel = new JPanel();
    		_leftTreePanel.setLayout(new BorderLayout());
    		_leftTreePanel.add(getLeftTreeScrollPane(), BorderLayout.CENTER);
    		_leftTreePanel.add(getLeftTextField(), BorderLayout.SOUTH);
    	}
    	return _leftTreePanel;
    }
    
    private JPanel getRightTreePanel() {
    	if (_rightTreePanel == null)
    	{
    		_rightTreePanel = new JPanel();
    		_rightTreePanel.setLayout(new BorderLayout());
    		_rightTreePanel.add(getRightTreeScrollPane(), BorderLayout.CENTER);
    		_rightTreePanel.add(getRightTextField(), BorderLayout.SOUTH);
    	}
    	return _rightTreePanel;
    }
    
    public JTextField getLeftTextField() {
    	if (_leftTextField == null)
    	{
    		_leftTextField = new JTextField();
    		// A width of 0 is enough because BorderLayout.SOUTH stretches the field to the panel's
    		// width; only the 35-pixel height matters.
    		_leftTextField.setPreferredSize(new Dimension(0, 35));
    	}
    	return _leftTextField;
    }
    
    public JTextField getRightTextField() {
    	if (_rightTextField == null)
    	{
    		_rightTextField = new JTextField();
    		_rightTextField.setPreferredSize(new Dimension(0, 35));
    	}
    	return _rightTextField;
    }
    
    public JScrollPane getLeftTreeScrollPane() {
        if (_leftTreeScrollPane == null) {
            _leftTreeScrollPane = new JScrollPane();
            // Right-to-left orientation makes the scroll pane put its vertical scroll bar on the
            // left, so both trees have their bars on the dialog's outer edges. Scrolling either
            // tree notifies _mapperEngine through the scroll bar's adjustment listener.
            _leftTreeScrollPane.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            _leftTreeScrollPane.setViewportView(getSourceTree());
            _leftTreeScrollPane.getVerticalScrollBar().addAdjustmentListener(_mapperEngine);
        }
        return _leftTreeScrollPane;
    }

    public JScrollPane getRightTreeScrollPane() {
        if (_rightTreeScrollPane == null) {
            _rightTreeScrollPane = new JScrollPane();
            // Left-to-right orientation keeps the target tree's scroll bar on the right, the outer
            // edge. Its adjustments go to the same _mapperEngine as the source side.
            _rightTreeScrollPane.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
            _rightTreeScrollPane.setViewportView(getTargetTree());
            _rightTreeScrollPane.getVerticalScrollBar().addAdjustmentListener(_mapperEngine);
        }
        return _rightTreeScrollPane;
    }

    /**
     * Normal, pressed and disabled states all share one icon, so the button looks the same when
     * pressed or disabled.
     */
    public JButton getBtnLeftSchemaOpen() {
        if (_btnLinkOpenLeft == null) {
        	_btnLinkOpenLeft = new JButton();
        	_btnLinkOpenLeft.setBackground(new Color(180, 180, 180));
        	_btnLinkOpenLeft.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
            ImageIcon openSource = new ImageIcon(getResourceURL("OpenSource"));
            _btnLinkOpenLeft.setIcon(openSource);
            _btnLinkOpenLeft.setPressedIcon(openSource);
            _btnLinkOpenLeft.setDisabledIcon(openSource);
            _btnLinkOpenLeft.setToolTipText("Open Source Tree");
            _btnLinkOpenLeft.addActionListener(_actionListener);
        }
        return _btnLinkOpenLeft;
    }

    public JButton getBtnRightSchemaOpen() {
        if (_btnLinkOpenRight == null) {
        	_btnLinkOpenRight = new JButton();
        	_btnLinkOpenRight.setBackground(new Color(180, 180, 180));
        	_btnLinkOpenRight.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
            ImageIcon openTarget = new ImageIcon(getResourceURL("OpenTarget"));
            _btnLinkOpenRight.setIcon(openTarget);
            _btnLinkOpenRight.setPressedIcon(openTarget);
            _btnLinkOpenRight.setDisabledIcon(openTarget);
            _btnLinkOpenRight.setToolTipText("Open Target Tree");
            _btnLinkOpenRight.addActionListener(_actionListener);
        }
        return _btnLinkOpenRight;
    }

    /**
     * The only toolbar button with a text label instead of an icon; its clicks go to
     * _actionListener like the others.
     */
    public JButton getbtnComplete() {
        if (_btnLinkComplete == null) {
        	_btnLinkComplete = new JButton("  COMPLETE  ");
        	_btnLinkComplete.setBackground(new Color(180, 180, 180));
        	_btnLinkComplete.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
            _btnLinkComplete.addActionListener(_actionListener);
        }
        return _btnLinkComplete;
    }

    /**
     * Unlike its neighbours, this button and the move-down button are given no action listener
     * here.
     */
    public JButton getBtnArrowUp() {
        if (_btnLinkArrowUp == null) {
        	_btnLinkArrowUp = new JButton();
        	_btnLinkArrowUp.setBackground(new Color(180, 180, 180));
        	_btnLinkArrowUp.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
            ImageIcon arrowUp = new ImageIcon(getResourceURL("ArrowUp"));
            _btnLinkArrowUp.setIcon(arrowUp);
            _btnLinkArrowUp.setPressedIcon(arrowUp);
            _btnLinkArrowUp.setDisabledIcon(arrowUp);
            _btnLinkArrowUp.setToolTipText("Move Up");
        }
        return _btnLinkArrowUp;
    }

    public JButton getBtnArrowDown() {
        if (_btnLinkArrowDown == null) {
        	_btnLinkArrowDown = new JButton();
        	_btnLinkArrowDown.setBackground(new Color(180, 180, 180));
        	_btnLinkArrowDown.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
            ImageIcon arrowDown = new ImageIcon(getResourceURL("ArrowDown"));
            _btnLinkArrowDown.setIcon(arrowDown);
            _btnLinkArrowDown.setPressedIcon(arrowDown);
            _btnLinkArrowDown.setDisabledIcon(arrowDown);
            _btnLinkArrowDown.setToolTipText("Move Down");
        }
        return _btnLinkArrowDown;
    }

    public JButton getBtnForTreeExpand() {
        if (_btnLinkTreeExpand == null) {
        	_btnLinkTreeExpand = new JButton();
        	_btnLinkTreeExpand.setBackground(new Color(180, 180, 180));
        	_btnLinkTreeExpand.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
            ImageIcon expand = new ImageIcon(getResourceURL("Expand"));
            _btnLinkTreeExpand.setIcon(expand);
            _btnLinkTreeExpand.setPressedIcon(expand);
            _btnLinkTreeExpand.setDisabledIcon(expand);
            _btnLinkTreeExpand.setToolTipText("Expand Tree");
            _btnLinkTreeExpand.addActionListener(_actionListener);
        }
        return _btnLinkTreeExpand;
    }

    public JButton getBtnForTreeCollapsed() {
        if (_btnLinkTreeCollapsed == null) {
        	_btnLinkTreeCollapsed = new JButton();
        	_btnLinkTreeCollapsed.setBackground(new Color(180, 180, 180));
        	_btnLinkTreeCollapsed.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
            ImageIcon collapsed = new ImageIcon(getResourceURL("Collapsed"));
            _btnLinkTreeCollapsed.setIcon(collapsed);
            _btnLinkTreeCollapsed.setPressedIcon(collapsed);
            _btnLinkTreeCollapsed.setDisabledIcon(collapsed);
            _btnLinkTreeCollapsed.setToolTipText("Collapse Tree");
            _btnLinkTreeCollapsed.addActionListener(_actionListener);
        }
        return _btnLinkTreeCollapsed;
    }
	
    /**
     * Created on first request and cached. _mapperEngine receives its mouse, motion and key
     * events, and it is not added to any container in this method.
     */
    public LinkPanel getLinkPanel() {
        if (_panelForLinkPanel == null) {
        	_panelForLinkPanel = new LinkPanel(this);
        	_panelForLinkPanel.setBackground(new Color(180, 180, 180));
        	_panelForLinkPanel.addMouseListener(_mapperEngine);
        	_panelForLinkPanel.addMouseMotionListener(_mapperEngine);
        	_panelForLinkPanel.addKeyListener(_mapperEngine);
        }
        return _panelForLinkPanel;
    }

	public SchemaTree getSourceTree() {
	    if (_sourceTree == null) { // initialization, default schema tree
	        // Until the controller sets up a real schema, the tree shows a single placeholder root
	        // built from SchemaImpl.
	        TreeNode root = new SchemaImpl("Open source schema ...");
	        _sourceTree = new SchemaTree();
	        _sourceTree.setName("SourceTree");
	        
	        _sourceTree.setModel(new DefaultTreeModel(root));
	        _sourceTree.setCellRenderer(new ModuleTreeRenderer());
	        ((DefaultTreeCellRenderer)_sourceTree.getCellRenderer()).setBackgroundSelectionColor(new Color(0, 158, 197));
	        ((DefaultTreeCellRenderer)_sourceTree.getCellRenderer()).setBackgroundNonSelectionColor(new Color(255, 255, 255));
	        ((DefaultTreeCellRenderer)_sourceTree.getCellRenderer()).setTextSelectionColor(new Color(255, 255, 255));
	        ((DefaultTreeCellRenderer)_sourceTree.getCellRenderer()).setTextNonSelectionColor(new Color(0, 0, 0));
	        
	        _sourceTree.setShowsRootHandles(true);
	        _sourceTree.setEditable(false);
	        _sourceTree.setAutoscrolls(true);
	        // Selection is limited to a single node, so each selection event passed to
	        // _actionListener refers to at most one source element. Mouse, motion and expansion
	        // events go to _mapperEngine.
	        _sourceTree.setLargeModel(true);
	        _sourceTree.setDoubleBuffered(true);
	
	        _sourceTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

	        _sourceTree.addTreeSelectionListener(_actionListener);

	        _sourceTree.addMouseListener(_mapperEngine);
	        _sourceTree.addMouseMotionListener(_mapperEngine);
	        _sourceTree.addTreeExpansionListener(_mapperEngine);
	    }
	    return _sourceTree;
	}

	public SchemaTree getTargetTree() {
	    if (_targetTree == null) { // initialization
	        TreeNode root = new SchemaImpl("Open target schema ...");
	        _targetTree= new SchemaTree();
	        _targetTree.setName("TargetTree");
	        
	        _targetTree.setModel(new DefaultTreeModel(root));
	        // The target tree and its renderer are both set right to left, so the target side
	        // reads as a mirror of the source side. ReverseModuleTreeRenderer must be both a
	        // Component and a DefaultTreeCellRenderer for the casts below.
	        _targetTree.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	        _targetTree.setCellRenderer(new ReverseModuleTreeRenderer());
	        ((Component)_targetTree.getCellRenderer()).setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	        ((DefaultTreeCellRenderer)_targetTree.getCellRenderer()).setBackgroundSelectionColor(new Color(0, 158, 197));
	        ((DefaultTreeCellRenderer)_targetTree.getCellRenderer()).setBackgroundNonSelectionColor(new Color(255, 255, 255));
	        
	        // Only background colours are set on the target renderer; its text colours keep the
	        // renderer's own defaults, unlike the source tree.
	        _targetTree.setShowsRootHandles(true);
	        _targetTree.setEditable(false);
	        _targetTree.setAutoscrolls(true);
	        _targetTree.setLargeModel(true);
	        _targetTree.setDoubleBuffered(true);
	        // The same listener wiring as the source tree, so _actionListener and _mapperEngine
	        // tell the two trees apart by the event source, for example by the names SourceTree
	        // and TargetTree set above.
	        _targetTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	
	        _targetTree.addTreeSelectionListener(_actionListener);

	        _targetTree.addMouseListener(_mapperEngine);
	        _targetTree.addMouseMotionListener(_mapperEngine);
	        _targetTree.addTreeExpansionListener(_mapperEngine);
	    }
	    return _targetTree;
	}
}
