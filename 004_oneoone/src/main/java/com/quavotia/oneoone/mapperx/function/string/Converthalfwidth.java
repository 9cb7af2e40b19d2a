/*
 * Generates XSLT that passes its source through ExtensionString.convertFullToHalf, turning
 * two-byte EUC-KR full-width characters into one-byte forms. The extensionString helper instance
 * is declared through XSLGenerator.variables and passed as the first argument of the java: call,
 * as Xalan's instance-method calls expect.
 */
package com.quavotia.oneoone.mapperx.function.string;

import com.quavotia.oneoone.mapperx.generator.XSLGenerator;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Converthalfwidth extends Function {
	//full-width charactor -> half-width charactor
	
	public String getName() {
		return "Converthalfwidth";
	}


	public String getGroupName() {
		return "string";
	}

	public String getTypeGroup() {
		return "string";
	}

	public int[] getDialogInfo() {
		int[] dlgInfo = {FUNCINFO, SOURCELINK, TARGETLINK };
		return dlgInfo;
	}

	public int getInputCount() {
		return 1;
	} 

	public int getArgumentCount() {
		return 0;
	} 

	public String getArgumentPrompt(int index) {
		return null;
	} 

	public String getOutputType() {
		return "string";
	} 

	
	public String getSyntax(XLinkable target) {
		XLinkable[] sources = getSources();
		if (sources == null || sources.length == 0) {
			return "";
		}
		syntax = new StringBuffer();
		
		// This is registered under "string", the group name, with the same text Convertfullwidth,
		// Ebc2asc and Filler use, so all of them refer to one variable name.
		XSLGenerator.variables.put(getGroupName(),"<xsl:variable name=\"extensionString\" select=\"java:com.quavotia.oneoone.mapperx.function.string.ExtensionString.new()\"/>");
		if(target instanceof LinkableMember) {
			appendTag("<xsl:value-of");
		} else {
			appendTag("<xsl:variable name=\"" + getVariableName() + "\"");
		}
		
		String selectSource = getSelectSource(sources[0]);
		append(" select=\"java:convertFullToHalf($extensionString, "+selectSource+")\"/>");
		return syntax.toString();
	}

}
