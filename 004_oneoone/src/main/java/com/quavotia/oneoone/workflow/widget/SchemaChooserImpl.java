/*
 * Implements SchemaChooser with a repository dialog that shows two trees side by side. The left
 * tree holds modules loaded from the repository URI. Selecting a leaf element with a non-zero
 * element type passes it to valueChangedAction; any other selection, or a cleared one, resets the
 * right tree to a shared "Empty" placeholder node. The "Refresh List", "OK" and "Cancel" buttons
 * share one listener, which routes each click to the outer class's refreshAction, okAction or
 * cancelAction. The inner dialog is non-static, so it reads the outer fields sEmptyTreeNode and
 * sRscElementChooser directly.
 */
package com.quavotia.oneoone.workflow.widget;

import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.element.builder.AbstractElement;
import com.quavotia.oneoone.document.element.builder.ModuleImpl;
import com.quavotia.oneoone.document.element.builder.ModulesImpl;
import com.quavotia.oneoone.document.element.renderer.ModuleTreeRenderer;
import com.quavotia.oneoone.repository.SchemaChooser;
import com.quavotia.oneoone.widget.IOIDialog;
import com.quavotia.oneoone.workflow.RepositoryManager;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;

public class SchemaChooserImpl implements SchemaChooser {
	public SchemaChooserImpl() {}

    /**
     * Text of the placeholder node shown in the right tree when no usable element is selected.
     */
    protected static final String EMPTY = "Empty";

	protected Window sOwner = null;
    /**
     * A single placeholder instance, reused as the right tree's root each time the left selection
     * is not a typed leaf.
     */
    protected DefaultMutableTreeNode sEmptyTreeNode = new DefaultMutableTreeNode(EMPTY);
    protected DefaultMutableTreeNode sLeftTreeNode = null;
    /**
     * The dialog that cancelAction and the left tree's selection listener work on; both
     * dereference it, so it must be assigned before either runs.
     */
    protected ResourceElementChooser sRscElementChooser = null;
    protected String sTreeSelectedNodeName = null;
    protected String sExtension = null;
    
	public IOISchema choose() throws Exception {
		return null;
	}
	public IOISchema choose(IOISchema defaultSchema) throws Exception {
		return null;
	}
	public IOISchema choose(String defaultSchema) throws Exception {
		return null;
	}
	
    /**
     * Invoked from ElementChooserActionListener when "Refresh List" is pressed.
     */
    public void refreshAction() {}
    /**
     * Invoked from ElementChooserActionListener when "OK" is pressed.
     */
    public void okAction() {}
    /**
     * The option is set before the dialog is hidden, so it already reads CANCEL_OPTION once the
     * dialog is no longer visible.
     */
    public void cancelAction() {
        sRscElementChooser.setOption(IOIDialog.CANCEL_OPTION);
        sRscElementChooser.setVisible(false);
    }
    /**
     * Receives the left tree's selected element only when it is a leaf whose element type is not
     * 0; see the selection listener in ResourceElementChooser.setup.
     */
    public void valueChangedAction(com.quavotia.oneoone.document.element.builder.AbstractElement node) {}

    public String getExtension() {
        return sExtension;
    }

	/**
	 * Drops the cached left tree node, so the next use starts without it.
	 */
	public void reset() {
		if(sLeftTreeNode!=null) {
			sLeftTreeNode = null;
		}
	}

	/**
	 * Dialog that holds the two trees and the three buttons; as an inner class it calls the
	 * enclosing chooser's action methods.
	 */
	class ResourceElementChooser extends IOIDialog {
	    /**
	     * Pixel constants for the null layout; of these, setup reads START_X, START_Y, VGROUPGAP,
	     * TREE_PANEL_W and TREE_PANEL_H.
	     */
	    final int START_X = 15;
	    final int START_Y = 15;
	    final int DEF_H = 23;
	
	    final int RBTN_W = 200;
	    final int LBL_W = 110;
	    final int EDT_W = 160;
	
	    final int VGROUPGAP = 15;
	    final int VGAP = 5;
	    final int HGAP = 5;
	
	    final int TREE_PANEL_W = 210;
	    final int TREE_PANEL_H = 260;
	    
	    JLabel              _leftLabel = null;
	    JTree               _leftTree = null;
	    JLabel              _rightLabel = null;
	    JTree               _rightTree = null;
	
	    JButton             _btnRefresh = null;
	    JButton             _btnOk = null;
	    JButton             _btnCancel = null;
	
	    DefaultTreeModel    _leftTreeModel = null;
	    DefaultTreeModel    _rightTreeModel = null;
	
	    /**
	     * Both trees use this one renderer object, so colours set through either tree apply to
	     * both.
	     */
	    TreeCellRenderer _moduleTreeRenderer = null;
	    ElementChooserActionListener _elementChooserActionListener = null;
	
        /**
         * setup runs first so the contents exist before setCenter places the dialog relative to
         * owner.
         */
        public ResourceElementChooser(java.awt.Frame owner) {
            super(owner);
            setup();
            setCenter(owner);
        }
        public ResourceElementChooser(java.awt.Dialog owner) {
            super(owner);
            setup();
            setCenter(owner);
        }
        
        public DefaultTreeModel getLtreeModel() {
	        return _leftTreeModel;
	    }
	    public DefaultTreeModel getRtreeModel() {
	        return _rightTreeModel;
	    }
	
	    /**
	     * Builds titles, both trees, both panels and the button bar; each call adds new
	     * components, so it runs once per dialog, from the constructors.
	     */
	    void setup() {
	        super.setTitle("Get repository data");
	        super.setSubTitle("Repository");
	        
	        JComponent comp     = null;
	        JComponent prevComp = null;
	        
	        JPanel panelContentGroup = null;
	        panelContentGroup = getContentGroup();
	        // With a null layout, every component added here needs explicit bounds, which the two
	        // panels below receive.
	        panelContentGroup.setLayout( null );
	
            JPanel left         = new JPanel();
            JPanel right        = new JPanel();
	
            // The left tree's root is a ModulesImpl built from the static repository URI in
            // RepositoryManager, read once when the dialog is built.
            ModulesImpl impl=  new ModulesImpl(RepositoryManager.mStrURI);

            _moduleTreeRenderer = new ModuleTreeRenderer();

            _leftTreeModel = new DefaultTreeModel( impl );
            _leftTree = new JTree( _leftTreeModel );

            // The cast requires the look and feel to supply a BasicTreeUI; the plus and minus
            // images replace its collapse and expand handles.
            BasicTreeUI leftTreeUI  = (BasicTreeUI)_leftTree.getUI();
            // Icons are loaded through ResourceChooserImpl's class using absolute classpath paths.
            leftTreeUI.setCollapsedIcon(new javax.swing.ImageIcon(ResourceChooserImpl.class
                    .getResource("/resources/oneoone/designer/container/plus.gif")));
            leftTreeUI.setExpandedIcon(new javax.swing.ImageIcon(ResourceChooserImpl.class
                    .getResource("/resources/oneoone/designer/container/minus.gif")));

            // The casts below require ModuleTreeRenderer to be a DefaultTreeCellRenderer; selected
            // cells are drawn as white text on RGB(0,158,197), others as black text on white.
            _leftTree.setCellRenderer(_moduleTreeRenderer);
            ((DefaultTreeCellRenderer) _leftTree.getCellRenderer()).setBackgroundSelectionColor(
                    new java.awt.Color(0, 158, 197));
            ((DefaultTreeCellRenderer) _leftTree.getCellRenderer()).setBackgroundNonSelectionColor(
                    new java.awt.Color(255, 255, 255));
            ((DefaultTreeCellRenderer) _leftTree.getCellRenderer()).setTextSelectionColor(
                    new java.awt.Color(255, 255, 255));
            ((DefaultTreeCellRenderer) _leftTree.getCellRenderer()).setTextNonSelectionColor(
                    new java.awt.Color(0, 0, 0));         
            
            _leftTree.addTreeSelectionListener(new TreeSelectionListener() {
                public void valueChanged(TreeSelectionEvent e) {
                    // Every node in the left model must be an AbstractElement for this cast.
                    // The new lead selection path is used; it is null when the selection is cleared.
                    AbstractElement node = e.getNewLeadSelectionPath() == null ? null
                            : (AbstractElement)e.getNewLeadSelectionPath().getLastPathComponent();
                    // A branch, a type-0 leaf or a null node from a cleared selection all fall to
                    // the else branch and swap the right tree's root for the Empty node.
                    if (node != null && node.isLeaf() && node.getElementType()!=0) {
                        valueChangedAction(node);
                    } else {
                        sRscElementChooser.getRtreeModel().setRoot(sEmptyTreeNode);
                    }  
                }
            });
	
            // The right tree starts with a ModuleImpl root whose name is empty, until a selection
            // replaces it.
            ModuleImpl impl1 = new ModuleImpl("");
	        _rightTreeModel = new DefaultTreeModel(impl1);
	        _rightTree = new JTree( _rightTreeModel );

            BasicTreeUI rtreeUI   = (BasicTreeUI)_rightTree.getUI();
            rtreeUI.setCollapsedIcon(new javax.swing.ImageIcon(ResourceChooserImpl.class
                    .getResource("/resources/oneoone/designer/container/plus.gif")));
            rtreeUI.setExpandedIcon(new javax.swing.ImageIcon(ResourceChooserImpl.class
                    .getResource("/resources/oneoone/designer/container/minus.gif")));

            // This is the same renderer object as the left tree's, so these setters reapply the
            // values already set above.
            _rightTree.setCellRenderer(_moduleTreeRenderer);
            ((DefaultTreeCellRenderer) _rightTree.getCellRenderer()).setBackgroundSelectionColor(
                    new java.awt.Color(0, 158, 197));
            ((DefaultTreeCellRenderer) _rightTree.getCellRenderer()).setBackgroundNonSelectionColor(
                    new java.awt.Color(255, 255, 255));
            ((DefaultTreeCellRenderer) _rightTree.getCellRenderer()).setTextSelectionColor(
                    new java.awt.Color(255, 255, 255));
            ((DefaultTreeCellRenderer) _rightTree.getCellRenderer()).setTextNonSelectionColor(
                    new java.awt.Color(0, 0, 0));

	        _leftLabel = new JLabel();
	        _rightLabel = new JLabel();
            
	        comp = left;
	        comp.setLayout( new BorderLayout() );
	        // Left panel bounds: x 15, y 15, width 210 + 39 = 249, height 260.
	        comp.setBounds( START_X, START_Y, this.TREE_PANEL_W + 39, this.TREE_PANEL_H );
	        comp.add( _leftLabel, BorderLayout.NORTH );
	        comp.add( new JScrollPane( _leftTree ), BorderLayout.CENTER );
            
	        panelContentGroup.add( comp );
	        prevComp = comp;

	        comp = right;
	        comp.setLayout( new BorderLayout() );
	        comp.add( _rightLabel, BorderLayout.NORTH );
	        comp.add( new JScrollPane( _rightTree ), BorderLayout.CENTER );
	        
	        // The right panel copies the left panel's y, width and height and sits after it plus
	        // the group gap: x = 15 + 249 + 15 = 279.
	        comp.setBounds( START_X + prevComp.getWidth() + this.VGROUPGAP, prevComp.getY(), prevComp.getWidth(), prevComp.getHeight() );
	        panelContentGroup.add( right );
	
	        // One listener instance serves all three buttons and tells them apart by action
	        // command.
	        _elementChooserActionListener = new ElementChooserActionListener();

	        getButtonBar().add( _btnRefresh = new JButton( "Refresh List" ) );
	        _btnRefresh.addActionListener( _elementChooserActionListener );
	        getButtonBar().add( _btnOk      = new JButton( "OK" ) );
	        _btnOk.addActionListener( _elementChooserActionListener );
	        getButtonBar().add( _btnCancel  = new JButton( "Cancel" ) );
	        _btnCancel.addActionListener( _elementChooserActionListener );
	    }
	
	    class ElementChooserActionListener implements ActionListener {
	        public void actionPerformed( java.awt.event.ActionEvent ev ) {
                // A JButton's action command defaults to its label, so these strings must match
                // the button texts in setup; a renamed button would no longer reach its action.
                if ( ev.getActionCommand().equals( "Refresh List" ) ) {
                    SchemaChooserImpl.this.refreshAction();
                } else if ( ev.getActionCommand().equals( "OK" ) ) {
				    SchemaChooserImpl.this.okAction(); 
                } else if ( ev.getActionCommand().equals( "Cancel" ) ) {
                    SchemaChooserImpl.this.cancelAction();
                }
            }
	    }
	}
}
