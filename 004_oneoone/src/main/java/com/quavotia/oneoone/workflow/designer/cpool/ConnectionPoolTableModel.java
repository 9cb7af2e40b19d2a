package com.quavotia.oneoone.workflow.designer.cpool;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Rows of one tab of the Connection Pool dialog: one row per pool, with its name, JDBC URL, user
 * and pool sizes. A new model has no rows.
 */
public class ConnectionPoolTableModel extends AbstractTableModel {

	private static final String[] COLUMNS = { "Pool Name", "URL", "User", "Min", "Max" };

	private Vector<Object[]> rows = new Vector<Object[]>();

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	public Object getValueAt(int row, int column) {
		return rows.get(row)[column];
	}
}
