/*
 * Edits a domain mode held as one of the strings "Inner-Station" and "Inter-Station", starting at
 * "Inner-Station", and chosen from a combo built from getTags. setAsText folds any text into one
 * of the two values and fires a change.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.designer.property.ComboEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JComboBox;

public class DomainModeEditor extends PropertyTableEditor {

	//a select combox to select the domain mode
	//("Inner-Station"/"Inter-Station")
	
	
	
	protected String value = "Inner-Station";

	public void setValue(Object obj) {
		// The cast throws for a non-String; null is stored unchanged.
		this.value = (String) obj;
	}

	public Object getValue() {
		return this.value;
	}

	public String getAsText() {
		return this.value;
	}

	public String[] getTags() {
		String str[] = { "Inner-Station", "Inter-Station" };
		return str;
	}

	public void setAsText(String str) {
		// Only the exact text "Inter-Station" selects it. Every other string, such as
		// "inter-station", falls back to "Inner-Station", and a null str throws.
		if (str.equals("Inter-Station"))
			this.value = "Inter-Station";

		else
			this.value = "Inner-Station";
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
