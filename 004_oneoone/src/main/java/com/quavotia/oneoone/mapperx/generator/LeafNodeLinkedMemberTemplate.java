/*
 * Builds the XSLT fragment for a target leaf element that is linked directly to a source element.
 * A non-array target gets a value-of of the source path inside the element. An array target gets a
 * moded match template, registered in XSLGenerator.templateTags, plus an apply-templates call
 * limited to maxOccurs. Nillable targets also copy the source's nil attribute in both shapes.
 */
package com.quavotia.oneoone.mapperx.generator;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOIMember;
import com.quavotia.oneoone.mapperx.model.LinkableMember;

public class LeafNodeLinkedMemberTemplate extends AbstractTemplate{
	private String templateMode;
	private String templateKey;
	/**
	 * The target as an IOIMember, kept only to ask whether it is nillable.
	 */
	private IOIMember targetIoiMember;

	public LeafNodeLinkedMemberTemplate(Template parentTemplate, LinkableMember sourceMember, IOIElement targetElement, int indent) {
		this.templateType = LEAF_NODE_LINKED_MEMBER_TEMPLATE;
		this.parentTemplate = parentTemplate;
		// The source member's key object must be an IOIElement, or this cast throws
		// ClassCastException.
		this.sourceElement = (IOIElement)sourceMember.getKeyObject();
		this.targetElement = targetElement;
		this.indent = indent;
		
		this.targetIoiMember = (IOIMember)targetElement;
	}
	
	public String getTemplateTag() throws GenerateException {
		if (isArrayElement(targetElement)) 
			return getArrayTemplateTag();
		
		templateTag = new StringBuffer();

		appendTag("<" + targetElement.getName() + ">");
		// For nillable targets, the source's nil attribute goes through the copy_xsi_nil_attribute
		// mode, matched by local name whatever its prefix.
		if (targetIoiMember.isNillable()) 
			appendTag("    <xsl:apply-templates select=\"" + getSelectPath(sourceElement) + "/@*[local-name()='nil']\" mode=\"copy_xsi_nil_attribute\"/>");
		appendTag("    <xsl:value-of select=\"" + getSelectPath(sourceElement) + "\"/>");
		appendTag("</" + targetElement.getName() + ">");

		return templateTag.toString();
	}

	private String getArrayTemplateTag() throws GenerateException {
		
		templateMode = targetElement.getPathName().replace('/','_');
		// The key joins the source select path and the mode, so one source and target pair maps to
		// one template entry.
		templateKey = getSelectPath(sourceElement) + "." + templateMode;
		
		XSLGenerator.templateTags.put(templateKey, "");
		XSLGenerator.templateTags.put(templateKey, createMatchTemplateTag());
		
		return createApplyTemplateTag();
		
	}

	private String createApplyTemplateTag() {
		templateTag = new StringBuffer();
		
		int maxOccurs = targetElement.getMaxOccursAttrValue();
		// Only the first maxOccurs source nodes are applied; with maxOccurs 3, a fourth source
		// node produces nothing.
		appendTag("<xsl:apply-templates select=\"" + getSelectPath(sourceElement) + "[position() &lt;= " + maxOccurs + "]\" mode=\"" + templateMode + "\"/>");

		return templateTag.toString();
	}

	private String createMatchTemplateTag() {
		templateTag = new StringBuffer();
		
		int keepIndent = indent;
		
		indent = 1;
		append(LINE);
		
		appendTag("<xsl:template match=\"" + getMatchPath(sourceElement) + "\" mode=\"" + templateMode + "\">");

		appendTag("    <" + targetElement.getName() + ">");
		if (targetIoiMember.isNillable()) 
			appendTag("        <xsl:apply-templates select=\"./@*[local-name()='nil']\" mode=\"copy_xsi_nil_attribute\"/>");
		// Inside the match template the context node is the source node, hence the relative "."
		// path.
		appendTag("        <xsl:value-of select=\".\"/>");
		appendTag("    </" + targetElement.getName() + ">");

		appendTag("</xsl:template>");

		indent = keepIndent;
		
		return templateTag.toString();		
	}
	
}
