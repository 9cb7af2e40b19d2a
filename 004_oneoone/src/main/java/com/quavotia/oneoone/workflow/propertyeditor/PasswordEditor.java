/*
 * Builds a password field as the table cell editor and a password cell renderer, each seeded with
 * the inherited text value at the moment it is created; storing the value is left to the base
 * class.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.designer.property.PasswordCellEditor;
import com.quavotia.oneoone.workflow.designer.property.PasswordCellRenderer;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JPasswordField;

public class PasswordEditor extends PropertyTableEditor {
		
		public Component getCustomEditor(){
			
			PasswordCellEditor editor = new PasswordCellEditor(new JPasswordField(getAsText()));
			return editor;
		}
		  
		 public boolean supportsCustomEditor(){ return true;}

		/**
		 * A new renderer is made on each call, so it reflects the text current at that call.
		 */
		public Object getCustomRenderer(){
			PasswordCellRenderer render = new PasswordCellRenderer(getAsText());
			return render;
		}
		public boolean supportsCustomRenderer(){ return true;}
}
