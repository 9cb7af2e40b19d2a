/*
 * Edits a schema reference whose text form is the schema id. setAsText resolves an id through
 * RepositoryManager, and a button-based chooser labelled with the id serves as the custom editor.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.workflow.RepositoryManager;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;
import com.quavotia.oneoone.workflow.designer.property.SchemaChooserEditor;

import java.awt.Component;

import javax.swing.JButton;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SchemaEditor extends PropertyTableEditor{
	private IOISchema schema;
	private Logger logger = LogManager.getLogger(SchemaEditor.class);
	 
	public void setValue(Object obj) {
		// Anything that is not an IOISchema, null included, leaves the current schema unchanged.
		if (obj instanceof IOISchema) schema = (IOISchema) obj;
	}

	public Object getValue() {
		return schema;
	}
	   
	public String getAsText() {
		if (schema != null)
			return schema.getId();
		else
			return "";
	}
	   
	public String[] getTags() {
		return null;
	}
	   
	public void setAsText(String str) {
		if (str != null) {
			// An empty id clears the schema, matching getAsText, which returns "" when none is
			// set.
			if (str.equals("")) {
				schema = null;
				return;
			}
			
			try {
				schema = RepositoryManager.getSchema(str);
			}catch(Exception ex) {
				logger.error(ex);
				// When the lookup throws, the previous schema is kept, the error is logged, and
				// the caller receives an IllegalArgumentException carrying the original exception
				// as its cause.
				throw new IllegalArgumentException("No schema found for id: " + str, ex);
			}
		}
	}
	   
	public Component getCustomEditor() {
		if (getAsText() != null)
			return new SchemaChooserEditor(new JButton(getAsText()));
		else
			return new SchemaChooserEditor(new JButton());
	}
	  
	public boolean supportsCustomEditor() {
		return true;
	}
}
