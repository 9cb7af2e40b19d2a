/*
 * Defines a one-input mapping function that turns its single linked source element into an XSLT
 * fragment selecting that element's path. getSyntax writes either an xsl:value-of, when the target
 * is a LinkableMember, or an xsl:variable named by getVariableName into the inherited syntax
 * buffer, and returns the buffer's text.
 */
package com.quavotia.oneoone.mapperx.function.variable;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Anypath extends Function{
	public String getName() {
		return "Anypath";
	}

	public String getGroupName() {
		return "variable";
	}

	public String getTypeGroup() {
		return "all";
	}

	public int[] getDialogInfo() {
		int[] dlgInfo={FUNCINFO, SOURCELINK, TARGETLINK};
    	return dlgInfo;
	}

	public int getInputCount() {
		return 1;
	}

	public int getArgumentCount() {
		return 0;
	}

	public String getArgumentPrompt(int index) {
		return null;
	}

	public String getOutputType() {
		return "all";
	}

	public String getSyntax(XLinkable target) {
		XLinkable[] sources = getSources();
		// With no source, or with a first source that is itself a Function rather than an element,
		// nothing is emitted and the empty string is returned.
		if(sources == null || sources.length == 0 || sources[0] instanceof Function) return "";

		syntax = new StringBuffer();
		if(target instanceof LinkableMember)
			appendTag("<xsl:value-of");
		else
			appendTag("<xsl:variable name=\"" + this.getVariableName() + "\"");


		// The cast assumes the first source's key object is an IOIElement; its path name becomes
		// the select expression that closes the tag opened above.
		IOIElement sourceElement =  (IOIElement)sources[0].getKeyObject();
		append(" select=\"" + sourceElement.getPathName()  + "\"/>");
		return syntax.toString();
	}
   
}
