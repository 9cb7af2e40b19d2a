/*
 * Offers the class names found in the plug-ins directory in a combo box and keeps the chosen name
 * as a string. getTags rescans the directory on every call and appends a "NONE" entry, which
 * setAsText stores as an empty value.
 */
package com.quavotia.oneoone.workflow.propertyeditor;

import com.quavotia.oneoone.IOIEnvironment;
import com.quavotia.oneoone.workflow.designer.property.ComboEditor;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableEditor;

import java.awt.Component;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JComboBox;

public class PlugInEditor extends PropertyTableEditor {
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

		if (!fDir.isDirectory()){
			System.err.println(fDir + " is not a directory!!");
		}

		// endsWith is case-sensitive, so only names ending exactly in ".class" or ".CLASS" are
		// listed and "A.Class" is skipped; a directory that cannot be listed gives null, turned
		// into an empty array below.
		String[] names1 = fDir.list(new FileExtension(".class"));
		String[] names2 = fDir.list(new FileExtension(".CLASS"));
		if (names1 == null) names1 = new String[0];
		if (names2 == null) names2 = new String[0];
		
		// class names without the 6-character extension, plus a trailing "NONE" entry
		int cnt = names1.length + names2.length;
		String[] str = new String[cnt+1];
		int i, k = 0;
		for (i = 0; names1.length >i; i++){
			str[i] = names1[i].substring(0, names1[i].length()-6);
		}
		for (k = 0; names2.length >k; k++, i++){
			str[i] = names2[k].substring(0, names2[k].length()-6);
		}
		// With "A.class" and "B.CLASS" present the result is {"A", "B", "NONE"}, and with no class
		// files it is just {"NONE"}.
		str[i]="NONE";
		return str;
	}
	   
	public void setAsText(String str) {
		if (str.equals("NONE"))
			svalue = "";
		else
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
