/*
 * Generates XSLT that reads a field from the n-th occurrence of its parent record, where n is the
 * argument bound to its own variable. Output goes to xsl:value-of for a LinkableMember target, or
 * to this function's variable otherwise.
 */
package com.quavotia.oneoone.mapperx.function.record;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Recordfield extends Function {

	public String getName() {
		return "Recordfield";
	}

	public String getGroupName() {
		return "record";
	}

	public String getTypeGroup() {
		return "all";
	}

	public int[] getDialogInfo() {
		int[] dlgInfo = { FUNCINFO, TARGETLINK, ARGUMENT };
		return dlgInfo;
	}

	public int getInputCount() {
		return 1;
	}

	public int getArgumentCount() {
		return 1;
	}

	public String getArgumentPrompt(int index) {
		return "Parent Position";
	}

	public String getOutputType() {
		return "all";
	}

	public String getSyntax(XLinkable target) {
		XLinkable[] sources = getSources();
		// No code is produced when there is no source or when the source is another Function.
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
		// The predicate sits on the parent's path name, followed by the field's own name: argument
		// 2 gives Parent[2]/Field, and adding 0 makes the index numeric.
		IOIElement parentElement = sourceElement.getParentElement();
		append(" select=\"" + parentElement.getPathName() + "[($positionIndex_" + getVariableName() + ")+0]"
				+ "/" + sourceElement.getName() + "\"/>");
		return syntax.toString();
	}

}
