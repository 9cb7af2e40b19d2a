/*
 * Shows "begin", "commit" and "rollback" in a combo box as the custom editor; no value methods are
 * overridden, so storing and reading the value is left to the base class.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.designer.property.ComboEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JComboBox;

public class TransactionMethodEditor extends PropertyTableEditor{

	public String[] getTags(){
   		String[] str={"begin","commit","rollback"};
		return str;
	}
	   
	public Component getCustomEditor(){
		JComboBox combo = new JComboBox(getTags());
		ComboEditor editor = new ComboEditor(combo);
		return editor;
	}
	  
	public boolean supportsCustomEditor(){ return true;}
}
