package com.quavotia.oneoone.workflow.jeditor.controldev;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Model of the Property tab: one row per bean property with its name, type, property editor
 * ("NONE" for none) and whether it is read-only. The generators read the columns in this order.
 */
public class PropertiesTableModel extends AbstractTableModel {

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
		Object[] newRow = { "", "String", "NONE", Boolean.FALSE };
		data.add(newRow);
		fireTableRowsInserted(data.size() - 1, data.size() - 1);
	}

	/**
	 * Removes the last row, as the other tables of the frame do; nothing when empty.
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
			return "Name";
		case 1:
			return "Type";
		case 2:
			return "Editor";
		default:
			return "Read Only";
		}
	}

	public Class getColumnClass(int c) {
		return c == 3 ? Boolean.class : String.class;
	}

	public boolean isCellEditable(int row, int col) {
		return true;
	}
}
