/*
 * Provides a scroll pane that shows a Function's arguments in an ExtensionTable backed by an
 * ExtensionTableModel, with an optional combo-box editor. The table and model are built lazily on
 * the first init, from the function given to the constructor or to setFunction. getPanel then
 * installs the requested combo editor chosen by index into _comboContents. A focus listener on the
 * table commits, cancels or keeps an in-progress edit depending on where focus goes.
 */
package com.quavotia.oneoone.mapperx.functionview;

import com.quavotia.oneoone.mapperx.model.Function;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * method 사용법 예
 * setTableCellEditor(IExtensionPanel.BOOL, 1);
 * --> comboKind가 BOOL 검색하여 ComboBox를 설정, 두번째 인자는 싱글 칼럼을 포함하여 ComboBox가 들어 갈 column index
 */

public class ExtensionScrollPane extends JScrollPane implements
		IExtensionPanel {

	public static String[] _boolValue = { "true", "false" };

	public static String[] _trimValue = { "Both", "Right", "Left" };
	
	public static String[] _substringMode = { "Substring", "Substring-after", "Substring-before" };
	
	/**
	 * comboKind indexes this array, so its order must match BOOL, TRIM and SUBSTRING_MODE in
	 * IExtensionPanel.
	 */
	public static Object[] _comboContents = { _boolValue, _trimValue , _substringMode};

	private ExtensionTable _table;

	private AbstractTableModel _model;
	
	private JComboBox _combo;
	
	private Function _func;

	public ExtensionScrollPane(Function func) {
		_func = func;
		init();
	}
	
	/**
	 * Builds nothing; setFunction must be called before getPanel, because setTableCellEditor uses
	 * _table.
	 */
	public ExtensionScrollPane() {
	}
	
	/**
	 * The table and model are created only on the first call, so a later call keeps the ones built
	 * for the earlier function.
	 */
	public void setFunction(Function func) {
		_func = func;
		init();
	}

	private void init() {
		setViewportView(getTable());
	}

	/**
	 * With NOT_USE_COLUMNEDITOR, the pane is returned without adding an editor.
	 */
	public JScrollPane getPanel(int comboKind, int comboColumIndex) {

		if (comboKind != Function.NOT_USE_COLUMNEDITOR) {
			setTableCellEditor(comboKind, comboColumIndex);
		}
		return this;
	}

	/**
	 * comboKind must be a valid index into _comboContents, from 0 to 2; a new combo box is built
	 * on each call.
	 */
	public void setTableCellEditor(int comboKind, int columnIndex) {

		_combo = new JComboBox(
				(String[]) _comboContents[comboKind]);
		TableCellEditor dce = new DefaultCellEditor(_combo);
		_table.setDefaultEditor(columnIndex, dce);
	}


	private JTable getTable() {
		if (_table == null) {
			_table = new ExtensionTable(getTableModel());
			_table.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
				}
				// Acts only while the selected cell is editable. If focus moves to a text field,
				// the cancel is deferred until that field loses focus; a combo box keeps the edit
				// open; anything else commits the edit with stopCellEditing.
				public void focusLost(FocusEvent e) {
					ExtensionTable propertyTable = (ExtensionTable) e.getSource();

					int column = propertyTable.getSelectedColumn();
					int row = propertyTable.getSelectedRow();

					if (propertyTable.isCellEditable(row, column)) {
						TableCellEditor tableCellEditor = propertyTable.getCellEditor(row, column);

						if (e.getOppositeComponent() instanceof JTextField) {
							JTextField jTextField = (JTextField) e.getOppositeComponent();
							// The listener added here removes itself once the text field loses focus.
							jTextField.addFocusListener(new FocusListener() {
								public void focusGained(FocusEvent e) {}

								public void focusLost(FocusEvent e) {									
									((JTextField) e.getSource()).removeFocusListener(this);
									// editCellAt first stops any active edit, and the new edit on
									// cell 0,0 is then cancelled, so no editor stays open.
									_table.editCellAt(0, 0);
									_table.editingCanceled(null);
								}
							});
						} else if (!(e.getOppositeComponent() instanceof JComboBox)) {
							tableCellEditor.stopCellEditing();
						}
					}
				}
			});
		}
		return _table;
	}

	/**
	 * Created once; later calls return the same model even if _func has since changed.
	 */
	private AbstractTableModel getTableModel() {
		if (_model == null) {
			_model = new ExtensionTableModel(_func);
			
		}
		return _model;
	}

}
