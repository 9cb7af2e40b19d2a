/*
 * Table cell editor whose editing component is a button: a click opens the repository schema
 * chooser, stores the chosen schema and stops editing, so the table reads the schema through
 * getCellEditorValue. setValue loads the schema named in the cell, and that name is also used when
 * the chooser opens again. The click listener and the delegate share the schema and schemaName
 * fields.
 */
package com.quavotia.oneoone.workflow.designer.property;

import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.workflow.RepositoryManager;
import com.quavotia.oneoone.workflow.designer.Designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.JButton;

public class SchemaChooserEditor extends PropertyCellEditor {

	protected IOISchema schema;

	protected String schemaName;

	public SchemaChooserEditor(JButton button) {
		super();
		// Until setValue supplies a name, the button's text serves as the schema name.
		schemaName = button.getText();
		editorComponent = button;
		button.addActionListener(new ActionListener() {
			public synchronized void actionPerformed(ActionEvent e) {
				try {
					// With a schema already set, the chooser gets the current name joined to
					// RepositoryManager.TYPE by "$"; otherwise it opens with no argument.
					if (schema != null) {
						schema = RepositoryManager.getSchemaChooser(
								Designer.getDesigner()).choose(
								schemaName + "$" + RepositoryManager.TYPE);
					} else {
						schema = RepositoryManager.getSchemaChooser(
								Designer.getDesigner()).choose();
					}
					fireEditingStopped();
				} catch (Exception ex) {
					logger.error(ex);
				}
			}
		});

		delegate = new EditorDelegate() {
			public void setValue(Object value) {
				// Null or empty cell values leave the previous name and schema in place.
				if (value != null && !"".equals(value)) {
					schemaName = value.toString();
					try {
						schema = RepositoryManager.getSchema(schemaName);
					} catch (Exception ex) {
						logger.error(ex);
					}
				}
			}

			public Object getCellEditorValue() {
				return schema;
			}

			public boolean shouldSelectCell(EventObject anEvent) {
				// Returning false keeps a click on this cell from selecting it.
				return false;
			}
		};
	}
}
