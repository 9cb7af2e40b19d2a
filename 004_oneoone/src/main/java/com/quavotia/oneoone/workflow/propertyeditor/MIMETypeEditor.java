/*
 * Edits a MIME type held as a String, starting at "text/text", and chosen from a combo offering
 * "text/text", "text/xml" and "text/html". setAsText stores the text and fires a change.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.designer.property.ComboEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JComboBox;

public class MIMETypeEditor extends PropertyTableEditor {

	// a select combox to select a mime type

	protected String value= "text/text";

	public void setValue(Object obj) {
		
		// The cast throws for a non-String; null is stored.
		this.value = (String) obj;
	}

	public Object getValue() {
		return  this.value;
	}

	public String getAsText() {
		  return this.value ;
	}

	public String[] getTags() {
		
		String str[] = {"text/text","text/xml","text/html"};
		
		  return str;
	}

	public void setAsText(String str) {
		// The text is stored as given, so a type outside the three tags is kept.
		this.value = str;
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
