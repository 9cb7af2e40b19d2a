/*
 * Picks the popup menu for a link-panel click: no item gives the panel menu, a LinkableMember
 * gives a schema menu, and any other XLinkable is cast to Function.
 */
package com.quavotia.oneoone.mapperx.gui;

import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

public abstract class MapperPopupMenu extends JPopupMenu implements ActionListener{

	public static MapperPopupMenu createInstance(Matrix mapper,XLinkable source){
		if(source == null) return new LinkPanelPopupMenu(mapper);
		if(source instanceof LinkableMember) return new SchemaPopupMenu(mapper,(LinkableMember)source);
		return new FunctionPopupMenu(mapper,(Function)source);
	}

	public boolean hasEnabledItem(){
		return true;
	}
}
