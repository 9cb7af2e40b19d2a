/*
 * Lets the user pick a JDBC name from the entries bound under "jdbc" in a naming context, and
 * keeps the pick as a String. getTags builds an InitialContext from the framework's
 * DefaultInitialContextFactory and lists those entries. getCustomEditor turns that list into a
 * combo, so the lookup runs again each time an editor is made. setAsText stores the chosen text
 * and fires a change.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.designer.property.ComboEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.swing.JComboBox;

public class DSNameEditor extends PropertyTableEditor {

	// a select combox to select a JDBC name bound in the naming context

	protected String svalue = "";

	public void setValue(Object obj) {
		// null is ignored, so svalue keeps its last value, which starts as "".
		if (obj == null)
			return;
		this.svalue = obj.toString();
	}

	public Object getValue() {
		return svalue;
	}

	public String getAsText() {
		return svalue;
	}

	public String[] getTags() {
		
		Vector vname = new Vector();

		// The factory is named by class in env.
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY,
				"com.quavotia.oneoone.framework.naming.DefaultInitialContextFactory");
		Context ctx;
		try {
			ctx = new InitialContext(env);
			// Only each entry's name is kept; its class name is dropped.
			NamingEnumeration enumeration = ctx.list("jdbc");
			while (enumeration.hasMoreElements()) {
				NameClassPair pair = (NameClassPair) enumeration.nextElement();
				vname.add(pair.getName());
			}
			
			
		   // Copies the names into an array in the order the listing returned them.
		   String str[] = new String[vname.size()];
		   
		   for(int i = 0;i<vname.size();i++)
			   str[i] = vname.get(i).toString();
		   
		   return str;

		} catch (Exception e) {
			String retval[] = new String[1];
			retval[0] = "";
			return retval;
		} 

	}

	public void setAsText(String str) {
		// Unlike setValue, this stores null as given.
		this.svalue = str;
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
