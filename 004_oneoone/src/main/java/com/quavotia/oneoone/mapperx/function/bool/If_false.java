package com.quavotia.oneoone.mapperx.function.bool;

import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class If_false extends Function {
	public String getName() {
		return "If_false";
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
		return 3;
	}

	public int getArgumentCount() {
		return 0;
	}

	public String getArgumentPrompt(int inx) {
		return null;
	}

	public String getOutputType() {
		return "all";
	}

	/**
	 * If_false(boolean, all1, all2) returns all<br>
	 * &lt;xsl:variable name="$variable"><br>
	 * &lt;xsl:choose><br>
	 * &lt;xsl:when test="boolean"><br>
	 * &lt;xsl:value-of select="all2"/><br>
	 * &lt;/xsl:when><br>
	 * &lt;xsl:otherwise><br>
	 * &lt;xsl:value-of select="all1"/><br>
	 * &lt;/xsl:otherwise><br>
	 * &lt;/xsl:choose><br>
	 * &lt;/xsl:variable><br>
	 * &lt;xsl:value-of select="$variable"/> if the target is a LinkableMember<br>
	 */
	public String getSyntax(XLinkable target) {
		XLinkable[] sources = getSources();
		// Two sources are enough: a missing third input becomes the XPath empty string literal ''.
		if (sources != null && sources.length >= getInputCount() - 1) {
			syntax = new StringBuffer();
			// sources[0] is the test; sources[1] and sources[2] are the two results.
			String selectSource1 = getSelectSource(sources[0]); // boolean

			String selectSource2 = getSelectSource(sources[1]); // all

			String selectSource3 = sources.length == 3 ? getSelectSource(sources[2]) : "\'\'"; // all

			// <xsl:variable name="$variable">
			appendTag("<xsl:variable name=\"" + getVariableName() + "\">");

			// <xsl:choose>
			appendTag("    <xsl:choose>");

			// <xsl:when test="boolean">
			appendTag("        <xsl:when test=\"" + selectSource1 + "\">");

			// <xsl:value-of select="all2"/>
			appendTag("            <xsl:value-of select=\"" + selectSource3 + "\"/>");

			// </xsl:when>
			appendTag("        </xsl:when>");

			// <xsl:otherwise>
			appendTag("        <xsl:otherwise>");

			// <xsl:value-of select="all1"/>
			appendTag("            <xsl:value-of select=\"" + selectSource2 + "\"/>");

			// </xsl:otherwise>
			appendTag("        </xsl:otherwise>");

			// </xsl:choose>
			appendTag("    </xsl:choose>");

			// </xsl:variable>
			appendTag("</xsl:variable>");

			// <xsl:value-of select="$variable"/> if the target is a LinkableMember
			if (target instanceof LinkableMember) {
				// The variable is always declared; only a member target also gets its value
				// written out, and other targets refer to the variable by name.
				appendTag("<xsl:value-of select=\"$" + getVariableName() + "\"/>");
			}

			return syntax.toString();
		}
		return "";
	}
}
