/*
 * Builds the stylesheet's root template matching "/", with the target tree written by branchNode
 * one indent level inside it.
 */
package com.quavotia.oneoone.mapperx.generator;

import com.quavotia.oneoone.document.element.IOIElement;

public class MainTemplate extends AbstractTemplate{
	
	public MainTemplate(IOIElement sourceElement, IOIElement targetElement) {
		this.templateType = MAIN_TEMPLATE;

		this.sourceElement = sourceElement;
		this.targetElement = targetElement;
	}
	
	public String getTemplateTag() throws GenerateException {
		templateTag = new StringBuffer();

		// Indent is reset to 1 on every call, so repeated calls give the same layout.
		this.indent = 1;
		
		append(LINE);
		appendTag("<xsl:template match=\"/\">");
		this.indent++;
			
 		branchNode(targetElement);
 		
		this.indent--;
		appendTag("</xsl:template>");
		
		return templateTag.toString();
	}
	
}
