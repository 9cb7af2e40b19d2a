/*
 * Emits XSLT that joins many sources into one named variable, with an optional delimiter from
 * argument 0 between them. getSyntax declares the delimiter variable only when it is non-empty,
 * then writes a value-of for each joined source inside the variable. Array elements use a for-each
 * so that every repeated item is output. Function sources are written directly, while element
 * sources that are not leaves are skipped. A LinkableMember target finally gets a value-of of the
 * variable.
 */
package com.quavotia.oneoone.mapperx.function.string;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Unite extends Function{

	public String getName(){
		return "Unite";
	}

	public String getGroupName(){
		return "string";
	}

	public String getTypeGroup(){
		return "all";
	}

    public int[] getDialogInfo(){
		int[] dlgInfo = {FUNCINFO, SOURCELINK, TARGETLINK, ARGUMENT};
		return dlgInfo;
    }
    
	public int getInputCount(){
		// This allows up to 10000 linked sources.
		return 10000;
	}

	public int getArgumentCount(){
		return 1;
	}

	public String getArgumentPrompt(int index){
		if(index == 0)
			return "Delimiter";
		return null;
	}
	
	public String getOutputType(){
		return "string";
	}

	public String getSyntax(XLinkable target){
		XLinkable[] sources = getSources();
		if(sources == null || sources.length == 0)
			return "";
		syntax = new StringBuffer();
		
		String delimiter = getArgumentValueOf(0);
		if(delimiter.length() > 0)
			appendTag("<xsl:variable name=\"delimiter_" + getVariableName() + "\">"+getArgumentValueOf(0)+"</xsl:variable>");
		// The variable's content comes from the writes in the loop below, so its value is built
		// from their text rather than from a select.
		appendTag("<xsl:variable name=\""+getVariableName()+"\">");
		IOIElement sourceElement;
		String selectSource;
		boolean written = false;
		for(int i = 0; i < sources.length; i++){
			XLinkable source = sources[i];
			selectSource = getSelectSource(source);
			// A Function source has no element, so it skips both the leaf check and the array
			// handling below.
			sourceElement = (source instanceof Function) ? null : (IOIElement)source.getKeyObject();
			// Only leaf elements are joined. A non-leaf source is skipped and gets no
			// separator.
			if(sourceElement != null && !sourceElement.isLeaf())
				continue;
			// The separator goes only between joined sources, written before each one after the
			// first. With "," as the delimiter, sources A, B and C give "A,B,C".
			if(written && delimiter.length() > 0)
				appendTag("    <xsl:value-of select=\"$delimiter_" + getVariableName() + "\"/>");
			if(source instanceof Function){
				appendTag("    <xsl:value-of select=\""+selectSource+"\"/>");
			}else{
				// Repeated elements are looped so that each occurrence's text is written, with no
				// delimiter between items of the same array.
				if(isArrayElement(sourceElement)){
					appendTag("    <xsl:for-each select=\""+selectSource+"\">");
					appendTag("        <xsl:value-of select=\".\"/>");
					appendTag("    </xsl:for-each>");
				}else
					appendTag("    <xsl:value-of select=\""+selectSource+"\"/>");
			}
			written = true;
		}
		appendTag("</xsl:variable>");

		// Any other target only gets the variable, which is left to be referenced by name.
		if(target instanceof LinkableMember)
			appendTag("<xsl:value-of select=\"$"+getVariableName()+"\"/>");

		return syntax.toString();
	}
}
