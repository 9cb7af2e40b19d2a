package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.designer.property.FileChooserEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JButton;

public class DirEditor extends PropertyTableEditor {

	// a jButton for selecting a directory to set as the value of
	// the property

	public Component getCustomEditor() {
		// The button shows the current text. The true flag is the only difference from the chooser
		// built in FileEditor.
		FileChooserEditor editor = new FileChooserEditor(new JButton(this
				.getAsText()), true);
		return editor;
	}

	public boolean supportsCustomEditor() {
		return true;
	}

}
