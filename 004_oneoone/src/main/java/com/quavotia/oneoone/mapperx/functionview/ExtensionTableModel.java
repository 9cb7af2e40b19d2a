/*
 * Provides a table model over a Function's arguments: column 0 shows each argument's prompt,
 * column 1 its value, and only values can be edited. Rows are copied from the function once, in
 * the constructor. Each edit updates both the copy and the function through setArgumentValue.
 */
package com.quavotia.oneoone.mapperx.functionview;

import com.quavotia.oneoone.mapperx.model.Function;

import javax.swing.table.AbstractTableModel;

public class ExtensionTableModel extends AbstractTableModel {

	private Function _func;

	private String[][] data = null;

	private String[] headers = { "Argument Prompt", "Argument Value" };

	public ExtensionTableModel(Function func) {
		this._func = func;
		// With no arguments, data stays null and getRowCount reports zero rows.
		if (func.getArgumentCount() == 0)
			return;
		else {
			data = new String[_func.getArgumentCount()][2];
			for (int i = 0; i < _func.getArgumentCount(); i++) {
				data[i][0] = _func.getArgumentPrompt(i);
				// A null value is shown as the empty string.
				data[i][1] = _func.getArgumentValue(i) == null ? "" : _func
						.getArgumentValue(i);
			}
		}

	}

	public int getRowCount() {
		if (data == null)
			return 0;
		return data.length;
	}

	public int getColumnCount() {
		return headers.length;
	}

	public String getColumnName(int col) {
		return headers[col];
	}

	public Object getValueAt(int row, int col) {
		return data[row][col];
	}

	public void setValueAt(Object objValue, int trow, int tcol) {
		if (trow < 0 || trow >= getRowCount())
			return;

		String value = objValue == null ? null : objValue.toString();

		data[trow][tcol] = value;
		// The row index is passed as the argument index, because rows are built in argument order.
		_func.setArgumentValue(trow, value);
		fireTableDataChanged();
	}

	public boolean isCellEditable(int row, int column) {
		return (column == 1);
	}
}
