/*
 * Turns the fields of the ControlDev form into Java source for a BeanInfo class and writes that
 * source under the home src tree. writeSrc builds the target path from the package and name fields
 * and asks before overwriting. It then writes the string that getBeanInfoSrc returns.
 * getBeanInfoSrc reads the form on each call and emits, in order: the package line, imports,
 * resource bundle helpers, icon lookup, property descriptors, one event set and a default property
 * index. getResourceInfo derives the bundle name from the main image path.
 */
package com.quavotia.oneoone.workflow.jeditor.controldev;

import com.quavotia.oneoone.IOIEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

public class GenerateBeanInfoSrc {

	/**
	 * The form whose fields, lead direction check box and property table supply every generated
	 * value; it also parents the dialogs.
	 */
	private ControlDev ctrlSrc;	

	public GenerateBeanInfoSrc(ControlDev ctrlSrc){
		this.ctrlSrc = ctrlSrc;
	}

	public void writeSrc(){
		FileWriter writer = null;
		// An IOException ends this with an error message to the user, and the file may be left
		// partly written.
		try {
			String fs = System.getProperty("file.separator");

			String srcDir = IOIEnvironment.getSystemPath(IOIEnvironment.PATH_HOME) 
							+ fs + "src";
			// Stays empty when the package text is null or blank, so the file lands directly in
			// src.
			String srcPath = "";
			if (ctrlSrc.tPackage.getText() != null){
				if (!ctrlSrc.tPackage.getText().equals(""))
					srcPath = ctrlSrc.tPackage.getText().trim().replace('.', fs.charAt(0));
			}
			 // For example, package com.a and name Counter give
			 // <home>/src/com/a/CounterBeanInfo.java where the separator is a slash.
			 File srcBeanInfo = new File(srcDir + fs + srcPath + fs + ctrlSrc.tName.getText().trim()+"BeanInfo.java");

			// Only a Yes answer continues; No or closing the dialog returns without writing.
			if (srcBeanInfo.exists()){
				int option = JOptionPane.showConfirmDialog(ctrlSrc,
							"There is "+ctrlSrc.tName.getText().trim()+".java\n"+
							"Do you want to overwrite it.", "Conformation", JOptionPane.YES_NO_OPTION);
				if ( option != JOptionPane.YES_OPTION ){
					return;
				}
			}

			// If the file already exists, createNewFile leaves it and FileWriter truncates it, so
			// a confirmed overwrite replaces everything. A missing package folder makes
			// createNewFile throw, and the catch below reports it.
			srcBeanInfo.createNewFile();
			
			writer = new FileWriter(srcBeanInfo);
			writer.write(getBeanInfoSrc());
			
		}catch(IOException ioe){
			JOptionPane.showMessageDialog(ctrlSrc,
						"Cannot write the BeanInfo source.\n" + ioe.getMessage(),
						"Error", JOptionPane.ERROR_MESSAGE);
		}finally{
			if (writer !=null){
				try {writer.close();} catch (IOException ioe) {}
			}
		}
	}

	/**
	 * The wildcard imports must make MessageFlowListener and the editor classes named in the
	 * descriptors resolvable in the generated file.
	 */
	private String getImportSrc(){
		StringBuffer importSrc = new StringBuffer("");
		importSrc.append("\n");
		importSrc.append("import java.util.*;\n");
		importSrc.append("import java.beans.*;\n");
		importSrc.append("import java.net.URL;\n");
		importSrc.append("import com.quavotia.oneoone.workflow.event.*;\n");
		importSrc.append("import com.quavotia.oneoone.workflow.propertyeditor.*;\n");

		return importSrc.toString();
	}

	/**
	 * The generated class is the trimmed name plus BeanInfo, and its bean class is the trimmed
	 * name itself, which must resolve from the generated package.
	 */
	public String getBeanInfoSrc(){
		StringBuffer beanInfoSrc = new StringBuffer("");

		if (ctrlSrc.tPackage.getText() != null){
			if (!ctrlSrc.tPackage.getText().equals(""))
				beanInfoSrc.append("package " + 
									ctrlSrc.tPackage.getText().trim() + ";\n");
		}
		beanInfoSrc.append(getImportSrc());

		String className = ctrlSrc.tName.getText();
		className = className.trim();
		beanInfoSrc.append("public class " + className + 
									"BeanInfo extends SimpleBeanInfo {\n\n");
		beanInfoSrc.append("	static ResourceBundle gResources = null;\n");
		// gMainClass anchors the getResourceURL lookups; beanClass below refers to the same class
		// and serves the descriptors.
		beanInfoSrc.append("	static Class gMainClass = "+className+".class;\n\n");
		beanInfoSrc.append("	static {\n");
		beanInfoSrc.append("		try {\n");
		beanInfoSrc.append("			gResources =\n");
		// The bundle base name comes from the main image folder, for example com.a.img.resource.
		// This matches the resource.properties file that GenerateProperties writes into that
		// folder.
		String resrcInfo = getResourceInfo();
		beanInfoSrc.append("				ResourceBundle.getBundle(\""+resrcInfo+"\");\n");
		beanInfoSrc.append("		} catch (MissingResourceException mre) {\n");
		// Because the static initialiser rethrows, loading the generated class fails when the
		// bundle is absent; gResources is never left null.
		beanInfoSrc.append("			System.out.println(\"Cannot find resource property file at "+className+".\");\n");
		beanInfoSrc.append("			throw mre;\n");
		beanInfoSrc.append("		}\n");
		beanInfoSrc.append("	}\n\n");
		beanInfoSrc.append("	static String getResourceString(String key) {\n");
		beanInfoSrc.append("		String str;\n");
		beanInfoSrc.append("		try {\n");
		beanInfoSrc.append("			str = gResources.getString(key);\n");
		beanInfoSrc.append("		} catch (MissingResourceException mre) {\n");
		beanInfoSrc.append("			str = null;\n");
		beanInfoSrc.append("		}\n");
		beanInfoSrc.append("		return str;\n");
		beanInfoSrc.append("	}\n\n");
		beanInfoSrc.append("	static URL getResourceURL(String key) {\n");
		beanInfoSrc.append("		String name = \"\";\n");
		beanInfoSrc.append("		name = getResourceString(key);\n");
		beanInfoSrc.append("		if (name != null) {\n");
		beanInfoSrc.append("			try {\n");
		beanInfoSrc.append("				URL url = gMainClass.getResource(name);\n");
		beanInfoSrc.append("				return url;\n");
		beanInfoSrc.append("			} catch(Exception e) {\n");
		beanInfoSrc.append("				e.printStackTrace();\n");
		beanInfoSrc.append("			}\n");
		beanInfoSrc.append("		}\n");
		beanInfoSrc.append("		return null;\n");
		beanInfoSrc.append("	}\n\n");
		beanInfoSrc.append("	public static ResourceBundle getResourceBundle(){\n");
		beanInfoSrc.append("		return gResources;\n");
		beanInfoSrc.append("	}\n\n");
		// Keys are the class name plus ToolImage for the 16x16 kinds and MainImage for the 32x32
		// kinds, the same keys that GenerateProperties writes. Any other kind yields null.
		beanInfoSrc.append("	public java.awt.Image getIcon(int iconKind) {\n");
		beanInfoSrc.append("		if (iconKind == BeanInfo.ICON_MONO_16x16 ||\n");
		beanInfoSrc.append("		    iconKind == BeanInfo.ICON_COLOR_16x16 ) {\n");		
		beanInfoSrc.append("		    java.awt.Image img = loadImage(getResourceString(\""+ className +"ToolImage\"));\n");
		beanInfoSrc.append("		    return img;\n");
		beanInfoSrc.append("		}\n");
		beanInfoSrc.append("		if (iconKind == BeanInfo.ICON_MONO_32x32 ||\n");
		beanInfoSrc.append("		    iconKind == BeanInfo.ICON_COLOR_32x32 ) {\n");
		beanInfoSrc.append("		    java.awt.Image img = loadImage(getResourceString(\""+ className +"MainImage\"));\n");
		beanInfoSrc.append("		    return img;\n");
		beanInfoSrc.append("		}\n");
		beanInfoSrc.append("		return null;\n");
		beanInfoSrc.append("	}\n\n");	
		beanInfoSrc.append("	private final static Class beanClass = " + className + ".class;\n");
		beanInfoSrc.append("	public PropertyDescriptor[] getPropertyDescriptors() {\n");
		beanInfoSrc.append("		try{\n");

		// Each table row adds one descriptor after the fixed ones.
		int cnt = ctrlSrc.tProperties.getRowCount();
 		// These six descriptors always come first, so pdesc1 is id and the default property index
 		// 0 points at it.
 		beanInfoSrc.append("			PropertyDescriptor pdesc1 = new PropertyDescriptor(\"id\", beanClass, \"getId\", \"setId\");\n");
  		beanInfoSrc.append("			PropertyDescriptor pdesc2 = new PropertyDescriptor(\"trace\", beanClass, \"getLogOnTrace\", \"setLogOnTrace\");\n");
  		beanInfoSrc.append("			PropertyDescriptor pdesc3 = new PropertyDescriptor(\"concurrent\", beanClass, \"getConcurrent\", \"setConcurrent\");\n");
  		beanInfoSrc.append("			PropertyDescriptor pdesc4 = new PropertyDescriptor(\"synchronous\", beanClass, \"getSynchronous\", \"setSynchronous\");\n");
  		beanInfoSrc.append("			PropertyDescriptor pdesc5 = new PropertyDescriptor(\"buffer\", beanClass, \"getBufferLimit\", \"setBufferLimit\");\n");
  		beanInfoSrc.append("			PropertyDescriptor pdesc6 = new PropertyDescriptor(\"flowProperties\", beanClass, \"getFlowProperties\", \"setFlowProperties\");\n");
		
		// This is the number of the first user descriptor: 7 after the six fixed ones, or 9 when
		// the lead direction descriptors take pdesc7 and pdesc8. For example, with the box checked
		// and two rows, the rows become pdesc9 and pdesc10. All three loops below start j here so
		// their numbers line up.
		int startIndex = 7;

		if (ctrlSrc.cLeadDirection.isSelected()){
			startIndex = 9;
  			beanInfoSrc.append("			PropertyDescriptor pdesc7 = new PropertyDescriptor(\"inleadDirection\", beanClass, \"getInboundLeadDirection\", \"setInboundLeadDirection\");\n");
  			beanInfoSrc.append("			PropertyDescriptor pdesc8 = new PropertyDescriptor(\"outleadDirection\", beanClass, \"getOutboundLeadDirection\", \"setOutboundLeadDirection\");\n");
 		}

		String GET,pName,pName1,getFunc,setFunc;
		for (int i=0,j=startIndex; i<cnt; i++,j++){
			GET = "get";
			// Column 1 holds the type and column 0 the name; a boolean gets the is prefix and any
			// other type gets get.
			if (	ctrlSrc.tProperties.getValueAt(i,1).toString().equals("boolean") ) GET = "is";
			pName = ctrlSrc.tProperties.getValueAt(i,0).toString();
			// This capitalises the first letter, so a boolean named count gives isCount and
			// setCount. An empty name throws StringIndexOutOfBoundsException.
			pName1 = pName.substring(0,1).toUpperCase();
			pName1 += pName.substring(1,pName.length());
			getFunc = "\""+GET+pName1+"\"";
			setFunc = "\"set"+pName1+"\"";
			
			// A true value in column 3 passes null as the setter, which makes the property
			// read-only; the cell must hold a Boolean for the cast.
			if( ((Boolean)ctrlSrc.tProperties.getValueAt(i,3)).booleanValue() == true) setFunc = "null" ;
			beanInfoSrc.append("			PropertyDescriptor pdesc"+new Integer(j).toString()+
								" = new PropertyDescriptor(\"" + pName+"\",beanClass," +
								getFunc + "," +	setFunc + ");\n");
		}

		// pdesc1, pdesc3 and pdesc5 keep their default editors.
		beanInfoSrc.append("\n			pdesc2.setPropertyEditorClass(OnOffEditor.class);\n");
		beanInfoSrc.append("			pdesc4.setPropertyEditorClass(BooleanEditor.class);\n");
		beanInfoSrc.append("			pdesc6.setPropertyEditorClass(BooleanEditor.class);\n");

		if  (ctrlSrc.cLeadDirection.isSelected()){
			beanInfoSrc.append("			pdesc7.setPropertyEditorClass(LeadDirectionEditor.class);\n");
			beanInfoSrc.append("			pdesc8.setPropertyEditorClass(LeadDirectionEditor.class);\n");
		}
		for (int i=0,j=startIndex; i<cnt; i++,j++){
 			// Column 2 names an editor class. Null, empty or NONE keeps the default editor; any
 			// other text is emitted as a class literal and must compile in the generated file.
 			if (	ctrlSrc.tProperties.getValueAt(i,2) == null || 
					ctrlSrc.tProperties.getValueAt(i,2).toString().equals("") ||
					ctrlSrc.tProperties.getValueAt(i,2).toString().equals("NONE") ) continue;
			beanInfoSrc.append("			pdesc"+new Integer(j).toString()+".setPropertyEditorClass(" + 
									ctrlSrc.tProperties.getValueAt(i,2).toString() + ".class);\n");
		}

		beanInfoSrc.append("\n");
		// The array follows the descriptor numbering, so each index equals the pdesc number minus
		// one.
		beanInfoSrc.append("			PropertyDescriptor[] pdesc = { pdesc1,pdesc2,pdesc3,pdesc4,pdesc5,pdesc6");
		if (ctrlSrc.cLeadDirection.isSelected()) beanInfoSrc.append(",pdesc7,pdesc8");

		for (int i=0,j=startIndex; i<cnt; i++,j++){
			beanInfoSrc.append(",pdesc" + new Integer(j).toString());
		}

		beanInfoSrc.append("};\n");
		beanInfoSrc.append("			return pdesc;\n\n");
		// Any exception, such as PropertyDescriptor failing to find a named accessor on beanClass,
		// makes the generated method return null.
		beanInfoSrc.append("		}catch(Exception e){\n");
		beanInfoSrc.append("			return null;\n");
		beanInfoSrc.append("		}\n");
		beanInfoSrc.append("	}\n\n");	
		beanInfoSrc.append("	public EventSetDescriptor[] getEventSetDescriptors() {\n");
		beanInfoSrc.append("		try{\n");
		// There is a single event set named MessageFlow, with messageReceived as its listener
		// method.
		beanInfoSrc.append("			EventSetDescriptor edesc1 = " + 
								"new EventSetDescriptor(beanClass, \"MessageFlow\", MessageFlowListener.class, \"messageReceived\" );\n");
		
		beanInfoSrc.append("			EventSetDescriptor[] edesc = { edesc1 };\n");
		beanInfoSrc.append("			return edesc;\n");
		beanInfoSrc.append("		}catch (Exception e){\n");
		beanInfoSrc.append("			return null;\n");
		beanInfoSrc.append("		}\n");
		beanInfoSrc.append("	}\n\n");
		beanInfoSrc.append("	public int getDefaultPropertyIndex() {\n");
		beanInfoSrc.append("		return 0;\n");
		beanInfoSrc.append("	}\n\n");
		beanInfoSrc.append("}\n");		

		return beanInfoSrc.toString();	
	}

	/**
	 * Relies on the image lying below the classes directory. For example, classes /x/classes and
	 * image /x/classes/com/a/img/main.gif give the parent /x/classes/com/a/img. Cutting the prefix
	 * and its separator and appending .resource gives com/a/img.resource, and replacing separators
	 * gives com.a.img.resource.
	 */
	private String getResourceInfo(){
		String imagePath = ctrlSrc.tMainImage.getText();
		String rscDir = IOIEnvironment.getSystemPath(IOIEnvironment.PATH_CLASSES);
		File imageFile = new File(imagePath);
		String sImagePath = imageFile.getParent();

		String rscPathInfo = sImagePath.substring(rscDir.length()+1) + ".resource";

		String fs = System.getProperty("file.separator");

		rscPathInfo = rscPathInfo.replace(fs.charAt(0),'.');
		
		return rscPathInfo;
	}
}
