/*
 * Keeps one shared combo box whose selection drives the designer's side views. Picking a model
 * element pushes it into the property table, the events tree, the variable table and the data
 * viewer tree. Selection changes reach selectBean through the box's own action listener.
 */
package com.quavotia.oneoone.workflow.designer;

import com.quavotia.oneoone.workflow.designer.property.PropertyTableModel;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

/**
 * 功能描述：
 * 模型元素选择下拉框：选中元素后刷新属性、事件、变量及数据视图
 */
public class PropertyComboBox extends JComboBox {
	private static PropertyComboBox comBox;
	/**
	 * Created on first call; every later call returns the same instance.
	 */
	public static PropertyComboBox getPropertyComboBox(){
		if(comBox==null)
			comBox = new PropertyComboBox();
		return comBox;
	}
	
	private PropertyComboBox(){
		super();
		PropertyComboRenderer renderer = new PropertyComboRenderer();
		this.setRenderer(renderer);
		// The items come from the design panel's shared model, so the design panel must be
		// obtainable before this box is built.
		this.setModel(DesignPanel.getDesignPanel().propertyComboModel);
		this.setFont(new Font("SansSerif",Font.PLAIN,12));
		this.addActionListener(this);
		// The design panel is also registered, so it is notified of each selection change too.
		this.addActionListener(DesignPanel.getDesignPanel());
		// Only the property table is filled for the initial selection; the other views wait for
		// the first action event.
		if(this.getSelectedItem() instanceof BeanInformation){
			Object bean = ((BeanInformation)getSelectedItem()).getBean();
			PropertyTableModel.getPropertyTableModel().setModelData(bean);
		}else if(this.getSelectedItem() instanceof GroupShape){
			PropertyTableModel.getPropertyTableModel().setModelData(getSelectedItem() );
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		JComboBox combo = (JComboBox) e.getSource();		
		Object item = combo.getSelectedItem();
		selectBean(item);
	}
	
	public void selectBean(Object item){
		try
        {
            if(item instanceof BeanInformation){
            	Object bean = ((BeanInformation)item).getBean();
            	PropertyTableModel.getPropertyTableModel().setModelData(bean);
                // The events tree gets the BeanInformation wrapper itself, while the other three
                // views get the unwrapped bean.
                EventsTreeModel.getEventsTreeModel().setTreeNode(item);
                VariableTableModel.getTableModel().setModelData(bean);     
                DataViewerTreeModel.getDataViewerTreeModel().setTreeNode(bean);
            }else if(item instanceof GroupShape){
            	PropertyTableModel.getPropertyTableModel().setModelData(item);
                EventsTreeModel.getEventsTreeModel().setTreeNode(item);
                VariableTableModel.getTableModel().setModelData(item);     
                DataViewerTreeModel.getDataViewerTreeModel().setTreeNode(item);
            }
        }
        catch(Exception ex)
        {
            // Failures while updating the views are logged, not thrown. Items that are neither
            // type are ignored.
            Designer.logger.error("Error At PropertyComboBox actionPerformed!",ex);
        } 
	}

}
