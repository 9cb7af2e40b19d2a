/*
 * Generates XSLT that converts its source between EBCDIC and ASCII through
 * ExtensionString.ebc2asc, with the argument choosing the direction. The call receives the
 * extensionString helper, the source, the argument and a type flag. The flag is "binary" only when
 * the source is a document member whose type attribute is binary, and "char" otherwise.
 */
package com.quavotia.oneoone.mapperx.function.string;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.mapperx.generator.XSLGenerator;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

import java.util.Vector;


public class Ebc2asc extends Function {

	public String getName() {
		return "Ebc2asc";
	}

	public String getGroupName() {
		return "string";
	}

	public String getTypeGroup() {
		return "all";
	}

	public int[] getDialogInfo() {
		int[] dlgInfo = { FUNCINFO, SOURCELINK, TARGETLINK };
		return dlgInfo;
	}

	/**
	 * Adds one extra dialog entry; its numeric strings are 0 and 0, where Filler, which has three
	 * arguments, uses 0 and 2.
	 */
	public Vector getExtDialogInfo() {
		Vector v = new Vector();
		String[] info = new String[4]; 
		info[0] = "ExtensionScrollPane";
		info[1] = "Argument";
		info[2] = "0";
		info[3] = "0";
		v.add(info);
		return v;
	}
	
	public int getInputCount() {
		return 1;
	}

	public int getArgumentCount() {
		return 1;
	}

	public String getArgumentPrompt(int index) {
		return "Ebc2Asc?";
	}

	public String getOutputType() {
		return "all";
	}

	
	
	public String getSyntax(XLinkable target) {
		XLinkable[] sources = getSources();
		if (sources == null || sources.length == 0) {
			return "";
		}
		syntax = new StringBuffer();
		
		XSLGenerator.variables.put(getGroupName(),"<xsl:variable name=\"extensionString\" select=\"java:com.quavotia.oneoone.mapperx.function.string.ExtensionString.new()\"/>");
	
		// The argument is read with getArgumentValue and placed inside single quotes as an XPath
		// literal. ExtensionString converts EBCDIC to ASCII only when it equals true, ignoring
		// case, and the other way otherwise.
		String ebc2asc = getArgumentValue(0);
		String type = "char";
		if(sources[0] instanceof LinkableMember) {
			IOIElement sourceElement = (IOIElement)sources[0].getKeyObject();
			if(sourceElement.getTypeAttrValue().equals("binary")) type = "binary";
		}
		
		if(target instanceof LinkableMember) {
			appendTag("<xsl:value-of");
		} else {
			appendTag("<xsl:variable name=\"" + getVariableName() + "\"");
		}
	
		String selectSource = getSelectSource(sources[0]);
		append(" select=\"java:ebc2asc($extensionString, "+selectSource+", '"+ebc2asc+"', '"+type+"')\"/>");
		
		return syntax.toString();
	}


}
