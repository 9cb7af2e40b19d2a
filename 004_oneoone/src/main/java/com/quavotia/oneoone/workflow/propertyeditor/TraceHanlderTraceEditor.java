/*
 * Offers "db", "file" and "both" in a combo box and keeps the choice as a string that starts
 * empty.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.designer.property.ComboEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JComboBox;

public class TraceHanlderTraceEditor extends PropertyTableEditor {
	protected String svalue = "";
	 
	public void setValue(Object value){
	 	// Null is ignored; any other object is stored through its toString.
	 	if (value == null) return;
		svalue = value.toString();
		}
	      
	public Object getValue() {
		return svalue;
	}
	      
	public String getAsText() {
		return svalue;
	}
	  
	public String[] getTags(){
		String[] str={"db","file","both"};
		return str;
	}
	   
	public void setAsText(String str) {
		// Text is not checked against the three tags: anything is stored and a change is fired.
		svalue = str;
		firePropertyChange();
	}
	  
	public Component getCustomEditor(){
		JComboBox combo = new JComboBox(getTags());
		ComboEditor editor = new ComboEditor(combo);
		return editor;
	}
	  
	public boolean supportsCustomEditor(){ return true;}
}
