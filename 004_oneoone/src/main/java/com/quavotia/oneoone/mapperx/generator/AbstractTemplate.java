/*
 * Builds XSLT text for a target schema tree. traverseChild visits each direct child of
 * targetElement and picks a leaf or branch path. The path is chosen by whether the child has
 * source linkables, which come from its LinkableMember user object and are filtered against the
 * nearest branch-linked template up the parent chain. For each match it builds a child template,
 * passing this as parent plus the current indent, and appends that template's getTemplateTag
 * output. append and appendTag write into templateTag, which subclasses assign before calling
 * them.
 */
package com.quavotia.oneoone.mapperx.generator;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.element.builder.AbstractElement;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

import java.util.Vector;

public abstract class AbstractTemplate implements Template {

	protected static int sequence;
	
	/**
	 * Checked against BRANCH_NODE_LINKED_TEMPLATE when searching up the parent chain for the
	 * template that sets the current source context.
	 */
	protected int templateType;
	protected Template parentTemplate;
	protected IOIElement sourceElement;
	protected IOIElement targetElement;

	protected StringBuffer templateTag;
	/**
	 * Number of four-space units that INDENT() writes; child templates receive the current value.
	 */
	protected int indent = 1;

	public int getTemplateType() {
		return this.templateType;
	}

	public Template getParentTemplate() {
		return this.parentTemplate;
	}

	public void setParent(Template parent) {
		this.parentTemplate = parent;
	}

	public IOIElement getSourceElement() {
		return this.sourceElement;
	}

	public IOIElement getTargetElement() {
		return this.targetElement;
	}


    
	// //////////////////////////////////////////////////////////////////////
	// get template tag string methods
	// //////////////////////////////////////////////////////////////////////
    
	protected void traverseChild() throws GenerateException {
		// Only direct children are handled here; deeper levels are reached when a branch template
		// created below calls traverseChild on its own target.
		for(int i=0; i<targetElement.getChildCount(); i++) {
			IOIElement childElement = targetElement.getChildElementAt(i);
			if(childElement.isLeaf()) {
				leafNode(childElement);
			} else {
				branchNode(childElement);
			}
		}
	}

	protected void leafNode(IOIElement targetElement) throws GenerateException {
		XLinkable[] sourceLinkables = lookupCorrectLinkables(targetElement);
		if(sourceLinkables.length > 0) leafNodeLinked(sourceLinkables, targetElement);
		else {
			Template template = new LeafNodeUnlinkedTemplate(this, targetElement, indent);
			append(template.getTemplateTag());
		}
	}
	
	protected void leafNodeLinked(XLinkable[] sourceLinkables, IOIElement targetElement) throws GenerateException {
		// Each linkable yields its own tag, so a leaf linked from two sources emits two tags; any
		// linkable that is not a LinkableMember is cast to Function.
		for(XLinkable sourceLinkable : sourceLinkables) {
			if(sourceLinkable instanceof LinkableMember) {
				Template template = new LeafNodeLinkedMemberTemplate(this, (LinkableMember)sourceLinkable, targetElement, indent);
				append(template.getTemplateTag());
			} else {
				Template template = new LeafNodeLinkedFunctionTemplate(this, (Function)sourceLinkable, targetElement, indent);
				append(template.getTemplateTag());
			}
		}
	}

	protected void leafNodeUnlinked(IOIElement targetElement) throws GenerateException {
		Template template = new LeafNodeUnlinkedTemplate(this, targetElement, indent);
		append(template.getTemplateTag());
	}
	
	protected void branchNode(IOIElement targetElement) throws GenerateException {
		XLinkable[] sourceLinkables = lookupCorrectLinkables(targetElement);
		if(sourceLinkables.length > 0) branchNodeLinked(sourceLinkables, targetElement);
		else branchNodeUnlinked(targetElement);
	}

	protected void branchNodeLinked(XLinkable[] sourceLinkables, IOIElement targetElement) throws GenerateException {
		for(XLinkable sourceLinkable : sourceLinkables) {
			Template template = new BranchNodeLinkedTemplate(this, sourceLinkable, targetElement, indent);
			append(template.getTemplateTag());
		}
	}

	protected void branchNodeUnlinked(IOIElement target) throws GenerateException {
		Template template = new BranchNodeUnlinkedTemplate(this, target, indent);
		append(template.getTemplateTag());
	}

	/**
	 * With no linked ancestor every linkable is kept. Otherwise a linkable is kept if it resolves
	 * to no source elements, or if one of its source elements lies under the matched source, or is
	 * not linked from an ancestor of the matched target. Example: matched source /R/Order and
	 * linkable source /R/Order/Item/Qty, so the first case holds and the linkable is kept.
	 */
	protected XLinkable[] lookupCorrectLinkables(IOIElement targetElement) {
		Template matchTemplate = lookupMatchTemplateFromAcenstorsOrSelf();
		XLinkable[] sourceLinkables = getSourceLinkables(targetElement);

		if(matchTemplate == null) return sourceLinkables;
		
		// 정확한 링크를 선택
		Vector<XLinkable> correctLinkables = new Vector<XLinkable>();
		for(XLinkable sourceLinkable : sourceLinkables) {
			IOIElement[] sourceElements = lookupSourceElements(sourceLinkable);
			
			// 소스링크가 없을 경우
			if(sourceElements.length == 0) {
				correctLinkables.add(sourceLinkable);
			}

			for(IOIElement sourceElement : sourceElements) {
				// 경우 1) 자신의 선조가 소스링크일 경우 
				if(isAncestor(sourceElement, matchTemplate.getSourceElement())) {
					correctLinkables.add(sourceLinkable);
					break;
				// 경우 2) 자신의 선조와 링크되지 않았을 경우 
				} else if(!isLinkedFromAncestors(sourceElement, matchTemplate.getTargetElement())) {
					correctLinkables.add(sourceLinkable);
					break;
				}
			}
		}
		return correctLinkables.toArray(new XLinkable[correctLinkables.size()]);
	}

	/**
	 * Compares path-name strings and is strict: for /A/B/C and ancestor /A, it tests /A/B and then
	 * /A, and an element is never its own ancestor.
	 */
	protected boolean isAncestor(IOIElement element, IOIElement ancestor) {
		IOIElement parent = element.getParentElement();
		if(parent == null) return false;
		if(parent.getPathName().equals(ancestor.getPathName())) return true;
		return isAncestor(parent, ancestor);
	}

	/**
	 * Walks up the source element's parents and reports the first one that isLinked to the target.
	 */
	protected boolean isLinkedFromAncestors(IOIElement sourceElement, IOIElement targetElement) {
		IOIElement parentElement = sourceElement.getParentElement();
		if(parentElement == null) return false;
		if(isLinked(parentElement, targetElement)) return true;
		return isLinkedFromAncestors(parentElement, targetElement);
	}

	/**
	 * 자신 또는 선조가 매핑이 되었을 경우 반환
	 */
	public Template lookupMatchTemplateFromAcenstorsOrSelf() {
		// A parent whose source is the schema ends the search with null, even if that parent is
		// itself branch-linked.
		if(getTemplateType() == BRANCH_NODE_LINKED_TEMPLATE) return this;
		else {
			Template parent = getParentTemplate();
			if(parent == null || parent.getSourceElement() instanceof IOISchema) return null;
			return parent.lookupMatchTemplateFromAcenstorsOrSelf();
		}
	}

	/**
	 * 선조중에 매핑이 되었을 경우 매핑된 소스를 반환
	 */
	public IOIElement lookupMatchElementFromAcenstors() {
		Template parent = getParentTemplate();
		if(parent == null) return null;
		if(parent.getTemplateType() == BRANCH_NODE_LINKED_TEMPLATE) {
			// 무조건 /Schema/Body/ 일경우
			// branchNodeUnlinkedTemplate.match=anypath('',/Issue,.)
			//     branchNodeLinkedTemplate.apply=anypath('',/Issue,.)
            //       ----- match="Issue/Issue" 이런 경우 ----------
			//           leafNodeLinkedMemberTemplate.apply=.
			if (parent.getSourceElement() instanceof IOISchema) return null;
            
			return parent.getSourceElement();
		}
		else return parent.lookupMatchElementFromAcenstors();
	}

	/**
	 * Assumes the element is an AbstractElement whose user object is a LinkableMember; otherwise
	 * the cast throws.
	 */
	protected static LinkableMember getLinkableMember(IOIElement element) {
		return (LinkableMember)((AbstractElement)element).getUserObject();
	}
	
	protected boolean hasSourceLinkables(IOIElement targetElement) {
		XLinkable[] sourceLinkables = getSourceLinkables(targetElement);
		// A null array counts the same as an empty one.
		return (sourceLinkables != null && sourceLinkables.length > 0);
	}
	
	protected XLinkable[] getSourceLinkables(IOIElement targetElement) {
		LinkableMember targetMember = getLinkableMember(targetElement);
		return targetMember.getSources();
	}
	
	/**
	 * Depth-first; the element's own links are not checked, only those of its descendants.
	 */
	protected boolean isLinkedFromDescendants(IOIElement targetElement) {
		for(int i=0; i<targetElement.getChildCount(); i++) {
			IOIElement childElement = targetElement.getChildElementAt(i);
			
			if(hasSourceLinkables(childElement)) return true;
			if(isLinkedFromDescendants(childElement)) return true;
		}
		return false;
	}
	
	/**
	 * True when any member element reached from the target's source linkables has the same path
	 * name as sourceElement.
	 */
	protected boolean isLinked(IOIElement sourceElement, IOIElement targetElement) {
		if(sourceElement == null || targetElement == null) return false;
		// 대상에 소스링크가 없을 경우
		if(!hasSourceLinkables(targetElement)) return false;
		// 대상의 소스링크와 대상이 링크가 되었는지 확인
		XLinkable[] sourceLinkables = getSourceLinkables(targetElement);
		for(XLinkable sourceLinkable : sourceLinkables) {
			IOIElement[] linkedSourceElements = lookupSourceElements(sourceLinkable);
			for(IOIElement linkedSourceElement : linkedSourceElements) {
				if(linkedSourceElement.getPathName().equals(sourceElement.getPathName())) return true;
			}
		}
		return false;
	}
	
	protected boolean isArrayElement(IOIElement element) {
		if(element instanceof IOISchema) return false;
		// Anything other than exactly one occurrence counts, e.g. minOccurs 0 with maxOccurs 1.
		return element.getMinOccursAttrValue() != 1 || element.getMaxOccursAttrValue() != 1;
	}

	/**
	 * Flattens nested function links into their member elements in depth-first order, keeping
	 * duplicates.
	 */
	protected IOIElement[] lookupSourceElements(XLinkable sourceLinkable) {
		Vector<IOIElement> elementList = new Vector<IOIElement>();
		lookupSourceElements(sourceLinkable, elementList);
		IOIElement[] elements = new IOIElement[elementList.size()];
		elementList.toArray(elements);
		return elements;
	}

	private void lookupSourceElements(XLinkable sourceLinkable, Vector<IOIElement> elementList) {
		if(sourceLinkable instanceof LinkableMember) {
			elementList.add((IOIElement)sourceLinkable.getKeyObject());
		} else {
			XLinkable[] linkables = sourceLinkable.getSources();
			for(XLinkable linkable : linkables) {
				lookupSourceElements(linkable, elementList);
			}
		}
	}
    
	/**
	 * 소스요소에서 select 속성값을 추출
	 * @param sourceElement
	 */
	protected String getSelectPath(IOIElement sourceElement) {
		// Example with match /R/A: source /R/A/B/C gives "B/C". Source /R/X/Y moves up to /R with
		// prefix "../" and gives "../X/Y". Reaching a schema parent stops the walk and returns the
		// absolute path.
		IOIElement matchElement = lookupMatchElementFromAcenstors();
		if(matchElement == null) return sourceElement.getPathName();

		// 자신이 매칭일 경우
		if(matchElement.getPathName().equals(sourceElement.getPathName())) return ".";

		String prefix = "";
		IOIElement ancestor = matchElement;
		while(ancestor != null) {
			if(isAncestor(sourceElement, ancestor)) {
				String ancestorPath = ancestor.getPathName();
				String sourcePath = sourceElement.getPathName();
				return prefix + sourcePath.substring(ancestorPath.length() + 1);
			}
			ancestor = ancestor.getParentElement();
			if(ancestor instanceof IOISchema) break;
			prefix = prefix + "../";
		}
		return sourceElement.getPathName();
	}
	
	/**
	 * A "." result passes through unchanged.
	 */
	protected String getMatchPath(IOIElement sourceElement) {
		String selectPath = getSelectPath(sourceElement);
		// 천대가 밖에서 매칭해야 하는 경우는 앵카로 쓸 수 없다.
		if(selectPath.startsWith("..")) return sourceElement.getName();
		else return selectPath;
	}

	/**
	 * Each member is paired with the innermost function that lists it directly, because nested
	 * functions recurse with themselves as the owner.
	 */
	protected void lookupLinkedFunction(Function function, Vector linkedFunctions) { 
		XLinkable[] sourceLinkables = function.getSources();
		for(XLinkable sourceLinkable : sourceLinkables) {
			if(sourceLinkable instanceof LinkableMember) {
				linkedFunctions.add(new LinkedFunction(function, (IOIElement)sourceLinkable.getKeyObject()));
			} else {
				lookupLinkedFunction((Function)sourceLinkable, linkedFunctions);
			}
		}
	}

	// 함수를 바탕으로 실제사용할 매개변수의 select 값을 구해준다. 
	protected class LinkedFunction {
		public Function function;
		public IOIElement sourceElement;

		public LinkedFunction(Function function, IOIElement sourceElement) {
			this.function = function;
			this.sourceElement = sourceElement;
		}
		public String getName() {
			return function.getName();
		}
		public String getVariableName() {
			return function.getVariableName();
		}
		public String getArgumentValue(int index) {
			return function.getArgumentValue(index);
		}
	}

	
	// ///////////////////////////////////////////////////////
    // methods for string buffer  
	// ///////////////////////////////////////////////////////
    
    
	protected String LINE_INDENT() {
		return LINE + INDENT();
	}
	protected String LINE_INDENT(int indent) {
		return LINE + INDENT(indent);
	}
	protected String INDENT() {
		return INDENT(indent);
	}
	/**
	 * Four spaces per level, so 3 gives twelve spaces; zero or a negative value gives an empty
	 * string.
	 */
	protected String INDENT(int indent) {
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<indent; i++) sb.append("    ");
		return sb.toString();
	}
    
	/**
	 * Returns the buffer so calls can be chained.
	 */
	protected StringBuffer append(String data) {
		return templateTag.append(data);
	}
	/**
	 * Each tag starts on a new line at the current indent.
	 */
	protected StringBuffer appendTag(String data) {
		return templateTag.append(LINE).append(INDENT()).append(data);
	}

}
