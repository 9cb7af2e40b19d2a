package com.quavotia.oneoone.workflow.designer.property;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JComboBox;

/**
 * Cell editor over a JComboBox of a property editor's tags. The chosen item is the cell value, and
 * choosing an item ends the edit.
 */
public class ComboEditor extends PropertyCellEditor {

	public ComboEditor(final JComboBox comboBox) {
		super();
		editorComponent = comboBox;
		comboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
		delegate = new EditorDelegate() {
			public void setValue(Object value) {
				comboBox.setSelectedItem(value);
			}

			public Object getCellEditorValue() {
				return comboBox.getSelectedItem();
			}

			public boolean shouldSelectCell(EventObject anEvent) {
				if (anEvent instanceof MouseEvent) {
					MouseEvent e = (MouseEvent) anEvent;
					return e.getID() != MouseEvent.MOUSE_DRAGGED;
				}
				return true;
			}

			public boolean stopCellEditing() {
				if (comboBox.isEditable()) {
					// commits an item typed into an editable combo
					comboBox.actionPerformed(new java.awt.event.ActionEvent(ComboEditor.this, 0, ""));
				}
				return super.stopCellEditing();
			}
		};
		comboBox.addActionListener(delegate);
	}
}
