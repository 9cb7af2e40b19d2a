/*
 * Generates XSLT that rounds one linked number to the nearest integer with the XPath built-in
 * round(), so no extension object is registered.
 */
package com.quavotia.oneoone.mapperx.function.number;

import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Round extends Function {

	@Override
	public String getName() {
		return "Round";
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
		// An unlinked function yields an empty string instead of indexing sources[0].
		if (sources == null || sources.length == 0)
			return "";
		syntax = new StringBuffer();

		// A LinkableMember target receives the value through value-of. Any other target binds it
		// to a variable named by getVariableName().
		if (target instanceof LinkableMember) {
			appendTag("<xsl:value-of");
		} else {
			appendTag("<xsl:variable name=\"" + getVariableName() + "\"");
		}
		String selectSource = getSelectSource(sources[0]);
		// XPath round() takes halves toward positive infinity: 2.5 gives 3 and -2.5 gives -2.
		append(" select=\"round(" + selectSource + ")\"/>");
		return syntax.toString();
	}
}
