/*
 * Writes resource.properties into the main image's folder, holding a title and the two image paths
 * that the generated BeanInfo looks up. getPropertyString builds the text, and the two path
 * helpers turn absolute image paths into classpath paths.
 */
package com.quavotia.oneoone.workflow.jeditor.controldev;

import com.quavotia.oneoone.IOIEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

public class GenerateProperties {
	private ControlDev ctrlSrc;

	public GenerateProperties(ControlDev ctrlSrc){
		this.ctrlSrc = ctrlSrc;
	}

	/**
	 * Keys are the trimmed name plus MainImage and ToolImage, for example CounterMainImage,
	 * matching what the generated getIcon reads.
	 */
	private String getPropertyString(){
		StringBuffer sbuf = new StringBuffer("");

		sbuf.append("# Resource\n\n");

		String name = ctrlSrc.tName.getText().trim();

		sbuf.append("Title = " + name + " Box\n");
		sbuf.append(name+"MainImage = " + getMainResourceInfo() + "\n");
		sbuf.append(name+"ToolImage = " + getToolResourceInfo() + "\n");
		sbuf.append("\n");
		sbuf.append("\n");
		sbuf.append("\n");

		return sbuf.toString();
	}

	private String getMainResourceInfo(){
		String imagePath = ctrlSrc.tMainImage.getText();
		String rscDir = IOIEnvironment.getSystemPath(IOIEnvironment.PATH_CLASSES);
		File imageFile = new File(imagePath);

		String sImagePath = imageFile.getPath();

		// Cutting only the classes prefix keeps the leading separator, so
		// /x/classes/com/a/img/main.gif becomes /com/a/img/main.gif. After the slash replacement
		// below, Class.getResource resolves such a path from the classpath root.
		String rscPathInfo = sImagePath.substring(rscDir.length());

		String fs = System.getProperty("file.separator");

		rscPathInfo = rscPathInfo.replace(fs.charAt(0),'/');
		
		return rscPathInfo;
	}

	private String getToolResourceInfo(){
		String imagePath = ctrlSrc.tToolImage.getText();
		String rscDir = IOIEnvironment.getSystemPath(IOIEnvironment.PATH_CLASSES);
		File imageFile = new File(imagePath);

		String sImagePath = imageFile.getPath();

		String rscPathInfo = sImagePath.substring(rscDir.length());

		String fs = System.getProperty("file.separator");

		rscPathInfo = rscPathInfo.replace(fs.charAt(0),'/');
		
		return rscPathInfo;
	}

	public void writeProperty(){
		FileWriter writer = null;
		try {
			String imagePath = ctrlSrc.tMainImage.getText();
			String sImageDir = new File(imagePath).getParent();

			String fs = System.getProperty("file.separator");
			// This is the same folder whose path getResourceInfo in GenerateBeanInfoSrc turns into
			// the bundle name; an existing file is replaced.
			File propertyFile = new File(sImageDir + fs + "resource.properties");
			propertyFile.createNewFile();
			
			writer = new FileWriter(propertyFile);
			writer.write(getPropertyString());
			
		}catch(IOException ioe){
			JOptionPane.showMessageDialog(ctrlSrc, "Can not write file : " + ioe.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}finally{
			if (writer !=null){
				try {writer.close();} catch (IOException ioe) {}
			}
		}
	}
}
