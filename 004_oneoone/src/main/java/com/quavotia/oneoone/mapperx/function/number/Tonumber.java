/*
 * Generates XSLT that turns one linked value's text into a plain number string through
 * ExtensionNumber.toNumber, which trims it, strips commas and reformats it as a BigDecimal. It
 * registers the $extensionNumber declaration with XSLGenerator, then writes a value-of for a
 * LinkableMember target or a named variable otherwise.
 */
package com.quavotia.oneoone.mapperx.function.number;

import com.quavotia.oneoone.mapperx.generator.XSLGenerator;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Tonumber extends Function {

	@Override
	public String getName() {
		return "Tonumber";
	}

	@Override
	public String getGroupName() {
		return "number";
	}

	@Override
	public String getTypeGroup() {
		return "all";
	}

	@Override
	public int[] getDialogInfo() {
		int[] dlgInfo = { FUNCINFO, SOURCELINK, TARGETLINK };
		return dlgInfo;
	}

	@Override
	public int getInputCount() {
		return 1;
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
		if (sources == null || sources.length == 0)
			return "";
		syntax = new StringBuffer();
		XSLGenerator.variables.put(getGroupName(), "<xsl:variable name=\"extensionNumber\" select=\"java:com.quavotia.oneoone.mapperx.function.number.ExtensionNumber.new()\"/>");
		if (target instanceof LinkableMember) {
			appendTag("<xsl:value-of");
		} else {
			appendTag("<xsl:variable name=\"" + getVariableName() + "\"");
		}
		String selectSource = getSelectSource(sources[0]);
		// For a source whose text is " 1,200.00 " the call returns "1200". Blank text returns an
		// empty string.
		append(" select=\"java:toNumber($extensionNumber, " + selectSource + ")\"/>");
		return syntax.toString();
	}

}
