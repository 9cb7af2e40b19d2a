/*
 * Defines a zero-input mapping function whose single argument, typed by the user, becomes a
 * constant in the generated XSLT. getSyntax first wraps the argument in an xsl:variable named
 * const_ plus this function's variable name. It then writes either an xsl:value-of or a second
 * xsl:variable that selects it, depending on whether the target is a LinkableMember.
 */
package com.quavotia.oneoone.mapperx.function.variable;

import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

import java.util.Vector;

public class Const extends Function {
	public String getName() {
		return "Const";
	}

	public String getGroupName() {
		return "variable";
	}

	public String getTypeGroup() {
		return "all";
	}

	public int[] getDialogInfo() {
		int[] dlgInfo = { FUNCINFO, TARGETLINK };
		return dlgInfo;
	}
	
	/**
	 * Returns a single descriptor that names ExtensionScrollPane as the editor panel for the
	 * Argument field.
	 */
	public Vector getExtDialogInfo() {
		Vector v = new Vector();
		String[] info = new String[4];
		info[0] = "ExtensionScrollPane";
		info[1] = "Argument";
		info[2] = "-1";
		info[3] = "0";
		v.add(info);
		return v;
	}


	public int getInputCount() {
		return 0;
	}

	public int getArgumentCount() {
		return 1;
	}

	/**
	 * Index 0 is the only argument; every other index has no prompt.
	 */
	public String getArgumentPrompt(int index) {
		if (index == 0)
			return "Constant";
		return null;
	}

	public String getOutputType() {
		return "all";
	}

	public String getSyntax(XLinkable target) {
		syntax = new StringBuffer();
		// The argument text is bound to a variable named "const_" plus this function's variable
		// name, and then selected. The text goes inside the element as written.
		appendTag("<xsl:variable name=\"const_" + getVariableName() + "\">"
				+ this.getArgumentValueOf(0) + "</xsl:variable>");

		if (target instanceof LinkableMember)
			appendTag("<xsl:value-of");
		else
			appendTag("<xsl:variable name=\"" + this.getVariableName() + "\"");

		// The select must name the same const_ variable written at the start, so both places build
		// it from getVariableName.
		append(" select=\"$const_" + getVariableName() + "\"/>");
		return syntax.toString();
	}
}
