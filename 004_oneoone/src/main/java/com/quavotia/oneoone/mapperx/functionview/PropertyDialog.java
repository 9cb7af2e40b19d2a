/*
 * Shows a modal dialog that presents one Function's properties in tabs. The Function's dialog info
 * picks which of the fixed tabs appear, and its extension info adds plug-in panels after them.
 * Each tab's content is built lazily: the info table is ready at once, and the link trees and the
 * argument table are installed when their tab is selected. Editing an argument cell writes
 * straight into the Function. Picking a source-schema element opens a second modal chooser over
 * the owning Matrix's source schema. setFunction must run before the dialog is shown, because
 * every builder reads _function.
 */
package com.quavotia.oneoone.mapperx.functionview;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.element.builder.AbstractElement;
import com.quavotia.oneoone.document.element.renderer.ModuleTreeRenderer;
import com.quavotia.oneoone.mapperx.gui.DataTree;
import com.quavotia.oneoone.mapperx.gui.Matrix;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.XLinkable;
import com.quavotia.oneoone.workflow.SchemaTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Tab content comes from the cached getters below, so each component is created once per dialog
 * and reused on every later tab switch.
 */
public class PropertyDialog extends JDialog implements FunctionDialog, ActionListener, ChangeListener {
    private Logger logger = LogManager.getLogger(PropertyDialog.class);
    // functionDlgInfo String Data...
    public static final int FUNCINFO = 0;
    public static final int SOURCELINK = 1;
    public static final int TARGETLINK = 2;
    public static final int ARGUMENT = 3;
    public static final int SCRIPT = 4;
    /**
     * The int constants above index this array and _scrollPane. A tab's title and its scroll
     * pane's name both come from here, so the order must match the constants.
     */
    public static final String[] TABNAME = { "Function Info", "Source Link", "Target Link", "Argument", "Script" };
    public Function _function;
    private JTabbedPane _tabPane;
    /**
     * Holds one slot per fixed tab, indexed by the tab constants. A slot stays null until that tab
     * is listed in the Function's dialog info.
     */
    private JScrollPane[] _scrollPane = new JScrollPane[TABNAME.length];
    private JPanel _panelBtn;
    // FUNCTIONINFO TAB
    private JTable _tableFuncInfo;
    private JTable _tableArgument;
    private JTable _argumentTable;
    private AbstractTableModel _tableModelFuncInfo;
    private ArgumentTableModel _argTableModel;
    // SOURCELINK TAB
    private DataTree _treeSourceLink;
    private DefaultMutableTreeNode _treeNodeSourceLink;
    private DefaultTreeModel _treeModelSourceLink;
    // TARGETLINK TAB
    private DataTree _treeTargetLink;
    private DefaultMutableTreeNode _treeNodeTargetLink;
    private DefaultTreeModel _treeModelTargetLink;
    // SCRIPT TAB
    private JTextArea _textAreaScript;
    // Function Button
    private JButton _btnOK;
    private JButton _btnCancel;
    /**
     * Holds one slot per extension entry. A slot stays null when its class could not be loaded or
     * set up.
     */
    private IExtensionPanel[] e_panel = null;

    private Matrix matrix;

    /**
     * Only stores the owner. The owner is used for centering and for the source-schema lookup. No
     * content exists until setFunction calls init.
     */
    public PropertyDialog(Matrix owner) {
        super(owner, true);
        this.matrix = owner;
    }

    /**
     * Sets the size before centering, because setCenter uses this dialog's own width and height.
     * The title and the tabs read _function, so it must already be set.
     */
    private void init() {
        setSize(450, 350);
        setTitle(_function.getVariableName());
        getContentPane().add(getTabPane(), BorderLayout.CENTER);
        getContentPane().add(getButtionPanel(), BorderLayout.SOUTH);

        setCenter(matrix);
    }

    /**
     * Uses integer division. For example, a frame at x=100 that is 800 wide with this dialog 450
     * wide gives 100 + (800-450)/2 = 275. The y position is worked out the same way.
     */
    public void setCenter(Component frame) {
        setLocation(frame.getX() + (frame.getWidth() - this.getWidth()) / 2,
                frame.getY() + (frame.getHeight() - this.getHeight()) / 2);
    }

    /**
     * Builds the tabs once. Each value from getDialogInfo is a tab constant, and tabs appear in
     * that array's order. Extension tabs are added after all the fixed ones.
     */
    private JTabbedPane getTabPane() {
        if (_tabPane != null)
            return _tabPane;
        _tabPane = new JTabbedPane();

        int tabIndex;
        int[] dlgInfo = _function.getDialogInfo();
        for (int i = 0; i < dlgInfo.length; i++) {
            tabIndex = dlgInfo[i];
            // Adding the tab gives it the TABNAME title, and getScrollPane names the pane with the
            // same text. stateChanged relies on that name to find the tab again.
            _tabPane.addTab(TABNAME[tabIndex], getScrollPane(tabIndex));
            _tabPane.addChangeListener(this);
        }

        // Each extension entry is a String[]. [0] is a class name resolved inside the functionview
        // package, [1] is the tab title, and [2] and [3] are parsed as ints for getPanel. A
        // failure while loading, instantiating or calling setFunction is logged and the entry gets
        // no tab.
        Vector extTabInfo = _function.getExtDialogInfo();
        if (extTabInfo != null && extTabInfo.size() > 0) {
            e_panel = new IExtensionPanel[extTabInfo.size()];
            for (int i = 0; i < extTabInfo.size(); i++) {
                String[] info = (String[]) extTabInfo.get(i);
                Class cls = null;
                try {
                    cls = Class.forName("com.quavotia.oneoone.mapperx.functionview." + info[0]);
                    e_panel[i] = (IExtensionPanel) cls.newInstance();
                    e_panel[i].setFunction(this._function);
                } catch (Exception ex) {
                    logger.error(ex);
                    continue;
                }

                // The parseInt calls run outside the try, so a non-numeric entry is not caught by
                // the handler above.
                _tabPane.addTab(info[1],
                        e_panel[i].getPanel(Integer.parseInt(info[2]), Integer.parseInt(info[3])));
            }
        }
        return _tabPane;
    }

    /**
     * Creates the pane for a tab only once. Only FUNCINFO gets its view here; the other tabs start
     * empty until stateChanged fills them on selection.
     */
    public JScrollPane getScrollPane(int index) {
        if (_scrollPane[index] == null) {
            _scrollPane[index] = new JScrollPane();
            _scrollPane[index].setName(TABNAME[index]);

            if (index == FUNCINFO) {
                _scrollPane[index].setViewportView(getTableFuncInfo());
            } else if (index == SOURCELINK) {
                _scrollPane[index].setViewportView(null);
            } else if (index == TARGETLINK) {
                _scrollPane[index].setViewportView(null);
            } else if (index == ARGUMENT) {
                _scrollPane[index].setViewportView(null);
            } else if (index == SCRIPT) {
                _scrollPane[index].setViewportView(null);
            }
        }
        return _scrollPane[index];
    }

    /**
     * Adds only the OK button. actionPerformed closes the dialog when it is clicked.
     */
    public JPanel getButtionPanel() {
        if (_panelBtn != null)
            return _panelBtn;
        _panelBtn = new JPanel();
        _panelBtn.setLayout(new FlowLayout(FlowLayout.RIGHT));

        _btnOK = new JButton(" O  K ");
        _btnOK.addActionListener(this);
        _panelBtn.add(_btnOK);
        return _panelBtn;
    }

    //------------------------------------
    //               FUNCTIONINFO TAB
    //------------------------------------
    public JTable getTableFuncInfo() {
        if (_tableFuncInfo == null) {
            _tableFuncInfo = new JTable(getTableModelFuncInfo());
        }
        return _tableFuncInfo;
    }

    /**
     * Created once; the model's rows are fixed from _function at that moment.
     */
    public AbstractTableModel getTableModelFuncInfo() {
        if (_tableModelFuncInfo == null) {
            _tableModelFuncInfo = new FunctionInfoTableModel();
        }
        return _tableModelFuncInfo;
    }

    //------------------------------------
    //               SOURCELINK TAB
    //------------------------------------
    public JTree getTreeSourceLink() {
        // Built once. Its model comes from getTreeModelLink(true), so it shares the cached source
        // root node.
        if (_treeSourceLink == null) {
            _treeSourceLink = new DataTree();
            _treeSourceLink.setDefaultParameter();
            _treeSourceLink.setModel(getTreeModelLink(true));
        }
        return _treeSourceLink;
    }

    /**
     * Keeps one model per side, and each model is created once around that side's cached root
     * node.
     */
    public DefaultTreeModel getTreeModelLink(boolean isSource) {
        if (isSource) {
            if (_treeModelSourceLink == null) {
                _treeModelSourceLink = new DefaultTreeModel(getTreeNodeLink(true));
            }
            return _treeModelSourceLink;
        } else {
            if (_treeModelTargetLink == null) {
                _treeModelTargetLink = new DefaultTreeModel(getTreeNodeLink(false));
            }
            return _treeModelTargetLink;
        }
    }

    /**
     * Fills the children only when the root is first made. Links added to the Function afterwards
     * do not show in an already built tree.
     */
    public DefaultMutableTreeNode getTreeNodeLink(boolean isSource) {
        if (isSource) {
            if (_treeNodeSourceLink == null) {
                _treeNodeSourceLink = new DefaultMutableTreeNode("Source Links");
                setupLinkInfo(_treeNodeSourceLink, true);
            }
            return _treeNodeSourceLink;
        } else {
            if (_treeNodeTargetLink == null) {
                _treeNodeTargetLink = new DefaultMutableTreeNode("Target Links");
                setupLinkInfo(_treeNodeTargetLink, false);
            }
            return _treeNodeTargetLink;
        }
    }

    /**
     * Adds one child node per link, in array order. A null array leaves the root with no children.
     */
    private void setupLinkInfo(DefaultMutableTreeNode node, boolean isSource) {
        XLinkable[] links = null;
        if (isSource) {
            links = _function.getSources();
        } else {
            links = _function.getTargets();
        }
        if (links != null) {
            for (int k = 0; k < links.length; k++) {
                node.add(new DefaultMutableTreeNode(links[k]));
            }
        }
    }

    //------------------------------------
    //               TARGETLINK TAB
    //------------------------------------
    public JTree getTreeTargetLink() {
        if (_treeTargetLink == null) {
            _treeTargetLink = new DataTree();
            _treeTargetLink.setDefaultParameter();
            _treeTargetLink.setModel(getTreeModelLink(false));
        }
        return _treeTargetLink;
    }

    //------------------------------------
    //               Argument
    //------------------------------------
    public JTable getArgumentTable() {
        // The ElementChooser is built here, owned by this dialog. Its tree reflects the source
        // schema as it stands at this first call.
        if (_tableArgument == null) {
            _tableArgument = new ArgumentTable(new ElementChooser(this),
                    this.getArgumentTableModel());
        }
        return _tableArgument;
    }

    /**
     * Created once for _function. The same model instance is the one the argument table edits.
     */
    public ArgumentTableModel getArgumentTableModel() {
        if (_argTableModel == null)
            _argTableModel = new ArgumentTableModel(_function);
        return _argTableModel;
    }

    /**
     * Entry point for this dialog. It stores the function and builds the layout, and every lazy
     * getter depends on _function being set first.
     */
    public void setFunction(Function func) {
        _function = func;
        init();
    }

    public void visible(boolean isVisible) {
        setVisible(isVisible);
    }

    /**
     * There is no separate apply step. Argument edits are already pushed to the Function by
     * ArgumentTableModel.setValueAt, so OK only disposes the dialog.
     */
    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        if (obj == _btnOK) {
            dispose();
        } else if (obj == _btnCancel) {
            dispose();
        }
    }

    /**
     * Maps a scroll pane's name back to its tab constant. For example, "Argument" gives 3. A name
     * not in TABNAME gives -1, which stateChanged ignores.
     */
    public int getSelectedIndex(String selectedGroupName) {
        for (int i = 0; i < TABNAME.length; i++) {
            if (TABNAME[i].equals(selectedGroupName)) {
                return i;
            }
        }
        return -1;
    }

    public void stateChanged(ChangeEvent e) {
        // Relies on the selected component being one of the named scroll panes from getScrollPane.
        String selectedName = ((JTabbedPane) e.getSource()).getSelectedComponent().getName();
        int selectedIndex = getSelectedIndex(selectedName);

        // The getters cache their components, so selecting a tab again reinstalls the same
        // instance with its state kept.
        switch (selectedIndex) {
        case FUNCINFO:
            _scrollPane[selectedIndex].setViewportView(getTableFuncInfo());
            break;
        case SOURCELINK:
            _scrollPane[selectedIndex].setViewportView(getTreeSourceLink());
            break;
        case TARGETLINK:
            _scrollPane[selectedIndex].setViewportView(getTreeTargetLink());
            break;
        case ARGUMENT:
            _scrollPane[selectedIndex].setViewportView(getArgumentTable());
            break;
        case SCRIPT:
            _scrollPane[selectedIndex].setViewportView(null);
            break;
        default:
            break;
        }
    }

    /**
     * Read-only, two-column model with six fixed rows. The rows are read from _function at
     * construction and never refreshed.
     */
    public class FunctionInfoTableModel extends AbstractTableModel {
        String[][] _data = null;
        String[] _headers = { "properties", "values" };

        public FunctionInfoTableModel() {
            // Numeric and boolean values are turned into strings by concatenating them with "".
            String[][] datum = {
                    { "Function Name", _function.getName() },
                    { "Input Count", "" + _function.getInputCount() },
                    { "Input Type", _function.getTypeGroup() },
                    { "Argument Count", "" + _function.getArgumentCount() },
                    { "Output Type", _function.getOutputType() },
                    { "Fomatting Function", "" + _function.isFormatFunction() } };
            setDatum(datum);
        }

        public void setDatum(String[][] datum) {
            _data = datum;
        }

        public boolean isCellEditable(int row, int column) {
            return false;
        }

        public int getRowCount() {
            return _data.length;
        }

        public int getColumnCount() {
            return _headers.length;
        }

        public String getColumnName(int col) {
            return _headers[col];
        }

        public Object getValueAt(int row, int col) {
            return _data[row][col];
        }
    }

    /**
     * Has three columns: prompt, value and source schema. Cells are served from _data, not from
     * DefaultTableModel's own storage. The super call only sets the row and column counts.
     */
    public class ArgumentTableModel
            extends DefaultTableModel implements SchemaTableModel {
        String[][] _data = null;
        Function _func;

        public ArgumentTableModel(Function func) {
            super(func.getArgumentCount(), 3);
            _func = func;
            _data = new String[_func.getArgumentCount()][];

            setData();
        }

        /**
         * Renders a null argument as "" and a String as itself. Any other value is cast to
         * IOIElement and shown by its path name. The schema column starts as null.
         */
        public void setData() {
            for (int i = 0; i < _func.getArgumentCount(); i++) {
                String argValue = null;
                Object obj_argValue = _func.getArgumentValue(i);
                if (obj_argValue == null)
                    argValue = "";
                else if (obj_argValue instanceof String)
                    argValue = obj_argValue.toString();
                else
                    argValue = ((IOIElement) obj_argValue).getPathName();

                String[] args = { _func.getArgumentPrompt(i), argValue, null };
                _data[i] = args;
            }
            fireTableDataChanged();

        }

        public String getColumnName(int column) {
            if (column == 0)
                return "Argument Prompt";
            else if (column == 1)
                return "Argument Value";
            else if (column == 2)
                return "Source Schema";

            return null;
        }

        /**
         * Reporting IOISchema for column 2 is what makes ArgumentTable use its schema editor and
         * renderer for that column.
         */
        public Class getColumnClass(int col) {
            if (col == 2)
                return IOISchema.class;
            return String.class;
        }

        public boolean isCellEditable(int row, int column) {
            if (column == 0)
                return false;
            return true;
        }

        /**
         * An edit in either editable column is stored in column 1 and in the Function. For
         * example, picking an element in row 0, column 2 sets _data[0][1] to its path and sets
         * argument 0 to that string. A null value, as from a cancelled chooser, changes nothing.
         */
        public void setValueAt(Object val, int row, int col) {
            if (col != 0 && val != null) {
                _data[row][1] = val.toString();
                _func.setArgumentValue(row, val.toString());
            }
            fireTableDataChanged();
        }

        public Object getValueAt(int row, int col) {
            return _data[row][col];
        }

        public String getName() {
            return null;
        }
    }

    /**
     * Table that sends the schema column to a chooser-backed editor instead of a normal text
     * editor.
     */
    public class ArgumentTable extends JTable {
        SchemaColumnEditor schemaEditor = null;

        public ArgumentTable(ElementChooser chooser, DefaultTableModel model) {
            super(model);

            this.schemaEditor = new SchemaColumnEditor(chooser);
            setDefaultRenderer(IOISchema.class, new SchemaRenderer());
        }

        /**
         * Casts the model to SchemaTableModel, so this table needs a model of that type. Any
         * column whose class is assignable from IOISchema gets the schema editor.
         */
        public TableCellEditor getCellEditor(int row, int column) {
            Class colClass = ((SchemaTableModel) this.getModel()).getColumnClass(column);

            if (colClass.isAssignableFrom(IOISchema.class)) {
                return this.schemaEditor;
            } else {
                return super.getCellEditor(row, column);
            }
        }

        /**
         * Shows a label as the editing component. A single click on the label opens the modal
         * chooser, and its answer becomes the editor value.
         */
        class SchemaColumnEditor extends DefaultCellEditor {

            ElementChooser eChooser = null;
            String _selectedName;

            public SchemaColumnEditor(ElementChooser _eChooser) {
                // DefaultCellEditor needs a component to be constructed, so a JCheckBox is passed
                // and then replaced by a JLabel.
                super(new JCheckBox());
                this.eChooser = _eChooser;
                editorComponent = new JLabel();
                editorComponent.addMouseListener(new java.awt.event.MouseListener() {
                    public void mouseClicked(java.awt.event.MouseEvent e) {
                        // getSelectedName blocks until the chooser is closed. It returns null on
                        // Cancel, when nothing was selected, or when no source schema exists.
                        _selectedName = eChooser.getSelectedName();
                        fireEditingStopped();
                    }

                    public void mouseEntered(java.awt.event.MouseEvent e) {
                    }

                    public void mouseExited(java.awt.event.MouseEvent e) {
                    }

                    public void mousePressed(java.awt.event.MouseEvent e) {
                    }

                    public void mouseReleased(java.awt.event.MouseEvent e) {
                    }
                });
                setClickCountToStart(1); //This is the default.
            }

            protected void fireEditingStopped() {
                super.fireEditingStopped();
            }

            public Object getCellEditorValue() {
                return _selectedName;
            }

            /**
             * Shows the cell's current text while editing. The label's mouse listener then starts
             * the chooser.
             */
            public Component getTableCellEditorComponent(
                    final JTable table,
                    final Object value,
                    boolean isSelected,
                    final int row,
                    final int column) {
                if (value == null || value.toString().equals(""))
                    ((JLabel) editorComponent).setText("");
                else
                    ((JLabel) editorComponent).setText(value.toString());
                return editorComponent;
            }
        }

        /**
         * Shows the value's text, or a blank for null or an empty string.
         */
        class SchemaRenderer extends JLabel implements TableCellRenderer {
            public SchemaRenderer() {
            }

            public Component getTableCellRendererComponent(JTable table, Object selectedName,
                    boolean isSelected, boolean hasFocus, int row, int column) {
                if (selectedName == null || selectedName.toString().equals(""))
                    this.setText("");
                else
                    this.setText(selectedName.toString());

                return this;
            }
        }
    }

    /**
     * Modal chooser over the source schema tree that remembers the last selected element. It can
     * be shown again on each getSelectedName call, and the earlier selection is kept.
     */
    public class ElementChooser
            extends JDialog implements ActionListener, TreeSelectionListener {
        private JPanel _panelForButton;

        private JScrollPane _scrollPane;
        private JTree _tree;
        private JButton _btnok, _btncancel;
        private IOIElement _selectedElement;

        final static int OK_OPTION = 0;
        final static int CANCEL_OPTION = 1;
        int _option = -1;

        /**
         * init runs before setCenter, because centering needs the size that init sets.
         */
        public ElementChooser(JDialog owner) {
            super(owner, "Source Element Argument", true);

            init();
            setCenter(owner);
        }

        private void init() {
            setSize(300, 300);
            getContentPane().add(getScrollPane(), BorderLayout.CENTER);
            getContentPane().add(getBtnPanel(), BorderLayout.SOUTH);
        }

        private void setCenter(Component frame) {
            setLocation(frame.getX() + (frame.getWidth() - this.getWidth()) / 2,
                    frame.getY() + (frame.getHeight() - this.getHeight()) / 2);
        }

        private JScrollPane getScrollPane() {
            if (_scrollPane == null) {
                _scrollPane = new JScrollPane();
            }
            _scrollPane.setViewportView(getTree());
            return _scrollPane;
        }

        /**
         * Builds a new tree on every call. It returns null when there is no source schema, which
         * leaves the scroll pane empty.
         */
        private JTree getTree() {
            IOISchema tempSchema = matrix.getSchemaController().getSourceSchema();
            if (tempSchema == null)
                return null;

            _tree = new JTree();
            setupTree(_tree, tempSchema);
            _tree.addTreeSelectionListener(this);
            return _tree;
        }

        /**
         * A no-argument JTree has a DefaultTreeModel, which is why this cast works. The schema
         * itself becomes the root, so it must be usable as a tree node.
         */
        private void setupTree(JTree target, IOISchema schema) {
            ((DefaultTreeModel) target.getModel()).setRoot(schema);
            target.setCellRenderer(new ModuleTreeRenderer());
            target.setRootVisible(true);
            ((DefaultTreeModel) target.getModel()).reload();
            target.treeDidChange();
        }

        /**
         * The buttons are created once and their listeners attached once.
         */
        private JPanel getBtnPanel() {
            if (_panelForButton == null) {
                _panelForButton = new JPanel();
                _panelForButton.setLayout(new FlowLayout(FlowLayout.RIGHT));
            }
            if (_btnok == null) {
                _btnok = new JButton("O  K");
                _btnok.addActionListener(this);
            }
            if (_btncancel == null) {
                _btncancel = new JButton("Cancel");
                _btncancel.addActionListener(this);
            }

            _panelForButton.add(_btnok);
            _panelForButton.add(_btncancel);
            return _panelForButton;
        }

        /**
         * With no source schema it shows a warning and returns null without opening the chooser.
         * Otherwise a path comes back only when OK is pressed and an element is selected.
         */
        public String getSelectedName() {
            if (matrix.getSchemaController().getSourceSchema() == null) {
                JOptionPane.showMessageDialog(this, "Source Schema is not Selected!");
                return null;
            }
            if (getButtonOption() == OK_OPTION && _selectedElement != null) {
                return _selectedElement.getPathName();
            } else {
                return null;
            }

        }

        /**
         * show() on a modal dialog returns only after OK or Cancel disposes it. _option is
         * reset before each showing.
         */
        private int getButtonOption() {
            // Reset to -1 so that closing the window without a button does not reuse an earlier
            // OK.
            _option = -1;
            this.show();
            return _option;
        }

        /**
         * The option is recorded before dispose so that getButtonOption can read it once show
         * returns.
         */
        public void actionPerformed(ActionEvent e) {
            Object obj = e.getSource();
            if (obj == _btnok) {
                _option = OK_OPTION;
                this.dispose();
            } else if (obj == _btncancel) {
                _option = CANCEL_OPTION;
                this.dispose();
            }
        }

        public void valueChanged(TreeSelectionEvent e) {
            // The last path component is the clicked node, and it is cast to AbstractElement.
            _selectedElement = (AbstractElement) e.getPath().getLastPathComponent();
        }
    }
}
