/*
 * Writes two build files for the control named in the ControlDev form: a make file in the package
 * folder under the home src tree and a jar manifest beside it. getMakeString fills in backslash
 * paths from getResourceDir and getSourceDir, and getMfString names the bean class. Each write
 * method creates or replaces its file and shows IO failures in a dialog.
 */
package com.quavotia.oneoone.workflow.jeditor.controldev;

import com.quavotia.oneoone.IOIEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

public class GenerateMake {
	private ControlDev ctrlSrc;

	public GenerateMake(ControlDev ctrlSrc){
		this.ctrlSrc = ctrlSrc;
	}

	/**
	 * For name Counter, package com.a and images in classes/com/a/img, the output holds a COUNTER
	 * variable listing com\a and a counter target depending on counter.jar. It also holds a
	 * counter.jar rule that jars the listed classes with counter.mf and the com\a\img resources.
	 */
	private String getMakeString(){
		StringBuffer sbuf = new StringBuffer("");

		sbuf.append("include master.mak\n");
		sbuf.append("include oneoone.mak\n\n");
		sbuf.append("RESOURCES="+getResourceDir()+"\n\n");
		sbuf.append("# classes in each projects\n\n");
		sbuf.append(ctrlSrc.tName.getText().toUpperCase().trim()+"= \\\n");
		sbuf.append("	"+getSourceDir()+" \\\n\n");
		String lowName = ctrlSrc.tName.getText().toLowerCase().trim();
		String upperName = ctrlSrc.tName.getText().toUpperCase().trim();
		sbuf.append(lowName+" : "+lowName+".jar\n\n");

		sbuf.append(lowName+".jar : $("+upperName +")\n");
		sbuf.append("	cd $(CLASSROOT)\n");
		sbuf.append("	$(JAR) cvfm $(BEANSPATH)\\flowboxes\\$@ $(SRCPATH)\\$(@B).mf $(?: =\\*.class )\\*.class $(RESOURCES)\n");
		sbuf.append("	cd $(SRCPATH)\n");

		return sbuf.toString();
	}

	private String getMfString(){
		StringBuffer sbuf = new StringBuffer("");
		
		// This gives a class file name such as com.a.Counter.class; with a blank package the name
		// starts with a dot.
		String className = new StringBuilder()
			.append(ctrlSrc.tPackage.getText().trim())
			.append(".").append(ctrlSrc.tName.getText().trim())
			.append(".class").toString();
		sbuf.append("Name: " + className + "\n");
		sbuf.append("Java-Bean: True\n");

		return sbuf.toString();
	}

	private String getSourceDir(){
		String srcDir = ctrlSrc.tPackage.getText().trim().replace('.', '\\');

		return srcDir;
	}

	private String getResourceDir(){
		String imagePath = ctrlSrc.tMainImage.getText();
		String rscDir = IOIEnvironment.getSystemPath(IOIEnvironment.PATH_CLASSES);
		File imageFile = new File(imagePath);
		String sImagePath = imageFile.getParent();

		// The prefix is cut as for the BeanInfo bundle name but kept as a folder path with
		// backslashes, for example com\a\img.
		String rscPathInfo = sImagePath.substring(rscDir.length()+1);
		String fs = System.getProperty("file.separator");

		rscPathInfo = rscPathInfo.replace(fs.charAt(0),'\\');
		
		return rscPathInfo;
	}

	public void writeMakeFile(){
		FileWriter writer = null;
		try {
			String fs = System.getProperty("file.separator");
			String srcDir = IOIEnvironment.getSystemPath(IOIEnvironment.PATH_HOME) 
							+ fs + "src";
			String srcPath = "";
			if (ctrlSrc.tPackage.getText() != null &&
					!ctrlSrc.tPackage.getText().equals("")){
				srcPath = ctrlSrc.tPackage.getText().trim().replace(
									'.', fs.charAt(0));
			}

			File makeFile = new File(srcDir + fs + srcPath + fs + 
							ctrlSrc.tName.getText().toLowerCase().trim()+".mak");
			// An existing .mak file is replaced without asking, because createNewFile leaves it in
			// place and FileWriter truncates it.
			makeFile.createNewFile();
			
			writer = new FileWriter(makeFile);
			writer.write(getMakeString());
			
		}catch(IOException ioe){
			JOptionPane.showMessageDialog(ctrlSrc, "Can not write file : " + ioe.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}finally{
			if (writer !=null)
				try {writer.close();} catch (IOException ioe) {}
		}
	}

	public void writeMfFile(){
		FileWriter writer = null;
		try {
			String fs = System.getProperty("file.separator");
			String srcDir = IOIEnvironment.getSystemPath(IOIEnvironment.PATH_HOME) 
							+ fs + "src";
			String srcPath = "";
			if (ctrlSrc.tPackage.getText() != null &&
					!ctrlSrc.tPackage.getText().equals("")){
				srcPath = ctrlSrc.tPackage.getText().trim().replace(
									'.', fs.charAt(0));
			}

			// The lowercase control name, for example counter.mf, matches the lowercase jar name
			// the make rule is built from.
			File mfFile = new File(srcDir + fs + srcPath + fs + 
							ctrlSrc.tName.getText().toLowerCase().trim()+".mf");
			mfFile.createNewFile();
			
			writer = new FileWriter(mfFile);
			writer.write(getMfString());
			
		}catch(IOException ioe){
			JOptionPane.showMessageDialog(ctrlSrc, "Can not write file : " + ioe.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}finally{
			if (writer !=null)
				try {writer.close();} catch (IOException ioe) {}
		}
	}


}
