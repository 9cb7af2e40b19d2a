/*
 * Offers the class names found in the plug-ins directory in a combo box and keeps the choice as a
 * plain string. getTags rescans the directory on every call and strips the extension, and unlike a
 * "NONE"-style list it adds no empty choice.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.IOIEnvironment;
import com.quavotia.oneoone.workflow.designer.property.ComboEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JComboBox;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class UserClassEditor extends PropertyTableEditor {
	private Logger logger = LogManager.getLogger(UserClassEditor.class);
	protected String svalue = "";
	/**
	 * Resolved once, when the editor is constructed.
	 */
	private String classDir = IOIEnvironment.getSystemPath(IOIEnvironment.PATH_PLUGINS);
	 
	public void setValue(Object value){
		if (value == null) return;
		svalue = value.toString();
	}

	public Object getValue() {
		return svalue;
	}

	public String[] getTags(){
		File fDir = new File(classDir);

		// Logged, and no class names are offered.
		if (!fDir.isDirectory()) {
			logger.error(fDir + " is not a directory!!");
			return new String[0];
		}

		String[] names1 = fDir.list(new FileExtension(".class"));
		// The match is case-sensitive, so "X.class" and "Y.CLASS" are listed but "Z.Class" is not.
		String[] names2 = fDir.list(new FileExtension(".CLASS"));
		
		// class names without the 6-character extension
		int cnt = names1.length + names2.length;
		// Lowercase matches come first: with "A.class" and "B.CLASS" present the result is {"A",
		// "B"}.
		String[] str = new String[cnt];
		int i, k = 0;
		for (i = 0; names1.length >i; i++){
			str[i] = names1[i].substring(0, names1[i].length()-6);
		}
		for (k = 0; names2.length >k; k++, i++){
			str[i] = names2[k].substring(0, names2[k].length()-6);
		}
		return str;
	}
	   
	public void setAsText(String str) {
		// Any text is stored and a change fired, whether or not it is one of the listed names.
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

	class FileExtension implements FilenameFilter{
		private String extension;
		public FileExtension(String ext) {
			extension = ext;
       }
	   public boolean accept(File dir, String name) {
			return name.endsWith(extension);
	   }
	}
}
