/*
 * Singleton mouse listener that turns a drag started in a property table, a variable table or a
 * tree into a textual reference, and inserts it into the script editor on release. Each
 * mouseDragged rebuilds dragValue from the source's selected row or path. mouseReleased inserts
 * that value over the text pane's selection only if the pointer is over the pane, and always
 * clears it afterwards. All other mouse events are ignored.
 */
package com.quavotia.oneoone.workflow.designer;

import com.quavotia.oneoone.workflow.designer.property.PropertyJTable;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class  ScripterMouseListener implements MouseMotionListener ,MouseListener{

	private  static Logger  logger  = LogManager.getLogger(MouseMotionListener.class);
	static private ScripterMouseListener	listener = null;

	/**
	 * Null means there is nothing to insert; it is reset on every drag and after every release.
	 */
	private String dragValue=null;

	
	public static ScripterMouseListener getMouseListener(){
		if(listener==null)listener = new ScripterMouseListener();
		return listener;
	}
	
	private ScripterMouseListener(){		
	}
	
	public void mousePressed(MouseEvent e) {
	}
	
	public void mouseReleased(MouseEvent e){
		try{
             if(dragValue==null) return;
             // getMousePosition is null when the pointer is outside the text pane, so a release
             // elsewhere inserts nothing.
             if(ScriptEditDialog.getScriptEditDialog().textPane.getMousePosition()==null) return;
			 ScriptEditDialog.getScriptEditDialog().textPane.replaceSelection(dragValue);
			 ScriptEditDialog.getScriptEditDialog().textPane.requestFocus();
		}catch (Exception ex){
			logger.error(ex);
		}
		finally {
			dragValue = null;
		}
	}
	
	public void mouseEntered(MouseEvent e){		
	}
	
	public void mouseExited(MouseEvent e){		
	}
	
	public void mouseDragged(MouseEvent e) {
		  dragValue = null;
		  Object obj = e.getSource();
		  try{
			   // A property row becomes "<selected bean name>.p.<first-column value>". With no
			   // selected row, getValueAt fails, the exception is logged and dragValue stays null.
			   if(obj instanceof PropertyJTable){
				   int index = ((PropertyJTable)obj).getSelectedRow();
				   String id = DesignPanel.getDesignPanel().currentSelectedBeanInfo.getName();					    					   
				   Object value = ((PropertyJTable)obj).getValueAt(index, 0);
				   dragValue = id+".p."+value.toString();
			  }else if(obj instanceof JTable){
				  JTable table = (JTable)obj;
				  String columnName = table.getColumnName(0);
				  int index = table.getSelectedRow();
				  Object value = table.getValueAt(index, 0);
				  // A first column headed like GlobalVarTableModel.HEADER_NAME[0] (ignoring case)
				  // yields "global.<value>", any other table "<bean name>.v.<value>".
				  if(columnName.equalsIgnoreCase(GlobalVarTableModel.HEADER_NAME[0])){
			          dragValue = "global."+value.toString();					  
				  }else {
				      String id = DesignPanel.getDesignPanel().currentSelectedBeanInfo.getName();
				      dragValue = id+".v."+value.toString(); 					  
				  }
			  }else if(obj instanceof JTree){
				  // The root keeps only the text after its last "/", and each later node is added
				  // with a "/", e.g. nodes "a/b/root", "x", "y" give "/root/x/y". With no
				  // selection, getPath fails and dragValue ends up null.
				  dragValue = "/";
				  JTree jTree = ((JTree)obj);
				  TreePath treePath = jTree.getSelectionPath();
				  Object[] paths = treePath.getPath();
				  String path = dragValue;
				  for(int i=0; i < paths.length;i++){
					  String nodeString = paths[i].toString();
					  if(i == 0){
						  path = path +nodeString.substring(nodeString.lastIndexOf("/")+1);
					  }else {
						  path = path + "/"+nodeString;
					  }
				  }
				  
				  dragValue = path;
			  }
		  }catch (Exception ex){
			  dragValue = null;
			  logger.error(ex);
		  }
	}
	
	public void mouseMoved(MouseEvent e){		
	}
	
	public void mouseClicked(MouseEvent e){		
	}
	
}
