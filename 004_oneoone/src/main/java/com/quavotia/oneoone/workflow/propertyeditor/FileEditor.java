package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.workflow.designer.property.FileChooserEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;

import javax.swing.JButton;

public class FileEditor extends PropertyTableEditor {

	// a jButton allows you to select a file to set as the
	// value of the property

	public Component getCustomEditor() {
		// The button shows the current text. The false flag is the only difference from the
		// chooser built in DirEditor.
		FileChooserEditor editor = new FileChooserEditor(new JButton(this
				.getAsText()), false);
		return editor;
	}

	public boolean supportsCustomEditor() {
		return true;
	}

}
