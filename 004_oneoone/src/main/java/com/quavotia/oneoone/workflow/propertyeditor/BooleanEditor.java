/*
 * Edits a boolean property as one of the two strings "true" and "false", picked from a combo box.
 * setValue unboxes a Boolean into bvalue, and setAsText parses text into it and then fires a
 * change. getValue and getAsText both read bvalue.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.designer.property.ComboEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JComboBox;

public class BooleanEditor extends PropertyTableEditor {

	protected boolean bvalue = false;

	public void setValue(Object obj) {
		// obj must be a Boolean, so null or any other type throws here.
		bvalue = ((Boolean) obj).booleanValue();
	}

	public Object getValue() {
		return new Boolean(bvalue);
	}

	public String getAsText() {
		if (bvalue)
			return "true";
		else
			return "false";
	}

	public String[] getTags() {
		String[] str = { "true", "false" };
		return str;
	}

	public void setAsText(String str) {
		// Only the exact text "true" gives true. Any other text, such as "TRUE" or "yes", gives
		// false, and a null str throws.
		if (str.equals("true"))
			bvalue = true;
		else
			bvalue = false;
		firePropertyChange();
	}

	public Component getCustomEditor() {
		
		
		// The items come from getTags, so the combo offers the same two strings that getAsText
		// produces.
		JComboBox combo = new JComboBox(this.getTags());
		ComboEditor editor = new ComboEditor(combo);
		return editor;

	}

	public boolean supportsCustomEditor() {
		return true;
	}

}
