/*
 * Stores a log level as its index into the six names, from OFF at 0 to DEBUG at 5; the names serve
 * as both the text form and the combo choices.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.designer.property.ComboEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JComboBox;

public class VerboseLogLevelEditor extends PropertyTableEditor {
	private static final String[] verboseLogLevels = {"OFF", "FATAL", "ERROR", "WARN", "INFO", "DEBUG"};
	protected int value;
	
	public String[] getTags() {
		return verboseLogLevels;
	}

	public Object getValue() {
		return new Integer(value);
	}

	public void setValue(Object obj) {
		if(null != obj)
			value = (Integer)obj;
	}

	public String getAsText() {
		// value must lie in 0 to 5, or the array lookup throws.
		return verboseLogLevels[value];
	}

	public void setAsText(String str) {
		for(int i = 0; i < verboseLogLevels.length; i ++) {
			// "WARN" sets 3 and fires once; the current level again, or an unknown or differently
			// cased name, changes nothing and fires nothing.
			if(str.equals(verboseLogLevels[i]) && i != value) {
				value = i;
				firePropertyChange();
			}
		}
	}

	public Component getCustomEditor() {
		return new ComboEditor(new JComboBox(getTags()));
	}

	public boolean supportsCustomEditor() {
		return true;
	}
}
