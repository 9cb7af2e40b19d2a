/*
 * Backs a three-column Swing table of prompt, value and function-flag entries, keeping each row as
 * an Object array in a Vector. Blank rows are appended at the end and rows are removed from the
 * end, each with a matching row notification.
 */
package com.quavotia.oneoone.workflow.jeditor.controldev;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

///
///   class AdminInfoTableModel()
///
///    inherit AbstractTableModel, use to define the model of the admin info table
///
//
public class AdminInfoTableModel extends AbstractTableModel {

	Vector data = new Vector();

	public int getColumnCount() {
		return 3;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		Object[] objs = (Object[]) data.get(rowIndex);
		return objs[columnIndex];
	}

	public void setValueAt(Object aValue,int rowIndex,int columnIndex) {
		Object[] objs = (Object[]) data.get(rowIndex);
		objs[columnIndex] = aValue;
	}

	public int getRowCount() {
		return data.size();
	}

	public void addNewRow() {
		// A new row starts as two empty strings and false; with 2 rows present it lands at index
		// 2, the index sent to the listeners.
		Object[] newStr = { "", "", new Boolean(false) };
		data.add(newStr);
		fireTableRowsInserted(data.size() - 1, data.size() - 1);
	}

	/**
	 * Only the last row is removed; on an empty model this does nothing.
	 */
	public void deleteRow() {
		if (data.size() > 0) {
			int last = data.size() - 1;
			data.remove(last);
			fireTableRowsDeleted(last, last);
		}
	}

	public String getColumnName(int col) {
		if (col == 0)
			return "Prompt";
		else if (col == 1)
			return "Value";
		else
			return "Is Function";
	}

	public Class getColumnClass(int c) {

		// Column 2 reports Boolean so a JTable shows it as a checkbox.
		if (c == 2) {
			return Boolean.class;
		} else {
			return String.class;
		}
	}

	public boolean isCellEditable(int row, int col) {
		return true;
	}
}
