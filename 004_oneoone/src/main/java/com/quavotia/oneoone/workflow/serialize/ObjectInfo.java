/*
 * Holds the string-valued geometry, image sizes and parent name of one designer bean shape, plus
 * its attribute collection, ready for ObjToXml to copy into Object element attributes. The
 * defaults make an instance built with the no-argument constructor serialize as zero size at the
 * origin with no parent.
 */
package com.quavotia.oneoone.workflow.serialize;

import com.quavotia.oneoone.workflow.designer.BeanShape;

public class ObjectInfo {
	public String beanName;
	public String isGroup = "false";
	public String className = "";
	public String locX = "0.0";
	public String locY = "0.0";
	public String width = "0.0";
	public String height = "0.0";
	public String iniWidth = "0.0";
	public String iniHeight = "0.0";
	public String defaultImageW = "0.0";
	public String defaultImageH = "0.0";
	public String imageW = "0.0";
	public String imageH = "0.0";
	public String iniRX = "0.0";
	public String iniRY = "0.0";
	public String parentName = "";

	public String OldX = "0.0";
	public String OldY = "0.0";
	public String OldW = "0.0";
	public String OldH = "0.0";

	public AttrCollection attrCol;

	public ObjectInfo() {
	}

	/**
	 * Converts numbers to strings here: doubles go through Double.toString, so 12 becomes "12.0",
	 * and icon sizes are written as integers such as "32". Both the initial and current images
	 * must be non-null.
	 */
	public ObjectInfo(BeanShape bs, AttrCollection acol) {

		beanName = bs.getBeanInformation().getName();
		className = bs.getBeanInformation().getBean().getClass().getName();
		locX = (new Double(bs.getPosX())).toString();
		locY = (new Double(bs.getPosY())).toString();
		width = (new Double(bs.WIDTH)).toString();
		height = (new Double(bs.HEIGHT)).toString();
		iniHeight = (new Double(bs.getInitialHeight())).toString();
		iniWidth = (new Double(bs.getInitialWidth())).toString();
		iniRX = (new Double(bs.getInitialRelativeX())).toString();
		iniRY = (new Double(bs.getInitialRelativeY())).toString();
		defaultImageW = (new Integer(bs.getInitialImage().getIconWidth())).toString();
		defaultImageH = (new Integer(bs.getInitialImage().getIconHeight())).toString();
		imageW = (new Integer(bs.getImage().getIconWidth())).toString();
		imageH = (new Integer(bs.getImage().getIconHeight())).toString();
		
		// parentName stays empty for a shape that is not inside a group.
		if (bs.groupShape != null)
			parentName = bs.groupShape.getName();
		else
			parentName = "";
		attrCol = acol;
	}
	
	public AttrCollection getAttrCol(){
		return attrCol;
	}
}
