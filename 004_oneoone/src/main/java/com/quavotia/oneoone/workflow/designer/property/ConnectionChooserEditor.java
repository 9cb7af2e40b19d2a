/*
 * Edits a property cell whose value is a repository schema of a given extension, through a button.
 * setValue loads the schema named by the cell value, and a button click lets the user pick another
 * through a chooser and then stops editing. getCellEditorValue then hands the chosen IOISchema
 * back to the table.
 */
package com.quavotia.oneoone.workflow.designer.property;

import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.repository.SchemaChooser;
import com.quavotia.oneoone.workflow.RepositoryManager;
import com.quavotia.oneoone.workflow.designer.Designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.JButton;

public class ConnectionChooserEditor extends PropertyCellEditor {
   private String mExtension;
   protected IOISchema mConnection;
   /**
    * Starts as the button's text and keeps it whenever the incoming cell value is null or empty.
    */
   protected String mConnectionName;

   public ConnectionChooserEditor(JButton button, String extension) {
      mExtension = extension;
      mConnectionName = button.getText();
      editorComponent = button;
      button.addActionListener(new ActionListener() {
         public synchronized void actionPerformed(ActionEvent e) {
            SchemaChooser chooser = RepositoryManager.getContentChooser(Designer
                  .getDesigner(), mExtension);
            try {
               // With a schema already loaded, the chooser is opened on its name; otherwise it
               // opens with no preselection.
               if (mConnection != null) {
                  mConnection = chooser.choose(mConnectionName);
               } else {
                  mConnection = chooser.choose();
               }
               fireEditingStopped();
            } catch (Exception ex) {
               // On a failure editing is not stopped and mConnection keeps its previous value.
               logger.error(ex);
            }
         }
      });
      delegate = new EditorDelegate() {

         public void setValue(Object value) {
            if (value != null && !"".equals(value)) {
               mConnectionName = value.toString();
            }
            try {
               mConnection = RepositoryManager.getSchema(mConnectionName,
                     mExtension);
            } catch (Exception ex) {
               logger.error(ex);
            }
         }
         public Object getCellEditorValue() {
            return mConnection;
         }
         public boolean shouldSelectCell(EventObject anEvent) {
            return false;
         }
      };
   }
}
