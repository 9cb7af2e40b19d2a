/*
 * Stores a choice among four appender names as its index 0 to 3, using the names as both the text
 * form and the combo choices.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.designer.property.ComboEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JComboBox;

public class VerboseLogRetentionEditor extends PropertyTableEditor {
	private static final String[] verboseLogLetentions = {
		"RollingFileAppender", "DailyRollingFileAppender", "TimeRollingFileAppender", "MinuteRollingFileAppender"
	};
	private int value;
	
	public String[] getTags() {
		// Returns the same static array on every call, shared by all instances.
		return verboseLogLetentions;
	}

	public Object getValue() {
		return new Integer(value);
	}

	public void setValue(Object obj) {
		if(null != obj)
			value = (Integer)obj;
	}

	public String getAsText() {
		// value must lie in 0 to 3, or the array lookup throws.
		return verboseLogLetentions[value];
	}

	public void setAsText(String str) {
		for(int i = 0; i < verboseLogLetentions.length; i ++) {
			// "DailyRollingFileAppender" sets 1 and fires once; matching is case-sensitive, and an
			// unknown name or the current one leaves the value untouched without firing.
			if(str.equals(verboseLogLetentions[i]) && i != value) {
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
