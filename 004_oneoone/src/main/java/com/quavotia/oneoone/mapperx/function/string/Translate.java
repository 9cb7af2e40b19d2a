/*
 * Emits an XPath translate() call that maps characters of the single source using two arguments:
 * the characters to replace and their replacements. Both are declared first as variables suffixed
 * with this instance's variable name, so several instances in one stylesheet do not collide.
 * Output goes to a value-of for a LinkableMember target or to a named variable otherwise.
 */
package com.quavotia.oneoone.mapperx.function.string;

import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Translate extends Function{

	public String getName(){
		return "Translate";
	}

	public String getGroupName(){
		return "string";
	}

	public String getTypeGroup(){
		return "string";
	}

    public int[] getDialogInfo(){
		int[] dlgInfo = {FUNCINFO, SOURCELINK, TARGETLINK, ARGUMENT};
		return dlgInfo;
    }
    
	public int getInputCount(){
		return 1;
	}

	public int getArgumentCount(){
		return 2;
	}

	public String getArgumentPrompt(int index){
		if(index == 0)
			return "From String";
		else if(index == 1)
			return "To String";
		return null;
	}
	
	public String getOutputType(){
		return "string";
	}
	
	public boolean isFormatFunction(){
		return true;
	}

	public String getSyntax(XLinkable target){
		XLinkable[] sources = getSources();
		if(sources == null || sources.length == 0)
			return "";
		syntax = new StringBuffer();
		appendTag("<xsl:variable name=\"fromString_" + getVariableName() + "\">"+getArgumentValueOf(0)+"</xsl:variable>");
		appendTag("<xsl:variable name=\"toString_" + getVariableName() + "\">"+getArgumentValueOf(1)+"</xsl:variable>");
		if(target instanceof LinkableMember)
			appendTag("<xsl:value-of");
		else
			appendTag("<xsl:variable name=\""+getVariableName()+"\"");
		
		String selectSource = getSelectSource(sources[0]);
		// translate replaces each character of the from string with the character at the same
		// position in the to string. With from "abc" and to "AB", the input "cab" becomes "AB",
		// because c has no partner and is dropped.
		append(" select=\"translate("+selectSource+", $fromString_" + getVariableName() + ", $toString_" + getVariableName() + ")\"/>");
		return syntax.toString();
	}
}
