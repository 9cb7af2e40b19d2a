/*
 * Builds the right-click menu for one schema node and carries out its actions on the node's
 * LinkableMember. The first item shows the element's name; a leaf then gets items to set or clear
 * its constant value, and a non-leaf gets items to fill or clear the constants of every leaf below
 * it and to set a test node count. The menu listens to its own items, and actionPerformed tells
 * them apart by their label strings.
 */
package com.quavotia.oneoone.mapperx.gui;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.mapperx.model.LinkableMember;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class SchemaPopupMenu extends MapperPopupMenu {

    private LinkableMember _source;
    private Matrix _mapper;

    /**
     * These labels serve both as menu texts and as the keys actionPerformed matches against, so
     * changing a label changes both.
     */
    public static String[] _COMMONITEMNAMES = { "Element Name"};
    public static String[] _LEAFITEMNAMES = { "Constant Value", "Clear Value"};
    public static String[] _PARENTITEMNAMES = { "All Default Value", "All Clear Value", "Set Test Node Count"};

    /**
     * One cache slot per label; each getter creates its item on first request and reuses it
     * afterwards.
     */
    private JMenuItem[] _cItems = new JMenuItem[_COMMONITEMNAMES.length];
    private JMenuItem[] _lItems = new JMenuItem[_LEAFITEMNAMES.length];
    private JMenuItem[] _pItems = new JMenuItem[_PARENTITEMNAMES.length];

    public SchemaPopupMenu(Matrix mapper, LinkableMember source) {
        _mapper = mapper;
        _source = source;

        // Every menu starts with the element-name item, whatever the node type.
        add(getCommonMenuItem(0));

        if (!source.isLeaf()) {
            createParentMenuItems();
        } else {
            createLeafMenuItems();
        }
    }

    public JMenuItem getCommonMenuItem(int index) {
        if (index == 0) {
            if (_cItems[index] == null) {
                // Index 0 shows the element's own name instead of its label.
                _cItems[index] = new JMenuItem(((IOIElement) _source.getKeyObject()).getName());
                _cItems[index].setName(_COMMONITEMNAMES[index]);
                _cItems[index].addActionListener(this);
            }
        } else {
            if (_cItems[index] == null) {
                _cItems[index] = new JMenuItem(_COMMONITEMNAMES[index]);
                _cItems[index].setName(_COMMONITEMNAMES[index]);
                _cItems[index].addActionListener(this);
            }
        }
        return _cItems[index];
    }

    public JMenuItem getLeafMenuItem(int index) {
        if (_lItems[index] == null) {
            _lItems[index] = new JMenuItem(_LEAFITEMNAMES[index]);
            _lItems[index].setName(_LEAFITEMNAMES[index]);
            _lItems[index].addActionListener(this);
        }
        return _lItems[index];
    }

    public JMenuItem getParentMenuItem(int index) {
        if (_pItems[index] == null) {
            _pItems[index] = new JMenuItem(_PARENTITEMNAMES[index]);
            _pItems[index].setName(_PARENTITEMNAMES[index]);
            _pItems[index].addActionListener(this);
        }
        return _pItems[index];
    }

    public void createParentMenuItems() {
        for (int i = 0; i < _PARENTITEMNAMES.length; i++) {
            add(getParentMenuItem(i));
        }
    }

    public void createLeafMenuItems() {
        for (int i = 0; i < _LEAFITEMNAMES.length; i++) {
            add(getLeafMenuItem(i));
        }
    }

    public void actionPerformed(ActionEvent e) {
        // A JMenuItem's action command defaults to its text, so for the label-based items it
        // equals the label string.
        String actionName = e.getActionCommand();

        if (actionName.equals(_LEAFITEMNAMES[0])) {
            // An empty constant is shown as null, any other value in quotes.
            String constant = _source.getConstant().equals("") ? "null" : "'"
                    + _source.getConstant() + "'";
            String value = JOptionPane.showInputDialog(_mapper, "Current Constant Value is "
                    + constant, "Change Constant Value", JOptionPane.INFORMATION_MESSAGE);
            // Cancel returns null and keeps the constant as it was; an empty entry sets it to the
            // empty string.
            if (value != null) {
                _source.setConstant(value);
            }
        } else if (actionName.equals(_LEAFITEMNAMES[1])) {
            // With nothing to clear, the dialog only informs and its answer is ignored.
            if (_source.getConstant().equals("")) {
                JOptionPane.showConfirmDialog(_mapper, "Constant Value is null!",
                        "Clear Constant Value", JOptionPane.OK_CANCEL_OPTION);
            } else {
                int retValue = JOptionPane.showConfirmDialog(_mapper, "Current Constant Value is '"
                        + _source.getConstant() + "' , Clear Constant Value?",
                        "Clear Constant Value", JOptionPane.OK_CANCEL_OPTION);
                if (retValue == JOptionPane.OK_OPTION) {
                    _source.setConstant("");
                }
            }
        } else if (actionName.equals(_PARENTITEMNAMES[0])) {
            int retValue = JOptionPane.showConfirmDialog(_mapper,
                    "All Children Node Constant Value Will Be Set Default Constant!",
                    "Default Value Setting Mode", JOptionPane.OK_CANCEL_OPTION);
            if (retValue == JOptionPane.OK_OPTION) {
                setDefaultValueAllChildren(_source);
            }
        } else if (actionName.equals(_PARENTITEMNAMES[1])) {
            int retValue = JOptionPane.showConfirmDialog(_mapper,
                    "All Children Node Constant Value Will Be Cleared!",
                    "Default Value Clearing Mode", JOptionPane.OK_CANCEL_OPTION);
            if (retValue == JOptionPane.OK_OPTION) {
                clearAllConstantValue(_source);
            }
        } else if (actionName.equals(_PARENTITEMNAMES[2])) {
            int testNodeCnt = _source.getParentTestNodeCnt();
            String value = JOptionPane.showInputDialog(_mapper, "Current Test Node Count is "
                    + testNodeCnt, "Change Test Node Count", JOptionPane.INFORMATION_MESSAGE);
            try {
                if (value != null) {
                    // Cancel keeps the count; any whole number, zero or negative included, is
                    // stored.
                    testNodeCnt = Integer.parseInt(value);
                    _source.setParentTestNodeCnt(testNodeCnt);
                }

            } catch (NumberFormatException ex) {
                // non-numeric input leaves the count unchanged
            }
        }
    }

    /**
     * The child count comes from the element under the member while the children come from the
     * member itself, so the two trees must match index for index. Leaves get a type-based default;
     * other children are walked recursively.
     */
    private void setDefaultValueAllChildren(LinkableMember p_member) {
        int childCount = ((IOIElement) p_member.getKeyObject()).getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinkableMember member = (LinkableMember) p_member.getChildAt(i);
            if (member.isLeaf()) {
                String value = getDefaultValue(member, i);
                member.setConstant(value);
            } else {
                setDefaultValueAllChildren(member);
            }
        }
    }

    /**
     * Picks a sample value from the leaf's type group: string gives the element name, number its
     * index among its siblings, date a fixed literal, boolean false, and any other group an empty
     * string. E.g. the third child with a number type gets 2.
     */
    private String getDefaultValue(LinkableMember member, int index) {
        String typeGroup = member.getTypeGroup();
        String value = "";

        if (typeGroup.equalsIgnoreCase("string")) {
            value = ((IOIElement) member.getKeyObject()).getName();
        } else if (typeGroup.equalsIgnoreCase("number")) {
            value = "" + index;
        } else if (typeGroup.equalsIgnoreCase("date")) {
            value = "2003-01-01";
        } else if (typeGroup.equalsIgnoreCase("boolean")) {
            value = "false";
        }

        return value;
    }

    /**
     * Walks the subtree the same way as setDefaultValueAllChildren and empties the constant of
     * every leaf.
     */
    private void clearAllConstantValue(LinkableMember p_member) {
        int childCount = ((IOIElement) p_member.getKeyObject()).getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinkableMember member = (LinkableMember) p_member.getChildAt(i);
            if (member.isLeaf()) {
                getDefaultValue(member, i);
                member.setConstant("");
            } else {
                clearAllConstantValue(member);
            }
        }
    }

}
