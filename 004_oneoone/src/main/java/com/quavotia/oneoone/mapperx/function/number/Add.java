/*
 * Generates XSLT that adds two linked numbers by calling add on an ExtensionNumber object, which
 * does the sum in BigDecimal and returns it as text. The $extensionNumber declaration is handed to
 * XSLGenerator under the key "number". The expression is written as a value-of for a
 * LinkableMember target, or as a named variable for any other target.
 */
package com.quavotia.oneoone.mapperx.function.number;

import com.quavotia.oneoone.mapperx.generator.XSLGenerator;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Add extends Function {

	@Override
	public String getName() {
		return "Add";
	}

	@Override
	public String getGroupName() {
		return "number";
	}

	@Override
	public String getTypeGroup() {
		return "number";
	}

	@Override
	public int[] getDialogInfo() {
		int[] dlgInfo = { FUNCINFO, SOURCELINK, TARGETLINK };
		return dlgInfo;
	}

	@Override
	public int getInputCount() {
		return 2;
	}

	@Override
	public int getArgumentCount() {
		return 0;
	}

	@Override
	public String getArgumentPrompt(int index) {
		return null;
	}

	@Override
	public String getOutputType() {
		return "number";
	}

	@Override
	public String getSyntax(XLinkable target) {
		XLinkable[] sources = getSources();
		// Both sources must be linked. With fewer than two, the result is empty and sources[1] is
		// never indexed.
		if (sources == null || sources.length < getInputCount())
			return "";
		syntax = new StringBuffer();
		XSLGenerator.variables.put(getGroupName(), "<xsl:variable name=\"extensionNumber\" select=\"java:com.quavotia.oneoone.mapperx.function.number.ExtensionNumber.new()\"/>");
		if (target instanceof LinkableMember) {
			appendTag("<xsl:value-of");
		} else {
			appendTag("<xsl:variable name=\"" + getVariableName() + "\"");
		}
		String selectSource1 = getSelectSource(sources[0]);
		String selectSource2 = getSelectSource(sources[1]);
		append(" select=\"java:add($extensionNumber, " + selectSource1 + ", " + selectSource2 + ")\"/>");
		return syntax.toString();
	}

}
