/*
 * Emits XSLT that splits the single source string on a delimiter from argument 0 and selects one
 * piece for each target, through a Java extension object called via the java: prefix. getSyntax
 * registers the shared extensionString declaration and then declares a delimiter variable for this
 * instance. Next it opens a value-of or a named variable, depending on the target kind, and
 * selects the piece whose index matches the target's position.
 */
package com.quavotia.oneoone.mapperx.function.string;

import com.quavotia.oneoone.mapperx.generator.XSLGenerator;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

import java.util.Arrays;

public class Splitter extends Function{

	public String getName(){
		return "Splitter";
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

	public String getArgumentPrompt(int index){
		if(index == 0) return "Delimiter";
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
		// This uses the key "string" and the same declaration as Tolowercase, Touppercase and
		// Trim, so $extensionString below resolves whichever of them runs.
		XSLGenerator.variables.put(getGroupName(), "<xsl:variable name=\"extensionString\" select=\"java:com.quavotia.oneoone.mapperx.function.string.ExtensionString.new()\"/>");
		appendTag("<xsl:variable name=\"delimiter_" + getVariableName() + "\">"+getArgumentValueOf(0)+"</xsl:variable>");
		if(target instanceof LinkableMember)
			appendTag("<xsl:value-of");
		else
			appendTag("<xsl:variable name=\""+getVariableName()+"\"");
		String selectSource = getSelectSource(sources[0]);
		// The piece index is the target's position among this function's targets: the first target
		// gets 0 and the second gets 1. A target not in that list gives -1.
		int index = Arrays.asList(getTargets()).indexOf(target);
		append(" select=\"java:split($extensionString, "+selectSource+", $delimiter_" + getVariableName() + ", "+index+")\"/>");
		return syntax.toString();
	}
}
