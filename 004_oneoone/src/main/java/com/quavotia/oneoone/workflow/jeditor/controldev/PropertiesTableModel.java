package com.quavotia.oneoone.workflow.jeditor.controldev;

/**
 * Model of the Property tab: one row per bean property with its name, type, property editor
 * ("NONE" for none) and whether it is read-only. The generators read the columns in this order.
 */
public class PropertiesTableModel extends AdminInfoTableModel {

	public int getColumnCount() {
		return 4;
	}

	public void addNewRow() {
		Object[] newRow = { "", "String", "NONE", Boolean.FALSE };
		data.add(newRow);
		fireTableRowsInserted(data.size() - 1, data.size() - 1);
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
}
