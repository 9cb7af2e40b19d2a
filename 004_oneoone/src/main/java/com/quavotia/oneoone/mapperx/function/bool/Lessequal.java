package com.quavotia.oneoone.mapperx.function.bool;

import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Lessequal extends Function {
	public String getName() {
		return "Lessequal";
	}

	public String getGroupName() {
		return "bool";
	}

	public String getTypeGroup() {
		return "number";
	}

	public int[] getDialogInfo() {
		int[] dlgInfo = { FUNCINFO, SOURCELINK, TARGETLINK };
		return dlgInfo;
	}

	public int getInputCount() {
		return 2;
	}

	public int getArgumentCount() {
		return 0;
	}

	public String getArgumentPrompt(int inx) {
		return null;
	}

	public String getOutputType() {
		return "boolean";
	}

	/**
	 * Lessequal(number, number) returns boolean<br>
	 * &lt;xsl:value-of select="number(_05) &lt;= number("5")"/><br>
	 * or<br> &lt;xsl:variable name="$variable" select="number(_05) &lt;= number("5")"/><br>
	 */
	public String getSyntax(XLinkable target) {
		XLinkable[] sources = getSources();
		// With fewer than two sources nothing is emitted and "" is returned.
		if (sources != null && sources.length >= getInputCount()) {
			syntax = new StringBuffer();
			// A member target takes the result inline; any other target binds it to a variable.
			if (target instanceof LinkableMember) {
				appendTag("<xsl:value-of");
			} else {
				appendTag("<xsl:variable name=\"" + getVariableName() + "\"");
			}
			String selectSource1 = getSelectSource(sources[0]); // number

			String selectSource2 = getSelectSource(sources[1]); // number
			// "&lt;" is needed because a raw < inside an attribute is not well-formed XML.
			// number() makes the comparison numeric; a non-numeric side becomes NaN and the test
			// is false.
			append(" select=\"number(" + selectSource1 + ") &lt;= number(" + selectSource2 + ")\"/>");
			return syntax.toString();
		}
		return "";
	}
}
