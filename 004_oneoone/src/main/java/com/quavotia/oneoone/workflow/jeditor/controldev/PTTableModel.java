package com.quavotia.oneoone.workflow.jeditor.controldev;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Model of the PropertyTable tab: one row per column of the control's schema tables, with the
 * column name, its class, whether it is read-only and whether it belongs to the inbound table
 * (unchecked means the outbound table).
 */
public class PTTableModel extends AbstractTableModel {

	Vector data = new Vector();

	public int getColumnCount() {
		return 4;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		Object[] objs = (Object[]) data.get(rowIndex);
		return objs[columnIndex];
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		Object[] objs = (Object[]) data.get(rowIndex);
		objs[columnIndex] = aValue;
	}

	public int getRowCount() {
		return data.size();
	}

	public void addNewRow() {
		Object[] newRow = { "", "String", Boolean.FALSE, Boolean.TRUE };
		data.add(newRow);
		fireTableRowsInserted(data.size() - 1, data.size() - 1);
	}

	/**
	 * Removes the last row; nothing when empty.
	 */
	public void deleteRow() {
		if (data.size() > 0) {
			int last = data.size() - 1;
			data.remove(last);
			fireTableRowsDeleted(last, last);
		}
	}

	public String getColumnName(int col) {
		switch (col) {
		case 0:
			return "Column Name";
		case 1:
			return "Class";
		case 2:
			return "Read Only";
		default:
			return "Inbound";
		}
	}

	public Class getColumnClass(int c) {
		return c >= 2 ? Boolean.class : String.class;
	}

	public boolean isCellEditable(int row, int col) {
		return true;
	}
}
