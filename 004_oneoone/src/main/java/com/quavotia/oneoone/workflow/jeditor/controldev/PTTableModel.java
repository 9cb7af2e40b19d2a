package com.quavotia.oneoone.workflow.jeditor.controldev;

/**
 * Model of the PropertyTable tab: one row per column of the control's schema tables, with the
 * column name, its class, whether it is read-only and whether it belongs to the inbound table
 * (unchecked means the outbound table).
 */
public class PTTableModel extends AdminInfoTableModel {

	public int getColumnCount() {
		return 4;
	}

	public void addNewRow() {
		Object[] newRow = { "", "String", Boolean.FALSE, Boolean.TRUE };
		data.add(newRow);
		fireTableRowsInserted(data.size() - 1, data.size() - 1);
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
}
