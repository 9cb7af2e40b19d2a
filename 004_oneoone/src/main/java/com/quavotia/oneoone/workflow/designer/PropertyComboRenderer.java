/*
 * Draws each entry of the model-element combo box as an icon plus its toString text. Beans get a
 * small icon chosen by the designer, and group shapes get one shared group icon.
 */
package com.quavotia.oneoone.workflow.designer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * 功能描述：
 * 模型元素选择下拉框的列表项渲染器
 */
public class PropertyComboRenderer extends JLabel implements ListCellRenderer {
	private static ImageIcon groupImage;
	static{
		// Loaded once when the class is initialized and shared by every renderer instance.
		groupImage = new ImageIcon(PropertyComboRenderer.class.
	  			getResource("/resources/oneoone/designer/container/group.gif"));
	}
	public PropertyComboRenderer() {
		super();		
		setHorizontalAlignment(LEFT);
		setVerticalAlignment(CENTER);
		setFont(new Font("SansSerif",Font.PLAIN,12));
	}
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// With an empty list model the label is cleared and returned blank.
		if (list.getModel().getSize() < 1) {
			setIcon(null);
			setText(null);
			return this;
		}
		// Selected rows set both colors to blue; unselected rows copy the list's own colors.
		if (isSelected) {
			setBackground(Color.blue);
			setForeground(Color.blue);
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		ImageIcon image=null;
		if(value instanceof BeanInformation){
			BeanInformation bi = (BeanInformation)value;
			// The icon is chosen from the bean's runtime class together with its BeanInfo.
			image = Designer.getDesigner().getSmallImageIcon(bi.getBean().getClass(), bi.getBeanInfo());
			setIcon(image);
			setText(value.toString());
		}else if(value instanceof GroupShape){
			setIcon(groupImage);
			setText(value.toString());
		}
		// Values of other types keep the icon and text left from the previous call, because this
		// one label is reused for every cell.
		return this;
	}

}
