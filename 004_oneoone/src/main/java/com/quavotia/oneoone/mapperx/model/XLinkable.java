/*
 * Contract for mapping nodes that XLinks join. Nodes list their source and target partners and
 * their links. addVetoableLink may refuse a link by throwing LinkVetoException.
 */
package com.quavotia.oneoone.mapperx.model;

public interface XLinkable {

	public String getName();
	public XLinkable[] getTargets();
	public XLinkable[]  getSources();
	public void addVetoableLink(XLink link) throws LinkVetoException;
	public void addLink(XLink link);
	public void removeLink(XLink link);
	public boolean isLinked();
	public boolean isLeaf();
	public XLink[] getLinks();
	public Object getKeyObject();
	public String getVariableName();
	public XLinkable getChildAt(int childIndex);
	public String getTypeGroup();
	public String getOutputType();
	
	public String toString();
}
