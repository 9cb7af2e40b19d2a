/*
 * Keeps an LDAP connection name as text and edits it through a ConnectionChooserEditor button
 * tagged with the "ldapconnection" extension. setValue and setAsText share connectionName and skip
 * null, and the getters return it unchanged.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.designer.property.ConnectionChooserEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JButton;

public class LDAPConnectionEditor extends PropertyTableEditor {

	// a jButton allows you to select a file to set as the
	// value of the property

	public static String LDAPCON_EXTENSION = "ldapconnection";

	/**
	 * This is null until a non-null value is set.
	 */
	private String connectionName;

	public void setValue(Object obj) {
		// null is skipped and keeps the old name; other objects are stored by toString.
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
		// Returning null means there is no preset list of choices.
		return null;
	}

	public void setAsText(String str) {
		if (str != null)
			this.connectionName = str;
	}

	public Component getCustomEditor() {
		// With no name set, the button is created without a label.
		if (getAsText() != null)
			return new ConnectionChooserEditor(new JButton(getAsText()),LDAPCON_EXTENSION);
		else
			return new ConnectionChooserEditor(new JButton(),LDAPCON_EXTENSION);
	}

	public boolean supportsCustomEditor() {
		return true;
	}

}
