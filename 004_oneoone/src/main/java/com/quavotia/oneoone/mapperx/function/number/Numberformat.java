/*
 * Generates XSLT that formats one linked number with format-number, using a user-supplied pattern
 * held as argument 0. The constructor seeds that argument with DEFAULT_FORMAT when it is null or
 * empty. getSyntax writes the pattern into its own variable before the select that reads it.
 */
package com.quavotia.oneoone.mapperx.function.number;

import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Numberformat extends Function {
	public static final String DEFAULT_FORMAT = "#,##0.00";
	
	public Numberformat() {
		if (getArgumentValue(0) == null || getArgumentValue(0).equals(""))
			setArgumentValue(0, DEFAULT_FORMAT);
	}

	@Override
	public String getName() {
		return "Numberformat";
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
		// ARGUMENT is listed on top of the usual entries because this function takes the one
		// Format argument prompted for below.
		int[] dlgInfo = { FUNCINFO, SOURCELINK, TARGETLINK, ARGUMENT };
		return dlgInfo;
	}

	@Override
	public int getInputCount() {
		return 1;
	}

	@Override
	public int getArgumentCount() {
		return 1;
	}

	@Override
	public String getArgumentPrompt(int index) {
		if (index == 0)
			return "Format";
		return null;
	}

	@Override
	public String getOutputType() {
		return "number";
	}

	@Override
	public boolean isFormatFunction() {
		return true;
	}

	@Override
	public String getSyntax(XLinkable target) {
		XLinkable[] sources = getSources();
		if (sources == null || sources.length == 0)
			return "";
		syntax = new StringBuffer();
		appendTag("<xsl:variable name=\"format_" + getVariableName() + "\">" + getArgumentValueOf(0) + "</xsl:variable>");
		if (target instanceof LinkableMember) {
			appendTag("<xsl:value-of");
		} else {
			appendTag("<xsl:variable name=\"" + getVariableName() + "\"");
		}
		String selectSource = getSelectSource(sources[0]);
		// With the default pattern #,##0.00, the value 1234.5 comes out as 1,234.50.
		append(" select=\"format-number(" + selectSource + ", $format_" + getVariableName() + " )\"/>");
		return syntax.toString();
	}

}
