/*
 * Edits a lead direction stored as an int, mapping it to and from the names EAST, WEST, SOUTH and
 * NORTH through Lead's constants. getAsText turns the int into a name, and setAsText turns a name
 * back into the int and fires a change. The combo lists the names in getTags order.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.Lead;
import com.quavotia.oneoone.workflow.designer.property.ComboEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JComboBox;

public class LeadDirectionEditor extends PropertyTableEditor {

	// a select combox for the lead direction
	// (0 = EAST, 1 = WEST, 2 = SOUTH, 3 = NORTH)

	protected int value;

	public void setValue(Object obj) {
		if (obj == null)
			return;
		// obj must be an Integer; null is skipped before the cast.
		this.value = ((Integer) obj).intValue();
	}

	public Object getValue() {
		return new Integer(this.value);
	}

	public String getAsText() {

		// The case labels are Lead's constants, so the int values come from Lead and not from this
		// class.
		switch (this.value) {
		case Lead.EAST:
			return "EAST";

		case Lead.WEST:
			return "WEST";

		case Lead.SOUTH:
			return "SOUTH";
		case Lead.NORTH:
			return "NORTH";

		// Any int that matches no constant is shown as "NORTH".
		default:
			return "NORTH";
		}

	}
	
	
	/**
	 * Text other than the four names, such as "east", leaves value unchanged but still fires a
	 * change. A null str throws.
	 */
	public void setAsText(String str) {
		if (str.equals("EAST"))
			this.value = Lead.EAST;
		else if (str.equals("WEST"))
			this.value = Lead.WEST;
		else if (str.equals("SOUTH"))
			this.value = Lead.SOUTH;
		else if (str.equals("NORTH"))
			this.value = Lead.NORTH;
		firePropertyChange();
	}
	
	
	public String[] getTags() {
		
	   String str[] = {"EAST","WEST", "SOUTH","NORTH"};
	   
	   return str;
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
