/*
 * Supplies eight trigger words, from "read" to "down", as combo box choices; a fresh combo is
 * built on each call, and the value itself is handled by the inherited methods.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.designer.property.ComboEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JComboBox;

public class TriggerNameEditor extends PropertyTableEditor{
	public String[] getTags(){
	   String[] str={"read","start","stop","suspend","resume","ready", "up","down"};
	   return str;
	}
	public Component getCustomEditor(){
		JComboBox combo = new JComboBox(getTags());
		ComboEditor editor = new ComboEditor(combo);
		return editor;
	}

	public boolean supportsCustomEditor(){ return true;}
}
