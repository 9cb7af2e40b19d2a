/*
 * Builds the XSLT fragment for a one-source, no-argument function that gives the length of its
 * source through string-length(), typed as a number. getSyntax writes into the inherited syntax
 * buffer. It uses an xsl:value-of when the target is a LinkableMember, and otherwise a named
 * xsl:variable.
 */
package com.quavotia.oneoone.mapperx.function.string;

import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Length extends Function{

	public String getName(){
		return "Length";
	}

	public String getGroupName(){
		return "string";
	}

	public String getTypeGroup(){
		return "string";
	}
    
    public int[] getDialogInfo(){
		int[] dlgInfo = {FUNCINFO, SOURCELINK, TARGETLINK};
		return dlgInfo;
    }
    
	public int getInputCount(){
		return 1;
	}

	public int getArgumentCount(){
		return 0;
	}

	public String getArgumentPrompt(int index){
		return null;
	}
	
	public String getOutputType(){
		return "number";
	}
	
	public String getSyntax(XLinkable target){
		XLinkable[] sources = getSources();
		// With no linked source, nothing is emitted and the result is an empty string.
		if(sources == null || sources.length == 0)
			return "";
		// A new buffer on each call keeps text from an earlier call out of this result.
		syntax = new StringBuffer();
		if(target instanceof LinkableMember)
			appendTag("<xsl:value-of");
		else
			appendTag("<xsl:variable name=\""+getVariableName()+"\"");

		String selectSource = getSelectSource(sources[0]);
		append(" select=\"string-length("+selectSource+")\"/>");
		return syntax.toString();
	}
}
