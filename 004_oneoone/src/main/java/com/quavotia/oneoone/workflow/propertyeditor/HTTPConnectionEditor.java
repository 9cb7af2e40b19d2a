/*
 * Keeps an HTTP connection name as text and edits it through a ConnectionChooserEditor button
 * tagged with the "httpconnection" extension. Both setters write connectionName and skip null, and
 * both getters return it directly.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.designer.property.ConnectionChooserEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JButton;

public class HTTPConnectionEditor extends PropertyTableEditor {

	// a jButton allows you to select a file to set as the
	// value of the property

	public static String HTTPCONNECTION_EXTENSION = "httpconnection";

	/**
	 * This is null until a non-null value is set, so both getters may return null.
	 */
	private String connectionName;

	public void setValue(Object obj) {
		// A null obj leaves the existing name; any other obj is stored by its toString.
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

		// No fixed tag list is offered.
		return null;

	}

	public void setAsText(String str) {
		if (str != null)
			this.connectionName = str;

	}

	public Component getCustomEditor() {

		// The current name labels the button, and a blank button is used when there is none.
		if (getAsText() != null)
			return new ConnectionChooserEditor(new JButton(getAsText()),
					HTTPCONNECTION_EXTENSION);
		else
			return new ConnectionChooserEditor(new JButton(),
					HTTPCONNECTION_EXTENSION);
	}

	public boolean supportsCustomEditor() {
		return true;
	}

}
