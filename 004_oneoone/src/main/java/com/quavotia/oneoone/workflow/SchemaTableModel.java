/*
 * Swing table model that also allows setting the row count, adding rows, removing a row by index,
 * and naming itself.
 */
package com.quavotia.oneoone.workflow;

import java.util.Vector;

import javax.swing.table.TableModel;

public interface SchemaTableModel extends TableModel {
	public void setRowCount(int rowCount);
	public void addRow(Object[] aobject);
	public void addRow(Vector<?> vector);
	public void removeRow(int row);
	
	public String getName();
}
