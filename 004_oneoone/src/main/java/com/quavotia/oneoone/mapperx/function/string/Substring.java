/*
 * Emits XSLT that extracts part of the single source string in one of three modes taken from
 * argument 2: positional substring, substring-after or substring-before. The constructor gives the
 * mode a default. getExtDialogInfo describes an extra pane for the arguments. getSyntax declares
 * begin and end variables from arguments 0 and 1, then picks the select expression by mode.
 */
package com.quavotia.oneoone.mapperx.function.string;

import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

import java.util.Vector;

public class Substring extends Function{
	
	/**
	 * The mode is filled only when it is unset or empty, so a mode that is already present is
	 * kept.
	 */
	public Substring(){
		if(this.getArgumentValue(2) == null || this.getArgumentValue(2).equals(""))
			this.setArgumentValue(2, "Substring");
	}

	public String getName(){
		return "Substring";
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

	/**
	 * Returns a single four-string descriptor: the pane type, what it edits, the start row and the
	 * row span.
	 */
	public Vector getExtDialogInfo() {
		Vector v = new Vector();
		String[] info = new String[4];
		info[0] = "ExtensionScrollPane";
		info[1] = "Argument";
		info[2] = "2";  //startRow;
		info[3] = "2";  //rowSpan;
		v.add(info);
		return v;
	}

	public int getInputCount(){
		return 1;
	}

	public int getArgumentCount(){
		return 3;
	}

	public String getArgumentPrompt(int index){
		if(index == 0) return "Begin Index";
		if(index == 1) return "End Index";
		if(index == 2) return "Substring Mode";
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
		appendTag("<xsl:variable name=\"beginIndex_" + getVariableName() + "\">"+getArgumentValueOf(0)+"</xsl:variable>");
		appendTag("<xsl:variable name=\"endIndex_" + getVariableName() + "\">"+getArgumentValueOf(1)+"</xsl:variable>");
		// Read raw because it only chooses a branch below and is never written into the output.
		String substringMode = getArgumentValue(2);
		if(target instanceof LinkableMember)
			appendTag("<xsl:value-of");
		else
			appendTag("<xsl:variable name=\""+getVariableName()+"\"");
		
		String selectSource = getSelectSource(sources[0]);
		// Mode names are matched without regard to case. In substring mode the end index is
		// inclusive: begin 2 and end 4 give length 4 - 2 + 1 = 3, which is characters 2 to 4, with
		// XPath counting from 1. substring-after uses the begin value as its marker text. Any
		// other mode falls through to substring-before with the end value.
		if(substringMode.equalsIgnoreCase("substring"))
			append(" select=\"substring("+selectSource+", $beginIndex_" + getVariableName() + ", $endIndex_" + getVariableName() + " - $beginIndex_" + getVariableName() + " + 1)\"/>");
		else if(substringMode.equalsIgnoreCase("substring-after"))
			append(" select=\"substring-after("+selectSource+", $beginIndex_" + getVariableName() + ")\"/>");
		else
			append(" select=\"substring-before("+selectSource+", $endIndex_" + getVariableName() + ")\"/>");
		
		return syntax.toString();
	}
}
