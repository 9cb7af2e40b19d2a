/*
 * Generates XSLT that picks one occurrence of a source element by a position argument, which is
 * first bound to its own variable. A LinkableMember target gets xsl:value-of, and any other target
 * gets this function's variable. A source that is not a leaf yields only the position number.
 */
package com.quavotia.oneoone.mapperx.function.record;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Position extends Function {

	public String getName() {
		return "Position";
	}

	public String getGroupName() {
		return "record";
	}

	public String getTypeGroup() {
		return "all";
	}

	public int[] getDialogInfo() {
		int[] dlgInfo = { FUNCINFO, SOURCELINK, TARGETLINK, ARGUMENT };
		return dlgInfo;
	}

	public int getInputCount() {
		return 1;
	}

	public int getArgumentCount() {
		return 1;
	}

	public String getArgumentPrompt(int index) {
		return "Position";
	}

	public String getOutputType() {
		return "all";
	}

	public String getSyntax(XLinkable target) {
		XLinkable[] sources = getSources();
		// Returns nothing when there is no source or when the first source is another Function.
		if (sources == null || sources.length == 0 || (sources[0] instanceof Function)) {
			return "";
		}
		syntax = new StringBuffer();
		appendTag("<xsl:variable name=\"positionIndex_" + getVariableName() + "\">" + getArgumentValueOf(0) + "</xsl:variable>");
		if (target instanceof LinkableMember) {
			appendTag("<xsl:value-of");
		} else {
			appendTag("<xsl:variable name=\"" + getVariableName() + "\"");
		}
		IOIElement sourceElement = (IOIElement) sources[0].getKeyObject();
		// Adding 0 turns the variable into a number, so the predicate selects by position: for
		// argument 3 and path P the select is P[($positionIndex_V)+0], the third P.
		if (sourceElement.isLeaf()) {
			append(" select=\"" + super.getSelectPath(sourceElement)
					+ "[($positionIndex_" + getVariableName() + ")+0]\"/>");
		} else {
			append(" select=\"($positionIndex_" + getVariableName() + ")+0\"/>");
		}
		return syntax.toString();
	}

}
