/*
 * Holds a connection name as a plain string and edits it through a button-based chooser that is
 * given the "r3connection" extension. Both setters ignore null, so the name stays null until a
 * value arrives.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.designer.property.ConnectionChooserEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JButton;

public class R3ConnectionEditor extends PropertyTableEditor {
	public static String R3CON_EXTENSION = "r3connection";
	private String connectionName;
	 
	public void setValue(Object obj) {
		if (obj != null) connectionName = obj.toString();
	}

	public Object getValue() {
		return connectionName;
	}
	   
	public String getAsText() {
		return connectionName;
	}
	   
	public String[] getTags() {
		return null;
	}
	   
	public void setAsText(String str) {
		// Only stores the name; no change event is fired here.
		if (str != null) connectionName = str;
	}
	   
	public Component getCustomEditor() {
		// Before any name is set the button is created without a label.
		if (getAsText() != null)
			return new ConnectionChooserEditor(new JButton(getAsText()), R3CON_EXTENSION);
		else
			return new ConnectionChooserEditor(new JButton(), R3CON_EXTENSION);
	}
	  
	public boolean supportsCustomEditor() {
		return true;
	}
}
