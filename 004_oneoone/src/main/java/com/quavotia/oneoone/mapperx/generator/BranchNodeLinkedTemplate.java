package com.quavotia.oneoone.mapperx.generator;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

/**
 * Writes an apply-templates call at the current position and registers a moded match template that
 * builds the target element.
 */
public class BranchNodeLinkedTemplate extends AbstractTemplate implements Template {

	private Function sourceFunction;
	private String templateMode;
	private String templateKey;
	
	public BranchNodeLinkedTemplate(Template parentTemplate, XLinkable sourceLinkable, IOIElement targetElement, int indent) {
		this.templateType = BRANCH_NODE_LINKED_TEMPLATE;
		this.parentTemplate = parentTemplate;
		this.targetElement = targetElement;
		this.indent = indent;

		// 링크메타
		if(sourceLinkable instanceof LinkableMember) {
			this.sourceElement = (IOIElement)sourceLinkable.getKeyObject();
		} else {
			// A function link takes its first resolved member element as the source; a function
			// with no members leaves the array empty and takes the source schema instead.
			IOIElement[] sourceElements = lookupSourceElements(sourceLinkable);
			this.sourceElement = sourceElements.length > 0 ? sourceElements[0] : XSLGenerator.sourceSchema;
			this.sourceFunction = (Function)sourceLinkable;
		}

	}
	
	public String getTemplateTag() throws GenerateException {
		// The mode comes from the target path, e.g. "/Root/A" becomes "_Root_A".
		templateMode = targetElement.getPathName().replace('/', '_');
		
		// TemplateTags 에서 키값을 일모드 전달
		templateKey = getSelectPath(sourceElement) + "." + templateMode;
		// The key is registered with an empty value before the body is built, because building it
		// recurses into child templates that add their own entries. The second put only replaces
		// the value. Two templates with the same key leave the last body.
		XSLGenerator.templateTags.put(templateKey, "");

		// 적용할 자식이 있는 클라스
    	XSLGenerator.templateTags.put(templateKey, createMatchTemplateTag());

		// Both builders reuse templateTag, so the match body is stored before this call replaces
		// the buffer.
		return createApplyTemplateTag();
	}
	
	private String createApplyTemplateTag() { 
		templateTag = new StringBuffer();

		if(sourceFunction != null) {
			// 함수타입의 링크메타의 가장 상위로 돌라가 소스경로와 각 함수들을 얻어낸다.
			sourceFunction.init(indent, lookupMatchElementFromAcenstors(), null);
			appendTag(sourceFunction.getSyntax(null));
			appendTag("<xsl:apply-templates select=\"" + getSelectPath(sourceElement)
					+	"[position() = $" + sourceFunction.getVariableName()
					+ "]\" mode=\"" + templateMode + "\"/>");
		} else {
			// /Root 일경우
			if(targetElement instanceof IOISchema) {
				appendTag("<xsl:apply-templates select=\"" + getSelectPath(sourceElement)
						+	"[position() = 1]\" mode=\"" + templateMode + "\"/>");
			// 일반 브런치일 경우
			} else {
				// "<" is written as &lt; because it sits inside an XML attribute; maxOccurs 3
				// gives "[position() &lt;= 3]".
				int maxOccurs = targetElement.getMaxOccursAttrValue();
				appendTag("<xsl:apply-templates select=\"" + getSelectPath(sourceElement)
						+	"[position() &lt;= " + maxOccurs
						+ "]\" mode=\"" + templateMode + "\"/>");
			}
		}
		return templateTag.toString();
	}
	
	private String createMatchTemplateTag() throws GenerateException {
		templateTag = new StringBuffer();

        // The match template is written at top level with indent 1 at any nesting depth. The
        // caller's indent is restored so the apply tag lines up with it.
        int keepIndent = indent;
		indent = 1;
		append(LINE);
		appendTag("<xsl:template match=\"" + getMatchPath(sourceElement) + "\" mode=\"" + templateMode + "\">");
		appendTag("    <" + targetElement.getName() + ">");
		indent += 2;
			traverseChild();
		indent -= 2;
		appendTag("    </" + targetElement.getName() + ">");
		appendTag("</xsl:template>");
        indent = keepIndent;

		return templateTag.toString();
	}
}
