/*
 * Shows a result in a modal dialog whose single OK button closes it. Built with a string, it shows
 * that text in a scrollable text area; built with a DOM Document, it shows the document's element
 * structure as a tree. Each constructor sets its own field and calls init, which picks the view by
 * whether the string is null, sizes the dialog, centers it on the mapper and makes it visible. The
 * getters create components on first use and cache them in the fields.
 */
package com.quavotia.oneoone.mapperx.gui;

import com.quavotia.oneoone.workflow.WorkflowUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResultDialog extends JDialog implements ActionListener {
    private Matrix _mapper;
    /**
     * Set only by the string constructor; init uses it to choose the text view over the tree view.
     */
    private String _xsl;

    private JPanel _buttonPanel;
    private JButton _okButton;
    private JScrollPane _outputScrollPane;
    private JTextArea _outputTextArea;
    /**
     * Set only by the Document constructor; the tree view reads it.
     */
    private Document _doc;
    private JScrollPane _resultScrollPane;
    private DataTree _dataTree;
    private DefaultTreeModel _treeModel;

    public ResultDialog(Matrix mapper, String xsl) {
        super(mapper, "Result Dialog", true);
        _mapper = mapper;
        _xsl = xsl;
        init();
    }

    public ResultDialog(Matrix mapper, Document doc) {
        super(mapper, "Result Dialog", true);
        _mapper = mapper;
        _doc = doc;
        init();
    }

    private void init() {
        this.getContentPane().setLayout(new BorderLayout());

        // A null string selects the tree view, which needs _doc to be set.
        if (_xsl != null) {
            initXSL();
        } else {
        	initResult();
        }
          
        this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        
        // Centers on the mapper using the size set just above, e.g. a mapper at x 100 and 1000
        // wide with a 350 wide dialog gives x 100 + 325 = 425.
        this.setLocation(_mapper.getX()+ (_mapper.getWidth()-this.getWidth() )/2
        			   , _mapper.getY()+ (_mapper.getHeight()-this.getHeight() )/2 );
        // Because the dialog is modal, this call blocks until OK disposes it, and the constructor
        // only returns then.
        this.setVisible(true);
    }
    
    private void initXSL(){
        this.setSize(500, 600);
        this.getContentPane().add(getOutputScrollPane(), BorderLayout.CENTER);
    }
    
    private void initResult(){
        this.setSize(350, 400);
        this.getContentPane().add(getResultScrollPane(), BorderLayout.CENTER);
    }

    private JScrollPane getOutputScrollPane() {
        if (_outputScrollPane == null) {
            _outputScrollPane = new JScrollPane();
            _outputScrollPane.setViewportView(getOutputTextArea());
        }
        return _outputScrollPane;
    }
    
    private JScrollPane getResultScrollPane() {
        if (_resultScrollPane == null) {
        	_resultScrollPane = new JScrollPane();
        	_resultScrollPane.setViewportView(getResultTree());
        }
        return _resultScrollPane;
    }    

    private JTextArea getOutputTextArea() {
        if (_outputTextArea == null) {
            _outputTextArea = new JTextArea();
            // A non-empty string is shown as it is; otherwise _doc is serialized through
            // WorkflowUtils.
            if (_xsl != null && !_xsl.equals("")) {
            	_outputTextArea.setText(_xsl);            	
            } else {
            	_outputTextArea.setText(WorkflowUtils.getXMLString(_doc, null, false));
            }
        }
        return _outputTextArea;
    }
    
    private JPanel getButtonPanel() {
        if (_buttonPanel == null) {
            _buttonPanel = new JPanel();
            _buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            _buttonPanel.add(getOKButton());
        }
        return _buttonPanel;
    }

    private JButton getOKButton() {
        if (_okButton == null) {
            _okButton = new JButton("OK");
            _okButton.addActionListener(this);
        }
        return _okButton;
    }

    public void actionPerformed(ActionEvent e) {
        // OK is the only control this listener is registered on, so any event here closes the
        // dialog.
        dispose();
    }
    
    private JTree getResultTree() {
        if(_dataTree == null) {
            _dataTree = new DataTree();

            _dataTree.setDefaultParameter();
            _dataTree.setModel(getTreeModel());
        }

        return _dataTree;
    }
    
    private DefaultTreeModel getTreeModel() {
        if(_treeModel == null) {
            _treeModel =  new DefaultTreeModel(getTreeNode());     
        }

        return _treeModel;
    }
    
    
    private DefaultMutableTreeNode getTreeNode() {
    	// The root element becomes the root tree node, labeled with its tag name; of its children
    	// only elements are added.
    	Element root = _doc.getDocumentElement();
        
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(root.getNodeName());
     

        NodeList nodeList = root.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                // Only the first child decides how an element is shown: none gives its name, text
                // gives "name : text", anything else gives a branch filled by creatChildTreeNode,
                // e.g. <id>7</id> shows as id : 7. When the first child is text, the element's
                // other children are not walked.
                Node childNode = node.getFirstChild();
                if (childNode == null) {
                    rootNode.add(new DefaultMutableTreeNode(node.getNodeName()));
                } else if (childNode.getNodeType() == Node.TEXT_NODE) {
                    rootNode.add(new DefaultMutableTreeNode(node.getNodeName() + " : "
                            + childNode.getNodeValue()));
                } else {                
                    DefaultMutableTreeNode childTreeNode = new DefaultMutableTreeNode(node.getNodeName());
                    rootNode.add(childTreeNode);
                    creatChildTreeNode(childTreeNode, node);
                }
            }
        }

        return rootNode;
    }
    
    /**
     * Applies the same three-way rule as getTreeNode one level deeper, recursing for each element
     * whose first child is neither absent nor text; children that are not elements are skipped.
     */
    private void creatChildTreeNode(DefaultMutableTreeNode parentNode, Node node) {
        NodeList nodeList = node.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {

            Node childNode = nodeList.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                Node grandChild = childNode.getFirstChild();
                if (grandChild == null) {
                    parentNode.add(new DefaultMutableTreeNode(childNode.getNodeName()));
                } else if (grandChild.getNodeType() == Node.TEXT_NODE){
                    parentNode.add(new DefaultMutableTreeNode(
                            childNode.getNodeName() + " : " + grandChild.getNodeValue()));
                } else {    
                    DefaultMutableTreeNode childTreeNode = 
                            new DefaultMutableTreeNode(childNode.getNodeName());    
                    parentNode.add(childTreeNode);
                    creatChildTreeNode(childTreeNode, childNode);
                }
            }
        }
    }
}
