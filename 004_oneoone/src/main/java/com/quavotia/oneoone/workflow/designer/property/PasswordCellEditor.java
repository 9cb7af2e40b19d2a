package com.quavotia.oneoone.workflow.designer.property;

import java.util.EventObject;

import javax.swing.JPasswordField;

// An editor that can be used to edit Password
public class
PasswordCellEditor
extends PropertyCellEditor
{
   /**
    * Cell editor for a password value, using the given JPasswordField.
    */
   private JPasswordField pfield;

   public
   PasswordCellEditor(JPasswordField passwordField)
   {
      super();
      pfield = passwordField;
      editorComponent = pfield;
      delegate = new EditorDelegate() {
         public void
         setValue(Object value)
         {
            // A null value shows as an empty field.
            if(value != null) {
              pfield.setText(value.toString());
            }
            else {
              pfield.setText("");
            }
         } //end of setValue

         public Object
         getCellEditorValue()
         {
            // The value is read back as a plain String.
            return pfield.getText();
         } //end of getCellEditorValue

         public boolean
         shouldSelectCell(EventObject anEvent)
         {
             // Starting an edit does not change the table selection.
             return false;
         } //end of shouldSelectCell

      };

      // Action events from the field, such as Enter, go to the delegate.
      pfield.addActionListener(delegate);
   } //end of constructor

}
