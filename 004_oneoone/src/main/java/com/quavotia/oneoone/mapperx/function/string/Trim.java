/*
 * Emits XSLT that trims the single source through the Java extension's trim method and passes the
 * direction from argument 0 as a quoted string literal. The constructor gives that direction a
 * default, and getExtDialogInfo describes a pane for editing it. getSyntax registers the
 * extensionString declaration before writing a value-of or a named variable.
 */
package com.quavotia.oneoone.mapperx.function.string;

import com.quavotia.oneoone.mapperx.generator.XSLGenerator;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

import java.util.Vector;

public class Trim extends Function{

	/**
	 * "Right" is set only when the direction is unset or empty.
	 */
	public Trim(){
		if(this.getArgumentValue(0) == null || this.getArgumentValue(0).equals(""))
			this.setArgumentValue(0, "Right");
	}

	public String getName(){
		return "Trim";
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
	 * Returns a single descriptor: the pane type, the edited item, start row 1 and row span 0.
	 */
	public Vector getExtDialogInfo() {
		Vector v = new Vector();
		String[] info = new String[4];
		info[0] = "ExtensionScrollPane";
		info[1] = "Argument";
		info[2] = "1";  //startRow;
		info[3] = "0";  //rowSpan;
		v.add(info);
		return v;
	}

	public int getInputCount(){
		return 1;
	}

	public int getArgumentCount(){
		return 1;
	}

	public String getArgumentPrompt(int index){
		return "Trim Direction";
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

		// This is the same declaration under the same key as Splitter, Tolowercase and
		// Touppercase, so the call below can refer to $extensionString.
		XSLGenerator.variables.put(getGroupName(), "<xsl:variable name=\"extensionString\" select=\"java:com.quavotia.oneoone.mapperx.function.string.ExtensionString.new()\"/>");
		
		if(target instanceof LinkableMember)
			appendTag("<xsl:value-of");
		else
			appendTag("<xsl:variable name=\""+getVariableName()+"\"");
		
		String selectSource = getSelectSource(sources[0]);
		// The direction is placed between single quotes, so a value of Left becomes the literal
		// 'Left' as the call's third argument.
		append(" select=\"java:trim($extensionString, "+selectSource+", '"+getArgumentValue(0)+"')\"/>");
		return syntax.toString();
	}
}
