/*
 * Generates XSLT that pads or cuts its source to a fixed length through ExtensionString.fill. The
 * total length and the fill character are each bound to their own variable, and fill-front is
 * inlined as a quoted literal. The extensionString helper is registered under the string group key
 * before the call that receives it.
 */
package com.quavotia.oneoone.mapperx.function.string;

import com.quavotia.oneoone.mapperx.generator.XSLGenerator;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

import java.util.Vector;

public class Filler extends Function {

	/**
	 * When argument 2 has no value it is set to false, so a new Filler pads at the back unless
	 * told otherwise.
	 */
	public Filler() {
		if(getArgumentValue(2) == null || getArgumentValue(2).equals("")) {
			this.setArgumentValue(2, "false");
		}
	}
	
	public String getName() {
		return "Filler";
	}

	public String getGroupName() {
		return "string";
	}

	public String getTypeGroup() {
		return "string";
	}

	public int[] getDialogInfo() {
		int[] dlgInfo = { FUNCINFO, SOURCELINK, TARGETLINK };
		return dlgInfo;
	}

	public Vector getExtDialogInfo() {
		Vector v = new Vector();
		String[] info = new String[4]; 
		info[0] = "ExtensionScrollPane";
		info[1] = "Argument";
		info[2] = "0";
		info[3] = "2";
		v.add(info);
		return v;
	}
	
	public int getInputCount() {
		return 1;
	}

	public int getArgumentCount() {
		return 3;
	}

	public String getArgumentPrompt(int index) {
		if(index == 0) 
			return "Total Length";
		if(index == 1) 
			return "Character to Fill";
		if(index == 2) 
			return "Fill Front";
		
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
		
		XSLGenerator.variables.put(getGroupName(), "<xsl:variable name=\"extensionString\" select=\"java:com.quavotia.oneoone.mapperx.function.string.ExtensionString.new()\"/>");

		appendTag("<xsl:variable name=\"totalLength_" + getVariableName() + "\">"+getArgumentValueOf(0)+"</xsl:variable>");
		appendTag("<xsl:variable name=\"charFill_" + getVariableName() + "\">"+getArgumentValueOf(1)+"</xsl:variable>");
		String fillFront = getArgumentValue(2);
		
		
		if(target instanceof LinkableMember) {
			appendTag("<xsl:value-of");
		} else {
			appendTag("<xsl:variable name=\"" + getVariableName() + "\"");
		}
		
		String selectSource = getSelectSource(sources[0]);
		// With total length 10, fill character 0, fill front true and source 123, fill pads to
		// 0000000123. With fill front false, a source longer than 10 is cut to its first 10
		// characters.
		append(" select=\"java:fill($extensionString, "+selectSource+", $totalLength_" + getVariableName() + ", $charFill_" + getVariableName() + ", '" + fillFront + "')\"/>");
		
		return syntax.toString();
	}


}
