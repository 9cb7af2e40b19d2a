/*
 * Edits a Boolean property as the words "on" and "off", offered in a combo box; setAsText and
 * getAsText convert between those words and the stored Boolean, which starts as false.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.designer.property.ComboEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JComboBox;

public class OnOffEditor extends PropertyTableEditor {
	protected Boolean bvalue = new Boolean(false);
	 
	public void setValue(Object value){
	   bvalue=(Boolean)value;
	   }
	   
	 public Object getValue() {
	   return bvalue;
	  }
	   
	public String getAsText(){
	  return bvalue.booleanValue() ?"on":"off";   
	 }
	   
	public String[] getTags(){
	   String[] str={"on","off"};
	   return str;
	}
	   
	/**
	 * Only the exact text "on" gives true, so "On", "ON" or "" all store false, and listeners are
	 * notified in every case.
	 */
	public void setAsText(String str) {
		bvalue=str.equals("on") ?new Boolean(true) : new Boolean(false);
	    firePropertyChange();
	 }
	   
	public Component getCustomEditor(){
		JComboBox combo = new JComboBox(getTags());
		ComboEditor editor = new ComboEditor(combo);
		return editor;
	}
	  
	public boolean supportsCustomEditor(){ return true;}
}
