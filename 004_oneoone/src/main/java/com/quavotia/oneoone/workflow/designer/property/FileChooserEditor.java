/*
 * Edits a file or directory path property through a button that opens a JFileChooser. setValue
 * syncs the chooser selection with the cell's path, and the chooser's own action events go to the
 * delegate. getCellEditorValue reads the path back from the chooser's selected file rather than
 * from fileName. The dialog title tracks the directory being browsed.
 */
package com.quavotia.oneoone.workflow.designer.property;

import com.quavotia.oneoone.workflow.designer.Designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JFileChooser;

public class FileChooserEditor extends PropertyCellEditor {
	String	fileName;
	JFileChooser chooser = new JFileChooser();
  public FileChooserEditor(JButton button,boolean isDir){
		if(isDir){
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}
		fileName = button.getText();
		editorComponent = button;
		button.addActionListener( new ActionListener(){
			public synchronized void actionPerformed(ActionEvent e) {
				try {
					// Only approval changes fileName; cancelling leaves the earlier path in place.
					if(chooser.showOpenDialog(Designer.getDesigner())==JFileChooser.APPROVE_OPTION){
						fileName = chooser.getSelectedFile().getAbsolutePath();
					}

				} catch (Exception ex) {
					logger.error(ex);
				}
			}
		});
		delegate = new EditorDelegate() {
			// fileName and the chooser are reset from the incoming value. A path
			// that no longer exists clears both fileName and the chooser selection.
			public void setValue(Object value) {
				fileName = (value != null) ? value.toString() : null;
				if( fileName != null) {
					File file = new File(fileName);
					if(file.exists()){
						chooser.setSelectedFile(file);
					}else{
						fileName = null;
						chooser.setSelectedFile(null);
					}
				}
				else{
					chooser.setSelectedFile(null);
				}
			}
			public Object getCellEditorValue() {
				// Returns "" when nothing is selected, for example after setValue received a path
				// that no longer exists.
				if (chooser.getSelectedFile() != null) {
					fileName = chooser.getSelectedFile().getAbsolutePath();
					return fileName;
				} else {
					return "";
				}
			}
	 		public boolean shouldSelectCell(EventObject anEvent) {
				if (anEvent instanceof MouseEvent) {
					MouseEvent e = (MouseEvent)anEvent;
					// Drag events do not select the cell; clicks and non-mouse events do.
					return e.getID() != MouseEvent.MOUSE_DRAGGED;
				}
				return true;
			}
		};
		// The delegate receives the chooser's approve and cancel action events.
		chooser.addActionListener(delegate);
		File curDir = chooser.getCurrentDirectory();
		editorComponent = button;
		chooser.setDialogTitle(""+curDir.getAbsolutePath());
		chooser.addPropertyChangeListener( new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt) {
				// "directoryChanged" is the property JFileChooser fires when the browsed folder
				// changes, so the title keeps showing the current path.
				if("directoryChanged".equals(evt.getPropertyName())){
					File curDir = chooser.getCurrentDirectory();
					chooser.setDialogTitle(""+curDir.getAbsolutePath());
				}
			}
		});
  }
}
