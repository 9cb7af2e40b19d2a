package com.quavotia.oneoone.mapperx.function.string;

import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Concat extends Function {
	// implements the String concatenation function
	
	public String getName() {
		return "Concat";
	}


	public String getGroupName() {
		return "string";
	}

	public String getTypeGroup() {
		return "string";
	}

	public int[] getDialogInfo() {
		int[] dlgInfo = {FUNCINFO, SOURCELINK, TARGETLINK };
		return dlgInfo;
	}

	public int getInputCount() {
		return 2;
	} // must be set to 2

	public int getArgumentCount() {
		return 0;
	} // must be set to 0

	public String getArgumentPrompt(int index) {
		return null;
	} // must be set to null (no argument)

	public String getOutputType() {
		return "string";
	}

	/**
	 * Generate the "concat" code line
	 *
	 * @param target
	 *            the linked target of this function
	 */
	public String getSyntax(XLinkable target) {
		// Both inputs must be linked. Any sources after the second are ignored.
		XLinkable[] sources = getSources();
		if (sources == null || sources.length < this.getInputCount()) {
			return "";
		}
		// The value-of form writes straight into the target member. Any other target gets a named
		// variable that later steps can refer to.
		syntax = new StringBuffer();
		if (target instanceof LinkableMember) {
			appendTag("<xsl:value-of");
		} else {
			appendTag("<xsl:variable name=\"" + getVariableName() + "\"");
		}
		String selectSource1 = getSelectSource(sources[0]);
		String selectSource2 = getSelectSource(sources[1]);
		// Generated as concat(a, b). For example, with sources "ab" and "cd" the result is "abcd".
		append(" select=\"concat(" + selectSource1 + ", " + selectSource2 + ")\"/>");
		return syntax.toString();
	}

}
