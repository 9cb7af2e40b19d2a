/*
 * Keeps a Notes connection name as text and edits it through a ConnectionChooserEditor button
 * tagged with the "notesconnection" extension. setValue and setAsText write connectionName and
 * skip null, and getValue and getAsText return it unchanged.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.designer.property.ConnectionChooserEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JButton;

public class NotesConnectionEditor extends PropertyTableEditor {

	// a jButton allows you to select a file to set as the
	// value of the property

	public static String NOTESCON_EXTENSION = "notesconnection";

	/**
	 * This is null until a non-null value is set.
	 */
	private String connectionName;

	public void setValue(Object obj) {
		// null is ignored and the old name stays; other objects are stored by toString.
		if (obj != null)
			this.connectionName = obj.toString();
	}

	public Object getValue() {
		return this.connectionName;
	}

	public String getAsText() {
		return this.connectionName;
	}

	public String[] getTags() {
		// Returning null means no preset tag list.
		return null;
	}

	public void setAsText(String str) {
		if (str != null)
			this.connectionName = str;
	}

	public Component getCustomEditor() {
		// The button is labelled with the name when there is one, and is otherwise created blank.
		if (getAsText() != null)
			return new ConnectionChooserEditor(new JButton(getAsText()),
					NOTESCON_EXTENSION);
		else
			return new ConnectionChooserEditor(new JButton(),
					NOTESCON_EXTENSION);
	}

	public boolean supportsCustomEditor() {
		return true;
	}

}
