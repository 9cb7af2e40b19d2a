/*
 * Edits an interval type, offering "minute", "hour" and "day" in a combo built from getTags. The
 * value is kept as a String that starts as "". setAsText stores the text and fires a change.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.designer.property.ComboEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JComboBox;

public class IntervalEditor extends PropertyTableEditor {

	// a select combox to select the interval type("minute", "hour", "day")

	protected String svalue = "";

	public void setValue(Object obj) {
		// null is ignored, so svalue keeps its last value.
		if (obj == null)
			return;
		this.svalue = obj.toString();
	}

	public Object getValue() {
		return svalue;
	}

	public String getAsText() {
		return svalue;
	}

	public String[] getTags() {
		String str[] = { "minute", "hour", "day" };
		return str;
	}

	public void setAsText(String str) {
		// Any text is stored as given, including text outside the three tags and null.
		this.svalue = str;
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
