/*
 * Writes a target branch that has no source link as a named, self-calling XSLT template, which
 * prints the element counter times. It also returns the call-template tag that starts it with that
 * count. The constructor sets counter from minOccurs, raising 0 to 1 when a descendant is linked
 * or the target is the schema. getTemplateTag stores the named template in
 * XSLGenerator.templateTags under its name and returns the call.
 */
package com.quavotia.oneoone.mapperx.generator;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOISchema;

public class BranchNodeUnlinkedTemplate extends AbstractTemplate implements Template{

	private String templateName;
	private int counter;
	
	public BranchNodeUnlinkedTemplate(Template parentTemplate, IOIElement targetElement, int indent) {
		this.templateType = BRANCH_NODE_UNLINKED_TEMPLATE;
		this.parentTemplate = parentTemplate;
		this.targetElement = targetElement;
		this.indent = indent;

		// Example: /Root/Body gives "unlinked_Root_Body"; targets with the same path share a key
		// and the later put replaces the earlier one.
		templateName = "unlinked" + targetElement.getPathName().replace('/', '_');
		counter = targetElement.getMinOccursAttrValue();
		// 0 일때 하위노드에 하나라도 연결된 노드가 있으면 1로 설정.
		// 스키마일 경우는 최소 1로 설정.
		if(counter == 0) {
			if(isLinkedFromDescendants(targetElement) || targetElement instanceof IOISchema) counter = 1;
		}
	}
	
	public String getTemplateTag() throws GenerateException {
		// With a count of zero nothing is emitted and the children are never traversed.
		if(counter == 0) return "";

		// 적용할 자식이 있는 클라스
		XSLGenerator.templateTags.put(templateName, "");
		XSLGenerator.templateTags.put(templateName, createNameTemplateTag());
		
		return createCallTemplateTag();
	}
	
	private String createCallTemplateTag() {
		templateTag = new StringBuffer();

		appendTag("<xsl:call-template name=\"" + templateName + "\">");
		appendTag("    <xsl:with-param name=\"counter\" select=\"" + counter + "\"/>");
		appendTag("</xsl:call-template>");

		return templateTag.toString();
	}

	private String createNameTemplateTag() throws GenerateException {
		templateTag = new StringBuffer();

        int keepIndent = indent;
		// The named template sits at the top level, so indent is reset to 1 and then restored
		// because the call tag uses the caller's indent.
		indent = 1;
		append(LINE);
		appendTag("<xsl:template name=\"" + templateName + "\">");
		appendTag("    <xsl:param name=\"counter\" select=\"" + counter + "\"/>");
		// Each pass prints one element and calls itself with counter minus one, so counter 2
		// yields two elements and 0 stops.
		appendTag("    <xsl:if test=\"$counter > 0\">");
		appendTag("        <" + targetElement.getName() + ">");
		indent += 3;
		traverseChild();
		indent -= 3;
		appendTag("        </" + targetElement.getName() + ">");
		appendTag("        <xsl:call-template name=\"" + templateName + "\">");
		appendTag("            <xsl:with-param name=\"counter\" select=\"($counter)-1\"/>");
		appendTag("        </xsl:call-template>");
		appendTag("    </xsl:if>");
		appendTag("</xsl:template>");
        indent = keepIndent;

		return templateTag.toString();
	}
}
