/*
 * Emits XSLT that lower-cases the single source by calling toLowerCase on a Java extension object.
 * getSyntax first registers the extensionString declaration under the group name. It then opens a
 * value-of for a LinkableMember target, or a named variable otherwise, and passes $extensionString
 * and the source path to the extension call.
 */
package com.quavotia.oneoone.mapperx.function.string;

import com.quavotia.oneoone.mapperx.generator.XSLGenerator;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Tolowercase extends Function{

	public String getName(){
		return "Tolowercase";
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
		return "string";
	}

	public String getSyntax(XLinkable target){
		XLinkable[] sources = getSources();
		// Without a source, the extension declaration is not registered either.
		if(sources == null || sources.length == 0)
			return "";
		syntax = new StringBuffer();
		// This is the same declaration under the same key as Splitter, Touppercase and Trim, so
		// the call below can refer to $extensionString.
		XSLGenerator.variables.put(getGroupName(), "<xsl:variable name=\"extensionString\" select=\"java:com.quavotia.oneoone.mapperx.function.string.ExtensionString.new()\"/>");
		if(target instanceof LinkableMember)
			appendTag("<xsl:value-of");
		else
			appendTag("<xsl:variable name=\""+getVariableName()+"\"");
		String selectSource = getSelectSource(sources[0]);
		append(" select=\"java:toLowerCase($extensionString, "+selectSource+")\"/>");
		return syntax.toString();
	}
}
