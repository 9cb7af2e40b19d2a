/*
 * Holds the mapper's source and target schemas and connects them to its trees and link panel.
 * setupSource and setupTarget install a schema as a tree's root, and once both schemas are set
 * they turn formatting mode on when the two are the same object or share an id. resetSource and
 * resetTarget give every node of a schema a fresh LinkableMember and clear the link panel. The
 * row-center methods convert a node's position in either tree into a y coordinate in the link
 * panel.
 */
package com.quavotia.oneoone.mapperx.gui;

import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.element.builder.AbstractElement;
import com.quavotia.oneoone.mapperx.model.LinkableMember;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class SchemaController {

    private Matrix _mapper;

    private IOISchema _sourceSchema;
    private IOISchema _targetSchema;

    /**
     * True only while both schemas are set and match; setupTree recomputes it on every call.
     */
    private boolean _isFormattingMode = false;

    public SchemaController(Matrix mapper) {
        _mapper = mapper;
    }

    public IOISchema getSourceSchema() {
        return _sourceSchema;
    }

    public IOISchema getTargetSchema() {
        return _targetSchema;
    }

    public void setSourceSchema(IOISchema schema) {
        _sourceSchema = schema;
    }

    public void setTargetSchema(IOISchema schema) {
        _targetSchema = schema;
    }

    public void resetSource() {
        resetUserObjects((AbstractElement) _sourceSchema);
    }

    public void resetTarget() {
        resetUserObjects((AbstractElement) _targetSchema);
    }

    /**
     * The old member is reset before it is replaced, at this node and at every leaf child;
     * non-leaf children are handled by recursion. resetFunctions runs at the end of each call, so
     * the link panel is cleared once per non-leaf node visited.
     */
    private void resetUserObjects(AbstractElement ele) {
        if (ele.getUserObject() != null && ele.getUserObject() instanceof LinkableMember) {
            ((LinkableMember) ele.getUserObject()).reset();
        }
        ele.setUserObject(new LinkableMember(ele));

        int eleCount = ele.getChildCount();
        for (int i = 0; i < eleCount; i++) {
            AbstractElement child = (AbstractElement) ele.getChildAt(i);
            if (child.isLeaf()) {
                if (child.getUserObject() != null) {
                    ((LinkableMember) child.getUserObject()).reset();
                }
                child.setUserObject(new LinkableMember(child));
            } else {
                resetUserObjects(child);
            }
        }
        resetFunctions();
    }

    public void setupSource(JTree source) {
        setupTree(source, _sourceSchema);
    }

    public void setupTarget(JTree target) {
        setupTree(target, _targetSchema);
    }

    private void setupTree(JTree target, IOISchema schema) {
        ((DefaultTreeModel) target.getModel()).setRoot(schema);
        target.setRootVisible(true);
        ((DefaultTreeModel) target.getModel()).reload();
        target.treeDidChange();

        // While either schema is still unset, formatting mode is off and its label hidden.
        if(_sourceSchema==null || _targetSchema==null) {
            _mapper.getFormatModeLabel().setVisible(false);
            _isFormattingMode = false;
            return;
        }

        if(_sourceSchema==null || _targetSchema==null) {
            _mapper.getFormatModeLabel().setVisible(false);
            _isFormattingMode = false;
            return;
        }

        // formatting mode: source and target are the same schema
        if ((_sourceSchema == _targetSchema) || (_sourceSchema.getId().equals(_targetSchema.getId()))) {
            _mapper.getFormatModeLabel().setVisible(true);
            _isFormattingMode = true;
        } else {
            _mapper.getFormatModeLabel().setVisible(false);
            _isFormattingMode = false;
        }
    }

    public boolean isFormattingMode() {
        return _isFormattingMode;
    }

    private void resetFunctions() {
        _mapper.getLinkPanel().clear();
    }

    /**
     * Row center of the node in the source tree, shifted into the link panel's scroll position.
     */
    public int getRowCenterSource(TreeNode node) {
        int height = _mapper.getSourceTree().getRowCenter(node);
        // Subtracts how far the source tree is scrolled and adds how far the link panel is
        // scrolled, e.g. a row center of 200 with the tree scrolled by 50 and the panel at 0 gives
        // 150.
        return height - _mapper.getLeftTreeScrollPane().getViewport().getViewPosition().y
                    + _mapper.getScroller().getViewPosition().y;
    }

    /**
     * Row center of the node in the target tree, shifted into the link panel's scroll position.
     */
    public int getRowCenterTarget(TreeNode node) {
        int height = _mapper.getTargetTree().getRowCenter(node);
        // Same conversion, using the right tree's scroll offset.
        return height - _mapper.getRightTreeScrollPane().getViewport().getViewPosition().y
                    + _mapper.getScroller().getViewPosition().y;
    }
}
