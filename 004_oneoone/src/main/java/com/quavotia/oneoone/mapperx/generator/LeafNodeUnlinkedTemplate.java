/*
 * Emits fixed output for a target leaf element that has no link, producing exactly minOccurs
 * copies. Each copy carries the member's constant, XML-encoded, when one is set, and otherwise is
 * a nil element for nillable targets or an empty element. A minOccurs of 0 yields an empty string.
 */
package com.quavotia.oneoone.mapperx.generator;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOIMember;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.util.XMLEncoder;

public class LeafNodeUnlinkedTemplate extends AbstractTemplate implements Template{
	private IOIMember targetIoiMember;

	public LeafNodeUnlinkedTemplate(Template parentTemplate, IOIElement targetElement, int indent) {
		this.templateType = LEAF_NODE_UNLINKED_TEMPLATE;
		this.parentTemplate = parentTemplate;
		this.targetElement = targetElement;
		this.indent = indent;
	
		this.targetIoiMember = (IOIMember)targetElement;
	}
	
	public String getTemplateTag() throws GenerateException {
		templateTag = new StringBuffer();
		
		int minOccurs = targetElement.getMinOccursAttrValue();
		LinkableMember targetMember = getLinkableMember(targetElement);
		String constant = targetMember.getConstant();
		
		for (int i = 0; i < minOccurs; i++) {
			// A null or empty constant falls through to the nil or empty element; the constant is
			// encoded so that characters such as < stay text.
			if (constant != null && constant.length() != 0) {
				appendTag("<" + targetElement.getName() + ">");
				append(XMLEncoder.encode(constant));
				append("</" + targetElement.getName() + ">");
			}
			else {
				if (targetIoiMember.isNillable()) 
					appendTag("<" + targetElement.getName() + " " + XSLGenerator.xsiPrefix + ":nil=\"true\"/>");		
				else
					appendTag("<" + targetElement.getName() + "/>");
			}
		}
		
		return templateTag.toString();
	}
}
