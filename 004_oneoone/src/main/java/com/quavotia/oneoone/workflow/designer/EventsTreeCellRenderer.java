/*
 * One shared renderer for the events tree that sets each row's font by the node's depth, and a
 * small bean icon for nodes holding a BeanInformation.
 */
package com.quavotia.oneoone.workflow.designer;

import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.beans.BeanInfo;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Event 선택시 Jtree에 대한 Cell rendering 기능을 담당하는 클래스
 */
public class EventsTreeCellRenderer extends DefaultTreeCellRenderer {
	private static EventsTreeCellRenderer tRenderer;

	public static EventsTreeCellRenderer getEventsTreeCellRenderer() {
		if (tRenderer == null) {
			tRenderer = new EventsTreeCellRenderer();
		}
		return tRenderer;
	}

	private EventsTreeCellRenderer() {

	}
	
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		
		// Depth picks the font. Direct children of the root (the event names) are bold 13-point
		// SansSerif, and the root and deeper nodes are plain.
		if( value instanceof DefaultMutableTreeNode ){
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
			if( treeNode.getParent() == null ){
				setFont(new Font("SansSerif", Font.PLAIN, 13));
			} else if( treeNode.getParent().getParent() == null ){
				setFont(new Font("SansSerif", Font.BOLD, 13));
			} else {
				setFont(new Font("SansSerif", Font.PLAIN, 13));
			}
			
			// Because one renderer instance draws every row, the icon is reset to null whenever no
			// image applies. Otherwise a row would keep the icon of the row drawn before it.
			if( treeNode.getUserObject() instanceof BeanInformation ){
				BeanInformation bi = (BeanInformation) treeNode.getUserObject();
				BeanInfo beanInfo = bi.getBeanInfo(); 
				Image image = Designer.getDesigner().getSmallImage(bi.getBean().getClass(), beanInfo);
				if( image != null ){
					// Scaled to 10 by 10 pixels; hint 0 is Image.SCALE_DEFAULT.
					image = image.getScaledInstance( 10, 10, 0 );
					ImageIcon icon = new ImageIcon(image);
					setIcon(icon);
				}else{
					setIcon(null);
				}
			}else{
				setIcon(null);
			}

		}
		return this;
	}
}
