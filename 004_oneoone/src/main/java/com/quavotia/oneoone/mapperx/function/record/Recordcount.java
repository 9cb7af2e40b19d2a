/*
 * Generates XSLT that counts the nodes of its single source with count(), writing the number
 * directly for a LinkableMember target or binding it to this function's variable otherwise.
 */
package com.quavotia.oneoone.mapperx.function.record;

import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Recordcount extends Function {

	public String getName() {
		return "Recordcount";
	}

	public String getGroupName() {
		return "record";
	}

	public String getTypeGroup() {
		return "all";
	}

	public int[] getDialogInfo() {
		int[] dlgInfo = { FUNCINFO, SOURCELINK, TARGETLINK };
		return dlgInfo;
	}

	public int getInputCount() {
		return 1;
	}

	public int getArgumentCount() {
		return 0;
	}

	public String getArgumentPrompt(int index) {
		return null;
	}

	public String getOutputType() {
		return "number";
	}

	public String getSyntax(XLinkable target) {
		XLinkable[] sources = getSources();
		// An empty result means no code: either there is no source, or the source is another
		// Function, which this function does not build on.
		if (sources == null || sources.length == 0 || (sources[0] instanceof Function)) {
			return "";
		}
		syntax = new StringBuffer();
		if (target instanceof LinkableMember) {
			appendTag("<xsl:value-of");
		} else {
			appendTag("<xsl:variable name=\"" + getVariableName() + "\"");
		}
		String selectSource = getSelectSource(sources[0]);
		// For a source path P the output is select="count(P)"/>, which closes the tag opened
		// above.
		append(" select=\"count(" + selectSource + ")\"/>");
		return syntax.toString();
	}

}
