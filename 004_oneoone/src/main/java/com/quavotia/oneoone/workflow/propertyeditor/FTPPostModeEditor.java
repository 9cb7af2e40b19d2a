/*
 * Edits the FTP post mode, offering six strings in a combo built from getTags. setValue skips
 * null, and setAsText stores the text and fires a change.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.designer.property.ComboEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JComboBox;

public class FTPPostModeEditor extends PropertyTableEditor {

	//a select combox to select the FTP post mode

	
	protected String value;

	public void setValue(Object obj) {
		if (obj == null)
			return;
		this.value = obj.toString();
	}

	public Object getValue() {
		return value;
	}

	public String getAsText() {
		return value;
	}
	
	public void setAsText(String str) {
		// The text is stored as given, even if it is none of the six tags.
		this.value = str;
		firePropertyChange();
	}
	
	
	public String[] getTags() {
		
	   // These are the display and stored strings, in the order the combo lists them.
	   String str[] = {"none","rename", "move","move(rename)","move(nosequence)","delete"};
	   
	   return str;
	}
	
	public Component getCustomEditor() {

		JComboBox combo = new JComboBox(this.getTags());
		ComboEditor editor = new ComboEditor(combo);
		return editor;

	}

	public boolean supportsCustomEditor() {
		return true;
	}
	
	

}
