/*
 * Keeps its own column definitions beside the DefaultTableModel row data: each column has a name,
 * class, editable flag, and an optional default value and combo-box choices, and the column
 * getters read these instead of the base model. Columns are defined with addColumn before rows are
 * added, and each insert event fills empty cells of the last inserted row from column defaults.
 * getValue turns null cells of Byte, Short, Integer, Long, Float, Double or Boolean columns into
 * zero or false, and getRowProperties maps one row's column names to those values.
 */
package com.quavotia.oneoone.workflow;

import com.quavotia.oneoone.document.element.IOISchema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

public class PropertyTable extends DefaultTableModel implements ExtSchemaTableModel {
	private static final long serialVersionUID = 1L;
	
	private String name = null;
	/**
	 * List position is the model column index used by every getter, so an index outside the list
	 * throws IndexOutOfBoundsException.
	 */
	private List<TableColumn> columns = new ArrayList<TableColumn>();
	
	public PropertyTable(String name) { this.name = name; }
	
	/*
	 * ExtSchemaTableModel 구현
	 */
	
	public String getName() { return name; }
	public int getColumnCount() { return columns.size(); }
	
	public String getColumnName(int col) {
		TableColumn column = columns.get(col);
		return column.columnName;
	}
	
	public Class getColumnClass(int col) {
		TableColumn column = columns.get(col);
		return column.columnClass;
	}
	
	public boolean isCellEditable(int row, int col) {
		TableColumn column = columns.get(col);
		return column.cellEditable;
	}
	
	/**
	 * The base event fires first, then each null cell of lastRow whose column has a default is
	 * set, which fires one cell update per value; earlier rows of a multi-row insert keep their
	 * nulls. E.g. with a Boolean column defaulting to TRUE, addRow(new Object[]{"a"}) leaves that
	 * cell null until this step sets TRUE.
	 */
	public void fireTableRowsInserted(int firstRow, int lastRow) {
		super.fireTableRowsInserted(firstRow, lastRow);
		
		for (int i=0; i<columns.size(); i++) {
			TableColumn column = columns.get(i);
			if (column.defaultValue != null && getValueAt(lastRow, i) == null) {
				setValueAt(column.defaultValue, lastRow, i);
			}
		}
	}
	
	/**
	 * Returns the same array given to addColumn, or null for columns added without choices.
	 */
	public String[] getComboBoxValue(int col) { 
		TableColumn column = columns.get(col);
		if (column.comboBoxValue == null) {
			return null;
		}
		return column.comboBoxValue;
	}

	/*
	 * PropertyTable Methods...
	 */
	
	public void addColumn(String columnName, Class columnClass, boolean cellEditable) {
		TableColumn column = new TableColumn(columnName, columnClass, cellEditable);
		columns.add(column);
	}
	
	public void addColumn(String columnName, Class columnClass, boolean cellEditable, Object defaultValue) {
		TableColumn column = new TableColumn(columnName, columnClass, cellEditable);
		column.defaultValue = defaultValue;
		
		columns.add(column);
	}
	
	public void addColumn(String columnName, Class columnClass, boolean cellEditable, String[] comboBoxValue) {
		TableColumn column = new TableColumn(columnName, columnClass, cellEditable);
		column.comboBoxValue = comboBoxValue;
		
		columns.add(column);
	}
	
	public void addColumn(String columnName, Class columnClass, boolean cellEditable, String[] comboBoxValue, Object defaultValue) {
		TableColumn column = new TableColumn(columnName, columnClass, cellEditable);
		column.comboBoxValue = comboBoxValue;
		column.defaultValue = defaultValue;
		
		columns.add(column);
	}

	/**
	 * Null values are left out, which after getValue's substitution only happens for columns of
	 * other classes such as String; two columns with the same name keep the later column's value.
	 */
	public Map<String, Object> getRowProperties(int row) {
		Map<String, Object> properties = new HashMap<String, Object>();
		for (int col=0; col<getColumnCount(); col++) {
			Object value = getValue(row, col);
			if (value != null) properties.put(getColumnName(col), value);
		}
		return properties;
	}
	
	/**
	 * The cast is unchecked, so a mismatched T fails with ClassCastException where the caller uses
	 * the result; e.g. a null cell in an Integer column returns 0.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getValue(int row, int col) {
		Object value = getValueAt(row, col);
		if (value == null) {
			value = getDefaultValueOfClass(getColumnClass(col));
		}
		
		return (T)value;
	}
	
	@Deprecated
	public String getString(int row, int col) { return (String)getValue(row, col); }
	@Deprecated
	public IOISchema getSchema(int row, int col) { return (IOISchema)getValue(row, col); }
	@Deprecated
	public Boolean getBoolean(int row, int col) { return (Boolean)getValue(row, col); }
	@Deprecated
	public Integer getInteger(int row, int col) { return (Integer)getValue(row, col); }
	@Deprecated
	public Long getLong(int row, int col) { return (Long)getValue(row, col); }
	@Deprecated
	public Float getFloat(int row, int col) { return (Float)getValue(row, col); }
	@Deprecated
	public Double getDouble(int row, int col) { return (Double)getValue(row, col); }
	
	/**
	 * Only the exact wrapper classes match, so a column declared as int.class or String.class gets
	 * null.
	 */
	private Object getDefaultValueOfClass(Class columnClass) {
		if (Byte.class.equals(columnClass)) return (byte)0;
		if (Short.class.equals(columnClass)) return (short)0;
		if (Integer.class.equals(columnClass)) return 0;
		if (Long.class.equals(columnClass)) return 0L;
		if (Float.class.equals(columnClass)) return 0.0F;
		if (Double.class.equals(columnClass)) return 0.0;
		if (Boolean.class.equals(columnClass)) return false;
		
		return null;
	}
	
	private class TableColumn {
		private String columnName;
		private Class columnClass;
		private boolean cellEditable;
		private Object defaultValue;
		private String[] comboBoxValue;
		
		public TableColumn(String columnName, Class columnClass, boolean cellEditable) {
			this.columnName = columnName;
			this.columnClass = columnClass;
			this.cellEditable = cellEditable;
		}
	}
}
