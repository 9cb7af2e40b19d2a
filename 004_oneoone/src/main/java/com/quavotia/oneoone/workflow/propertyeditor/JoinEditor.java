/*
 * Keeps a join name as text and edits it through a ConnectionChooserEditor button tagged with the
 * "join" extension. setValue and setAsText both write joinName and skip null, and getValue and
 * getAsText return it unchanged.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.designer.property.ConnectionChooserEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JButton;

public class JoinEditor extends PropertyTableEditor {
	/**
	 * This extension is passed to the chooser for the button.
	 */
	public static String JOIN_EXTENSION = "join";

	/**
	 * This is null until a non-null value is set.
	 */
	private String joinName;

	public void setValue(Object obj) {
		if (obj != null)
			this.joinName = obj.toString();
	}

	public Object getValue() {
		return this.joinName;
	}

	public String getAsText() {
		return this.joinName;
	}

	public String[] getTags() {
		return null;
	}

	public void setAsText(String str) {
		if (str != null)
			this.joinName = str;
	}

	public Component getCustomEditor() {
		// The button is labelled with the name, or left blank when there is none.
		if (getAsText() != null)
			return new ConnectionChooserEditor(new JButton(getAsText()),
					JOIN_EXTENSION);
		else
			return new ConnectionChooserEditor(new JButton(), JOIN_EXTENSION);
	}

	public boolean supportsCustomEditor() {
		return true;
	}

}
