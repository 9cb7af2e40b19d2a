/*
 * Emits an XPath string() conversion of the single source and takes no arguments. Its type group
 * is "all", and the output goes to a value-of for a LinkableMember target or to a named variable
 * otherwise.
 */
package com.quavotia.oneoone.mapperx.function.string;

import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Tostring extends Function{

	public String getName(){
		return "Tostring";
	}

	public String getGroupName(){
		return "string";
	}

	public String getTypeGroup(){
		return "all";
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
		return "string";
	}
	
	public String getSyntax(XLinkable target){
		XLinkable[] sources = getSources();
		if(sources == null || sources.length == 0)
			return "";
		syntax = new StringBuffer();
		if(target instanceof LinkableMember)
			appendTag("<xsl:value-of");
		else
			appendTag("<xsl:variable name=\""+getVariableName()+"\"");
		String selectSource = getSelectSource(sources[0]);
		// string() gives a node-set the text of its first node and writes a number or boolean in
		// XPath's text form.
		append(" select=\"string("+selectSource+")\"/>");
		return syntax.toString();
	}
}
