/*
 * Provides an editable two-column table model, with source and target values, over a Function's
 * arguments, and lets rows be added and removed. When the function is an AttributeValidator, it
 * checks each edit first. An accepted edit goes into the local data array; prompts are pushed only
 * to Case functions, while values go to any function through setArgumentValue. The whole array is
 * then reloaded into the DefaultTableModel.
 */
package com.quavotia.oneoone.mapperx.functionview;

import com.quavotia.oneoone.mapperx.function.control.Case;
import com.quavotia.oneoone.mapperx.gui.AttributeValidator;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.workflow.designer.Designer;

import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

public class ExtensionDefaultTableModel extends DefaultTableModel{

	private Function _func;

	private Object[][] data;

	private Object[] columnName = { "Source Value", "Target Value" };
	
	/**
	 * Flips on every rejected edit, so the warning dialog appears only on alternate rejections.
	 */
	private boolean doubleSet = false;
	public ExtensionDefaultTableModel(Function func) {
		this._func = func;
		data = new Object[func.getArgumentCount()][2];
		for (int i = 0; i < func.getArgumentCount(); i++) {
			data[i][0] = func.getArgumentPrompt(i);
			data[i][1] = func.getArgumentValue(i);
		} // for
		setDataVector(data, columnName);
	}

	public void setValueAt(Object objValue, int trow, int column) {

		// Edits to rows outside the table are ignored.
		if (trow < 0 || trow >= getRowCount())
			return;

		String value = objValue == null ? null : objValue.toString();
		String message = null;
		if (_func instanceof AttributeValidator) {
			// The validator always receives the full row: the new text for the edited column and
			// the stored text for the other column.
			String prompt = column == 1 ? (String)data[trow][0] : value;
			Object v = column == 0 ?  data[trow][1] : objValue;
			message = ((AttributeValidator)_func).isValid(trow, prompt, v);
		}
		if(message != null){
			doubleSet = !doubleSet;
			if(doubleSet)			
				JOptionPane.showMessageDialog(Designer.getDesigner(), message, "Conformation", JOptionPane.PLAIN_MESSAGE);
			return;
		}

		data[trow][column] = value;
		if (column == 0)
		{
			if(_func.getName().equals("Case")){
				((Case)_func).setArgumentPrompt(trow, value);
			}
		}
		else if (column == 1){
			// The row index is used as the function's argument index.
			_func.setArgumentValue(trow, value);
		}
			
		
		// Reloading the whole array keeps the superclass's own row data in step with data.
		this.setDataVector(data, columnName);
		this.fireTableDataChanged();
		
	}

	/**
	 * Appends an empty row to both the local array and the superclass; nothing reaches the
	 * function until a cell in that row is edited.
	 */
	public void addRow() {
		Object[][] newData = new Object[getRowCount() + 1][];
		int i = 0;
		for (; i < getRowCount(); i++) {
			newData[i] = data[i];
		}
		Object[] rowData = { "", "" };
		newData[i] = rowData;
		data = newData;
		super.addRow(rowData);
	}

	public void removeRow() {
		// With fewer than four rows, deletion does nothing.
		if(getRowCount() < 4)
			return;
		data = Arrays.copyOf(data, getRowCount() - 1);
		if(_func.getName().equals("Case")){
			((Case)_func).removeArgument(getRowCount() - 1);
		}
		super.removeRow(getRowCount() - 1);
		return;
	}	

	public int getColumnCount() {
		return 2;
	}

	public String getColumnName(int column) {
		if (column == 0)
			return "Source Value";
		else if (column == 1)
			return "Target Value";
		else
			return "";
	}

	public boolean isCellEditable(int row, int column) {
		// For Case functions, the first three source-value prompts are fixed; every other cell is
		// editable.
		if(_func.getName().equals("Case") && column == 0 && row < 3)
			return false;
		return true;
	}
}
