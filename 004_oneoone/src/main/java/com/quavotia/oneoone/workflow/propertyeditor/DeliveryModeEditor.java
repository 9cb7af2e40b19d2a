/*
 * Edits a delivery mode held as one of the strings "PUSH" and "PULL", starting at "PUSH", and
 * picked from a combo filled by getTags. setAsText stores the text and then fires a change.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.designer.property.ComboEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JComboBox;

public class DeliveryModeEditor extends PropertyTableEditor {

	// a select combox used to select the delivery mode(PUSH/PULL)
	
	protected String value = "PUSH";

	public void setValue(Object obj) {
		// The cast throws for a non-String, but null is stored as is.
		this.value = (String) obj;
	}

	public Object getValue() {
		return this.value;
	}

	public String getAsText() {
		return this.value;
	}

	public String[] getTags() {
		String str[] = { "PUSH", "PULL" };
		return str;
	}

	public void setAsText(String str) {
		// Only the exact text "PUSH" keeps PUSH; any other string, including "push", becomes
		// "PULL", and a null str throws.
		if (str.equals("PUSH"))
			this.value = "PUSH";

		else
			this.value = "PULL";
		firePropertyChange();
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
