/*
 * Edits an encode type stored as a byte, shown as "default" when it equals DEFAULT_ENCODE_TYPE and
 * as "none" otherwise. getAsText and setAsText convert between the byte and those two tags, and
 * setAsText fires a change.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.designer.property.ComboEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JComboBox;

public class EncodeTypeEditor extends PropertyTableEditor {

	// a select combox to select the encode mode ("none"/"default")

	final static byte DEFAULT_ENCODE_TYPE = 1;

	
	/**
	 * This starts at 0, which getAsText shows as "none".
	 */
	protected byte bvalue;

	public void setValue(Object obj) {
		// obj must be a Byte; an Integer or null throws.
		this.bvalue = ((Byte) obj).byteValue();
	}

	public Object getValue() {
		return new Byte(this.bvalue);
	}

	public String getAsText() {
		// Any byte except 1 reads as "none". For example, 5 displays "none", and setting that text
		// back stores 0.
		if (DEFAULT_ENCODE_TYPE == this.bvalue)
			return "default";
		else {
			return "none";
		}
	}

	public String[] getTags() {
		String str[] = { "none", "default" };
		return str;
	}

	public void setAsText(String str) {
		if (str.equals("default"))
			this.bvalue = DEFAULT_ENCODE_TYPE;

		else {
			// 0 is the byte written for "none".
			this.bvalue = 0;
		}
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
