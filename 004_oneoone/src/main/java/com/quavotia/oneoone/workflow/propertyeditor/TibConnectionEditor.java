/*
 * Keeps a connection name as a string, edited through a button-based chooser that is given the
 * "tibconnection" extension. Both setters ignore null input, so the name is null until first set.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.designer.property.ConnectionChooserEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JButton;

public class TibConnectionEditor extends PropertyTableEditor {
	public static String TIBCONNECTION_EXTENSION = "tibconnection";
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
		// Only stores the name; no property change is fired.
		if (str != null) connectionName = str;
	}
	   
	public Component getCustomEditor() {
		// Until a name is set, the chooser button carries no label.
		if (getAsText() != null)
			return new ConnectionChooserEditor(new JButton(getAsText()), TIBCONNECTION_EXTENSION);
		else
			return new ConnectionChooserEditor(new JButton(), TIBCONNECTION_EXTENSION);
	}
	  
	public boolean supportsCustomEditor() {
		return true;
	}
}
