/*
 * Adds per-row combo box choices, as strings, to a schema table model.
 */
package com.quavotia.oneoone.workflow;

public interface ExtSchemaTableModel extends SchemaTableModel {
	public String[] getComboBoxValue(int row);
}
