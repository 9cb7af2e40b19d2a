/*
 * Emits an XPath starts-with() test, typed as boolean, of whether the single source begins with
 * the text from argument 0. That text is first written into a variable named startWith_ plus this
 * instance's variable name, so several instances do not collide. The select expression then refers
 * to that variable.
 */
package com.quavotia.oneoone.mapperx.function.string;

import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Start_with extends Function{

	public String getName(){
		return "Start_with";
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
		return 1;
	}

	/**
	 * Every index gets the same prompt, since there is only one argument.
	 */
	public String getArgumentPrompt(int index){
		return "String to Check";
	}
	
	public String getOutputType(){
		return "boolean";
	}
	
	public String getSyntax(XLinkable target){
		XLinkable[] sources = getSources();
		if(sources == null || sources.length == 0)
			return "";
		syntax = new StringBuffer();
		// Because the argument is the variable's element content, it is taken as text and not
		// evaluated as an XPath expression.
		appendTag("<xsl:variable name=\"startWith_" + getVariableName() + "\">"+getArgumentValueOf(0)+"</xsl:variable>");
		if(target instanceof LinkableMember)
			appendTag("<xsl:value-of");
		else
			appendTag("<xsl:variable name=\""+getVariableName()+"\"");
		
		String selectSource = getSelectSource(sources[0]);
		append(" select=\"starts-with("+selectSource+", $startWith_" + getVariableName() + ")\"/>");
		return syntax.toString();
	}
}
