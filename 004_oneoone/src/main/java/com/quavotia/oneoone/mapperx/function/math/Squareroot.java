/*
 * Emits XSLT for a one-input square root by calling squareRoot on an ExtensionMath object through
 * a java: extension. getSyntax clears the shared syntax buffer, registers the $extensionMath
 * declaration with XSLGenerator, and then writes a value-of or a named variable, depending on the
 * target.
 */
package com.quavotia.oneoone.mapperx.function.math;

import com.quavotia.oneoone.mapperx.generator.XSLGenerator;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Squareroot extends Function {

	@Override
	public String getName() {
		return "Squareroot";
	}

	@Override
	public String getGroupName() {
		return "math";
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
		// With no linked source there is nothing to take the root of, so the method returns an
		// empty string and never reads sources[0].
		if (sources == null || sources.length == 0)
			return "";
		syntax = new StringBuffer();
		// This is registered under the group key "math". The select below refers to
		// $extensionMath, so the declaration must be in place first.
		XSLGenerator.variables.put(getGroupName(), "<xsl:variable name=\"extensionMath\" select=\"java:com.quavotia.oneoone.mapperx.function.math.ExtensionMath.new()\"/>");
		if (target instanceof LinkableMember) {
			appendTag("<xsl:value-of");
		} else {
			appendTag("<xsl:variable name=\""+getVariableName()+"\"");
		}
		String selectSource = getSelectSource(sources[0]);
		append(" select=\"java:squareRoot($extensionMath, " + selectSource + ")\"/>");		
		return syntax.toString();
	}

}
