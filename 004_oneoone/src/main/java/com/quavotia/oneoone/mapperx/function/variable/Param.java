/*
 * Defines a zero-input mapping function that reads an external stylesheet parameter whose name is
 * its one argument. getSyntax registers a matching xsl:param declaration with XSLGenerator and
 * then writes an xsl:value-of or an xsl:variable that selects $name.
 */
package com.quavotia.oneoone.mapperx.function.variable;

import com.quavotia.oneoone.mapperx.generator.XSLGenerator;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

import java.util.Vector;

public class Param extends Function {
	public String getName() {
		return "Param";
	}

	public String getGroupName() {
		return "variable";
	}

	public String getTypeGroup() {
		return "all";
	}

	public int[] getDialogInfo() {
		int[] dlgInfo = { FUNCINFO, TARGETLINK };
		return dlgInfo;
	}

	public Vector getExtDialogInfo() {
		Vector v = new Vector();
		String[] info = new String[4];
		info[0] = "ExtensionScrollPane";
		info[1] = "Argument";
		info[2] = "-1";
		info[3] = "0";
		v.add(info);
		return v;
	}

	public int getInputCount() {
		return 0;
	}

	public int getArgumentCount() {
		return 1;
	}

	public String getArgumentPrompt(int index) {
		if (index == 0)
			return "Parameter";
		return null;
	}

	public String getOutputType() {
		return "all";
	}

	public String getSyntax(XLinkable target) {
		String paramName = this.getArgumentValue(0);
		// Without a name, nothing is registered and the empty string is returned.
		if(paramName == null || paramName.length() == 0) {
			return "";
		}
		syntax = new StringBuffer();
		String param = "<xsl:param name=\"" + paramName + "\" select=\"''\"/>";
		// The declaration text is used as its own key, so Param functions with the same name put
		// the same key; the declared default is an empty string literal.
		XSLGenerator.parameters.put(param, param);
		
		if (target instanceof LinkableMember)
			appendTag("<xsl:value-of");
		else
			appendTag("<xsl:variable name=\"" + this.getVariableName() + "\"");

		// The select reads the parameter declared above, not this function's own variable name.
		append(" select=\"$" + paramName + "\"/>");
		return syntax.toString();
	}

}
