/*
 * Generates XSLT that passes its source through ExtensionString.convertHalfToFull, turning
 * one-byte EUC-KR characters into full-width forms. It first registers the declaration of the
 * extensionString helper instance under the key "string", its group name, using the same key and
 * text as the other helper-based string functions. It then emits a call that hands that instance
 * in as the first argument, as Xalan's java: instance-method calls expect.
 */
package com.quavotia.oneoone.mapperx.function.string;

import com.quavotia.oneoone.mapperx.generator.XSLGenerator;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Convertfullwidth extends Function {
	//half-width charactor -> full-width charactor
	
	public String getName() {
		return "Convertfullwidth";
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
		
		//uses a java extension function of ExtensionString through xalan
		XSLGenerator.variables.put(getGroupName(),"<xsl:variable name=\"extensionString\" select=\"java:com.quavotia.oneoone.mapperx.function.string.ExtensionString.new()\"/>");
		if(target instanceof LinkableMember) {
			appendTag("<xsl:value-of");
		} else {
			appendTag("<xsl:variable name=\"" + getVariableName() + "\"");
		}
		
		String selectSource = getSelectSource(sources[0]);
		// For a source path P the select becomes java:convertHalfToFull($extensionString, P).
		append(" select=\"java:convertHalfToFull($extensionString, "+selectSource+")\"/>");
		return syntax.toString();
	}

}
