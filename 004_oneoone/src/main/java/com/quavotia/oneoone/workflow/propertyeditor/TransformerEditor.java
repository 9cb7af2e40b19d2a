/*
 * Offers the transformer display names held by TransformerInformation in a combo box and stores
 * the chosen name as a string, starting empty. The names are fetched again on every getTags call,
 * so each newly built combo uses the list as it stands at that moment.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.TransformerInformation;
import com.quavotia.oneoone.workflow.designer.property.ComboEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JComboBox;

public class TransformerEditor extends PropertyTableEditor {
	protected String svalue = "";
	 
	public void setValue(Object value){
		if (value == null) return;
		svalue = value.toString();
	}
	  
	public Object getValue() {
		return svalue;
	}
	  
	public String[] getTags(){
		int cnt = TransformerInformation.getTransformationInformation().getCount();
		String[] str = new String[cnt];
		str = TransformerInformation.getTransformationInformation().getTDispName();
		return str;
	}
	   
	public void setAsText(String str) {
		// Any text, null included, is stored unchanged and listeners are notified.
		svalue = str;
		firePropertyChange();
	}
	  
	public String getAsText(){
		return svalue;
	}
	  
	public Component getCustomEditor(){
		JComboBox combo = new JComboBox(getTags());
		ComboEditor editor = new ComboEditor(combo);
		return editor;
	}
	  
	public boolean supportsCustomEditor(){ return true;}
}
