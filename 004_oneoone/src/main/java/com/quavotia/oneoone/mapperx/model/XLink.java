/*
 * A directed link between two XLinkables with a selection flag. reset calls removeLink on both
 * ends before clearing them, so afterwards getSource and getTarget return null.
 */
package com.quavotia.oneoone.mapperx.model;

public class XLink {

	private XLinkable	source;
	private XLinkable	target;
	private boolean		selected;
	
	public XLink(XLinkable source, XLinkable target){
		this.source	= source;
		this.target	= target;
	}
	
	public XLinkable getSource() {
		return source;
	}
	
	public XLinkable getTarget() {
		return target;
	}
	
	public boolean isSelected(){
		return selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public void reset() {
		if(source != null) 
			source.removeLink(this);
		if(target != null) 
			target.removeLink(this);
		source = null;
		target = null;
	}
	
}
