/*
 * Wraps one document element as a node that mapping links can join. Each XLink that starts at this
 * member is kept in the target list, and each that ends here is kept in the source list. Name,
 * leaf status, type group and children all come from the wrapped element, and a child is resolved
 * through the child element's user object. addVetoableLink only checks a proposed link and throws
 * on a rule break. Storing a link is left to addLink, and reset detaches every link and drops both
 * lists.
 */
package com.quavotia.oneoone.mapperx.model;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.builder.AbstractElement;

import java.util.Vector;

public class LinkableMember 
    implements XLinkable {
    
    /**
     * Links whose target is this member, so their sources are the incoming ends. Null until first
     * needed and again after reset.
     */
    private Vector 		_sourceLinks;
    /**
     * Links whose source is this member, so their targets are the outgoing ends. Null until first
     * needed and again after reset.
     */
    private Vector 		_targetLinks;
    private IOIElement	_element;
    /**
     * Starts as an empty string, so a member that was never given a constant never reports null
     * unless null is set explicitly.
     */
    private String		_constant	= "";
    
    public LinkableMember(IOIElement element) {
        _element = element;
    }
    
    public String getName() {
    	return _element.getName();
    }
    
    public void setConstant(String constant){
    	_constant = constant;
    }
    
    public String getConstant(){
    	return _constant;
    }
    
    /**
     * Creates the vector lazily. isLinked, getLinks, removeLink and reset read the fields directly
     * so that a query does not allocate empty lists.
     */
    private Vector getSourceLinks() {
        if(_sourceLinks == null) _sourceLinks = new Vector();
        return _sourceLinks;
    }
    
    private Vector getTargetLinks() {
        if(_targetLinks == null) _targetLinks = new Vector();
        return _targetLinks;
    }
    
    /**
     * Maps each outgoing link to its far end, in the order the links were added. Returns an empty
     * array when there are none.
     */
    public XLinkable[] getTargets() {
        XLinkable[] linkables = new XLinkable[getTargetLinks().size()];
        Object[] links = getTargetLinks().toArray();
        for(int i=0; i < links.length; i++) {
            linkables[i] = ((XLink)links[i]).getTarget();
        }
        return linkables;
    }
    
    /**
     * Returns the near end's partners for incoming links, so every element is the source of a link
     * whose target is this member.
     */
    public XLinkable[] getSources() {
        XLinkable[] linkables = new XLinkable[getSourceLinks().size()];
        Object[] links = getSourceLinks().toArray();
        for(int i=0; i < links.length; i++) {
            linkables[i] = ((XLink)links[i]).getSource();
        }
        return linkables;
    }
    
    public boolean isLeaf() {
        return _element.isLeaf();
    }
    
    public String getVariableName() {
        return _element.getName();
    }
    
    /**
     * Tests the raw fields so that a member with no links answers false without creating vectors.
     */
    public boolean isLinked() {
        if(_sourceLinks != null && _sourceLinks.size() > 0) return true;
        if(_targetLinks != null && _targetLinks.size() > 0) return true;
        return false;
    }
    
    /**
     * Returns null rather than an empty array when there are no links, so callers must check for
     * null. Incoming links come first, then outgoing ones. For example, two incoming and one
     * outgoing give indices 0 and 1 incoming and index 2 outgoing.
     */
    public XLink[] getLinks() {
        int len = 0;
        Object[] sources = null;
        if(_sourceLinks != null) {
        	sources = getSourceLinks().toArray();
        	len += sources.length;
        }
        Object[] targets = null;
        if(_targetLinks != null) {
        	targets = getTargetLinks().toArray();
        	len += targets.length;
        }
        if(len == 0) return null;
        // i is shared across both loops. The second loop resumes where the first stopped, or at 0
        // when there were no incoming links.
        int i = 0;
        XLink[] ret = new XLink[len];
        if(sources != null) {
	        for(i=0; i < sources.length; i++) {
	        	ret[i] = (XLink)sources[i];
	        }
        }
        if(targets != null) {
	        for(int j=0; j < targets.length; j++) {
	        	ret[i] = (XLink)targets[j];
	        	i++;
	        }
        }
        return ret;
    }
    
    /**
     * Files the link by which end is this member. A link from this member to itself lands in both
     * lists. contains compares by equals, which XLink does not override, so the same XLink object
     * is never added twice but two XLinks with equal ends are.
     */
    public void addLink(XLink link) {
        if(link == null) return;
        if(link.getSource() == this && !getTargetLinks().contains(link)) 
            getTargetLinks().add(link);
        if(link.getTarget() == this && !getSourceLinks().contains(link)) 
            getSourceLinks().add(link);
    }
    
    /**
     * Removing a link this member does not hold does nothing. The link's other end is left
     * untouched.
     */
    public void removeLink(XLink link) {
        if(_targetLinks != null && _targetLinks.contains(link)) _targetLinks.remove(link);
        if(_sourceLinks != null && _sourceLinks.contains(link)) _sourceLinks.remove(link);
    }
    
    public void reset() {
        // XLink.reset() removes the link from this member's lists, so iterate over copies
        if(_sourceLinks != null) {
            Object[] links = _sourceLinks.toArray();
            for(int i=0; i < links.length; i++) {
                ((XLink) links[i]).reset();
            }
        }
        if(_targetLinks != null) {
            Object[] links = _targetLinks.toArray();
            for(int i=0; i < links.length; i++) {
                ((XLink) links[i]).reset();
            }
        }
        // Each link's reset has already removed it from the far member too. Nulling the fields
        // afterwards makes isLinked false and getLinks return null.
        _sourceLinks = null;
        _targetLinks = null;
    }
    
    public Object getKeyObject() {
        return _element;
    }
    
    /**
     * Assumes the child element is an AbstractElement whose user object is an XLinkable. Otherwise
     * a ClassCastException is thrown, and a null user object comes back as null.
     */
    public XLinkable getChildAt(int childIndex) {
        AbstractElement childElement = (AbstractElement) _element.getChildElementAt(childIndex);
        return (XLinkable) childElement.getUserObject();
    }
    
    /**
     * Only leaves have a type group; a parent gives null. For example, a leaf whose type attribute
     * is "int" gives "number".
     */
    public String getTypeGroup() {
        if(_element.isLeaf()) {
            return XLinkableType.getTypeGroup(_element.getTypeAttrValue());
        }

        return null;
    }
    
    public String getOutputType() { return getTypeGroup(); }
    
    /**
     * When both ends are LinkableMembers, parent to parent is accepted at once, which also skips
     * the duplicate check below, while a mix of parent and leaf throws. Ends of other kinds go
     * straight to the duplicate check.
     */
    public void addVetoableLink(XLink link) throws LinkVetoException {

        XLinkable source = link.getSource();
        XLinkable target = link.getTarget();

        // 개별 오브젝트가 아닌 멀티 오브젝트 체크
        if (source instanceof LinkableMember && target instanceof LinkableMember) {
        	// parent to parent
        	if (!source.isLeaf() && !target.isLeaf()) {
        		return;
        	}
        	// parent to leaf
        	if (!source.isLeaf() && target.isLeaf()) {
        		throw new LinkVetoException("Source is Parent Node And Target is Leaf Node!");
        	}
        	// leaf to parent
        	if (source.isLeaf() && !target.isLeaf()) {
        		throw new LinkVetoException("Source is Leaf Node And Target is Parent Node!");
        	}
        }
        
        // Applies only when this member is the target and allows fewer than two occurrences. For
        // example, with maxOccurs 1 and an existing link A→this, a second A→this throws "Already
        // linked!". Sources are compared by identity.
        if (target == this && _element.getMaxOccursAttrValue() < 2) {
            XLinkable[] xSources = getSources();
            for (XLinkable xSource : xSources) {
                if (xSource == link.getSource()) {
                    throw new LinkVetoException("Already linked!");
                }
            }
        }
    }
    
	@Override
	public String toString() {
		return _element.getPathName();
	}
    
    /**
     * Defaults to 1. A leaf ignores the setter and always reports 1.
     */
    private int _parentTestNodeCount = 1;
    public void setParentTestNodeCnt(int cnt) {
    	if (_element.isLeaf()) return;
    	_parentTestNodeCount = cnt;
    }
    public int getParentTestNodeCnt() {
    	if (_element.isLeaf()) return 1;
    	return _parentTestNodeCount;
    }


}
