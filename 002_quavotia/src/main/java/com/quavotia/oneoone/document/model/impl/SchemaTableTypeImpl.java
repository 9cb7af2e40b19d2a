/*
 * Binds a table element with Row children, each holding a list of Data elements that carry a Value
 * attribute. Column and Row attributes hold the table's column and row counts. The counts are set
 * independently of the row list. Nothing here keeps them equal to the number of rows or to the
 * Data entries per row.
 */
package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.SchemaTableType;

import java.util.List;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "schemaTableType", propOrder = { "row" })
public class SchemaTableTypeImpl implements SchemaTableType {

	@XmlElement(name = "Row", type = RowImpl.class)
	protected List<Row> row = new Vector<Row>();
	@XmlAttribute(name = "Column")
	protected Integer columnCount;
	// This attribute shares the name Row with the child elements. JAXB keeps them apart because
	// one is an attribute and the other an element.
	@XmlAttribute(name = "Row")
	protected Integer rowCount;

	public List<Row> getRow() {
		if (row == null) {
			row = new Vector<Row>();
		}
		return this.row;
	}

	public boolean isSetRow() {
		return ((this.row != null) && (!this.row.isEmpty()));
	}

	public void unsetRow() {
		this.row = null;
	}

	// Unboxes the Integer, so it throws NullPointerException when the attribute is absent or after
	// unsetColumnCount. Check isSetColumnCount first; getRowCount works the same way.
	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(int value) {
		this.columnCount = value;
	}

	public boolean isSetColumnCount() {
		return (this.columnCount != null);
	}

	public void unsetColumnCount() {
		this.columnCount = null;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int value) {
		this.rowCount = value;
	}

	public boolean isSetRowCount() {
		return (this.rowCount != null);
	}

	public void unsetRowCount() {
		this.rowCount = null;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "data" })
	public static class RowImpl implements Row {

		// The element is marked required, yet the list starts empty. A row with no Data entries
		// reports isSetData false.
		@XmlElement(name = "Data", required = true, type = DataImpl.class)
		protected List<Data> data = new Vector<Data>();

		public List<Data> getData() {
			if (data == null) {
				data = new Vector<Data>();
			}
			return this.data;
		}

		public boolean isSetData() {
			return ((this.data != null) && (!this.data.isEmpty()));
		}

		public void unsetData() {
			this.data = null;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class DataImpl implements Data {

			@XmlAttribute(name = "Value")
			protected String value;

			public String getValue() {
				return value;
			}

			public void setValue(String value) {
				this.value = value;
			}

			public boolean isSetValue() {
				return (this.value != null);
			}

		}

	}

}
