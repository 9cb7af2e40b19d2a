/*
 * Describes a two-input comparison that takes no arguments, yields a boolean and renders as an
 * XSLT equality test. getSyntax needs both sources linked, then writes either a value-of or a
 * named variable holding the test.
 */
package com.quavotia.oneoone.mapperx.function.bool;

import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Equal extends Function {
	public String getName() {
		return "Equal";
	}

	public String getGroupName() {
		return "bool";
	}

	public String getTypeGroup() {
		return "all";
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
	 * Equal(all1, all2) returns boolean<br>
	 * &lt;xsl:value-of select="name = name"/><br>
	 * or<br> &lt;xsl:variable name="$variable" select="name = name"/><br>
	 */
	public String getSyntax(XLinkable target) {
		XLinkable[] sources = getSources();
		// With no sources or fewer than two, the result is "" rather than a partial element.
		if (sources != null && sources.length >= getInputCount()) {
			syntax = new StringBuffer();
			if (target instanceof LinkableMember) {
				appendTag("<xsl:value-of");
			} else {
				appendTag("<xsl:variable name=\"" + getVariableName() + "\"");
			}
			String selectSource1 = getSelectSource(sources[0]);
			String selectSource2 = getSelectSource(sources[1]);
			// In XPath 1.0, "=" between node-sets is true when any pair of nodes has equal string
			// values.
			append(" select=\"" + selectSource1 + " = " + selectSource2 + "\"/>");
			return syntax.toString();
		}
		return "";
	}
}
