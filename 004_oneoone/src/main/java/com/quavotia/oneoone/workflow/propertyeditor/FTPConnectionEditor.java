/*
 * Keeps an FTP connection name as text and edits it through a ConnectionChooserEditor button
 * tagged with the "ftpconnection" extension. setValue and setAsText share connectionName, and
 * getValue and getAsText return it unchanged.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.designer.property.ConnectionChooserEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JButton;

public class FTPConnectionEditor extends PropertyTableEditor {

	// a jButton for choosing the FTP connection

	public static String FTPCONNECTION_EXTENSION = "ftpconnection";

	/**
	 * This stays null until a non-null value is set.
	 */
	private String connectionName;
	
	
	
	public void setValue(Object obj) {
		// null is skipped and leaves the old name in place; other objects are stored by toString.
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

		// null tags mean no preset list of choices.
		return null;

	}

	public void setAsText(String str) {
		if (str!= null)
			this.connectionName = str;

	}
	
	
	
	public Component getCustomEditor() {
		
		// When no name is set, the button is built without a label.
		if(getAsText()!=null)
			return new ConnectionChooserEditor(new JButton(getAsText()),FTPCONNECTION_EXTENSION);
		else
			return new ConnectionChooserEditor(new JButton(),FTPCONNECTION_EXTENSION);
	}

	public boolean supportsCustomEditor() {
		return true;
	}
	

}
