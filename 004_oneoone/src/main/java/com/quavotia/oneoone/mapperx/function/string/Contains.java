/*
 * Generates an XPath contains() test that yields a boolean, true when the source's string value
 * includes the argument text, which is bound first to its own variable. The result is written for
 * a LinkableMember target or bound to this function's variable otherwise.
 */
package com.quavotia.oneoone.mapperx.function.string;

import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Contains extends Function {

	public String getName() {
		return "Contains";
	}

	public String getGroupName() {
		return "string";
	}

	public String getTypeGroup() {
		return "string";
	}

	public int[] getDialogInfo() {
		int[] dlgInfo = {FUNCINFO, SOURCELINK, TARGETLINK, ARGUMENT};
		return dlgInfo;
	}

	public int getInputCount() {
		return 1;
	}

	public int getArgumentCount() {
		return 1;
	}

	public String getArgumentPrompt(int index) {
		return "String to Check";
	}

	public String getOutputType() {
		return "boolean";
	}


	public String getSyntax(XLinkable target) {
		XLinkable[] sources = getSources();
		// Unlike the record functions, this one does not reject a source that is another Function;
		// only a missing source yields no code.
		if (sources == null || sources.length == 0) {
			return "";
		}
		syntax = new StringBuffer();
		appendTag("<xsl:variable name=\"containValue_" + getVariableName() + "\">"+getArgumentValueOf(0)+"</xsl:variable>");
		if(target instanceof LinkableMember) {
			appendTag("<xsl:value-of");
		} else {
			appendTag("<xsl:variable name=\"" + getVariableName() + "\"");
		}
		String selectSource = getSelectSource(sources[0]);
		append(" select=\"contains(" + selectSource + ", $containValue_" + getVariableName() + ")\"/>");
		return syntax.toString();
	}

}
