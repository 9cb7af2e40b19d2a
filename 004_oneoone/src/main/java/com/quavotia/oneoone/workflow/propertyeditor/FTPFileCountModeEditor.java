/*
 * Edits the FTP file count mode, offering the strings "file" and "all" in a combo built from
 * getTags. setValue and setAsText store into value, and setAsText also fires a change.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.designer.property.ComboEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JComboBox;

public class FTPFileCountModeEditor extends PropertyTableEditor {
	
	// a select combox to select the FTP file count mode

	protected String value;

	public void setValue(Object obj) {
		// null is ignored and the current value kept.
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
		// Any text is stored, not only the two tags.
		this.value = str;
		firePropertyChange();
	}
		
	public String[] getTags() {
		
	   String str[] = {"file","all"};
	   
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
